package com.mellenor.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.splash.TTSplashAd;
import com.bytedance.msdk.api.splash.TTSplashAdListener;
import com.bytedance.msdk.api.splash.TTSplashAdLoadCallback;

import com.talvavia.adbase.SplashAD;
import com.talvavia.adbase.config.AdInitConfig;

/**
 * Splash ad loaded and shown in the container SplashView hands over. Show, click and close go to
 * the prepare listener; a load failure or timeout fails the display, so the splash moves on.
 */
public class PangleSplashAd extends SplashAD<MpangleConfig> {
    // Below SplashView's 5000 ms, so a slow load is reported as a failure first.
    private static final int LOAD_TIMEOUT = 3000;

    private TTSplashAd splashAd;

    public PangleSplashAd(MpangleConfig config) {
        super(config);
    }

    // SplashAD extends the raw AbstractAD, so getConfig() gives an AdConfig.
    private MpangleConfig config() {
        return (MpangleConfig) getConfig();
    }

    @Override
    public void initApp(Application application, AdInitConfig initConfig) {
        super.initApp(application, initConfig);
        MpangleSdkUtil.doInit(application, config().adKey, config().appName, config().isDebug);
        log("mpangle_splash", "initApp");
    }

    @Override
    public void onAdInit(Activity activity, final ViewGroup container) {
        AdSlot adSlot = new AdSlot.Builder()
                .setImageAdSize(config().width, config().height)
                .build();
        final TTSplashAd ad = new TTSplashAd(activity, config().adPos);
        splashAd = ad;
        log("mpangle_splash", "load");
        onRequest();
        ad.loadSplashAd(adSlot, new TTSplashAdLoadCallback() {
            @Override
            public void onSplashAdLoadFail(AdError adError) {
                log("mpangle_splash", "load splash ad error : " + adError.code + ", " + adError.message);
                displayFail(adError.message);
            }

            @Override
            public void onSplashAdLoadSuccess() {
                log("mpangle_splash", "load splash ad success ! ");
                ad.showSplashAd(container, ttSplashListener);
            }

            @Override
            public void onAdLoadTimeout() {
                log("mpangle_splash", "load splash ad timeout");
                displayFail("开屏广告加载超时");
            }
        }, LOAD_TIMEOUT);
    }

    private TTSplashAdListener ttSplashListener = new TTSplashAdListener() {
        @Override
        public void onAdShow() {
            log("mpangle_splash", "onAdShow");
            onShow();
            displaySuccess();
        }

        @Override
        public void onAdClicked() {
            log("mpangle_splash", "onAdClicked");
            onClick();
        }

        @Override
        public void onAdDismiss() {
            log("mpangle_splash", "onAdDismiss");
            onClose();
        }
    };

    @Override
    public boolean isAdReady(Activity activity) {
        return splashAd != null && splashAd.isReady();
    }

    /**
     * The splash loads only in onAdInit, where its container is known.
     */
    @Override
    public void loadAd(Activity activity) {
    }

    @Override
    public void onAdDestroy(Activity activity) {
        if (splashAd != null) {
            splashAd.destroy();
        }
    }

    // This splash needs no confirm dialog, click area or exposure view.
    @Override
    public boolean checkConfirmDialog(Context context) {
        return false;
    }

    @Override
    public void setClick(View adClick) {
    }

    @Override
    public void setExposure(View interactionContainer) {
    }
}
