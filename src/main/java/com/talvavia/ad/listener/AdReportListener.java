package com.talvavia.ad.listener;

import com.talvavia.adbase.PlatformAD.ADType;

/**
 * Reports the events of the ads, by type and ad tag.
 */
public interface AdReportListener {
    void onRequest(ADType adType, String tag);

    void onShow(ADType adType, String tag);

    void onClick(ADType adType, String tag);

    void onClose(ADType adType, String tag);
}
