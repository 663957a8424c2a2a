/*
 * Routes splash ads through one shared manager. Ads are added with register. After that, initApp,
 * the lifecycle callbacks and showSplash reach them through useAdType with ADType.SPLASH.
 * showSplash picks one ad by tag and wires three things into it: the caller's action listener, a
 * SplashListenerProxy for prepare events, and this manager as its log sink. It then starts the ad
 * in the activity or in a given container. The only shared mutable state is reportListener, which
 * every proxy reads at callback time.
 */
package com.talvavia.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.talvavia.ad.listener.AdReportListener;
import com.talvavia.adbase.AbstractAD;
import com.talvavia.adbase.PlatformAD;
import com.talvavia.adbase.SplashAD;
import com.talvavia.adbase.config.AdInitConfig;
import com.talvavia.adbase.listener.AdPrepareListener;
import com.talvavia.adbase.listener.LogSink;
import com.talvavia.adbase.listener.SplashAdListener;
import com.talvavia.ad.util.AdLog;
import com.talvavia.framework.LifeCycleManager;
import com.talvavia.framework.LifeCycleObserver;

import java.util.List;

public class SplashAdManager extends PlatformAD implements LogSink, LifeCycleObserver {
    /**
     * Optional; while null, prepare events are still forwarded to the caller but nothing is
     * reported.
     */
    private AdReportListener reportListener;

    /**
     * A null ad is ignored without error; otherwise it is injected under the splash type so the
     * lookups below can find it.
     */
    public void register(SplashAD splashAD) {
        if (splashAD == null) {
            return;
        }
        injectAd(ADType.SPLASH, splashAD);
    }



    //在application初始化
    public void initApp(Application application, AdInitConfig config) {
        try {
            // The loop sits inside one try, so an exception from one ad's initApp skips every ad
            // after it in the list and is only printed.
            List<AbstractAD> adList = useAdType(ADType.SPLASH);
            for (AbstractAD splashAD : adList) {
                splashAD.initApp(application, config);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shorthand with no container and no prepare listener, so the ad starts in the activity and
     * only reportListener sees its prepare events.
     */
    @Nullable
    public SplashAD showSplash(final Activity activity, String adTag, final SplashAdListener appListener) {
        return showSplash(activity, adTag, null, null, appListener);
    }

    /**
     * Returns the started ad, or null when any step throws; in that case splashActionListener, if
     * given, receives onFail naming the tag.
     */
    @Nullable
    public SplashAD showSplash(final Activity activity, String adTag, ViewGroup container, AdPrepareListener prepareListener, final SplashAdListener splashActionListener) {
        try {
            // Several failures all land in the catch below: an exception from the lookup, a
            // ClassCastException when the result is not a SplashAD, or a NullPointerException on
            // the next line when the lookup yields null.
            SplashAD splashAD = (SplashAD) useAdType(ADType.SPLASH, adTag);
            splashAD.setSplashActionListener(splashActionListener);
            // Each proxy keeps its own prepare listener, so a later showSplash call does not
            // take over the prepare events of earlier splash ads.
            splashAD.setPrepareListener(new SplashListenerProxy(adTag, prepareListener));
            // Listeners and the log sink are set before onAdInit, so callbacks raised during
            // initialization already reach them.
            splashAD.setLog(this);
            // A null container selects the one-argument onAdInit; otherwise the container is
            // handed to the ad.
            if (container == null) {
                splashAD.onAdInit(activity);
            } else {
                splashAD.onAdInit(activity, container);
            }
            return splashAD;
        } catch (Exception e) {
            e.printStackTrace();
            if (splashActionListener != null) {
                splashActionListener.onFail("can not register" + adTag);
            }
        }

        return null;
    }

    @Override
    public void log(String sdkName, String msg) {
        AdLog.inter(sdkName, msg);
    }

    /**
     * Each event goes to reportListener before the prepare listener. onAdLoad is only forwarded,
     * never reported. The outer reportListener is read on every callback.
     */
    class SplashListenerProxy implements AdPrepareListener {
        /**
         * Fixed at construction, so reports carry the tag that was passed to showSplash.
         */
        private String adTag = "";
        private AdPrepareListener listener;

        public SplashListenerProxy(String adTag, AdPrepareListener listener) {
            this.adTag = adTag;
            this.listener = listener;
        }

        @Override
        public void onRequest() {
            if (reportListener != null) {
                reportListener.onRequest(ADType.SPLASH, adTag);
            }
            if (listener != null) {
                listener.onRequest();
            }
        }

        @Override
        public void onShow() {
            if (reportListener != null) {
                reportListener.onShow(ADType.SPLASH, adTag);
            }
            if (listener != null) {
                listener.onShow();
            }
        }

        @Override
        public void onClick() {
            if (reportListener != null) {
                reportListener.onClick(ADType.SPLASH, adTag);
            }

            if (listener != null) {
                listener.onClick();
            }
        }

        @Override
        public void onAdLoad(boolean isLoad) {
            if (listener != null) {
                listener.onAdLoad(isLoad);
            }
        }

        @Override
        public void onClose() {
            if (reportListener != null) {
                reportListener.onClose(ADType.SPLASH, adTag);
            }

            if (listener != null) {
                listener.onClose();
            }
        }
    }


    /**
     * The instance is built once, the first time getInstance touches this holder class, relying on
     * JVM class initialization.
     */
    private static class SingletonHolder {
        private static final SplashAdManager instance = new SplashAdManager();
    }

    public static SplashAdManager getInstance() {
        return SingletonHolder.instance;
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

    /**
     * Only stored here; passing null turns reporting off for all splash ads, including ones
     * already shown, while their prepare listeners keep receiving events.
     */
    public void setReportListener(AdReportListener listener) {
        this.reportListener = listener;
    }

    @Override
    public void onCreate(Activity activity) {
        // Every lifecycle method below follows this pattern: one try around the loop, so the first
        // ad that throws ends the pass for the ads after it.
        try {
            List<AbstractAD> adList = useAdType(ADType.SPLASH);
            for (AbstractAD splashAD : adList) {
                splashAD.onCreate(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart(Activity activity) {
        try {
            List<AbstractAD> adList = useAdType(ADType.SPLASH);
            for (AbstractAD splashAD : adList) {
                splashAD.onStart(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRestart(Activity activity) {
        try {
            List<AbstractAD> adList = useAdType(ADType.SPLASH);
            for (AbstractAD splashAD : adList) {
                splashAD.onRestart(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume(Activity activity) {
        try {
            List<AbstractAD> adList = useAdType(ADType.SPLASH);
            for (AbstractAD splashAD : adList) {
                splashAD.onResume(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause(Activity activity) {
        try {
            List<AbstractAD> adList = useAdType(ADType.SPLASH);
            for (AbstractAD splashAD : adList) {
                splashAD.onPause(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop(Activity activity) {
        try {
            List<AbstractAD> adList = useAdType(ADType.SPLASH);
            for (AbstractAD splashAD : adList) {
                splashAD.onStop(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        try {
            List<AbstractAD> adList = useAdType(ADType.SPLASH);
            for (AbstractAD splashAD : adList) {
                splashAD.onDestroy(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        try {
            List<AbstractAD> adList = useAdType(ADType.SPLASH);
            for (AbstractAD splashAD : adList) {
                splashAD.onActivityResult(activity, requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        try {
            List<AbstractAD> adList = useAdType(ADType.SPLASH);
            for (AbstractAD splashAD : adList) {
                splashAD.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
