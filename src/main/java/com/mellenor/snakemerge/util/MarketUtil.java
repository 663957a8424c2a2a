package com.mellenor.snakemerge.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.mellenor.snakemerge.SMApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * App store look-ups for EvaluateAsyncTask.
 */
public class MarketUtil {

    private static final String TAG = "MarketUtil";

    /**
     * Packages of the installed activities that can open this app's market details page.
     */
    public static ArrayList<String> getMarketListName() {
        Context context = SMApplication.getInstance();
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName()));
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, 0);
        ArrayList<String> markets = new ArrayList<>();
        for (ResolveInfo info : infos) {
            markets.add(info.activityInfo.packageName);
        }
        return markets;
    }

    /**
     * The stores this game is released on: those EvaluateAsyncTask.getMarketName maps to, plus
     * the OnePlus store it treats as the OPPO one.
     */
    public static ArrayList<String> getReleaseMarketList() {
        ArrayList<String> markets = new ArrayList<>();
        markets.add("com.huawei.appmarket");
        markets.add("com.meizu.mstore");
        markets.add("com.oppo.market");
        markets.add("com.bbk.appstore");
        markets.add("com.xiaomi.market");
        markets.add("com.m4399.gamecenter");
        markets.add("com.xmcy.hykb");
        markets.add("com.oneplus.market");
        return markets;
    }

    /**
     * The packages of the list that are installed.
     */
    public static ArrayList<String> selectedInstalledAPPs(Context context, ArrayList<String> packages) {
        PackageManager pm = context.getPackageManager();
        ArrayList<String> installed = new ArrayList<>();
        for (String pkg : packages) {
            try {
                pm.getPackageInfo(pkg, 0);
                installed.add(pkg);
            } catch (PackageManager.NameNotFoundException e) {
                // Not installed.
            }
        }
        return installed;
    }

    /**
     * Opens the details page of appPkg, in marketPkg when it is not empty.
     */
    public static void launchAppDetail(String appPkg, String marketPkg) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPkg));
            if (!TextUtils.isEmpty(marketPkg)) {
                intent.setPackage(marketPkg);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SMApplication.getInstance().startActivity(intent);
        } catch (Exception e) {
            Logger.i(TAG, "launchAppDetail fail " + e);
        }
    }
}
