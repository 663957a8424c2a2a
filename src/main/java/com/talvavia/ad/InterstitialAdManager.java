/*
 * Singleton manager for ads of type INTERSTITIAL, built on the shared AdManager base, which holds
 * the ad list and the open/closed switch. showInterstitial checks readiness, starts a load and
 * then shows any ready ad. getReadyList and showSpecificAd let a caller pick one ready ad and show
 * it directly. setReportListener wires a per-ad prepare listener that forwards request, show,
 * click and close events with the ad's tag to the stored report listener.
 */
package com.talvavia.ad;

import android.app.Activity;
import android.app.Application;

import com.talvavia.ad.builder.AdConfigItem;
import com.talvavia.ad.listener.AdListener;
import com.talvavia.ad.listener.AdManager;
import com.talvavia.ad.listener.AdReadyCallback;
import com.talvavia.ad.listener.AdReportListener;
import com.talvavia.ad.util.AdLog;
import com.talvavia.adbase.AbstractAD;
import com.talvavia.adbase.PlatformAD;
import com.talvavia.adbase.config.AdInitConfig;
import com.talvavia.adbase.listener.AdPrepareListener;
import com.talvavia.adbase.listener.AdShowListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 插屏广告管理
 */
public class InterstitialAdManager extends AdManager {
    /**
     * Holder class gives lazy, once-only creation of the instance on first getInstance call.
     */
    private static class InterstitialAdManagerHolder {
        private static final InterstitialAdManager INSTANCE = new InterstitialAdManager();
    }

    /**
     * report interstitial ad state
     */
    private AdReportListener reportListener;

    /**
     * get instance
     */
    public static InterstitialAdManager getInstance() {
        return InterstitialAdManagerHolder.INSTANCE;
    }

    /**
     * show advertise
     *
     * @param listener show listener
     */
    public boolean showInterstitial(Activity activity, AdListener listener) {
        // When ads are closed the listener still gets onFail, with a null tag and an empty
        // message, so callers waiting on it are not left hanging.
        if (!isAdOpen()) {
            if (listener != null) {
                listener.onFail(null, "");
            }
            return false;
        }

        // Readiness is captured before loadAds, so the return value and the show decision use the
        // state before the new load.
        boolean checkResult = isAnyAdReady(PlatformAD.ADType.INTERSTITIAL, activity);

        // A load is started even when an ad is ready, which refills the pool after this show.
        loadAds(PlatformAD.ADType.INTERSTITIAL, activity);

        if (checkResult) {
            showAd(PlatformAD.ADType.INTERSTITIAL, activity, false, listener);
        }

        return checkResult;
    }

    /**
     * get the ads that are ready
     */
    public List<AbstractAD> getReadyList(Activity activity) {
        // Returns an empty list when ads are closed or none are ready; on an exception it returns
        // the ads found so far.
        List<AbstractAD> readyAds = new ArrayList<>();
        if (!adOpen) {
            return readyAds;
        }

        log("check ad");

        try {
            List<AbstractAD> list = useAdType(PlatformAD.ADType.INTERSTITIAL);

            for (AbstractAD ad : list) {
                if (ad.isAdReady(activity)) {
                    log(ad.getConfig().tag + " add ad ");
                    readyAds.add(ad);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return readyAds;
    }


    /**
     * show advertise
     */
    public boolean showInterstitial(Activity activity) {
        return showInterstitial(activity, null);
    }

    /**
     * init interstitial ad
     */
    public void initApp(Application context, AdInitConfig adInitConfig) {
        initAds(PlatformAD.ADType.INTERSTITIAL, context, adInitConfig);
    }

    public boolean showSpecificAd(final AbstractAD ad, Activity activity, final AdListener adShowListener) {
        if (!isAdOpen()) {
            if (adShowListener != null) {
                adShowListener.onFail(null, "");
            }
            return false;
        }

        try {

            // An ad that is not ready is not shown, and the listener is not called.
            if (ad.isAdReady(activity)) {
                log(ad.getConfig().tag + " show ad");

                if (adShowListener != null) {
                    adShowListener.onStartShow(ad.getConfig().tag);
                }

                ad.showAd(activity, false, null, new AdShowListener() {
                    @Override
                    public void onSuccess() {
                        if (adShowListener != null) {
                            adShowListener.onSuccess(ad.getConfig().tag);
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        if (adShowListener != null) {
                            adShowListener.onFail(ad.getConfig().tag, message);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (adShowListener != null) {
                adShowListener.onFail(null, "show ad error");
            }
        }

        // The result is a fresh readiness check made after the show call, not the outcome of the
        // show itself.
        return ad.isAdReady(activity);
    }

    public void setServerAdConfig(ArrayList<AdConfigItem<Integer>> configList) {
        injectAds(PlatformAD.ADType.INTERSTITIAL, configList);
    }

    /**
     * 检测广告是否准备好
     */
    public boolean checkAdReady(Activity activity) {
        return isAnyAdReady(PlatformAD.ADType.INTERSTITIAL, activity);
    }

    /**
     * 检测广告是否准备好，结果通过回调返回
     */
    public boolean checkAdReady(Activity activity, AdReadyCallback callback) {
        return checkAd(PlatformAD.ADType.INTERSTITIAL, activity, callback);
    }

    /**
     * 请求广告init
     */
    public void onAdInit(Activity activity) {
        onAdInit(PlatformAD.ADType.INTERSTITIAL, activity);
    }

    /**
     * 请求广告destroy
     */
    public void onAdDestroy(Activity activity) {
        onAdDestroy(PlatformAD.ADType.INTERSTITIAL, activity);
    }

    /**
     * 请求广告load
     */
    public void loadAd(Activity activity) {
        loadAds(PlatformAD.ADType.INTERSTITIAL, activity);
    }

    @Override
    public void log(String msg) {
        AdLog.inter("InterstitialManager", msg);
    }

    @Override
    public void log(String tag, String msg) {
        AdLog.inter(tag, msg);
    }

    /**
     * init adPrepareListener
     */
    public void setReportListener(AdReportListener listener) {
        // The listener is stored even when ads are closed, but per-ad prepare listeners are only
        // attached when ads are open.
        this.reportListener = listener;

        // set listener for these ads
        if (!isAdOpen()) {
            return;
        }

        try {
            List<AbstractAD> list = useAdType(PlatformAD.ADType.INTERSTITIAL);

            for (AbstractAD ad : list) {
                ad.setPrepareListener(new InterstitialPrepareListener(ad.getConfig().tag));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inner class, so each event reads the manager's current reportListener; unlike the custom
     * manager, close events are forwarded too.
     */
    class InterstitialPrepareListener implements AdPrepareListener {
        private String adTag = "";

        public InterstitialPrepareListener(String tag) {
            adTag = tag;
        }

        @Override
        public void onRequest() {
            if (reportListener != null) {
                reportListener.onRequest(PlatformAD.ADType.INTERSTITIAL, adTag);
            }
        }

        @Override
        public void onAdLoad(boolean success) {
        }

        @Override
        public void onShow() {
            if (reportListener != null) {
                reportListener.onShow(PlatformAD.ADType.INTERSTITIAL, adTag);
            }
        }

        @Override
        public void onClick() {
            if (reportListener != null) {
                reportListener.onClick(PlatformAD.ADType.INTERSTITIAL, adTag);
            }
        }

        @Override
        public void onClose() {
            if (reportListener != null) {
                reportListener.onClose(PlatformAD.ADType.INTERSTITIAL, adTag);
            }
        }
    }
}
