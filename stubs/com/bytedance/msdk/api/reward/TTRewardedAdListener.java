package com.bytedance.msdk.api.reward;

/**
 * Plain stand-in for the ByteDance mediation ad SDK (msdk): events of a shown rewarded video.
 */
public interface TTRewardedAdListener {
    void onRewardClick();

    void onRewardVerify(RewardItem rewardItem);

    void onRewardedAdClosed();

    void onRewardedAdShow();

    void onSkippedVideo();

    void onVideoComplete();

    void onVideoError();
}
