/*
 * Runs one full-screen video ad unit through the mediation SDK and reports its stages to the base
 * class listeners. onAdInit stores the activity, builds the ad slot and resets the retry count,
 * then loadWhenConfigReady loads either at once or when the SDK's config callback fires. Load
 * callbacks set adReady, and on failure they schedule another attempt with exponential backoff.
 * showAd plays the ad only when isAdReady holds; otherwise it restarts init and posts displayFail.
 * Closing the ad posts displaySuccess and starts the next load. onAdDestroy unregisters the config
 * callback, drops pending retries and destroys the ad object.
 */
package com.mellenor.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.msdk.api.TTSettingConfigCallback;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAd;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAdListener;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAdLoadCallback;

import com.talvavia.adbase.AbstractAD;
import com.talvavia.adbase.config.AdInitConfig;
import com.talvavia.adbase.listener.AdShowListener;

import java.util.concurrent.TimeUnit;

public class MpangleInterstitialAD extends AbstractAD<MpangleConfig> {
    private Activity activity;

    public MpangleInterstitialAD(MpangleConfig config) {
        super(config);
    }

    @Override
    public void initApp(Application application, AdInitConfig initConfig) {
        super.initApp(application, initConfig);

        // Only appName and isDebug from this config reach the SDK, and adKey is passed as its app
        // id; MpangleSdkUtil skips the call once an earlier init succeeded.
        MpangleSdkUtil.doInit(application, getConfig().adKey, getConfig().appName, getConfig().isDebug);
        log("mpangle_interstitial", "initApp");
    }

    AdSlot adSlot;
    @Override
    public void onAdInit(Activity activity) {
        // Kept so the config callback and delayed retries, which get no activity of their own, can
        // load against it.
        this.activity = activity;

        // The slot must exist before any loadAd, because loadAd hands it to the SDK; calling
        // loadAd before onAdInit passes a null slot.
        adSlot = new AdSlot.Builder()
                .setAdStyleType(1)                       // 广告类型
                .setUserID("user123")                    // 用户id
                .setMediaExtra("media_extra")            // 附加参数
                .setOrientation(2)                       // 期望视频的播放方向
                .build();

        log("mpangle_interstitial", "init");
        retryCount = 0; // 重置重试次数
        loadWhenConfigReady();
    }

    @Override
    public boolean isAdReady(Activity activity) {
        // All three must hold: an ad object exists, a load or cache callback set adReady with no
        // later failure or show clearing it, and the SDK itself reports the ad ready.
        return fullVideoAd != null && adReady && fullVideoAd.isReady();
    }

    private TTSettingConfigCallback configCallback = new TTSettingConfigCallback() {
        @Override
        public void configLoad() {
            log("mpangle_interstitial", "load ad 在config 回调中加载广告");
            loadAd(activity);
        }
    };

    /**
     * Loads only once the SDK has its mediation config. If none is loaded yet, the load waits for
     * configCallback, which loads with the stored activity.
     */
    private void loadWhenConfigReady(){
        if (TTMediationAdSdk.configLoadSuccess()) {
            log("mpangle_interstitial", "load ad 当前config配置存在，直接加载广告");
            loadAd(activity);
        } else {
            log("mpangle_interstitial", "load ad 当前config配置不存在，正在请求config配置....");
            TTMediationAdSdk.registerConfigCallback(configCallback);
        }
    }

    private TTFullVideoAd fullVideoAd;
    private boolean adReady;
    // Made at the first retry and kept, so onAdDestroy drops every pending retry.
    private Handler retryHandler;
    @Override
    public void loadAd(Activity activity) {
        // Each load destroys the earlier ad object, creates a fresh one and reports onRequest to
        // the prepare listener.
        if (fullVideoAd != null) {
            fullVideoAd.destroy();
        }
        // adPos from the config is the unit id the SDK loads.
        fullVideoAd = new TTFullVideoAd(activity, getConfig().adPos);
        log("mpangle_interstitial", "load");
        onRequest();
        fullVideoAd.loadFullAd(adSlot, new TTFullVideoAdLoadCallback(){

            @Override
            public void onFullVideoLoadFail(AdError adError) {
                adReady = false;

                log("mpangle_interstitial", "load interaction ad error : " + adError.code + ", " + adError.message);

                // 按指数退避延迟重试
                retryCount++;
                // retryCount counts failures since the last success or init, so the delay doubles
                // each time: first failure 2 s, second 4 s, third 8 s.
                long retryDelay = TimeUnit.SECONDS.toMillis((long) Math.pow(2, retryCount));
                if (retryHandler == null) {
                    // The no-argument Handler binds to the looper of the thread running this
                    // callback.
                    retryHandler = new Handler();
                }
                retryHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Goes through the config check again rather than calling loadAd, so a
                        // retry still waits for config if it is missing.
                        loadWhenConfigReady();
                    }
                }, retryDelay);
            }
            @Override
            public void onFullVideoAdLoad() {
                adReady = true;
                // A success ends the backoff, so the next failure waits 2 s again.
                retryCount = 0;
                log("mpangle_interstitial", "load interaction ad success ! ");
            }
            // 视频广告素材缓存到本地的回调
            @Override
            public void onFullVideoCached() {
                adReady = true;
                log("mpangle_interstitial", "onFullVideoCached....缓存成功！");
            }
        });
    }

    private TTFullVideoAdListener fullVideoListener = new TTFullVideoAdListener() {
        @Override
        public void onFullVideoAdShow() {
            log("mpangle_interstitial", "onFullVideoAdShow");
            // Cleared as soon as the ad shows, so isAdReady is false until the next load reports
            // success.
            adReady = false;
            onShow();
        }

        @Override
        public void onFullVideoAdClick() {
            log("mpangle_interstitial", "onFullVideoAdClick");
        }

        @Override
        public void onFullVideoAdClosed() {
            log("mpangle_interstitial", "onFullVideoAdClosed");
            // Order matters: the show callback is posted first, then the next load starts, then
            // the prepare listener hears onClose.
            displaySuccess();

            loadWhenConfigReady(); // show之后继续load
            onClose();
        }

        @Override
        public void onVideoComplete() {
            log("mpangle_interstitial", "onVideoComplete");
        }

        @Override
        public void onVideoError() {
            log("mpangle_interstitial", "onVideoError");
        }

        @Override
        public void onSkippedVideo() {
            log("mpangle_interstitial", "onSkippedVideo");
        }
    };

    /**
     * Reset by onAdInit and by a successful load, and raised by each failed load; it sets the
     * retry delay.
     */
    private int retryCount;
    @Override
    public void showAd(Activity adActivity, boolean pending, Object extra, final AdShowListener showCallback) {
        // Stores the callback first, so the displaySuccess or displayFail posted below reaches it.
        super.showAd(adActivity, pending, extra, showCallback);

        if(isAdReady(adActivity)){
            log("mpangle_interstitial", "show ad" + fullVideoAd.getAdNetworkRitId());
            fullVideoAd.showFullAd(adActivity,fullVideoListener);
            if(fullVideoAd != null){
                // Reports the id of the ad network serving this ad to the single registered
                // network listener.
                MpangleNetworkCallbacks.onInterNetworkChange(fullVideoAd.getAdNetworkRitId());
            }
        }else{
            // Rebuilds the slot, resets the retry count and loads again, so a later showAd may
            // find an ad ready.
            onAdInit(adActivity); // 尝试再次触发广告缓存
            displayFail("广告未加载");
        }
    }

    @Override
    public void onAdDestroy(Activity adActivity) {
        // Stops a pending config-triggered load or retry for this unit.
        TTMediationAdSdk.unregisterConfigCallback(configCallback);
        if (retryHandler != null) {
            retryHandler.removeCallbacksAndMessages(null);
        }
        if(fullVideoAd != null){
            fullVideoAd.destroy();
        }
    }
}
