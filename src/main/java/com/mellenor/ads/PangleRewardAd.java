package com.mellenor.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.msdk.api.TTSettingConfigCallback;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.reward.TTRewardAd;
import com.bytedance.msdk.api.reward.TTRewardedAdListener;
import com.bytedance.msdk.api.reward.TTRewardedAdLoadCallback;

import com.talvavia.adbase.AbstractAD;
import com.talvavia.adbase.config.AdInitConfig;
import com.talvavia.adbase.listener.AdShowListener;

import java.util.concurrent.TimeUnit;

/**
 * Rewarded video. It loads once the mediation config is ready, retries failed loads with growing
 * delays, and reloads after each close. A show succeeds only if the reward was granted before the
 * close.
 */
public class PangleRewardAd extends AbstractAD<MpangleConfig> {
    private Activity activity;

    public PangleRewardAd(MpangleConfig config) {
        super(config);
    }

    @Override
    public void initApp(Application application, AdInitConfig initConfig) {
        super.initApp(application, initConfig);

        // Same app id as the interstitial; MpangleSdkUtil initializes only once.
        MpangleSdkUtil.doInit(application, getConfig().adKey, getConfig().appName, getConfig().isDebug);
        log("mpangle_reward", "initApp");
    }

    private AdSlot adSlot;
    @Override
    public void onAdInit(Activity activity) {
        this.activity = activity;

        adSlot = new AdSlot.Builder()
                .setUserID(getConfig().userId)           // 用户id (AdInjector sets the device id)
                .setMediaExtra("media_extra")            // 附加参数
                .setOrientation(2)                       // 期望视频的播放方向
                .build();

        log("mpangle_reward", "init");
        // Each init restarts the backoff at 2 seconds.
        retryCount = 0; // 重置重试次数
        loadWhenConfigReady();
    }

    @Override
    public boolean isAdReady(Activity activity) {
        // adReady is cleared on load failure and when the ad starts showing.
        return rewardAd != null && adReady && rewardAd.isReady();
    }

    private TTSettingConfigCallback configCallback = new TTSettingConfigCallback() {
        @Override
        public void configLoad() {
            log("mpangle_reward", "load ad 在config 回调中加载广告");
            loadAd(activity);
        }
    };

    private void loadWhenConfigReady(){
        if (TTMediationAdSdk.configLoadSuccess()) {
            log("mpangle_reward", "load ad 当前config配置存在，直接加载广告");
            loadAd(activity);
        } else {
            log("mpangle_reward", "load ad 当前config配置不存在，正在请求config配置....");
            TTMediationAdSdk.registerConfigCallback(configCallback);
        }
    }

    private TTRewardAd rewardAd;
    private boolean adReady;
    // Made at the first retry and kept, so onAdDestroy drops every pending retry.
    private Handler retryHandler;
    @Override
    public void loadAd(Activity activity) {
        // Each load destroys the earlier ad object, creates a fresh one and reports onRequest to
        // the prepare listener.
        if (rewardAd != null) {
            rewardAd.destroy();
        }
        rewardAd = new TTRewardAd(activity, getConfig().adPos);
        log("mpangle_reward", "load");
        onRequest();
        rewardAd.loadRewardAd(adSlot, new TTRewardedAdLoadCallback() {

            @Override
            public void onRewardVideoLoadFail(AdError adError) {
                adReady = false;

                log("mpangle_reward", "load reward ad error : " + adError.code + ", " + adError.message);

                // 按指数退避延迟重试: 2, 4, 8, 16 s ... until a success or onAdInit resets it.
                retryCount++;
                long retryDelay = TimeUnit.SECONDS.toMillis((long) Math.pow(2, retryCount));
                if (retryHandler == null) {
                    retryHandler = new Handler();
                }
                retryHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadWhenConfigReady();
                    }
                }, retryDelay);
            }

            @Override
            public void onRewardVideoAdLoad() {
                adReady = true;
                retryCount = 0;
                log("mpangle_reward", "load reward ad success ! ");
            }

            // 视频广告素材缓存到本地的回调
            @Override
            public void onRewardVideoCached() {
                adReady = true;
                log("mpangle_reward", "onRewardVideoCached....缓存成功！");
            }
        });
    }

    // Set when the reward is granted during the current show.
    private boolean rewarded;

    private TTRewardedAdListener rewardListener = new TTRewardedAdListener() {
        @Override
        public void onRewardedAdShow() {
            log("mpangle_reward", "onRewardedAdShow");
            adReady = false;
            // VideoAdManager's proxy hands this to AdCallbackManager, which starts the JS reward
            // flow.
            onShow();
        }

        @Override
        public void onRewardClick() {
            log("mpangle_reward", "onRewardClick");
        }

        @Override
        public void onRewardVerify(RewardItem rewardItem) {
            log("mpangle_reward", "onRewardVerify " + rewardItem.getRewardName() + " " + rewardItem.getAmount());
            rewarded = true;
        }

        @Override
        public void onRewardedAdClosed() {
            log("mpangle_reward", "onRewardedAdClosed rewarded=" + rewarded);
            if (rewarded) {
                displaySuccess();
            } else {
                displayFail("未获得奖励");
            }

            loadWhenConfigReady(); // show之后继续load
            onClose();
        }

        @Override
        public void onVideoComplete() {
            log("mpangle_reward", "onVideoComplete");
        }

        @Override
        public void onVideoError() {
            log("mpangle_reward", "onVideoError");
        }

        @Override
        public void onSkippedVideo() {
            log("mpangle_reward", "onSkippedVideo");
        }
    };

    private int retryCount;
    @Override
    public void showAd(Activity adActivity, boolean pending, Object extra, final AdShowListener showCallback) {
        super.showAd(adActivity, pending, extra, showCallback);

        if(isAdReady(adActivity)){
            log("mpangle_reward", "show ad" + rewardAd.getAdNetworkRitId());
            rewarded = false;
            // Passed before the show, so JSBridgeHandler.networkName is set when onShow starts
            // the JS reward flow.
            MpangleNetworkCallbacks.onNetworkChange(rewardAd.getAdNetworkRitId());
            rewardAd.showRewardAd(adActivity, rewardListener);
        }else{
            // Not ready: re-runs init to restart loading, and fails this show now.
            onAdInit(adActivity); // 尝试再次触发广告缓存
            displayFail("广告未加载");
        }
    }

    @Override
    public void onAdDestroy(Activity adActivity) {
        TTMediationAdSdk.unregisterConfigCallback(configCallback);
        if (retryHandler != null) {
            retryHandler.removeCallbacksAndMessages(null);
        }
        if(rewardAd != null){
            rewardAd.destroy();
        }
    }
}
