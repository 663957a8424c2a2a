/*
 * Builds the ad units and registers them with AdManager and SplashAdManager. injectAd sets up an
 * interstitial unit and a reward-video unit and returns a ServerAdConfig with the ad switch on and
 * one entry for each. It also registers a network listener whose ids end up in JSBridgeHandler's
 * static fields. injectSplash registers a splash unit and initializes SplashAdManager, and
 * showSplash then starts loading it.
 */
package com.mellenor.snakemerge.advertise;

import android.app.Application;
import android.util.Log;

import com.talvavia.ad.SplashAdManager;
import com.talvavia.adbase.config.AdInitConfig;
import com.talvavia.ad.builder.AdConfigItem;
import com.talvavia.ad.builder.ServerAdConfig;
import com.talvavia.ad.listener.AdReportListener;
import com.talvavia.ad.widget.SplashView;
import com.mellenor.ads.MpangleConfig;
import com.mellenor.ads.MpangleInterstitialAD;
import com.mellenor.ads.MpangleNetworkCallbacks;
import com.mellenor.ads.PangleRewardAd;
import com.mellenor.ads.PangleSplashAd;
import com.mellenor.snakemerge.bridge.JSBridgeHandler;
import com.mellenor.snakemerge.util.device.DeviceUtil;

public class AdInjector {

    /**
     * 注入广告
     */
    public static ServerAdConfig injectAd() {
        // The listener writes the reported network ids into static fields, which JSBridge returns
        // to script for commands 51 and 52.
        MpangleNetworkCallbacks.registerNetwork(new MpangleNetworkCallbacks.NetworkListener() {
            @Override
            public void onNetwork(String id) {
                JSBridgeHandler.networkName = id;
            }

            @Override
            public void onInterNetwork(String id) {
                JSBridgeHandler.interNetworkName = id;
            }
        });
        ServerAdConfig serverAdConfig = new ServerAdConfig();
        serverAdConfig.ad_switch = true;
        // Read once and shared as userId by both ad configs.
        String did = DeviceUtil.getDid();
        // The last constructor argument differs by unit: 2 for the interstitial, 1 for the reward
        // video and 4 for the splash.
        MpangleConfig config = new MpangleConfig("YOUR_PANGLE_APP_ID", "YOUR_INTERSTITIAL_SLOT_ID", "toutiao", 2);
        config.appName = "贪吃蛇进化论";
        config.userId = did;
        config.isDebug = false;
        AdManager.addInterstAd(new MpangleInterstitialAD(config));
        // Each list gets a single entry with value 100, keyed by the same network string that was
        // passed to the unit's config.
        serverAdConfig.interstitialConfig.add(new AdConfigItem<>("toutiao", 100));
        Log.i( "injectAd", "MpangleConfig");


        // config now points to a new object, so the interstitial unit keeps its own config and
        // these settings do not reach it.
        config = new MpangleConfig("YOUR_PANGLE_APP_ID", "YOUR_REWARD_VIDEO_SLOT_ID", "toutiao", 1);
        config.appName = "贪吃蛇进化论";
        config.userId = did;
        config.isDebug = false;
        AdManager.addVideoAd(new PangleRewardAd(config));
        serverAdConfig.videoConfig.add(new AdConfigItem<>("toutiao", 100));

        return serverAdConfig;
    }

    /**
     * 注入开屏广告
     */
    public static void injectSplash(Application application) {

        // The device id is read here on its own, because this method does not go through injectAd.
        String did = DeviceUtil.getDid();
        MpangleConfig splashConfig = new MpangleConfig("YOUR_PANGLE_APP_ID", "YOUR_SPLASH_SLOT_ID", "toutiao", 4);
        splashConfig.appName = "贪吃蛇进化论";
        splashConfig.userId = did;
        splashConfig.isDebug = false;
        // The size is fixed at 1080x1920 and does not depend on the device's screen.
        splashConfig.width = 1080;
        splashConfig.height= 1920;
        com.qh.dot.SnakeAdHookers.hookObj1("ADInject_injectSplash", splashConfig);

        PangleSplashAd splashAd = new PangleSplashAd(splashConfig);
        // The unit is registered first, then the manager is initialized with a default
        // AdInitConfig.
        SplashAdManager.getInstance().register(splashAd);
        SplashAdManager.getInstance().initApp(application, new AdInitConfig());
        Log.i( "injectAd", "splashConfig");
    }

    public static void showSplash(SplashView splashView, long timeOut, AdReportListener listener,
                                  SplashView.SplashListener splashListener) {
        // Any exception while setting the listener or starting the load becomes error code 101
        // followed by doNext, so the caller's flow moves past the splash; each call is skipped
        // when splashListener is null.
        try {
            SplashAdManager.getInstance().setReportListener(listener);
            splashView.startLoadSplash("toutiao", timeOut, splashListener);
        } catch (Exception e) {
            e.printStackTrace();
            if (splashListener != null) {
                splashListener.onError(101);
            }
            if (splashListener != null) {
                splashListener.doNext();
            }
        }
    }
}
