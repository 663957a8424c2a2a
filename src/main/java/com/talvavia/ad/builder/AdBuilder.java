/*
 * Collects ad objects into three lists (table, video and custom) through chainable add methods,
 * and holds the Application and a debug flag. Every add method returns the same builder and
 * ignores a null argument, so calls can be chained without checks. Setting the debug flag also
 * passes it to FrameworkConfig, so the field and the framework setting change together.
 */
package com.talvavia.ad.builder;

import android.app.Application;

import com.talvavia.adbase.AbstractAD;
import com.talvavia.framework.FrameworkConfig;

import java.util.ArrayList;

public class AdBuilder {

    public Application application;

    public ArrayList<AbstractAD> tableADS;

    public ArrayList<AbstractAD> videoADS;

    public ArrayList<AbstractAD> customADS;

    /**
     * Starts true, but FrameworkConfig only receives a value when setDebug is called, so this
     * default alone does not reach it.
     */
    public boolean isDebug = true;

    public AdBuilder(Application application) {
        this.application = application;
        tableADS = new ArrayList<>();
        videoADS = new ArrayList<>();
        customADS = new ArrayList<>();
    }

    public static AdBuilder newBuilder(Application application) {
        return new AdBuilder(application);
    }

    public AdBuilder addTableAd(AbstractAD ad) {
        if (ad == null) {
            return this;
        }
        tableADS.add(ad);
        return this;
    }

    /**
     * Appends in the given order after any ads already added; an empty list changes nothing.
     */
    public AdBuilder addTableAds(ArrayList<AbstractAD> ads) {
        if (ads == null) {
            return this;
        }
        tableADS.addAll(ads);
        return this;
    }

    public AdBuilder addVideoAd(AbstractAD ad) {
        if (ad == null) {
            return this;
        }
        videoADS.add(ad);
        return this;
    }

    public AdBuilder addVideoAds(ArrayList<AbstractAD> ads) {
        if (ads == null) {
            return this;
        }
        videoADS.addAll(ads);
        return this;
    }

    public AdBuilder addCustomAd(AbstractAD ad) {
        if (ad == null) {
            return this;
        }
        customADS.add(ad);
        return this;
    }

    public AdBuilder addCustomAds(ArrayList<AbstractAD> ads) {
        if (ads == null) {
            return this;
        }
        customADS.addAll(ads);
        return this;
    }

    public AdBuilder setDebug(boolean isDebug) {
        this.isDebug = isDebug;
        FrameworkConfig.init(isDebug);
        return this;
    }

}
