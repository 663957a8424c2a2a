/*
 * Forwards serving ad network names to one static listener, which registerNetwork replaces; with
 * none set, events are dropped.
 */
package com.mellenor.ads;

public class MpangleNetworkCallbacks {
    public interface NetworkListener {
        void onNetwork(String name);
        void onInterNetwork(String name);
    }
    private static NetworkListener listener;
    public static void registerNetwork(NetworkListener listener) {
        MpangleNetworkCallbacks.listener = listener;
    }

    public static void onNetworkChange(String name) {
        // Read once into a local, so the null check and the call use the same listener even if
        // registerNetwork runs in between.
        NetworkListener current = listener;
        if (current != null) {
            current.onNetwork(name);
        }
    }
    public static void onInterNetworkChange(String name) {
        NetworkListener current = listener;
        if (current != null) {
            current.onInterNetwork(name);
        }
    }
}
