/*
 * Keeps a registry of ad units grouped by ad type and looks them up by type or by config tag.
 * injectAd appends units to a per-type list and skips duplicates. Lookups throw checked exceptions
 * when nothing matches, so callers must handle a missing registration. Cache size and cache
 * clearing are summed over every registered unit.
 */
package com.talvavia.adbase;

import android.text.TextUtils;

import com.qh.dot.SnakeAdHookers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 与业务渠道有关
 */
public abstract class PlatformAD {
    public enum ADType{
        VIDEO,
        INTERSTITIAL,
        BANNER,
        SPLASH,
        CUSTOM
    }

    /**
     * Insertion ordered, so cache totals and clearing visit types in the order they were first
     * registered.
     */
    private LinkedHashMap<ADType, List<AbstractAD>> adsByType = new LinkedHashMap<>();

    /**
     * Registers an ad under a type. A null ad is ignored, and one already in that type's list
     * (by equals) is not added again.
     */
    public void injectAd(ADType type, AbstractAD ad){
        // Runs before the null check, so it also sees null ads.
        SnakeAdHookers.hookObj3("PlatformAD_injectAd", this, type, ad);
        if(ad == null) return;

        if(adsByType.containsKey(type)){
            List<AbstractAD> list = adsByType.get(type);
            if(list.contains(ad)) return;

            list.add(ad);
        }else{
            List<AbstractAD> list = new ArrayList<AbstractAD>();
            list.add(ad);
            adsByType.put(type, list);
        }
    }

    /**
     * Returns the first unit in registration order whose config tag matches; TextUtils.equals
     * treats two null tags as equal. It throws when the type has no list or no tag matches.
     */
    public AbstractAD useAdType(ADType type, String tag) throws Exception {
        AbstractAD abstractAD = null;
        if(adsByType.containsKey(type)){
            List<AbstractAD> list = adsByType.get(type);

            for(AbstractAD ad: list){
                if(TextUtils.equals(tag,ad.getConfig().tag)){
                    abstractAD = ad;
                    break;
                }
            }

            if(abstractAD == null)
                throw new Exception("have no register tag == " + tag + " ad");

            return abstractAD;
        }else{
            throw  new Exception("have no register" + type + "ad");
        }
    }

    public List<AbstractAD> useAdType(ADType type)throws Exception {
        if(adsByType.containsKey(type)){
            // Returns the registry's own list, so changes made by the caller change the registry
            // too.
            return adsByType.get(type);
        }else{
            throw  new Exception("have no register " + type + " ad");
        }
    }

    // 汇总所有已注入广告的缓存大小
    public long getCacheSize(){
        long cacheSize = 0;
        for(List<AbstractAD> list: adsByType.values()){
            for (int i = 0; i < list.size(); i++) {
                cacheSize += list.get(i).getCacheSize();
            }
        }
        return cacheSize;
    }

    // 清理所有已注入广告的缓存, 全部成功才返回true
    public boolean clearCache(){
        boolean clearSuccess = true;
        for(List<AbstractAD> list: adsByType.values()){
            for (int i = 0; i < list.size(); i++) {
                // The non-short-circuit &= still clears every remaining unit after one fails; for
                // example true, false, true gives false after three clearCache calls.
                clearSuccess &= list.get(i).clearCache();
            }
        }
        return clearSuccess;
    }

    public void clearInject(){
        // Removes all registrations; units are neither destroyed nor told.
        this.adsByType.clear();
    }
}
