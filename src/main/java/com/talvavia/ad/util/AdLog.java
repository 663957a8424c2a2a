package com.talvavia.ad.util;

import android.util.Log;

import com.qh.dot.SnakeAdHookers;
import com.talvavia.framework.FrameworkConfig;

public class AdLog {
    public static void i(String message, String sessionId) {
        // The hook receives every message, even in release. Logcat only gets it when DEBUG is on.
        SnakeAdHookers.hookObj2("ADLogUtil_i", message, sessionId);
        if (!FrameworkConfig.DEBUG) {
            return;
        }
        Log.i("talvavia_ad", "talvavia_ad------->"+message + "----->"+sessionId);
    }

    public static void video(String sou, String msg) {
        // The source goes into the message, and msg is passed in the sessionId slot.
        i("videoAD--------------------->" + sou + "--------------", msg);
    }

    public static void inter(String sou, String msg) {
        i("tableAD-------------->" + sou + "--------------", msg);
    }
}
