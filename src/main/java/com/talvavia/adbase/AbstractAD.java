/*
 * Base for each ad unit: it holds the typed config, listeners and the last show request, and turns
 * unit events into listener calls. Subclasses report loading through onRequest and onLoadResult,
 * and showing through onShow, onClick and onClose, to the prepare listener. Show outcomes go
 * through displaySuccess and displayFail, which post to the main looper so the show callback
 * always runs on the main thread. onLoadResult replays a stored pending show once loading
 * succeeds. Lifecycle callbacks, cache size and cache clearing default to no-ops that subclasses
 * may override.
 */
package com.talvavia.adbase;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.adbase.config.AdConfig;
import com.talvavia.adbase.config.AdInitConfig;
import com.talvavia.adbase.listener.AdPrepareListener;
import com.talvavia.adbase.listener.AdProvider;
import com.talvavia.adbase.listener.AdShowListener;
import com.talvavia.adbase.listener.LogSink;
import com.talvavia.framework.LifeCycleObserver;

public abstract class AbstractAD<T extends AdConfig> implements AdProvider, LifeCycleObserver {
    private T config;
    protected AdPrepareListener prepareListener;
    protected AdShowListener showCallback;
    protected Object extra;

    /**
     * Bound to the main looper no matter which thread built this object.
     */
    public Handler mainHandler  = new Handler(Looper.getMainLooper());

    /**
     * Set by showAd, and consumed by onLoadResult to show the ad right after a successful load.
     */
    protected boolean pendingShow = false; // 加载成功后是否直接展示

    public AbstractAD(@NonNull T config){
        this.config = config;
    }

    public T getConfig() {
        return config;
    }

    public boolean supportMultiProcess(){
        return true;
    }

    public void initApp(Application application, AdInitConfig config){
    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, @Nullable Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }


    private LogSink logSink;
    @Override
    public void setLog(LogSink logSink){
        this.logSink = logSink;
    }

    /**
     * Messages are dropped silently until setLog supplies a sink.
     */
    public void log(String tag, String message){
        if(logSink != null){
            logSink.log(tag, message);
        }
    }

    @Override
    public void setPrepareListener(AdPrepareListener listener){
        this.prepareListener = listener;
    }

    /**
     * Only stores the request; subclasses call this first and then do the showing.
     */
    @Override
    public void showAd(Activity activity, boolean pendingShow, @Nullable Object extra, AdShowListener showCallback){
        this.showCallback = showCallback;
        this.pendingShow = pendingShow;
        this.extra = extra;
    }

    // 广告加载结果回调
    public void onLoadResult(Activity activity, boolean isSucc){
        if(prepareListener != null)
            prepareListener.onAdLoad(isSucc);

        // pendingShow is cleared before showAd runs, so that call passes false and a later load
        // does not show the ad a second time.
        if(isSucc && pendingShow){ // 需要马上加载的才需要加载完成之后直接显示
            pendingShow = false;
            showAd(activity, pendingShow, extra, showCallback);
        }
    }

    // 开始请求
    public void onRequest(){
        if(prepareListener != null)
            prepareListener.onRequest();
    }

    // 开始展示
    public void onShow(){
        if(prepareListener != null)
            prepareListener.onShow();
    }

    // 点击广告
    public void onClick(){
        if(prepareListener != null)
            prepareListener.onClick();
    }

    // 关闭广告
    public void onClose(){
        if(prepareListener != null)
            prepareListener.onClose();
    }

    public void displaySuccess(){
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(showCallback != null){
                    showCallback.onSuccess();
                    // Cleared after use, so each showAd gets at most one success callback.
                    showCallback = null;
                }
            }
        });
    }

    public void displayFail(final String errorMsg){
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Unlike displaySuccess, this keeps the callback, so one request can receive
                // several failures and then a success.
                if(showCallback != null){
                    showCallback.onFail(errorMsg);
                }
            }
        });
    }

    // 返回缓存大小
    public long getCacheSize(){
        // Defaults of zero size and successful clearing leave PlatformAD totals unchanged by units
        // that do not override them.
        return 0;
    }

    public boolean clearCache(){
        return true;
    }
}
