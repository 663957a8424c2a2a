package com.tendcloud.appcpa;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

/**
 * Plain stand-in for TalkingData's AppCpa ad tracking (not the real SDK): nothing is sent, each
 * call is logged as "<method>[ <arg>]" under the tag "TalkingDataAppCpa".
 */
public class TalkingDataAppCpa {
    private static final String TAG = "TalkingDataAppCpa";

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public static void onCustEvent1() {
        Log.i(TAG, "onCustEvent1");
    }

    public static void onCustEvent2() {
        Log.i(TAG, "onCustEvent2");
    }

    public static void onCustEvent3() {
        Log.i(TAG, "onCustEvent3");
    }

    public static void onCustEvent4() {
        Log.i(TAG, "onCustEvent4");
    }

    public static void onCustEvent5() {
        Log.i(TAG, "onCustEvent5");
    }

    public static void onCustEvent6() {
        Log.i(TAG, "onCustEvent6");
    }

    public static void onCustEvent7() {
        Log.i(TAG, "onCustEvent7");
    }

    public static void onCustEvent8() {
        Log.i(TAG, "onCustEvent8");
    }

    public static void onCustEvent9() {
        Log.i(TAG, "onCustEvent9");
    }

    public static void onLogin(String accountId) {
        Log.i(TAG, "onLogin " + accountId);
    }

    /**
     * A random id made on the first call and kept in the "talkingdata" preferences.
     */
    public static synchronized String getDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("talkingdata", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
