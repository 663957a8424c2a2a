/*
 * Chooses and drives ad platforms per ad type. A registered pool of platform ads is matched by tag
 * against server config items, and items with a positive value go to injectAd, highest value
 * first. registerPlatformAd must run before injectAds, or nothing matches. The show, check, load,
 * init, onAdInit and onAdDestroy methods each walk the list that useAdType returns for a type, in
 * that order. The adOpen switch gates those six methods: when it is off, show reports a failure
 * and the others return early or false.
 */
package com.talvavia.ad.listener;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.talvavia.ad.builder.AdConfigItem;
import com.talvavia.adbase.AbstractAD;
import com.talvavia.adbase.PlatformAD;
import com.talvavia.adbase.config.AdInitConfig;
import com.talvavia.adbase.listener.AdShowListener;
import com.talvavia.adbase.listener.LogSink;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class AdManager<T extends AbstractAD> extends PlatformAD implements LogSink {

    protected boolean adOpen = true;

    /**
     * Searched only by injectAds, and replaced as a whole only by registerPlatformAd.
     */
    private ArrayList<T> platforms = new ArrayList<>();

    public void setAdSwitch(boolean open) {
        this.adOpen = open;
    }

    public boolean isAdOpen() {
        return adOpen;
    }

    /**
     * A null list keeps the current pool, and an empty list empties it; the elements are copied,
     * so later changes to the caller's list do not reach the pool.
     */
    public void registerPlatformAd(ArrayList<T> ads) {
        if (ads != null) {
            platforms.clear();
            platforms.addAll(ads);
        }
    }

    /**
     * Sorts the caller's list in place, so the caller sees the new order; items with a duplicate
     * key are each matched, so the same platform can be injected twice.
     */
    protected void injectAds(ADType type, ArrayList<AdConfigItem<Integer>> items) {
        if (items == null) {
            return;
        }

        // 按配置的权重从高到低排序
        Collections.sort(items, new Comparator<AdConfigItem<Integer>>() {
            @Override
            public int compare(AdConfigItem<Integer> o1, AdConfigItem<Integer> o2) {
                // Sorts descending by value: items {a:5, b:0, c:8}, with a, b and c in the pool,
                // inject c and then a, and skip b.
                return o2.value - o1.value;
            }
        });

        // Runs only after a non-null list arrives, so a null list leaves earlier injections in
        // place.
        clearInject();

        // 注入权重大于0的对应平台广告
        for (AdConfigItem<Integer> ad : items) {
            // The break stops at the first pooled platform with a matching tag, so a later
            // platform with the same tag is not injected; an item with value 0 or less matches but
            // injects nothing.
            for (int i = 0; i < platforms.size(); i++) {
                T platform = platforms.get(i);
                String platformAdTag = platform.getConfig().tag;
                if (TextUtils.equals(platformAdTag, ad.key)) {
                    if (ad.value > 0) {
                        injectAd(type, platform);
                        // This manager becomes the log sink of each injected platform.
                        platform.setLog(this);
                        log("server ad :" +  platformAdTag + " grade:" + ad.value);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Same as showAdWithData, with no extra show data.
     */
    protected void showAd(final ADType type, final Activity activity, boolean autoLoadNewAd, final AdListener listener) {
        showAdWithData(type, activity, autoLoadNewAd, null, listener);
    }

    /**
     * 展示广告
     */

    protected void showAdWithData(final ADType adType, final Activity activity, final boolean autoLoadNewAd,
                                  final Object showData, final AdListener listener) {
        // While ads are switched off, the listener gets onFail with an empty tag and nothing is
        // shown.
        if (!adOpen) {
            if (listener != null) {
                listener.onFail("", "广告位关闭");
            }
            return;
        }

        try {
            List<? extends AbstractAD> list = useAdType(adType);
            //判断是否取到对应的广告
            boolean isHaveAd = false;
            for (int i = 0; i < list.size(); i++) {
                final AbstractAD ad = list.get(i);
                // When autoLoadNewAd is true, the first ad in the list is chosen whether or not it
                // is ready; otherwise the first ready one is chosen.
                if (ad.isAdReady(activity) || autoLoadNewAd) {
                    String adTag = ad.getConfig().tag;
                    log(adTag + " show ad");
                    isHaveAd = true;
                    if (listener != null) {
                        // Fires before showAd, so a listener sees onStartShow even if showAd then
                        // throws and the catch reports onFail.
                        listener.onStartShow(adTag);
                    }
                    ad.showAd(activity, autoLoadNewAd, showData, new AdShowListener() {
                        @Override
                        public void onSuccess() {
                            if (listener != null) {
                                listener.onSuccess(ad.getConfig().tag);
                            }
                        }

                        @Override
                        public void onFail(String error) {
                            if (listener != null) {
                                listener.onFail(ad.getConfig().tag, error);
                            }
                        }
                    });
                    // Only one ad is tried per call, and a later failure of that ad does not move
                    // on to the next one here.
                    break;
                }
            }

            // Also reached when the list is empty; the empty tag marks failures that belong to no
            // platform.
            if (isHaveAd == false && listener != null) {
                listener.onFail("", "no ad");
            }
        } catch (Exception e) {
            // Any exception from useAdType or from a platform call ends in a single onFail with an
            // empty tag.
            e.printStackTrace();
            if (listener != null) {
                listener.onFail("", "show ad error");
            }
        }

    }

    protected boolean isAnyAdReady(ADType adType, Activity activity) {
        return checkAd(adType, activity, null);
    }

    /**
     * Returns true at the first ready ad and passes its tag to the callback, which may be null;
     * returns false when ads are off, when none is ready, or when an exception is thrown.
     */
    protected boolean checkAd(ADType adType, Activity activity, AdReadyCallback adReadyCallback) {
        if (!adOpen) {
            return false;
        }
        log("check ad");
        try {
            List<? extends AbstractAD> list = useAdType(adType);
            //判断是否取到对应的广告
            for (int i = 0; i < list.size(); i++) {
                AbstractAD ad = list.get(i);
                if (ad.isAdReady(activity)) {
                    log(ad.getConfig().tag + " ad is ready");
                    if (adReadyCallback != null) {
                        adReadyCallback.onAdReady(adType, ad.getConfig().tag);
                    }
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Starts a load on each ad of the type that is not ready yet; because the try wraps the whole
     * loop, an exception from one ad skips every ad after it.
     */
    protected void loadAds(ADType adType, Activity activity) {
        if (!adOpen) {
            return;
        }
        try {
            List<? extends AbstractAD> list = useAdType(adType);
            for (int i = 0; i < list.size(); i++) {
                AbstractAD ad = list.get(i);
                if (!ad.isAdReady(activity)) {
                    log(ad.getConfig().tag + "ad load");
                    ad.loadAd(activity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Hands the app and config to every ad of the type; as in loadAds, one throwing ad skips the
     * ads after it.
     */
    protected void initAds(ADType adType, Application app, AdInitConfig initConfig) {
        if (!adOpen) {
            return;
        }

        try {
            List<? extends AbstractAD> list = useAdType(adType);
            for (int i = 0; i < list.size(); i++) {
                AbstractAD ad = list.get(i);
                ad.initApp(app, initConfig);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onAdInit(ADType adType, Activity activity) {
        if (!adOpen) {
            return;
        }

        try {
            List<? extends AbstractAD> list = useAdType(adType);
            for (int i = 0; i < list.size(); i++) {
                AbstractAD ad = list.get(i);
                ad.onAdInit(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skipped entirely while ads are switched off, the same as onAdInit.
     */
    public void onAdDestroy(ADType adType, Activity activity) {
        if (!adOpen) {
            return;
        }

        try {
            List<? extends AbstractAD> list = useAdType(adType);
            for (int i = 0; i < list.size(); i++) {
                AbstractAD ad = list.get(i);
                ad.onAdDestroy(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives every message logged here, and is the sink set on injected platforms.
     */
    abstract public void log(String msg);
}
