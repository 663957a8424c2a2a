package com.bytedance.msdk.api.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.base.TTBaseAd;

/**
 * Plain stand-in for the ByteDance mediation ad SDK (msdk): splash ad. A load answers once:
 * its result, or the timeout if that comes first. Showing puts a blank view in the container,
 * reports the show, then removes the view and reports the dismiss.
 */
public class TTSplashAd extends TTBaseAd {
    public TTSplashAd(Activity activity, String adUnitId) {
        super(adUnitId);
    }

    public void loadSplashAd(AdSlot adSlot, final TTSplashAdLoadCallback callback, int timeoutMillis) {
        final boolean[] answered = new boolean[1];
        post(() -> {
            if (!answered[0]) {
                answered[0] = true;
                AdError error = finishLoad();
                if (error != null) {
                    callback.onSplashAdLoadFail(error);
                } else {
                    callback.onSplashAdLoadSuccess();
                }
            }
        }, 0);
        post(() -> {
            if (!answered[0]) {
                answered[0] = true;
                callback.onAdLoadTimeout();
            }
        }, timeoutMillis);
    }

    public void showSplashAd(final ViewGroup container, final TTSplashAdListener listener) {
        startShow();
        final View adView = new View(container.getContext());
        post(() -> {
            container.addView(adView);
            listener.onAdShow();
        }, 0);
        post(() -> {
            container.removeView(adView);
            listener.onAdDismiss();
        }, 0);
    }
}
