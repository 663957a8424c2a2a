/*
 * Contract each ad unit meets: set log and listeners, init, check readiness before showing, load,
 * show, and destroy.
 */
package com.talvavia.adbase.listener;

import android.app.Activity;

import androidx.annotation.Nullable;

public interface AdProvider {
    void setLog(LogSink sink);
    // 广告相关回调注册
    void setPrepareListener(AdPrepareListener listener);
    // 广告初始化
    void onAdInit(Activity activity);
    // 广告唤起前, 查询广告准备状态.
    boolean isAdReady(Activity adActivity);
    // 广告加载
    void loadAd(Activity adActivity);
    // 广告展示
    void showAd(Activity adActivity, boolean pending, @Nullable Object extra, AdShowListener showCallback);
    // 广告实例销毁, 释放资源
    void onAdDestroy(Activity adActivity);
}
