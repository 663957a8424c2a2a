package com.qh.dot;

import com.talvavia.adbase.PlatformAD;

import java.util.Locale;

/**
 * Hook points called by the ad code, named "<Class>_<method>". Only "ADManager_onShow" records
 * an event; the others are traced through QLog. Nothing is thrown back into the caller.
 */
public class SnakeAdHookers {
    private static final Boolean DEBUG = SnakeDottingEnv.DEBUG;
    private static final String TAG = SnakeDottingEnv.TAG + "AdHookers";

    private SnakeAdHookers() {}

    public static void hookObj1(String name, Object arg1) {
        trace(name, arg1);
    }

    public static void hookObj2(String name, Object arg1, Object arg2) {
        trace(name, arg1, arg2);
    }

    /**
     * "ADManager_onShow" gets (manager, ADType, position). VIDEO is counted as "jili_video_ad",
     * like SnakeDottingListeners counts rewarded video; other types as "<type>_ad".
     */
    public static void hookObj3(String name, Object arg1, Object arg2, Object arg3) {
        trace(name, arg1, arg2, arg3);
        try {
            if ("ADManager_onShow".equals(name) && arg2 instanceof PlatformAD.ADType) {
                PlatformAD.ADType type = (PlatformAD.ADType) arg2;
                String event = type == PlatformAD.ADType.VIDEO ? "jili_video_ad"
                        : type.name().toLowerCase(Locale.ROOT) + "_ad";
                QhDottingHelper.recordCount(event, "show");
            }
        } catch (Throwable e) {
            QLog.e(TAG, "hookObj3 exception: " + e);
        }
    }

    /** The message is built only in DEBUG. */
    private static void trace(String name, Object... args) {
        if (!DEBUG) {
            return;
        }
        try {
            StringBuilder sb = new StringBuilder(name);
            for (Object arg : args) {
                sb.append(",").append(arg == null ? "null" : arg.getClass().getName() + "=" + arg);
            }
            QLog.d(TAG, sb.toString());
        } catch (Throwable e) {
            QLog.e(TAG, "trace exception: " + e);
        }
    }
}
