/*
 * Base for splash ads: it adds a splash listener that gets the same show outcomes as the base show
 * callback. Both outcomes post to the main looper after the base class posts, and each clears the
 * splash listener, so it hears at most one result. Subclasses must supply the confirm dialog check
 * and the click and exposure views.
 */
package com.talvavia.adbase;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.talvavia.adbase.config.AdConfig;
import com.talvavia.adbase.listener.SplashAdListener;

/**
 * Extends the raw base type, so getConfig here returns a plain AdConfig whatever T is.
 */
public abstract class SplashAD<T extends AdConfig> extends AbstractAD {
    protected SplashAdListener splashListener;

    public SplashAD(@NonNull AdConfig config) {
        super(config);
    }

    public void setSplashActionListener(SplashAdListener splashListener){
        this.splashListener = splashListener;
    }

    /**
     * The base post is queued first, so the show callback runs before the splash listener.
     */
    @Override
    public void displaySuccess() {
        super.displaySuccess();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(splashListener != null){
                    splashListener.onSuccess();
                    splashListener = null;
                }
            }
        });
    }

    @Override
    public void displayFail(final String errorMsg) {
        super.displayFail(errorMsg);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Unlike the base failure path, this clears the listener, so a splash listener
                // hears one failure at most.
                if(splashListener != null){
                    splashListener.onFail(errorMsg);
                    splashListener = null;
                }
            }
        });
    }

    public SplashAdListener getListener(){
        return splashListener;
    }

    public abstract boolean checkConfirmDialog(Context context);

    @Override
    public void onAdInit(Activity activity) {

    }

    /**
     * Variant that also takes the container for the ad; both init methods do nothing unless
     * overridden.
     */
    public void onAdInit(Activity activity, ViewGroup interactionContainer) {

    }

    public String getAdMsg(Activity activity){
        return "";
    }

    public abstract void setClick(View adClick);

    public abstract void setExposure(View interactionContainer);
}
