package com.mellenor.snakemerge;

import android.app.Application;

import com.qh.dot.DottingEnv;
import com.qh.dot.QhDottingHelper;
import com.umeng.commonsdk.UMConfigure;
import com.mellenor.snakemerge.channel.ApiRegistry;
import com.mellenor.snakemerge.channel.UmengImpl;

/**
 * The app's start: brings up dotting, Umeng, the channel (folders, framework and splash ad) and
 * TalkingData, in that order.
 */
public class SMApplication extends Application {

    private static SMApplication instance;

    public static SMApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        QhDottingHelper.initInstance(this, DottingEnv.SNAKE_APP);
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "toutiao", UMConfigure.DEVICE_TYPE_PHONE, null);
        ApiRegistry.getChannelImpl().initSDK(this);
        ApiRegistry.getTrackApi().initSDK(this);
        UmengImpl.getInstance().initSDK(this);
    }
}
