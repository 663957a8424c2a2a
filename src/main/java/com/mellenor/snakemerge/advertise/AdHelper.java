/*
 * Wraps the video, interstitial and splash ad SDK managers behind static calls and turns their
 * callbacks into one caller-supplied AdListener. Video and interstitial each follow init, check
 * and show, and destroy undoes init. Each show call first registers a start callback with
 * AdCallbackManager and removes it when the SDK reports success or failure. The splash reports its
 * stages to the JS bridge and ADHandler as codes 1 request, 2 show, 3 click and 4 close. Every
 * ending path it has, errors included, reaches the caller through onSuccess.
 */
package com.mellenor.snakemerge.advertise;

import android.app.Activity;
import android.util.Log;

import com.talvavia.ad.InterstitialAdManager;
import com.talvavia.ad.VideoAdManager;
import com.talvavia.ad.listener.AdListener;
import com.talvavia.ad.listener.AdReportListener;
import com.talvavia.ad.widget.SplashView;
import com.talvavia.adbase.PlatformAD.ADType;
import com.mellenor.snakemerge.bridge.JSBridgeHandler;
import com.mellenor.snakemerge.bridge.handler.ADHandler;
import com.mellenor.snakemerge.channel.api.ActionCallback;
import com.mellenor.snakemerge.util.Logger;
import com.mellenor.snakemerge.util.ThreadUtil;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AdHelper {

    /**
     * destroyVideo undoes both steps, removing the lifecycle hook first; interstitial init
     * registers no such hook.
     */
    static void initVideo(Activity activity) {
        Logger.i("ADHelper", "init video");
        VideoAdManager.getInstance().registerActivityLifeCycle();
        VideoAdManager.getInstance().onAdInit(activity);
    }

    static void destroyVideo(Activity activity) {
        Logger.i("ADHelper", "destroy video");
        VideoAdManager.getInstance().unregisterActivityLifeCycle();
        VideoAdManager.getInstance().onAdDestroy(activity);
    }

    static void initInterstitial(Activity activity) {
        Logger.i("ADHelper", "init Interstitial");
        InterstitialAdManager.getInstance().onAdInit(activity);
    }

    static void destroyInterstitial(Activity activity) {
        Logger.i("ADHelper", "destroy Interstitial");
        InterstitialAdManager.getInstance().onAdDestroy(activity);
    }


    /**
     * loadAd is requested on every check, before the readiness test, so polling this method also
     * keeps asking the SDK to load. The result is the readiness reported at this moment.
     */
    public static boolean checkVideo(Activity activity) {
        Logger.i("ADHelper", "check video");
        VideoAdManager.getInstance().loadAd(activity);
        return VideoAdManager.getInstance().checkAdReady(activity);
    }

    public static void showVideo(Activity activity, final AdListener listener) {
        Logger.i("ADHelper", "show video");

        // The start callback reaches the caller as onStartShow, with the position
        // AdCallbackManager supplies. It stays registered until the SDK's onSuccess or onFail
        // below removes it.
        AdCallbackManager.getInstance().registerStartVideo(new ActionCallback<String>() {
            @Override
            public void onAction(String position) {
                if (listener != null) {
                    listener.onStartShow(position);
                }
            }
        });

        // Both outcomes unregister the start callback before notifying the caller, so no start
        // signal can arrive after the result.
        VideoAdManager.getInstance().showAd(activity, new AdListener() {
            @Override
            public void onSuccess(String tag) {
                AdCallbackManager.getInstance().unregisterStartVideo();
                if (listener != null) {
                    listener.onSuccess(tag);
                }
            }

            @Override
            public void onFail(String tag, String msg) {
                //广告拉起失败
                AdCallbackManager.getInstance().unregisterStartVideo();
                if (listener != null) {
                    // The SDK's own msg is dropped: the caller receives this fixed text, and only
                    // the tag carries through.
                    listener.onFail(tag, "视频广告播放失败");
                }
            }

        });
    }

    public static boolean checkInterstitial(Activity activity) {
        Logger.i("ADHelper", "check Interstitial");
        InterstitialAdManager.getInstance().loadAd(activity);
        return InterstitialAdManager.getInstance().checkAdReady(activity);
    }

    public static void showInterstitial(Activity activity, final AdListener listener) {
        Logger.i("ADHelper", "show Interstitial");

        // Unlike video, the caller's onSuccess comes from this AdCallbackManager callback, with
        // its position as the tag, and not from the SDK's onSuccess.
        AdCallbackManager.getInstance().registerStartTable(new ActionCallback<String>() {
            @Override
            public void onAction(String position) {
                if (listener != null) {
                    listener.onSuccess(position);
                }
            }
        });

        InterstitialAdManager.getInstance().showInterstitial(activity, new AdListener() {
            @Override
            public void onStartShow(String tag){
                super.onStartShow(tag);
                if(listener != null){
                    listener.onStartShow(tag);
                }
            }

            @Override
            public void onSuccess(String tag) {
                // Only removes the table callback; the caller hears of success solely through the
                // AdCallbackManager callback registered above.
                AdCallbackManager.getInstance().unregisterStartTable();
            }

            @Override
            public void onFail(String tag, String msg) {
                //失败
                AdCallbackManager.getInstance().unregisterStartTable();
                if (listener != null) {
                    listener.onFail(tag, "广告播放失败");
                }
            }

        });
    }

    public static void showAfterSplash(Activity activity,final AdListener listener){
        Log.i("ADHelper", "showAfterSplash");
        // The view is attached only when the activity is a Cocos2dxActivity; for any other
        // activity it is created but added to no layout here.
        final SplashView splashView = new SplashView(activity);
        if(activity instanceof Cocos2dxActivity){
            ((Cocos2dxActivity) activity).addView(splashView);
        }
        // 5000 is the splash timeout in milliseconds, passed on to AdInjector.showSplash.
        showSplash(splashView, 5000, new AdReportListener() {
            @Override
            public void onRequest(ADType adType, String tag) {
                Logger.i("SplashTag", "请求 ");
                JSBridgeHandler.trackSplash(1);
                ADHandler.saveSplashData(1);
            }

            @Override
            public void onShow(ADType adType, String tag) {
                Logger.i("SplashTag", "展示 ");
                JSBridgeHandler.trackSplash(2);
                ADHandler.saveSplashData(2);
                // Once the ad shows, onSuccess("timeout") is posted for 5000 ms later, whatever
                // happens in the meantime. Nothing here stops onClose, doNext or onError from also
                // calling onSuccess, so a caller can get it more than once, for example "onClose"
                // followed by "timeout".
                ThreadUtil.postDelay(new Runnable() {
                    @Override
                    public void run() {
                        if(listener != null){
                            listener.onSuccess("timeout");
                        }
                    }
                }, 5000);
                if(listener != null){
                    listener.onStartShow(tag);
                }
            }

            @Override
            public void onClick(ADType adType, String tag) {
                Logger.i("SplashTag", "点击 ");
                JSBridgeHandler.trackSplash(3);
                ADHandler.saveSplashData(3);
            }

            @Override
            public void onClose(ADType adType, String tag) {
                Logger.i("SplashTag", "关闭 ");
                JSBridgeHandler.trackSplash(4);
                ADHandler.saveSplashData(4);
                if(listener != null){
                    listener.onSuccess("onClose");
                }
            }
        }, new SplashView.SplashListener() {
            @Override
            public void doNext() {
                if(listener != null){
                    listener.onSuccess("doNext");
                }
            }

            @Override
            public void showSuccess() {
            }

            @Override
            public void onError(int errorCode) {
                // Codes 100 and 103 only get named log lines. Every code then ends the splash as a
                // success, so 103 gives the tag "onError:103".
                if (errorCode == 100) {
                    Logger.i("Splash", "time_out");
                } else if (errorCode == 103) {
                    Logger.i("Splash", "time_out_ad_load");
                } else {
                    Logger.i("Splash", "error code = " + errorCode);
                }

                if(listener != null){
                    listener.onSuccess("onError:" + errorCode);
                }
            }
        });
    }

    public static void showSplash(SplashView splashView, long timeout,
                                  AdReportListener reportListener,
                                  SplashView.SplashListener splashListener) {
        Logger.i("ADHelper", "show splash");
        // Only logs and delegates; both showAfterSplash and SplashActivity route through here.
        AdInjector.showSplash(splashView, timeout, reportListener, splashListener);
    }


}
