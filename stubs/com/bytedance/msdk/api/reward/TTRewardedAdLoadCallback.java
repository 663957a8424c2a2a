package com.bytedance.msdk.api.reward;

import com.bytedance.msdk.api.AdError;

/**
 * Plain stand-in for the ByteDance mediation ad SDK (msdk): result of a rewarded video load.
 */
public interface TTRewardedAdLoadCallback {
    void onRewardVideoLoadFail(AdError adError);

    void onRewardVideoAdLoad();

    void onRewardVideoCached();
}
