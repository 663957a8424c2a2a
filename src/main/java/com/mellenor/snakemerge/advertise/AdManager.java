/*
 * Collects interstitial and video ad units in static lists and hands them to the ad SDK's
 * AdTypeHelper.initApp, along with a server config, image loading and a report listener. The lists
 * and initConfig are process-wide statics. The SDK pulls the builder and server config through the
 * AdConfigLoader callbacks, so the lists are read when it calls getWeAdConfig, and ads must be
 * added before then to be sure of inclusion. A local AdConfig with interstitial grades overrides
 * the server's interstitial entries.
 */
package com.mellenor.snakemerge.advertise;

import android.app.Application;
import android.widget.ImageView;

import com.talvavia.ad.AdTypeHelper;
import com.talvavia.ad.builder.AdBuilder;
import com.talvavia.ad.builder.ServerAdConfig;
import com.talvavia.ad.util.loader.IImageLoader;
import com.talvavia.ad.listener.AdConfigLoader;
import com.talvavia.ad.listener.AdReportListener;
import com.talvavia.ad.listener.ResultCallback;
import com.talvavia.adbase.AbstractAD;
import com.talvavia.adbase.config.AdInitConfig;
import com.mellenor.snakemerge.SMApplication;
import com.mellenor.snakemerge.advertise.config.AdConfig;
import com.mellenor.snakemerge.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AdManager {

    private static AdInitConfig initConfig = new AdInitConfig();

    private static ArrayList<AbstractAD> interstitialAds = new ArrayList<AbstractAD>();

    private static ArrayList<AbstractAD> videoAds = new ArrayList<AbstractAD>();

    /**
     * All four add methods ignore a null ad or list. Duplicates are not checked, so adding the
     * same ad twice lists it twice.
     */
    public static void addVideoAd(AbstractAD ad) {
        if (ad == null) {
            return;
        }
        videoAds.add(ad);
    }

    public static void addVideoAd(List<AbstractAD> ads) {
        if (ads == null) {
            return;
        }
        videoAds.addAll(ads);
    }


    public static void addInterstAd(AbstractAD ad) {
        if (ad == null) {
            return;
        }
        interstitialAds.add(ad);
    }

    public static void addInterstAd(List<AbstractAD> ads) {
        if (ads == null) {
            return;
        }
        interstitialAds.addAll(ads);
    }

    static void initAdSdk(final Application application,
                          final AdReportListener reportListener,
                          final AdConfig config) {

        // Fetched once per initAdSdk call and captured by the loader, so each getServerConfig call
        // edits and returns this same object.
        final ServerAdConfig serverConfig = AdInjector.injectAd();

        AdTypeHelper.initApp(new AdConfigLoader() {
            @Override
            public AdBuilder getWeAdConfig() {
                return AdBuilder.newBuilder(application)
                        .addTableAds(interstitialAds)
                        .addVideoAds(videoAds)
                        .setDebug(true);
            }

            @Override
            public void getServerConfig(ResultCallback callback) {
                if (config != null && config.intertitial_grade != null) {
                    // Cleared first so that repeated calls replace the interstitial entries
                    // instead of appending to them. Without the grade field, the injected config
                    // passes through unchanged.
                    serverConfig.interstitialConfig.clear();
                    serverConfig.interstitialConfig.addAll(config.convertInterConfig());
                }

                if (callback != null) {
                    callback.callback(serverConfig);
                }
            }
        }, new IImageLoader() {
            @Override
            public void preLoad(String... urls) {
                if (urls == null) {
                    return;
                }
                // The try wraps the whole loop, so a throw on one URL skips the URLs after it; the
                // error is only printed.
                try {
                    for (String url : urls) {
                        ImageLoader.preload(SMApplication.getInstance(), url);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void load(ImageView imageView, String url) {
                ImageLoader.loadNormalImage(url, imageView);
            }
        }, initConfig, reportListener);
    }
}
