/*
 * Keeps a per-tag count of ad load failures and reports failures and skipped loads to the ad
 * reporter. A caller records each failure with addAndReportFailTimes, checks
 * hasReachFailTimesThreshold before loading, and calls reportStopLoad when it skips a load.
 * resetFailTimes sets the count back to zero. The counts live in a single shared instance.
 */
package com.talvavia.ad;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.talvavia.ad.report.AdReporter;
import com.talvavia.adbase.config.AdConfig;

import java.util.HashMap;

/**
 * 追踪加载错误广告的失败次数
 */

public class FailTimesTracker {

    /**
     * A tag counts as blocked once its failure count is at least this value.
     */
    public static final int THRESHOLD = 10;

    private HashMap<String, Integer> failCounts = new HashMap<>();

    private FailTimesTracker() {
    }

    public static FailTimesTracker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * A tag with no recorded failures is never over the threshold, e.g. after the 10th failure the
     * count is 10 and this returns true until resetFailTimes.
     */
    public boolean hasReachFailTimesThreshold(AdConfig config) {
        if (failCounts.containsKey(config.tag)) {
            return failCounts.get(config.tag) >= THRESHOLD;
        } else {
            return false;
        }
    }

    public void reportStopLoad(Context context, AdConfig config) {
        HashMap<String, String> params = buildReportParams(config, context);
        AdReporter.getInstance().onNormalEvent(context, "no_load_due_to_threshold", params);
        Log.i("talvavia_ad", String.format("tag: %s no_load_due_to_threshold", config.tag));
    }

    public void addAndReportFailTimes(Context context, AdConfig config, int errorCode, String msg) {
        // Starts at 0 for an unseen tag, so the first failure is stored as 1.
        int failTimes = 0;
        if (failCounts.containsKey(config.tag)) {
            failTimes = failCounts.get(config.tag);
        }
        failTimes += 1;
        failCounts.put(config.tag, failTimes);

        // The params are built after the count is updated, so the report carries the new count.
        HashMap<String, String> params = buildReportParams(config, context);
        params.put("code", "" + errorCode);
        params.put("desc", msg);
        params.put("failTimes", "" + failTimes);

        AdReporter.getInstance().onNormalEvent(context, "load_error", params);

        Log.i("talvavia_ad", String.format("tag : %s error code : %s desc: %s failtimes: %s", config.tag, errorCode, msg, failTimes));
    }

    public void resetFailTimes(AdConfig config) {
        failCounts.put(config.tag, 0);
    }

    /**
     * Returns the device id, or an empty string if the service lookup or the id call throws.
     */
    private String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getDeviceId();
        } catch (Exception e) {
            return "";
        }
    }

    private HashMap<String, String> buildReportParams(AdConfig config, Context context) {
        HashMap<String, String> params = new HashMap<>();
        params.put("adType", config.type + "");
        params.put("adProvider", config.tag);
        params.put("imei", getImei(context) + "");
        // Holds the tag's current count; addAndReportFailTimes overwrites this key with the same
        // value.
        params.put("failTimes", failCounts.get(config.tag) + "");
        params.put("adkey", config.adKey + "");
        params.put("adpos", config.adPos + "");

        return params;
    }

    /**
     * Class-loader lazy init of the single tracker.
     */
    private static class InstanceHolder {
        private static FailTimesTracker INSTANCE = new FailTimesTracker();
    }
}
