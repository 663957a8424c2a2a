/*
 * Singleton that receives the ad SDK's report events and passes the showing of a video or
 * interstitial ad to a one-shot callback. initAd hands this instance to AdManager.initAdSdk as the
 * report listener, so every report event arrives here. The register methods store one callback per
 * ad type, and onShow calls it with the position and then clears it. Click, close and request
 * events are received but do nothing.
 */
package com.mellenor.snakemerge.advertise;

import android.app.Application;

import com.talvavia.ad.listener.AdReportListener;
import com.talvavia.adbase.PlatformAD;
import com.mellenor.snakemerge.channel.api.ActionCallback;
import com.mellenor.snakemerge.advertise.config.AdConfig;

public class AdCallbackManager implements AdReportListener {

    /**
     * Holder idiom: the JVM creates INSTANCE on the first getInstance call, and class
     * initialization makes that creation thread-safe without locking.
     */
    private static class Holder {
        private static final AdCallbackManager INSTANCE = new AdCallbackManager();
    }

    public static AdCallbackManager getInstance() {
        return AdCallbackManager.Holder.INSTANCE;
    }

    /**
     * Each field holds at most one pending callback, and a new registration replaces the old one
     * without calling it.
     */
    private ActionCallback<String> videoCallback;
    private ActionCallback<String> tableCallback;

    public void initAd(Application application, AdConfig config) {
        AdManager.initAdSdk(application, this, config);
    }

    //视频展示回调
    public void registerStartVideo(ActionCallback<String> callback) {
        this.videoCallback = callback;
    }

    public void unregisterStartVideo() {
        this.videoCallback = null;
    }

    //插屏展示回调
    public void registerStartTable(ActionCallback<String> callback) {
        this.tableCallback = callback;
    }

    public void unregisterStartTable() {
        this.tableCallback = null;
    }

    @Override
    public void onClick(PlatformAD.ADType type, String position) {

    }

    @Override
    public void onClose(PlatformAD.ADType type, String position) {

    }

    @Override
    public void onRequest(PlatformAD.ADType type, String position) {

    }

    @Override
    public void onShow(PlatformAD.ADType type, String position) {
        com.qh.dot.SnakeAdHookers.hookObj3("ADManager_onShow",this,type,position);

        // The field is cleared whether or not a callback was set, so a registration is used up by
        // the first show of its type; other ad types leave both fields untouched.
        if (type == PlatformAD.ADType.VIDEO) {
            if (videoCallback != null) {
                videoCallback.onAction(position);
            }
            videoCallback = null;
        } else if (type == PlatformAD.ADType.INTERSTITIAL) {
            if (tableCallback != null) {
                tableCallback.onAction(position);
            }
            tableCallback = null;
        }
    }
}
