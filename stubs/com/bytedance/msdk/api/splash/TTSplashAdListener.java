package com.bytedance.msdk.api.splash;

/**
 * Plain stand-in for the ByteDance mediation ad SDK (msdk): events of a shown splash.
 */
public interface TTSplashAdListener {
    void onAdShow();

    void onAdClicked();

    void onAdDismiss();
}
