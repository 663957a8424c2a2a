package com.bytedance.msdk.api.reward;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.base.TTBaseAd;

/**
 * Plain stand-in for the ByteDance mediation ad SDK (msdk): rewarded video ad. Showing reports
 * the show, the granted reward and then the close.
 */
public class TTRewardAd extends TTBaseAd {
    public TTRewardAd(Activity activity, String adUnitId) {
        super(adUnitId);
    }

    public void loadRewardAd(AdSlot adSlot, final TTRewardedAdLoadCallback callback) {
        post(() -> {
            AdError error = finishLoad();
            if (error != null) {
                callback.onRewardVideoLoadFail(error);
            } else {
                callback.onRewardVideoAdLoad();
                callback.onRewardVideoCached();
            }
        }, 0);
    }

    public void showRewardAd(Activity activity, final TTRewardedAdListener listener) {
        startShow();
        post(listener::onRewardedAdShow, 0);
        post(() -> listener.onRewardVerify(new RewardItem("reward", 1)), 0);
        post(listener::onRewardedAdClosed, 0);
    }
}
