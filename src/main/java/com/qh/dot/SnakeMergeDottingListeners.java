/*
 * A non-instantiable holder whose only member is a private base class; that base keeps its owner
 * through a WeakReference and returns null once the owner is collected.
 */
package com.qh.dot;

import java.lang.ref.WeakReference;

public class SnakeMergeDottingListeners {
    private SnakeMergeDottingListeners() {}

    private static class ListenerBase {
        private WeakReference<Object> mOwner;
        public ListenerBase(Object owner) {
            mOwner = new WeakReference<Object>(owner);
        }
        protected Object getOwner() {
            return mOwner.get();
        }
    }

}
