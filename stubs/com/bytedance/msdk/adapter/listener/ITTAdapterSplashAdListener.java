package com.bytedance.msdk.adapter.listener;

/**
 * Plain stand-in for the ByteDance mediation ad SDK (msdk): splash events from a network adapter.
 */
public interface ITTAdapterSplashAdListener {
    void onAdClicked();

    void onAdDismiss();

    void onAdShow();

    void onAdSkip();
}
