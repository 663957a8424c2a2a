package com.bytedance.msdk.api.fullVideo;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.base.TTBaseAd;

/**
 * Plain stand-in for the ByteDance mediation ad SDK (msdk): full-screen video ad. Showing
 * reports the show and then the close.
 */
public class TTFullVideoAd extends TTBaseAd {
    public TTFullVideoAd(Activity activity, String adUnitId) {
        super(adUnitId);
    }

    public void loadFullAd(AdSlot adSlot, final TTFullVideoAdLoadCallback callback) {
        post(() -> {
            AdError error = finishLoad();
            if (error != null) {
                callback.onFullVideoLoadFail(error);
            } else {
                callback.onFullVideoAdLoad();
                callback.onFullVideoCached();
            }
        }, 0);
    }

    public void showFullAd(Activity activity, final TTFullVideoAdListener listener) {
        startShow();
        post(listener::onFullVideoAdShow, 0);
        post(listener::onFullVideoAdClosed, 0);
    }
}
