/*
 * Loads a splash ad through SplashAdManager and reports the outcome to a SplashListener. Each
 * startLoadSplash call starts a timeout on the main-looper handler. The load ends through
 * finishSplash, which calls doNext, when the timeout fires before the ad shows, when the ad fails,
 * or when it closes. The shown and completed flags, set from both the ad callbacks and the
 * timeout, decide which of these paths may still act.
 */
package com.talvavia.ad.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.ad.SplashAdManager;
import com.talvavia.adbase.SplashAD;
import com.talvavia.adbase.config.AdMaterial;
import com.talvavia.adbase.listener.AdPrepareListener;
import com.talvavia.adbase.listener.SplashAdListener;

public class SplashView extends FrameLayout implements AdPrepareListener {
    private SplashAD splashAd;
    private SplashListener listener;
    /**
     * Set only in onShow and not reset anywhere in this class.
     */
    private boolean shown=false;//当前的广告，是否已显示？
    private boolean completed=false;//本次广告是否处理完成
    private Handler handler=new Handler(Looper.getMainLooper());
    public SplashView(@NonNull Context context) {
        super(context);
    }
    public SplashView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * 加载闪屏广告
     * @param adPosId 广告位id
     * @param timeout 超时时间
     * @param listener 监听
     */
    public void startLoadSplash(String adPosId, long timeout, final SplashListener listener) {
        startLoadSplash(adPosId, timeout, true, listener);
    }

    /**
     *  加载闪屏广告
     *
     * @param posId    广告位id
     * @param timeout  超时时间
     * @param useAsContainer 为true时把本视图作为广告容器传入
     * @param listener 监听
     */
    public void startLoadSplash(String posId, long timeout, boolean useAsContainer, final SplashListener listener) {
        this.listener = listener;
        completed = false;
        // An earlier load's timeout goes, so it cannot end this one.
        handler.removeCallbacksAndMessages(null);
        // Once any ad has shown, every later load reports 104 and finishes without requesting
        // anything.
        if (shown) {
            reportError(104);
            finishSplash();
            return;
        }
        // 超时
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 如果在整个过程中，发生了shown，那么超时就不能再执行了
                if (shown) {
                    return;
                }
                // Reached only if no ad has shown: it reports 100 and ends the load; once an ad
                // has shown, ending waits for onClose.
                reportError(100);
                finishSplash();
            }
        }, timeout);
        // The view's context has to be an Activity; any other Context makes this cast throw
        // ClassCastException.
        final Activity activity = (Activity) getContext();
        // The manager gets this view as the ad container only when useAsContainer is true; this
        // view also receives the AdPrepareListener callbacks.
        splashAd = SplashAdManager.getInstance().showSplash(activity, posId, useAsContainer ? SplashView.this : null, this, new SplashAdListener() {
            @Override
            public void refreshSplashUI(AdMaterial adMaterial) {
                // Material that arrives after the load has already ended is reported as 103 and
                // not shown.
                if (completed) {
                    reportError(103);
                    return;
                }
                setVisibility(View.VISIBLE);
                splashAd.showAd(activity, false, null, this);
            }

            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.showSuccess();
                }
            }

            @Override
            public void onFail(String error) {
                // A failure ends the load with doNext but makes no onError call.
                SplashView.this.finishSplash();
            }
        });

    }

    /**
     * doNext runs at most once per load, and the load's timeout is dropped. completed is reset
     * only by startLoadSplash.
     */
    private void finishSplash() {
        if (completed) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        if (listener != null) {
            listener.doNext();
        }
        completed = true;
    }

    private void reportError(int errorCode) {
        if (listener != null) {
            listener.onError(errorCode);
        }
    }

    /**
     * Setting shown makes the still-queued timeout return without acting.
     */
    @Override
    public void onShow() {
        // 贴片广告已显示
        shown = true;
    }

    @Override
    public void onClick() {
    }

    /**
     * Closing the ad ends the load.
     */
    @Override
    public void onClose() {
        // 贴片广告关闭
        finishSplash();
    }

    @Override
    public void onAdLoad(boolean isAd) {

    }

    @Override
    public void onRequest() {

    }

    public static interface SplashListener {
        // 闪屏展示成功
        void showSuccess();
        // 整个过程结束，应该跳转到下一阶段
        void doNext();
        // 出现错误,原因
        void onError(int errorCode);
    }
}
