/*
 * Picks an app store to open the details page of this app. A background step gathers candidate
 * store names, and the UI-thread step matches them against the store implied by the package name's
 * suffix. Every branch ends in MarketUtil.launchAppDetail, with either the matched store or an
 * empty store name.
 */
package com.mellenor.snakemerge.bridge.handler;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.mellenor.snakemerge.util.MarketUtil;
import com.mellenor.snakemerge.util.PackageHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The context is held until the task finishes, because doInBackground needs it to check which
 * release stores are installed.
 */
public class EvaluateAsyncTask extends AsyncTask<Void,Void,List<String>>{

    private Context context;

    public EvaluateAsyncTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected List<String> doInBackground(Void... args) {
        // Candidates are the union of the names from getMarketListName and those entries of the
        // release list that selectedInstalledAPPs keeps for this context.
        ArrayList<String> marketList = MarketUtil.getMarketListName();
        ArrayList<String> releaseMarketList = MarketUtil.getReleaseMarketList();
        ArrayList<String> installedMarketList = MarketUtil.selectedInstalledAPPs(context,releaseMarketList);

        Set<String> marketSet = new HashSet<>();
        marketSet.addAll(marketList);
        marketSet.addAll(installedMarketList);

        // The set removes names found in both lists, so each store appears at most once; HashSet
        // order means the list order is not fixed.
        return new ArrayList<>(marketSet);
    }

    @Override
    protected void onPostExecute(List<String> markets) {
        super.onPostExecute(markets);

        String packageName = PackageHelper.getPackageName();
        // An empty candidate list skips the suffix lookup and launches with an empty store name.
        if(markets.size() == 0){
            MarketUtil.launchAppDetail(packageName,"");
        } else {
            String defaultMarket = getMarketName(packageName);
            if(!TextUtils.isEmpty(defaultMarket)) {
                for(String market : markets) {
                    if(defaultMarket.equals(market)) {
                        MarketUtil.launchAppDetail(packageName, defaultMarket);
                        return;
                    } else if (defaultMarket.equals("com.oppo.market") && "com.oneplus.market".equals(market)) {
                        MarketUtil.launchAppDetail(packageName, defaultMarket);
                        return;
                    }
                }
                // None of the candidates is this package's store: an empty store name is passed.
                MarketUtil.launchAppDetail(packageName,"");
            }else {
                MarketUtil.launchAppDetail(packageName,"");

            }
        }
    }

    /**
     * Maps the package name's ending to a store package by checking suffixes in order, for example
     * "x.y.vivo" gives "com.bbk.appstore". A package that matches no suffix gets "", and the
     * caller treats that like "no match".
     */
    private static String getMarketName(String pkg) {
        String marketName = "";
        if (pkg.endsWith(".huawei")) {
            marketName = "com.huawei.appmarket";
        } else if(pkg.endsWith(".mz")) {
            marketName = "com.meizu.mstore";
        } else if (pkg.endsWith(".nearme.gamecenter")) {
            marketName = "com.oppo.market";
        } else if(pkg.endsWith(".vivo")) {
            marketName = "com.bbk.appstore";
        } else if (pkg.endsWith(".mi")) {
            marketName = "com.xiaomi.market";
        } else if(pkg.endsWith(".m4399")) {
            marketName = "com.m4399.gamecenter";
        } else if ("toutiao".equals("hykb")) {
            marketName = "com.xmcy.hykb";
        }
        return marketName;
    }
}
