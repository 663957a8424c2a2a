/*
 * Manages video ads as one shared instance built on AdManager. Most methods pass ADType.VIDEO into
 * its helpers for init, server config, loading, showing and readiness checks. On top of those
 * wrappers it adds a tag-filtered show and readiness check, forwards activity lifecycle callbacks
 * to every video ad, and reports show events through VideoListenerProxy. The filtered methods and
 * lifecycle methods all return early when isAdOpen is false. setReportListener stores the report
 * listener and, while ads are open, installs a proxy only on the video ads that exist at that
 * moment.
 */
package com.talvavia.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.talvavia.ad.builder.AdConfigItem;
import com.talvavia.ad.listener.AdListener;
import com.talvavia.ad.listener.AdManager;
import com.talvavia.ad.listener.AdReadyCallback;
import com.talvavia.ad.listener.AdReportListener;
import com.talvavia.adbase.AbstractAD;
import com.talvavia.adbase.PlatformAD.ADType;
import com.talvavia.adbase.config.AdInitConfig;
import com.talvavia.adbase.listener.AdPrepareListener;
import com.talvavia.adbase.listener.AdShowListener;
import com.talvavia.ad.util.AdLog;
import com.talvavia.framework.LifeCycleManager;
import com.talvavia.framework.LifeCycleObserver;

import java.util.ArrayList;
import java.util.List;

public class VideoAdManager extends AdManager implements LifeCycleObserver {
    /**
     * Read by each VideoListenerProxy when a show event arrives, so replacing it redirects later
     * reports without building new proxies.
     */
    private AdReportListener reportListener;

    public void initApp(Application application, AdInitConfig config) {
        initAds(ADType.VIDEO, application, config);
    }

    public void setServerAdConfig(ArrayList<AdConfigItem<Integer>> configList) {
        injectAds(ADType.VIDEO, configList);
    }

    public void onAdInit(Activity activity) {
        onAdInit(ADType.VIDEO, activity);
    }

    public void onAdDestroy(Activity activity) {
        onAdDestroy(ADType.VIDEO, activity);
    }

    /**
     * Defaults fullScreen to false.
     */
    public void showAd(Activity activity, AdListener listener) {
        showAd(ADType.VIDEO, activity, false, listener);
    }

    public void loadAd(Activity activity) {
        loadAds(ADType.VIDEO, activity);
    }

    public void showAd(Activity activity, boolean fullScreen, AdListener listener) {
        showAd(ADType.VIDEO, activity, fullScreen, listener);
    }

    /**
     * The ext overload goes through showAdWithData, also with fullScreen false, unlike the boolean
     * overload, which uses showAd without extra data.
     */
    public void showAd(Activity activity, Object ext, AdListener listener) {
        showAdWithData(ADType.VIDEO, activity, false, ext, listener);
    }

    /**
     * Shows the first ready video ad whose tag differs from ignoreAdTag. TextUtils.equals treats
     * two nulls as equal, so a null ignoreAdTag excludes only ads whose tag is null.
     */
    public void showWithFilter(final Activity activity, final String ignoreAdTag, Object ext, final AdListener listener) {
        // When ads are closed it returns without calling the listener at all.
        if (!isAdOpen()) {
            return;
        }
        try {
            List<AbstractAD> adList = useAdType(ADType.VIDEO);
            // Ads are tried in useAdType order, and only the first one that is ready and passes
            // the tag filter is shown. For example, with tags "a" and "b" both ready and
            // ignoreAdTag "a", "b" is shown. If no ad qualifies, the loop ends and the listener
            // receives nothing.
            for (final AbstractAD ad : adList) {
                if (ad.isAdReady(activity) && !TextUtils.equals(ignoreAdTag, ad.getConfig().tag)) {
                    if (listener != null) {
                        // onStartShow fires before showAd, so the listener learns the chosen tag
                        // before that ad's result arrives.
                        listener.onStartShow(ad.getConfig().tag);
                    }
                    // Success and failure report the tag of the ad actually shown, whereas the
                    // catch below reports ignoreAdTag.
                    ad.showAd(activity, false, ext, new AdShowListener() {
                        @Override
                        public void onSuccess() {
                            if (listener != null) {
                                listener.onSuccess(ad.getConfig().tag);
                            }
                        }

                        @Override
                        public void onFail(String msg) {
                            if (listener != null) {
                                listener.onFail(ad.getConfig().tag, msg);
                            }
                        }
                    });
                    // Stops the search, so at most one ad is shown per call.
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onFail(ignoreAdTag, "have no register ad tag =" + ignoreAdTag);
            }
        }
    }

    /**
     * Applies the same test as showWithFilter, so true means that call with the same arguments
     * would find an ad at this moment; closed ads and exceptions both give false.
     */
    public boolean checkAdReadyWithFilter(Activity activity, String ignoreAdTag) {
        if (!isAdOpen()) {
            return false;
        }

        try {
            List<AbstractAD> adList = useAdType(ADType.VIDEO);
            for (final AbstractAD ad : adList) {
                if (ad.isAdReady(activity) && !TextUtils.equals(ignoreAdTag, ad.getConfig().tag)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean checkAdReady(Activity activity) {
        return isAnyAdReady(ADType.VIDEO, activity);
    }

    public boolean checkAdReady(Activity activity, AdReadyCallback callback) {
        return checkAd(ADType.VIDEO, activity, callback);
    }

    private static class SingletonHolder {
        /**
         * Built once, on the first getInstance call, through JVM class initialization of this
         * holder.
         */
        private static final VideoAdManager instance = new VideoAdManager();
    }

    public static VideoAdManager getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public void log(String message) {
        AdLog.video("VideoManager", message);
    }

    @Override
    public void onRestart(Activity activity) {
        // Lifecycle forwarding is skipped while ads are closed, and the single try around each
        // loop means an ad that throws stops delivery to the ads after it.
        if (!isAdOpen()) {
            return;
        }

        try {
            List<AbstractAD> adList = useAdType(ADType.VIDEO);
            for (AbstractAD ad : adList) {
                ad.onRestart(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Activity activity) {
        if (!isAdOpen()) {
            return;
        }
        try {
            List<AbstractAD> adList = useAdType(ADType.VIDEO);
            for (AbstractAD ad : adList) {
                ad.onCreate(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (!isAdOpen()) {
            return;
        }
        try {
            List<AbstractAD> adList = useAdType(ADType.VIDEO);
            for (AbstractAD ad : adList) {
                ad.onStart(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (!isAdOpen()) {
            return;
        }
        try {
            List<AbstractAD> adList = useAdType(ADType.VIDEO);
            for (AbstractAD ad : adList) {
                ad.onResume(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (!isAdOpen()) {
            return;
        }
        try {
            List<AbstractAD> adList = useAdType(ADType.VIDEO);
            for (AbstractAD ad : adList) {
                ad.onPause(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (!isAdOpen()) {
            return;
        }
        try {
            List<AbstractAD> adList = useAdType(ADType.VIDEO);
            for (AbstractAD ad : adList) {
                ad.onStop(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (!isAdOpen()) {
            return;
        }
        try {
            List<AbstractAD> adList = useAdType(ADType.VIDEO);
            for (AbstractAD ad : adList) {
                ad.onDestroy(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (!isAdOpen()) {
            return;
        }
        try {
            List<AbstractAD> adList = useAdType(ADType.VIDEO);
            for (AbstractAD ad : adList) {
                ad.onActivityResult(activity, requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (!isAdOpen()) {
            return;
        }
        try {
            List<AbstractAD> adList = useAdType(ADType.VIDEO);
            for (AbstractAD ad : adList) {
                ad.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void log(String sdkName, String msg) {
        AdLog.video(sdkName, msg);
    }

    /**
     * Adds this manager as an observer of LifeCycleManager; unregisterActivityLifeCycle removes it
     * again.
     */
    public void registerActivityLifeCycle() {
        LifeCycleManager.getInstance().registerLifeCycle(this);
    }

    public void unregisterActivityLifeCycle() {
        LifeCycleManager.getInstance().unregisterLifeCycle(this);
    }

    public void setReportListener(AdReportListener listener) {
        this.reportListener = listener;

        // The listener is stored even while ads are closed, but no proxies are installed in that
        // case.
        if (!isAdOpen()) {
            return;
        }

        try {
            List<AbstractAD> adList = useAdType(ADType.VIDEO);
            for (AbstractAD videoAD : adList) {
                // Each proxy keeps the tag read from the ad's config at this point, so its reports
                // use that value even if the config's tag field is reassigned later.
                videoAD.setPrepareListener(new VideoListenerProxy(videoAD.getConfig().tag));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only onShow is reported. Request, click, load and close events are dropped, and nothing is
     * forwarded to any other listener.
     */
    class VideoListenerProxy implements AdPrepareListener {
        private String adTag = "";

        public VideoListenerProxy(String adTag) {
            this.adTag = adTag;
        }

        @Override
        public void onRequest() {

        }

        @Override
        public void onShow() {
            if (reportListener != null) {
                reportListener.onShow(ADType.VIDEO, adTag);
            }
        }

        @Override
        public void onClick() {

        }

        @Override
        public void onAdLoad(boolean isLoad) {

        }

        @Override
        public void onClose() {

        }
    }
}
