/*
 * Singleton, created on the first getInstance call through the holder class, that forwards named
 * events with string maps to a pluggable Reporter. Until setReporter supplies one, or after it is
 * set to null, onNormalEvent drops every event without notice.
 */
package com.talvavia.ad.report;

import android.content.Context;

import java.util.HashMap;

public class AdReporter {
    public static final String AD_PROVIDER = "adProvider";
    public static final String AD_MSG_LOAD_ERROR = "load_error";
    public static final String AD_MSG_NO_LOAD = "no_load_due_to_threshold";
    public static final String AD_MSG_STOP_LOAD = "stop_load";
    public static final String AD_TYPE = "adType";

    private AdReporter() {}

    public static AdReporter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final AdReporter INSTANCE = new AdReporter();
    }

    private Reporter reporter;

    public void onNormalEvent(Context context, String eventName, HashMap<String, String> map) {
        if (reporter != null) {
            reporter.report(context, eventName, map);
        }
    }

    public void setReporter(Reporter reporter) {
        this.reporter = reporter;
    }

    public interface Reporter {
        void report(Context context, String eventName, HashMap<String, String> map);
    }
}
