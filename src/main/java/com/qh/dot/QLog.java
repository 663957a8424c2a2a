/*
 * Passes debug and error messages to android.util.Log only when DottingEnv.DEBUG is true; the
 * one-argument forms use the fixed QLOG tag.
 */
package com.qh.dot;

import android.util.Log;

public class QLog {

    private static final String TAG = "QLOG";

    public static int d(String msg) {
        return d(TAG, msg);
    }

    public static int d(String tag, String msg) {
        if (DottingEnv.DEBUG) {
            return Log.d(tag, msg);
        }

        // -1 tells the caller that nothing was logged.
        return -1;
    }

    public static int e(String msg) {
        return e(TAG, msg);
    }

    public static int e(String tag, String msg) {
        if (DottingEnv.DEBUG) {
            return Log.e(tag, msg);
        }

        return -1;
    }

}
