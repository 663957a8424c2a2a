package com.bytedance.msdk.adapter;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.base.TTBaseAd;

import java.util.List;

import a.a.a.c.h.d;

/**
 * Plain stand-in for the ByteDance mediation ad SDK (msdk): base of a network adapter; only its
 * load listener is named here.
 */
public abstract class TTAbsAdLoaderAdapter {
    public interface AdapterLoaderListener {
        void onAdFailed(AdError adError, d loadInfo);

        void onAdLoaded(TTBaseAd ttBaseAd, d loadInfo);

        void onAdLoaded(List list, d loadInfo);

        void onAdVideoCache();
    }
}
