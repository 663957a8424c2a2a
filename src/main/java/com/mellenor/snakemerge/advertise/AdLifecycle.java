package com.mellenor.snakemerge.advertise;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.talvavia.framework.FrameworkConfig;
import com.mellenor.snakemerge.SMApplication;
import com.mellenor.snakemerge.channel.api.ChannelApi;
import com.mellenor.snakemerge.advertise.config.AdConfig;
import com.mellenor.snakemerge.lifecycle.LifeCycleManager;

/**
 * Holder idiom: the instance is built on the first getInstance() call, and JVM class
 * initialisation keeps that thread-safe without locking.
 */
public class AdLifecycle extends ChannelApi {

    private static class Holder {
        private static final AdLifecycle INSTANCE = new AdLifecycle();
    }

    public static AdLifecycle getInstance() {
        return AdLifecycle.Holder.INSTANCE;
    }

    /**
     * Set only by initAD, so the ad SDK is set up once per process.
     */
    private boolean adInitialized = false;

    /**
     * Set by initAD and cleared by onDestroy, which destroys the ad slots, so that the next
     * activity's initAD sets them up again.
     */
    private boolean adSlotsReady = false;

    /**
     * Registers this object with the app's LifeCycleManager before the framework and splash ad are
     * set up.
     */
    @Override
    public void initSDK(Application application) {
        //生命周期
        LifeCycleManager.getInstance().registerLifeCycle(this);
        //框架sdk
        FrameworkConfig.init(true);
        //注入开屏广告
        AdInjector.injectSplash(application);
    }

    @Override
    public void onCreate(Activity activity) {
        // Runs before the framework call below, which reads getActivity().
        super.onCreate(activity);
        com.talvavia.framework.LifeCycleManager.getInstance().onCreate(getActivity());
    }

    @Override
    public void onResume() {
        com.talvavia.framework.LifeCycleManager.getInstance().onResume(getActivity());
    }

    @Override
    public void onPause() {
        com.talvavia.framework.LifeCycleManager.getInstance().onPause(getActivity());
    }


    /**
     * Only the first call sets up the ad SDK, and a later call with a different config is ignored;
     * the ad slots are set up again once onDestroy has destroyed them. The flags are set after all
     * steps, so if one of them throws, the next call starts again from the beginning.
     */
    public void initAD(Activity activity, AdConfig config) {
        if (adSlotsReady) return;
        if (!adInitialized) {
            AdCallbackManager.getInstance().initAd(SMApplication.getInstance(), config);
        }
        AdHelper.initInterstitial(activity);
        AdHelper.initVideo(activity);
        adInitialized = true;
        adSlotsReady = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        com.talvavia.framework.LifeCycleManager.getInstance().
                onActivityResult(getActivity(), requestCode, resultCode, data);
    }

    @Override
    public void onRestart() {
        com.talvavia.framework.LifeCycleManager.getInstance().onRestart(getActivity());
    }

    @Override
    public void onStop() {
        com.talvavia.framework.LifeCycleManager.getInstance().onStop(getActivity());
    }

    @Override
    public void onStart() {
        com.talvavia.framework.LifeCycleManager.getInstance().onStart(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Order: the framework is notified, then this object leaves the app lifecycle manager,
        // then both ad modules are destroyed with the same activity.
        com.talvavia.framework.LifeCycleManager.getInstance().onDestroy(getActivity());
        //管理器销毁
        LifeCycleManager.getInstance().unregisterLifeCycle(this);

        //销毁广告模块
        AdHelper.destroyInterstitial(getActivity());
        AdHelper.destroyVideo(getActivity());
        adSlotsReady = false;
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        com.talvavia.framework.LifeCycleManager.getInstance().onRequestPermissionsResult(
                getActivity(),
                requestCode,
                permissions,
                grantResults
        );
    }
}
