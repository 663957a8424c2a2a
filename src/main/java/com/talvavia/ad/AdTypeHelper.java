/*
 * Maps an ad material to one of the integer type constants below, and drives the app-start setup
 * of the three ad managers. getAdType branches on systemType first and then on URLs or extDesc.
 * initApp asks the loader for the server config asynchronously and, inside the callback,
 * configures the interstitial, video and custom managers one after another. Each manager gets the
 * same four steps in the same order: register its platform ads, inject its server config, init
 * with the application, then set the report listener.
 */
package com.talvavia.ad;

import android.text.TextUtils;

import com.talvavia.ad.builder.AdBuilder;
import com.talvavia.ad.builder.ServerAdConfig;
import com.talvavia.ad.listener.AdConfigLoader;
import com.talvavia.ad.listener.AdReportListener;
import com.talvavia.ad.listener.ResultCallback;
import com.talvavia.ad.util.ImageLoaderUtil;
import com.talvavia.ad.util.loader.IImageLoader;
import com.talvavia.adbase.config.AdInitConfig;
import com.talvavia.adbase.config.AdMaterial;

/**
 * Func:广告类型工具
 */
public class AdTypeHelper {
    /**
     * 非法的广告
     */
    public static final int ADTYPE_INVALID = 0;
    /**
     * vivo 广告--图标广告
     */
    public static final int ADTYPE_VIVO_ICON = 1;
    /**
     * vivo 广告--1280*720图片
     */
    public static final int ADTYPE_VIVO_IMAGE1280_720 = 2;
    /**
     * oppo 广告--640*320图片 开屏广告
     */
    public static final int ADTYPE_OPPO_IMAGE640_320 = 3;
    /**
     * oppo 广告--320*210图片 开屏广告
     */
    public static final int ADTYPE_OPPO_IMAGE320_210 = 4;

    /**
     * 获取广告的类型
     */
    public static int getAdType(AdMaterial adMaterial) {
        // A null material cannot be classified, so it counts as invalid rather than failing.
        if (adMaterial == null) {
            return ADTYPE_INVALID;
        }
        // For vivo the image wins over the icon: a material with both imageUrl and iconUrl
        // non-empty yields 2, one with only iconUrl yields 1, and one with neither falls through
        // to 0 at the end.
        if ("vivo".equals(adMaterial.systemType)) {
            if (adMaterial.imageUrl != null && !TextUtils.isEmpty(adMaterial.imageUrl)) {
                return ADTYPE_VIVO_IMAGE1280_720;
            }
            if (adMaterial.iconUrl != null && !TextUtils.isEmpty(adMaterial.iconUrl)) {
                return ADTYPE_VIVO_ICON;
            }
        } else if ("oppo".equals(adMaterial.systemType)) {
            // For oppo only extDesc decides the type and the URLs are not looked at, e.g. extDesc
            // "oppo_splash_320" gives 4; any other extDesc, or any other systemType, gives 0.
            if ("oppo_splash_640".equals(adMaterial.extDesc)) {
                return ADTYPE_OPPO_IMAGE640_320;
            }
            if ("oppo_splash_320".equals(adMaterial.extDesc)) {
                return ADTYPE_OPPO_IMAGE320_210;
            }
        }
        return ADTYPE_INVALID;
    }


    /**
     * 在App中初始化
     */
    public static void initApp(final AdConfigLoader loader, final IImageLoader imageLoader,
                               final AdInitConfig initConfig, final AdReportListener listener) {
        // Without a loader there is no config source, so no manager is touched or initialised.
        if (loader == null) {
            return;
        }

        loader.getServerConfig(new ResultCallback() {
            @Override
            public void callback(ServerAdConfig config) {
                // A missing or closed config only switches the interstitial manager off; the video
                // and custom managers are left as they are.
                if (config == null || !config.isAdOpen()) {
                    InterstitialAdManager.getInstance().setAdSwitch(false);
                    return;
                }

                // The image loader is installed before any manager is initialised, so ads set up
                // below can already use it.
                ImageLoaderUtil.init(imageLoader);

                // One builder supplies the platform ad tables and the Application for all three
                // managers.
                AdBuilder adBuilder = loader.getWeAdConfig();
                InterstitialAdManager.getInstance().registerPlatformAd(adBuilder.tableADS);
                InterstitialAdManager.getInstance().setServerAdConfig(config.interstitialConfig);
                InterstitialAdManager.getInstance().initApp(adBuilder.application, initConfig);
                // The report listener is set last because setReportListener attaches prepare
                // listeners to the ads that the manager holds after the registration, config and
                // init steps above.
                InterstitialAdManager.getInstance().setReportListener(listener);

                VideoAdManager.getInstance().registerPlatformAd(adBuilder.videoADS);
                VideoAdManager.getInstance().setServerAdConfig(config.videoConfig);
                VideoAdManager.getInstance().initApp(adBuilder.application, initConfig);
                VideoAdManager.getInstance().setReportListener(listener);


                CustomAdManager.getInstance().registerPlatformAd(adBuilder.customADS);
                CustomAdManager.getInstance().setServerAdConfig(config.customConfig);
                CustomAdManager.getInstance().initApp(adBuilder.application, initConfig);
                CustomAdManager.getInstance().setReportListener(listener);
            }
        });
    }
}
