/*
 * Singleton manager for ads of type CUSTOM, built on the shared AdManager base, which holds the ad
 * list and the open/closed switch. Most methods pass the CUSTOM type to a base method, but the
 * show, click, exposure and message methods walk the ad list themselves and act only on SplashAD
 * entries. The report listener is stored in this manager, and per-ad CustomPrepareListener objects
 * read it when their events fire. Most entry points return null or false early while ads are
 * closed. Exceptions raised while walking the ads are caught and logged.
 */
package com.talvavia.ad;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.talvavia.ad.builder.AdConfigItem;
import com.talvavia.ad.listener.AdListener;
import com.talvavia.ad.listener.AdManager;
import com.talvavia.ad.listener.AdReadyCallback;
import com.talvavia.ad.listener.AdReportListener;
import com.talvavia.ad.util.AdLog;
import com.talvavia.adbase.AbstractAD;
import com.talvavia.adbase.PlatformAD;
import com.talvavia.adbase.SplashAD;
import com.talvavia.adbase.config.AdInitConfig;
import com.talvavia.adbase.listener.AdPrepareListener;
import com.talvavia.adbase.listener.AdShowListener;
import com.talvavia.adbase.listener.SplashAdListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 自定义广告管理
 */
public class CustomAdManager extends AdManager {
    /**
     * The holder class is initialised on first use of getInstance, so the single instance is
     * created lazily and exactly once by the class loader.
     */
    private static class CustomAdManagerHolder {
        private static final CustomAdManager INSTANCE = new CustomAdManager();
    }

    /**
     * report custom ad state
     */
    private AdReportListener reportListener;

    /**
     * get Instance
     */
    public static CustomAdManager getInstance() {
        return CustomAdManagerHolder.INSTANCE;
    }

    /**
     * 检测custom ad
     */
    public boolean checkCustomAd(Activity activity) {
        if (!isAdOpen()) {
            return false;
        }

        // Readiness is read before the load is started, so the return value reflects the state
        // before this call; the load is triggered whether or not an ad was ready.
        boolean checkResult = isAnyAdReady(PlatformAD.ADType.CUSTOM, activity);

        loadAds(PlatformAD.ADType.CUSTOM, activity);

        return checkResult;
    }

    public void load(Activity activity) {
        loadAds(PlatformAD.ADType.CUSTOM, activity);
    }

    /**
     * show custom ad
     */
    public SplashAD showCustom(Activity activity, SplashAdListener splashActionListener, AdListener adShowListener) {
        if (!isAdOpen()) {
            return null;
        }

        try {
            // Ads are tried in list order, and the first ready SplashAD is shown and returned.
            List<AbstractAD> list = useAdType(PlatformAD.ADType.CUSTOM);

            for (final AbstractAD ad : list) {
                if (ad.isAdReady(activity)) {
                    log(ad.getConfig().tag + " show ad");

                    // A ready ad that is not a SplashAD reports a failure but does not end the
                    // loop, so the listener can get several onFail calls and a later splash ad can
                    // still be shown.
                    if (ad instanceof SplashAD) {
                        SplashAD splashAD = ((SplashAD) ad);
                        splashAD.setSplashActionListener(splashActionListener);

                        if (adShowListener != null) {
                            // onStartShow fires before showAd, so the listener learns the tag even
                            // if the show later fails through onFail.
                            adShowListener.onStartShow(ad.getConfig().tag);
                        }
                        splashAD.showAd(activity, false, null, new AdShowListener() {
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
                        return splashAD;
                    } else {
                        if (adShowListener != null) {
                            adShowListener.onFail(null, "广告类型使用错误");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (adShowListener != null) {
                adShowListener.onFail(null, "show ad error");
            }
        }

        // Reached when ads are closed, no SplashAD is ready, or an exception was caught.
        return null;
    }

    /**
     * show custom ad
     */
    public SplashAD showCustom(Activity activity, ViewGroup parent, String adTag, SplashAdListener splashActionListener, AdListener adShowListener) {
        if (!isAdOpen()) {
            return null;
        }

        try {
            List<AbstractAD> list = useAdType(PlatformAD.ADType.CUSTOM);

            for (final AbstractAD ad : list) {
                // This overload picks the ad by tag alone and does not check readiness. A null
                // adTag matches nothing, so the method returns null.
                if (ad.getConfig().tag.equals(adTag)) {
                    log(ad.getConfig().tag + " show ad");

                    if (ad instanceof SplashAD) {
                        SplashAD splashAD = ((SplashAD) ad);
                        // The splash ad is bound to the caller's container before the listener is
                        // set and the show starts; unlike the other overload, no onStartShow is
                        // sent.
                        splashAD.onAdInit(activity, parent);
                        splashAD.setSplashActionListener(splashActionListener);
                        splashAD.showAd(activity, false, null, new AdShowListener() {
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
                        return splashAD;
                    } else {
                        if (adShowListener != null) {
                            adShowListener.onFail(ad.getConfig().tag, "广告类型使用错误");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (adShowListener != null) {
                adShowListener.onFail(adTag, "show ad error");
            }
        }

        return null;
    }

    /**
     * init custom ad
     */
    public void initApp(Application context, AdInitConfig adInitConfig) {
        initAds(PlatformAD.ADType.CUSTOM, context, adInitConfig);
    }

    public void setServerAdConfig(ArrayList<AdConfigItem<Integer>> configList) {
        injectAds(PlatformAD.ADType.CUSTOM, configList);
    }

    /**
     * 检测广告是否准备好
     */
    public boolean checkAdReady(Activity activity) {
        return isAnyAdReady(PlatformAD.ADType.CUSTOM, activity);
    }

    /**
     * 检测广告是否准备好，结果通过回调返回
     */
    public boolean checkAdReady(Activity activity, AdReadyCallback callback) {
        return checkAd(PlatformAD.ADType.CUSTOM, activity, callback);
    }

    /**
     * 请求广告init
     */
    public void onAdInit(Activity activity) {
        onAdInit(PlatformAD.ADType.CUSTOM, activity);
    }

    /**
     * 请求广告destroy
     */
    public void onAdDestroy(Activity activity) {
        onAdDestroy(PlatformAD.ADType.CUSTOM, activity);
    }

    @Override
    public void log(String msg) {
        AdLog.inter("customManager", msg);
    }

    @Override
    public void log(String tag, String msg) {
        AdLog.inter(tag, msg);
    }

    /**
     * init adPrepareListener
     */
    public void setReportListener(AdReportListener listener) {
        // The listener is stored even while ads are closed, but the per-ad prepare listeners are
        // only attached when ads are open.
        this.reportListener = listener;

        // set listener for these ads
        if (!isAdOpen()) {
            return;
        }

        try {
            List<AbstractAD> list = useAdType(PlatformAD.ADType.CUSTOM);

            for (AbstractAD ad : list) {
                // Each ad gets its own prepare listener carrying its tag, so report events can say
                // which provider they came from.
                ad.setPrepareListener(new CustomPrepareListener(ad.getConfig().tag));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inner, not static, so it reads the manager's current reportListener each time an event
     * fires; replacing the listener later also redirects events from ads wired earlier.
     */
    class CustomPrepareListener implements AdPrepareListener {
        private String adTag = "";

        public CustomPrepareListener(String tag) {
            adTag = tag;
        }

        @Override
        public void onRequest() {
            if (reportListener != null) {
                reportListener.onRequest(PlatformAD.ADType.CUSTOM, adTag);
            }
        }

        @Override
        public void onAdLoad(boolean success) {
        }

        @Override
        public void onShow() {
            if (reportListener != null) {
                reportListener.onShow(PlatformAD.ADType.CUSTOM, adTag);
            }
        }

        @Override
        public void onClick() {
            if (reportListener != null) {
                reportListener.onClick(PlatformAD.ADType.CUSTOM, adTag);
            }
        }

        @Override
        public void onClose() {
        }
    }

    /**
     * 开屏广告需要设置view
     */
    public void setClick(View view) {
        // The view is handed to every SplashAD in the custom list, not just one.
        try {
            List<AbstractAD> list = useAdType(PlatformAD.ADType.CUSTOM);
            for (final AbstractAD ad : list) {
                log(ad.getConfig().tag + " setClick");
                if (ad instanceof SplashAD) {
                    ((SplashAD) ad).setClick(view);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开屏广告需要设置view
     */
    public void setExposure(View view) {
        // As with setClick, each SplashAD in the list receives the view.
        try {
            List<AbstractAD> list = useAdType(PlatformAD.ADType.CUSTOM);
            for (final AbstractAD ad : list) {
                log(ad.getConfig().tag + " setExposure");
                if (ad instanceof SplashAD) {
                    ((SplashAD) ad).setExposure(view);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first message that matches the image and icon rules below. If none matches, it
     * returns the last collected message, or an empty string when no SplashAD exists. It returns
     * null when ads are closed.
     */
    public String getAdMsg(Activity activity) {
        if (!isAdOpen()) {
            return null;
        }

        String msg = "";

        List<String> messages = new ArrayList<>();

        try {
            List<AbstractAD> list = useAdType(PlatformAD.ADType.CUSTOM);

            for (final AbstractAD ad : list) {
                log(ad.getConfig().tag + " show ad");
                if (ad instanceof SplashAD) {
                    // Each SplashAD's message is collected first; matching happens in a second
                    // pass.
                    msg = ((SplashAD) ad).getAdMsg(activity);
                    messages.add(msg);
                }
            }

            for (String message : messages) {
                // The message is JSON whose "data" field is itself a JSON string, so it is parsed
                // twice.
                String data = new JSONObject(message).getString("data");
                JSONObject jsonObject = new JSONObject(data);

                boolean matches = false;
                // With a non-empty imageUrl, the message matches only when imageType is
                // "oppo_custom_large" or "oppo_custom320". Otherwise it matches when iconUrl is
                // non-empty and imageType is "oppo_custom".
                if (jsonObject.has("imageUrl") && !TextUtils.isEmpty(jsonObject.getString("imageUrl"))) {
                    if (jsonObject.has("imageType")) {
                        // oppo广告是 oppo_custom320 or oppo_custom_large
                        if ("oppo_custom_large".equals(jsonObject.getString("imageType")) || "oppo_custom320".equals(jsonObject.getString("imageType"))) {
                            matches = true;
                        }
                    }
                } else {
                    if (jsonObject.has("iconUrl") && !TextUtils.isEmpty(jsonObject.getString("iconUrl"))) {
                        if ("oppo_custom".equals(jsonObject.getString("imageType"))) {
                            matches = true;
                        }
                    }
                }

                // The first match wins, e.g. messages [A with icon only and imageType
                // "oppo_custom", B with image and "oppo_custom320"] return A.
                if (matches) {
                    msg = message;
                    break;
                }
            }

        } catch (Exception e) {
            // A parse error, such as an absent "data" or imageType key, ends the scan and returns
            // whatever msg holds at that point.
            e.printStackTrace();
        }

        return msg;
    }
}
