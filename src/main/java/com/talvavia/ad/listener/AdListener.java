/*
 * Callback for one ad show: subclasses must implement onSuccess and onFail, while onStartShow is
 * optional.
 */
package com.talvavia.ad.listener;

public abstract class AdListener {

    public void onStartShow(String adTag) {

    }

    abstract public void onSuccess(String adTag);

    abstract public void onFail(String adTag, String msg);

}
