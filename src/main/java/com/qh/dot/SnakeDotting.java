package com.qh.dot;

import java.util.HashMap;

/**
 * Records the commands the Cocos side sends through the bridge. Nothing is thrown back into the
 * caller.
 */
public class SnakeDotting {
    private static final String TAG = SnakeDottingEnv.TAG + "Dotting";

    private SnakeDotting() {}

    /**
     * Called with the raw command before it is parsed, so malformed commands are recorded too.
     */
    public static void onCocosEvent(String command) {
        try {
            QLog.d(TAG, "onCocosEvent: " + command);
            HashMap<String, String> attrs = new HashMap<String, String>();
            attrs.put("command", command);
            QhDottingHelper.record("cocos_event", attrs);
        } catch (Throwable e) {
            QLog.e(TAG, "onCocosEvent exception: " + e);
        }
    }
}
