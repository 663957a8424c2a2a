package com.bytedance.msdk.api.splash;

import com.bytedance.msdk.api.AdError;

/**
 * Plain stand-in for the ByteDance mediation ad SDK (msdk): result of a splash load.
 */
public interface TTSplashAdLoadCallback {
    void onSplashAdLoadFail(AdError adError);

    void onSplashAdLoadSuccess();

    void onAdLoadTimeout();
}
