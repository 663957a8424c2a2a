package com.bytedance.msdk.adapter.listener;

/**
 * Plain stand-in for the ByteDance mediation ad SDK (msdk): banner events from a network adapter.
 */
public interface ITTAdapterBannerAdListener {
    void onAdClicked();

    void onAdClosed();

    void onAdLeftApplication();

    void onAdOpened();

    void onAdShow();
}
