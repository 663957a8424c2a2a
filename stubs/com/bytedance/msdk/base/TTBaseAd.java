package com.bytedance.msdk.base;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.msdk.api.AdError;

/**
 * Plain stand-in for the ByteDance mediation ad SDK (msdk): base of the ad objects. An ad is
 * made for one ad unit; its callbacks are posted to the main looper and dropped once it is
 * destroyed. A load fails for an empty ad unit id and succeeds otherwise; a shown ad is used up.
 */
public abstract class TTBaseAd {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private boolean ready;
    private boolean destroyed;

    protected TTBaseAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    protected void post(final Runnable callback, long delayMillis) {
        mainHandler.postDelayed(() -> {
            if (!destroyed) {
                callback.run();
            }
        }, delayMillis);
    }

    /**
     * Ends a load: the error for an empty ad unit id, or null with the ad now ready.
     */
    protected AdError finishLoad() {
        if (TextUtils.isEmpty(adUnitId)) {
            return new AdError(1, "ad unit id is empty");
        }
        ready = true;
        return null;
    }

    protected void startShow() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * The stand-in has no networks behind it, so the ad unit id answers for the one that served.
     */
    public String getAdNetworkRitId() {
        return adUnitId;
    }

    public void destroy() {
        destroyed = true;
        ready = false;
    }
}
