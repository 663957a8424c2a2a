/*
 * Callback told that an ad of a given type and tag is ready.
 */
package com.talvavia.ad.listener;

import com.talvavia.adbase.PlatformAD.ADType;

public interface AdReadyCallback {
    void onAdReady(ADType adType, String adTag);
}
