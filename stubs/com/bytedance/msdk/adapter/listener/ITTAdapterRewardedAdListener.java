package com.bytedance.msdk.adapter.listener;

import com.bytedance.msdk.api.reward.RewardItem;

/**
 * Plain stand-in for the ByteDance mediation ad SDK (msdk): rewarded video events from a network
 * adapter.
 */
public interface ITTAdapterRewardedAdListener {
    void onRewardClick();

    void onRewardVerify(RewardItem rewardItem);

    void onRewardedAdClosed();

    void onRewardedAdShow();

    void onSkippedVideo();

    void onVideoComplete();

    void onVideoError();
}
