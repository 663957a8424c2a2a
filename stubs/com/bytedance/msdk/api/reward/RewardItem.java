package com.bytedance.msdk.api.reward;

/**
 * Plain stand-in for the ByteDance mediation ad SDK (msdk): the reward a watched video grants.
 */
public class RewardItem {
    private final String rewardName;
    private final int amount;

    public RewardItem(String rewardName, int amount) {
        this.rewardName = rewardName;
        this.amount = amount;
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getAmount() {
        return amount;
    }
}
