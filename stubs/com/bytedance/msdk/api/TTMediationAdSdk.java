package com.bytedance.msdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Plain stand-in for the ByteDance mediation ad SDK (msdk): it is not the real SDK and serves
 * no ads. initialize "loads" the mediation config on the next main-looper turn, then tells every
 * registered callback.
 */
public class TTMediationAdSdk {
    private static final Set<TTSettingConfigCallback> configCallbacks = new LinkedHashSet<>();
    private static boolean configLoaded;

    public static void initialize(Context context, TTAdConfig config) {
        Log.i("TTMediationAdSdk", "initialize " + config.appId);
        new Handler(Looper.getMainLooper()).post(() -> {
            configLoaded = true;
            for (TTSettingConfigCallback callback : new ArrayList<>(configCallbacks)) {
                callback.configLoad();
            }
        });
    }

    public static boolean configLoadSuccess() {
        return configLoaded;
    }

    /**
     * A callback registered twice is called once.
     */
    public static void registerConfigCallback(TTSettingConfigCallback callback) {
        configCallbacks.add(callback);
    }

    public static void unregisterConfigCallback(TTSettingConfigCallback callback) {
        configCallbacks.remove(callback);
    }
}
