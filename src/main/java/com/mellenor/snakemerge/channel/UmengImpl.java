/*
 * Channel implementation backed by Umeng analytics and held as a lazily created singleton. initSDK
 * registers it with LifeCycleManager, turns SDK logging off and selects automatic page collection.
 * onResume and onPause pass the current activity to MobclickAgent. The static event helpers report
 * against the singleton's activity, and errors against the application.
 */
package com.mellenor.snakemerge.channel;

import android.app.Application;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.mellenor.snakemerge.SMApplication;
import com.mellenor.snakemerge.channel.api.ChannelApi;
import com.mellenor.snakemerge.lifecycle.LifeCycleManager;
import com.mellenor.snakemerge.util.Logger;

import java.util.Map;

public class UmengImpl extends ChannelApi {

    @Override
    public void initSDK(Application app) {
        LifeCycleManager.getInstance().registerLifeCycle(this);

        UMConfigure.setLogEnabled(false);

        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LifeCycleManager.getInstance().unregisterLifeCycle(this);
    }

    /**
     * INSTANCE is created only when getInstance first touches this holder, through class
     * initialisation.
     */
    private static class InstanceHolder {
        private static final UmengImpl INSTANCE = new UmengImpl();

    }

    public static UmengImpl getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static void onEvent(String eventId, Map<String, Object> params) {
        MobclickAgent.onEventObject(UmengImpl.getInstance().getActivity(), eventId, params);
    }


    public static void track(String eventId) {
        Logger.i("UMImpl", eventId);
        MobclickAgent.onEvent(UmengImpl.getInstance().getActivity(), eventId);
    }

    /**
     * Uses the application context, so an error can be reported without an activity.
     */
    public static void throwError(Throwable throwable) {
        MobclickAgent.reportError(SMApplication.getInstance(), throwable);
    }

}
