/*
 * Starts the mediation SDK once per process from a context, app id, app name and debug flag.
 * Config building is separate from the guarded initialize call, and a static flag records success.
 */
package com.mellenor.ads;

import android.content.Context;
import android.util.Log;

import com.bytedance.msdk.api.TTAdConfig;
import com.bytedance.msdk.api.TTMediationAdSdk;

public class MpangleSdkUtil {

    private static boolean initialized;

    // 只初始化一次聚合SDK
    public static void doInit(Context context, String appId, String appName, boolean isDebug) {

        Log.i("===MpangleSdkUtil===","onSdkInitialized id:  "+appId);
        Log.i("===MpangleSdkUtil===","onSdkInitialized name:  "+appName);
        Log.i("===MpangleSdkUtil===","onSdkInitialized debug:  "+isDebug);
        Log.i("===MpangleSdkUtil===","onSdkInitialized sInit:  "+initialized);
        // The flag is set only after initialize returns without throwing, so a failed start is
        // tried again on the next doInit call. The check is not synchronized.
        if (!initialized) {
            TTAdConfig config = buildConfig(context, appId, appName, isDebug);
            Log.i("===MpangleSdkUtil===","onSdkInitialized buildConfig:  "+config);
            try {
                TTMediationAdSdk.initialize(context, config);
                initialized = true;
            } catch (Throwable e) {
                Log.i("===MpangleSdkUtil===","onSdkInitialized err");
                e.printStackTrace();
            }
        }
    }

    /**
     * isDebug drives both the ad network test mode and the SDK's debug logging; the other settings
     * are the same on every call.
     */
    private static TTAdConfig buildConfig(Context context, String appId, String appName, boolean isDebug) {
        return new TTAdConfig.Builder()
                .appId(appId)
                .appName(appName)
                .openAdnTest(isDebug)
                .isPanglePaid(false)
                .openDebugLog(isDebug)
                .usePangleTextureView(true)
                .setPangleTitleBarTheme(1)
                .allowPangleShowNotify(true)
                .allowPangleShowPageWhenScreenLock(true)
                .setPangleDirectDownloadNetworkType(4, 3)
                .needPangleClearTaskReset()
                .build();
    }

}
