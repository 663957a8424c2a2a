/*
 * Logging helpers: each message first goes to SnakeAdHookers.hookObj2 and reaches Logcat under one
 * fixed tag only when FrameworkConfig.DEBUG is set. video and inter wrap the source in a labelled
 * tag and then call i.
 */
package com.talvavia.ad.util;

import android.util.Log;

import com.qh.dot.SnakeAdHookers;
import com.talvavia.framework.FrameworkConfig;

public class AdLog {
    public static void i(String tag, String msg) {
        SnakeAdHookers.hookObj2("ADLogUtil_i", tag, msg);
        if (!FrameworkConfig.DEBUG) {
            return;
        }
        Log.i("talvavia_ad", "talvavia_ad------->"+tag + "----->"+msg);
    }

    public static void video(String source, String msg) {
        // The source goes into the tag.
        i("videoAD--------------------->" + source + "--------------", msg);
    }

    public static void inter(String source, String msg) {
        i("tableAD-------------->" + source + "--------------", msg);
    }
}
