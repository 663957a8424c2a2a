package com.bytedance.msdk.api.fullVideo;

/**
 * Plain stand-in for the ByteDance mediation ad SDK (msdk): events of a shown full-screen video.
 */
public interface TTFullVideoAdListener {
    void onFullVideoAdShow();

    void onFullVideoAdClick();

    void onFullVideoAdClosed();

    void onVideoComplete();

    void onVideoError();

    void onSkippedVideo();
}
