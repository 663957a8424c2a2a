/*
 * Static methods that take a Gson JsonObject of arguments and answer either at once with a string
 * flag ("1" or "0") or later with a JSON string built by DataBuilder and sent through
 * JSBridge.callCocosEvent. The ad methods post their work through ThreadUtil and report each ad's
 * start and end from AdListener callbacks, logging numbered Umeng events through trackVideoAd and
 * trackInterstitial. The static fields networkName and interNetworkName are shared by those
 * callbacks: they are read into each outgoing event and reset to empty after a success or failure.
 * The OBB part builds the expansion-file path, then unzips it into a given directory, checking
 * that each entry stays inside it.
 */
package com.mellenor.snakemerge.bridge;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Vibrator;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.qh.dot.SnakeAdHookers;
import com.talvavia.ad.listener.AdListener;
import com.mellenor.snakemerge.SMApplication;
import com.mellenor.snakemerge.channel.api.VerifyApi;
import com.mellenor.snakemerge.channel.ApiRegistry;
import com.mellenor.snakemerge.channel.TalkingDataImpl;
import com.mellenor.snakemerge.channel.UmengImpl;
import com.mellenor.snakemerge.advertise.config.AdConfig;
import com.mellenor.snakemerge.advertise.AdHelper;
import com.mellenor.snakemerge.advertise.AdLifecycle;
import com.mellenor.snakemerge.model.UserInfo;
import com.mellenor.snakemerge.bridge.handler.ADHandler;
import com.mellenor.snakemerge.bridge.handler.EvaluateAsyncTask;
import com.mellenor.snakemerge.bridge.handler.NotificationHandler;
import com.mellenor.snakemerge.bridge.handler.ObbHandler;
import com.mellenor.snakemerge.util.Logger;
import com.mellenor.snakemerge.util.PackageHelper;
import com.mellenor.snakemerge.util.ThreadUtil;
import com.mellenor.snakemerge.util.ToastUtil;
import com.mellenor.snakemerge.util.device.DeviceUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.cocos2dx.javascript.AppActivity;

import org.apache.commons.lang3.StringUtils;

/**
 * JS 交互的 Handler
 */
public class JSBridgeHandler {

    /**
     * String flags are returned in place of booleans: "1" means true and "0" means false.
     */
    private static final String True = "1";
    private static final String False = "0";

    /**
     * The argument is ignored and the same market string is always returned; showVideoAd compares
     * against this result.
     */
    public static String getMarket(JsonObject data) {
        return "toutiao";
    }

    public static String getVersionCode() {
        return "50";
    }

    public static String getVersionName() {
        return "1.5.10";
    }

    public static String isDebug() {
        return False;
    }

    public static void loadVideoAd(JsonObject data) {
    }

    /**
     * The ready-check event (type 1) is tracked only when data is non-null and scene_id is present
     * and not "-1". Even with null data, the method still returns the AdHelper.checkVideo result
     * as True or False.
     */
    public static String isVideoAdReady(JsonObject data) {
        if (data != null) {
            String scene_id = null;

            if (data.get("scene_id") != null && !"-1".equals(data.get("scene_id").getAsString())) {
                scene_id = data.get("scene_id").getAsString();
                trackVideoAd(scene_id, 1);
            }
        }
        return AdHelper.checkVideo(AppActivity.getActivity()) ? True : False;
    }


    /**
     * The whole body runs inside the posted runnable, so a missing scene_id throws there rather
     * than in the caller. The events tracked are type 4 when play starts and type 5 on success; a
     * failure only shows a toast and clears networkName.
     */
    public static void showVideoAd(JsonObject data) {
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {

                final String sceneId = data.get("scene_id").getAsString();

                AdHelper.showVideo(AppActivity.getActivity(), new AdListener() {

                    @Override
                    public void onStartShow(String pid) {

                        if (ADHandler.needLoadVideoWhenShow()) {
                            // 视频开始播放时才加载下一个
                            AdHelper.checkVideo(AppActivity.getActivity());
                        }

                        trackVideoAd(sceneId, 4);
                        // The start event always sends pid 3, whereas the success event takes pid
                        // from data through resultBuilder. networkName is read as it stands at
                        // this moment.
                        JSBridge.callCocosEvent(DataBuilder.builder()
                                .setCommand(1)
                                .add("pid", 3)
                                .add("scene_id", sceneId)
                                .add("networkName", networkName)
                                .build());

                        if (getMarket(null) != "toutiao"){
                            networkName = "";
                        }
                    }

                    @Override
                    public void onSuccess(String pid) {
                        trackVideoAd(sceneId, 5);
                        // The payload is command 1 plus the pid from data (0 when data has none),
                        // followed by scene_id and the current networkName.
                        JSBridge.callCocosEvent(resultBuilder(data)
                                .add("scene_id", sceneId)
                                .add("networkName", networkName).build());
                        // networkName is cleared after each completed show so that a later show
                        // does not report a stale network.
                        networkName = "";

                    }

                    @Override
                    public void onFail(String pid, String msg) {
                        ToastUtil.show(msg);
                        networkName = "";
                    }
                });
            }
        });
    }

    /**
     * The video event types used through trackVideoAd are: 1 ready check, 2 button shown, 3 button
     * clicked, 4 play started, 5 success.
     */
    public static void showVideoBt(JsonObject data) {
        // 记录视频按钮出现
        trackVideoAd(data.get("scene_id").getAsString(), 2);
    }

    public static void videoBtClick(JsonObject data) {
        // 记录视频按钮点击
        trackVideoAd(data.get("scene_id").getAsString(), 3);
    }

    /**
     * 插屏广告准备就绪
     */
    public static String isInterstitialReady(JsonObject data) {
        // The empty tag means the event name gets no suffix; for example, scene "home" gives
        // interstitial_ads_home_1. A missing scene_id throws here, before the readiness check
        // runs.
        trackInterstitial(data.get("scene_id").getAsString(), 1, "");
        return AdHelper.checkInterstitial(AppActivity.getActivity()) ? True : False;
    }

    /**
     * 展示插屏
     */
    public static void showInterstitial(JsonObject data) {

        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {

                // The scene id is read inside the runnable, so a missing key fails on the posted
                // thread and not in the caller.
                final String sceneId = data.get("scene_id").getAsString();

                AdHelper.showInterstitial(AppActivity.getActivity(), new AdListener() {

                    @Override
                    public void onStartShow(String pid) {

                        // 记录插屏广告开始展示
                        trackInterstitial(sceneId, 4, pid);
                        Log.i("showInterstitial", "onStartShow: " + interNetworkName);
                        // is_native is true only when pid is non-empty and contains "native".
                        // interNetworkName is not cleared here, so the start and end events carry
                        // the same name.
                        JSBridge.callCocosEvent(resultBuilder(data).add("scene_id", sceneId)
                                .add("is_start", true)
                                .add("is_native", !StringUtils.isEmpty(pid) && pid.contains("native"))
                                .add("networkName", interNetworkName)
                                .build());
                    }

                    @Override
                    public void onSuccess(String pid) {

                        // 记录插屏广告关闭
                        trackInterstitial(sceneId, 5, pid);
                        JSBridge.callCocosEvent(resultBuilder(data).add("scene_id", sceneId)
                                .add("is_start", false)
                                .add("is_native", !StringUtils.isEmpty(pid) && pid.contains("native"))
                                .add("networkName", interNetworkName)
                                .build());
                        // interNetworkName is cleared only after the closing event has been sent,
                        // and also on failure.
                        interNetworkName="";
                    }

                    @Override
                    public void onFail(String pid, String msg) {
                        ToastUtil.show(msg);
                        interNetworkName="";
                    }
                });
            }
        });

    }

    /**
     * 展示开屏
     */
    public static void showSplash(JsonObject data) {
        // No tracking is done for the splash ad. The script side receives is_start true when the
        // ad starts and false when it succeeds; on failure no event is sent, only a toast and a
        // log line.
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {

                AdHelper.showAfterSplash(AppActivity.getActivity(), new AdListener() {
                    @Override
                    public void onStartShow(String pid) {
                        Log.i("showSplash", "onStartShow: " + pid);
                        JSBridge.callCocosEvent(resultBuilder(data).add("is_start", true).build());
                    }

                    @Override
                    public void onSuccess(String pid) {
                        Log.i("showSplash", "onSuccess: " + pid);
                        JSBridge.callCocosEvent(resultBuilder(data).add("is_start", false).build());
                    }

                    @Override
                    public void onFail(String pid, String msg) {
                        ToastUtil.show(msg);
                        Log.i("showSplash", "onFail: " + pid);
                    }
                });
            }
        });
    }

    /**
     * 初始化广告平台
     */
    public static String initADConfig(final JsonObject config) {

        // The method returns "" at once, and the parsing runs later on the posted runnable. If
        // ad_config is absent or parsing throws, adConfig stays null and initAD is still called
        // with null.
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {

                AdConfig adConfig = null;
                try {
                    if (config.has("ad_config")) {
                        Gson gson = new Gson();
                        SnakeAdHookers.hookObj1("initADConfig", config);
                        adConfig = gson.fromJson(config.getAsJsonObject("ad_config"), AdConfig.class);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                AdLifecycle.getInstance().initAD(AppActivity.getActivity(), adConfig);
            }
        });

        return "";
    }

    public static void trackUMNormal(JsonObject data) {

        // The three keys are required: data.get returns null for a missing key, and getAsString on
        // that null throws a NullPointerException.
        String sceneId = data.get("scene_id").getAsString();
        String trackType = data.get("track_type").getAsString();
        String trackPrefix = data.get("track_prefix").getAsString();

        // For example, prefix "level", scene "3" and type "win" produce the event name
        // "level_3_win".
        String name = trackPrefix + "_" + sceneId + "_" + trackType;
        UmengImpl.track(name);
    }

    public static String getDeviceId() {
        return DeviceUtil.getDid();
    }

    public static String getTDID() {
        return ApiRegistry.getTrackApi().getTDID();
    }

    public static void goAppStore() {
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                // The task is built with the application instance, not the activity, and it is
                // executed from the posted runnable.
                new EvaluateAsyncTask(SMApplication.getInstance()).execute();
            }
        });
    }

    /**
     * A short pulse lasts 20 ms and a long one 300 ms. A null service is skipped, and any other
     * error is printed and swallowed.
     */
    public static void doVibrate(boolean shortPulse) {
        try {
            Vibrator vibrator = (Vibrator) SMApplication.getInstance()
                    .getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(shortPulse ? 20L : 300L);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报设备和用户数据
     */
    public static void uploadUserInfo(JsonObject data) {
        try {
            Gson gson = new Gson();
            // Gson maps the argument fields onto UserInfo. A null result skips the report, and
            // parse or report errors are swallowed.
            UserInfo userInfo = gson.fromJson(data, UserInfo.class);
            if (userInfo != null) {
                ApiRegistry.getChannelImpl().reportRoleInfo(userInfo);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static String isVerifyOpen() {
        return True;
    }

    /**
     * Both switches are built as true every time; the string format is whatever DataBuilder.build
     * produces.
     */
    public static String getAdSwitch() {
        return DataBuilder.builder().add("video", true)
                .add("interstitial", true).build();
    }

    public static String isThirdVerify() {
        return False;
    }

    public static void showThirdVerify(JsonObject data) {

        // The builder is made before the asynchronous call, and each callback adds its own fields
        // to it. On success the result carries code 200, age and is_adult; on failure it carries
        // code 0 and msg. Both results also include command 1 and the pid from data.
        final DataBuilder builder = resultBuilder(data);

        ApiRegistry.getVerifyApi().showVerify(AppActivity.getContext(), new VerifyApi.VerifyCallback() {
            @Override
            public void onVerifySuccess(int age, int isAdult) {
                String retData = builder.add("code", 200).add("age", age)
                        .add("is_adult", isAdult).build();
                JSBridge.callCocosEvent(retData);
            }

            @Override
            public void onFail(String error) {
                String retData = builder.add("code", 0).add("msg", error).build();
                JSBridge.callCocosEvent(retData);
            }
        });
    }

    public static void updateThirdVerify(JsonObject data) {

        // This method has the same callback contract and payload as showThirdVerify, but it calls
        // updateVerifyInfo.
        final DataBuilder builder = resultBuilder(data);

        ApiRegistry.getVerifyApi().updateVerifyInfo(AppActivity.getContext(), new VerifyApi.VerifyCallback() {
            @Override
            public void onVerifySuccess(int age, int isAdult) {
                String retData = builder.add("code", 200).add("age", age)
                        .add("is_adult", isAdult).build();
                JSBridge.callCocosEvent(retData);
            }

            @Override
            public void onFail(String error) {
                String retData = builder.add("code", 0).add("msg", error).build();
                JSBridge.callCocosEvent(retData);
            }
        });
    }

    public static void jumpLeisureSubject(final JsonObject data) {
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                ApiRegistry.getChannelImpl().doJumpLeisureSubject(data);
            }
        });
    }

    public static void installApk(final JsonObject data) {
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // path and file_name are joined with no separator, so path must end with one;
                    // for example, "/sdcard/dl/" plus "game.apk" gives "/sdcard/dl/game.apk". Any
                    // error is printed and swallowed.
                    String path = data.get("path").getAsString();
                    String fileName = data.get("file_name").getAsString();
                    PackageHelper.installApk(AppActivity.getContext(), path + fileName);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Values 1 to 9 each call the matching TalkingDataImpl.onEventN; any other value does nothing.
     */
    public static void talkingDataEvent(int type) {
        switch (type) {
            case 1:
                TalkingDataImpl.onEvent1();
                break;
            case 2:
                TalkingDataImpl.onEvent2();
                break;
            case 3:
                TalkingDataImpl.onEvent3();
                break;
            case 4:
                TalkingDataImpl.onEvent4();
                break;
            case 5:
                TalkingDataImpl.onEvent5();
                break;
            case 6:
                TalkingDataImpl.onEvent6();
                break;
            case 7:
                TalkingDataImpl.onEvent7();
                break;
            case 8:
                TalkingDataImpl.onEvent8();
                break;
            case 9:
                TalkingDataImpl.onEvent9();
                break;
        }


    }

    public static void notification(JsonObject data) {
        // The title field becomes the notification content; a missing title throws before anything
        // is scheduled.
        String content = data.get("title").getAsString();
        NotificationHandler.notifyAlarm2HourLater(content);
    }

    /**
     * 视频广告统计，type 不在 1-5 之间时记为 0
     */
    public static void trackVideoAd(String sceneId, int type) {
        Logger.i("VideoTag", "sceneId = " + sceneId + "  type = " + type);
        // Types outside 1 to 5 collapse to 0; for example, sceneId "7" with type 9 gives
        // reward_ads_7_0.
        if (type < 1 || type > 5) {
            type = 0;
        }

        UmengImpl.track(String.format("reward_ads_%s_%d", sceneId, type));
        // Each event is logged twice, once per scene and once under scene 0 as a total; sceneId
        // "7" with type 4 gives reward_ads_7_4 and reward_ads_0_4.
        UmengImpl.track(String.format("reward_ads_%s_%d", 0, type));
    }
    /**
     * 插屏广告统计
     *
     * @param sceneId 广告ID
     * @param type 广告事件
     * @param tag 标签
     */
    public static void trackInterstitial(String sceneId, int type, String tag) {
        Logger.i("InterstitialTag", "sceneId = " + sceneId + "  type = " + type +" tag = "+tag);
        String name = String.format("interstitial_ads_%s_%d", sceneId, type);
        // A non-empty tag is appended as a suffix; scene "home", type 4 and pid "p1" give
        // interstitial_ads_home_4_p1.
        if (!StringUtils.isEmpty(tag)) {
            name += "_" + tag;
        }

        UmengImpl.track(name);
    }

    public static void trackSplash(int type) {
        Logger.i("SplashTag", "type = " + type);
        // Unlike trackVideoAd, the type is not clamped, so any int lands in the name as is.
        UmengImpl.track(String.format("splash_ads_%d", type));
    }

    /**
     * These two fields are shared mutable state for the show callbacks and the getters below. In
     * this file they are only read and reset to "".
     */
    public static String networkName  = "";
    public static String interNetworkName  = "";
    /**
     * This flag starts true and is changed only by setIsChinaArea.
     */
    public static boolean isChinaArea  = true;

    public static  String GetNetworkName(){
        return networkName;
    }

    public static  String GetInterNetworkName(){
        return interNetworkName;
    }

    /**
     * 获取开屏统计信息
     */
    public static String getSplashTrack() {
        return ADHandler.getSplashTrack();
    }

    /**
     * pid defaults to 0 when the key is missing; a value that cannot be read as an int is printed
     * and also leaves 0. The builder is returned unbuilt so that callers can add fields before
     * calling build.
     */
    private static DataBuilder resultBuilder(JsonObject data) {
        int pid = 0;
        try {
            if (data.has("pid")) {
                pid = data.get("pid").getAsInt();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return DataBuilder.builder().setCommand(1)
                .add("pid", pid);
    }

    public static void setIsChinaArea(JsonObject data) {
        // The match is exact and case-sensitive, so only "China" sets true; a missing area key
        // throws.
        isChinaArea = "China".equals(data.get("area").getAsString());
    }

    public static void trackAFEventAchieveLevel(JsonObject data) {
        String lvl = data.get("level").getAsString();
        // For example, level "12" gives the event name merge_max_level_12.
        String eventName = String.format("merge_max_level_%s", lvl);
        ApiRegistry.getTrackApi().track(eventName);
    }

    public static void trackAFEventAdPlay() {
        ApiRegistry.getTrackApi().track("ad_play");
        
    }

    public static void trackAFEventAdPlayAll(JsonObject data) {
        String networkName = data.get("networkName").getAsString();
        ApiRegistry.getTrackApi().track("ad_play_all");
        // Two events are sent, a general one and one per network; networkName "net1" gives
        // ad_play_all_net1.
        ApiRegistry.getTrackApi().track(String.format("ad_play_all_%s",networkName));
    }

    public static void trackAFEventStartGame() {
        ApiRegistry.getTrackApi().track("start_game_td");
    }

    public static void trackAFEventLogin(final JsonObject data) {
        // This does the same as onLogin, except that a missing uid throws to the caller instead of
        // being swallowed.
        String uid = data.get("uid").getAsString();
        ApiRegistry.getTrackApi().setCustomerUserId(uid);
        ApiRegistry.getTrackApi().track("login");
    }

    public static void trackAFEventLength100() {
        ApiRegistry.getTrackApi().track("game_length_100");
    }

    public static void onLogin(JsonObject data) {
        try {
            String uid = data.get("uid").getAsString();
            ApiRegistry.getTrackApi().setCustomerUserId(uid);
            ApiRegistry.getTrackApi().track("login");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void exitApp() {
        // The process ends at once, without the normal activity finish sequence.
        System.exit(0);
    }

    public static String InitObbAssets(JsonObject data) {
        // getObbFilepath returns "" when the package lookup fails, and in that case the unzip is
        // skipped and "0" is returned.
        String filePath = getObbFilepath();
        String assetDirPath = data.get("userPath").getAsString();

        boolean isSuccess = false;
        if (filePath != null && filePath != "") {
            isSuccess = unzipFile(filePath, assetDirPath);
        }

        Logger.i("=====InitObbAssets() isSuccess:   ", String.valueOf(isSuccess));
        return isSuccess ? "1" : "0";
    }

    public static String getObbFilepath() {
        // The defaults stay in place until each lookup succeeds; only NameNotFoundException is
        // caught, and it turns the result into "".
        String filePath = "";
        String packageName = "";
        String storagePath = "";
        int packageVersion = 0;
        try {
            packageName = SMApplication.getInstance().getPackageName();//包名
            Logger.i("=====packageName:   ", packageName);
            packageVersion = SMApplication.getInstance()
                    .getPackageManager().getPackageInfo(packageName, 0).versionCode;//版本号
            Logger.i("=====versionCode:   ", String.valueOf(packageVersion));
            storagePath = SMApplication.getInstance().getObbDir().getPath();//OBB 目录

            // For package p with versionCode 50, this gives <obbDir>/main.50.p.obb.
            filePath = storagePath
                    + File.separator + "main." + packageVersion+ "." + packageName+ ".obb";
            Logger.i("=====getObbFilepath():   ", filePath);

        } catch (PackageManager.NameNotFoundException e) {
            Logger.i("=====getObbFilepath() error", " ");
            e.printStackTrace();
            return "";
        }
        return filePath;
    }

    /**
     * The method returns false if the archive is missing, if the target directory cannot be
     * created, if an entry resolves outside it, or on any exception. Files extracted before an
     * early false stay on disk. The archive is deleted only after every entry has been copied.
     */
    public static boolean unzipFile(String zipFilePath, String assetDirPath) {
        ZipInputStream inZip = null;
        try {
            File zipFileObj = new File(zipFilePath);
            if (!zipFileObj.exists()) {
                Logger.i("=====unzipFile() ", "no zip file " + zipFilePath);
                return false;
            }

            File assetDirObj = new File(assetDirPath);
            if (!assetDirObj.exists()) {
                // mkdirs also creates any missing parent directories of the target path.
                if (!assetDirObj.mkdirs()) {
                    Logger.i("=====unzipFile() ", "create unzip dir fail");
                    return false;
                }
            }

            // Entries are read in stream order, and each call to getNextEntry positions the stream
            // at the next entry's data.
            inZip = new ZipInputStream(new FileInputStream(zipFileObj));
            while (true) {
                ZipEntry zipEntry = inZip.getNextEntry();
                if (zipEntry == null) {
                    break;
                }

                String entryName = zipEntry.getName();
                Logger.i("=====entryName:  ", entryName);
                if (zipEntry.isDirectory()) {
                    //获取部件的文件夹名
                    String name = entryName.substring(0, entryName.length() - 1);
                    File folder = new File(assetDirPath +
                            File.separator + name);
                    // The check runs before mkdirs, so an entry such as "../x/" is rejected before
                    // any directory is created.
                    if (!isInsideDir(assetDirObj, folder)) {
                        Logger.i("=====unzipFile() ", "entry outside unzip dir " + entryName);
                        return false;
                    }
                    if (!folder.exists()) {
                        if (!folder.mkdirs()) {
                            Logger.i("=====unzipFile() ", "create unzip sub dir fail " + folder.getName());
                            return false;
                        }
                    }
                } else {
                    // The entry name is joined as it stands, so nested names like "a/b.png"
                    // produce subdirectories whose parents are created below.
                    File subFile = new File(assetDirPath +
                            File.separator + entryName);
                    Logger.i("=====subFile Path:  ", assetDirPath +
                            File.separator + entryName);
                    if (!isInsideDir(assetDirObj, subFile)) {
                        Logger.i("=====unzipFile() ", "entry outside unzip dir " + entryName);
                        return false;
                    }

                    String parentPath = subFile.getParent();
                    // getParent returns null only for a path with no parent part.
                    if (null == parentPath) {
                        Logger.i("=====unzipFile() ", "get sub file parent dir fail" + subFile.getName());
                        return false;
                    }
                    Logger.i("=====parentPath:  ", parentPath);

                    File parentFile = new File(parentPath);
                    // A parent path that exists as a plain file falls through to mkdirs, which
                    // then fails and returns false.
                    if (!parentFile.exists() || !parentFile.isDirectory()) {
                        Logger.i("=====unzipFile() ", "parentDir.exists() false");
                        if (!parentFile.mkdirs()) {
                            Logger.i("=====unzipFile() ", "create sub file parent dir fail" + subFile.getName());
                            return false;
                        }
                    }

                    // An existing file is kept, and the FileOutputStream below truncates and
                    // overwrites it.
                    if (!subFile.exists()) {
                        if (!subFile.createNewFile()) {
                            Logger.i("=====unzipFile() ", "create sub file fail" + subFile.getName());
                            return false;
                        }
                    } else {
                        Logger.i("=====unzipFile() ", "subFile.exists() == true  " + subFile.getName());
                    }

                    // read returns -1 at the end of the current entry, not of the whole archive,
                    // so this loop copies exactly one entry. try-with-resources closes the output
                    // stream for each entry, and each 1024-byte chunk is flushed as it is written.
                    try (FileOutputStream out = new FileOutputStream(subFile)) {
                        byte[] buffer = new byte[1024];
                        int readLen = 0;
                        while((readLen = inZip.read(buffer)) != -1) {
                            out.write(buffer, 0, readLen);
                            out.flush();
                        }
                    }
                }


            }
            // The stream is closed before the delete so the archive is no longer held open.
            inZip.close();

            // The result of the delete is ignored, so true is returned even if the archive
            // remains.
            zipFileObj.delete();
        } catch (Exception e) {
            Logger.i("=====unzipFile() ", "unzipFile fail " + "exception "
                    + zipFilePath + " " + assetDirPath + "   " + e.toString());
            e.printStackTrace();
            return false;
        } finally {
            // An early return or an exception also closes the archive.
            if (inZip != null) {
                try {
                    inZip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return true;
    }

    private static boolean isInsideDir(File baseDir, File target) throws IOException {
        // Canonical paths resolve ".." segments and symbolic links, so the comparison is made on
        // real locations.
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // The trailing separator stops a sibling from matching by prefix; for example, base
        // /data/a does not contain /data/ab/x.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }

    /**
     * The work is handed to ObbHandler, and a missing path or an IOException reaches the caller.
     */
    public static void loadObbRes(JsonObject data) throws IOException {
        String path = data.get("path").getAsString();
        ObbHandler.unZipObb(AppActivity.getContext(), path);
    }

    public static String checkAppInstalled(JsonObject data) {
        // A missing key throws here, before the null and empty checks below run.
        String pkgName = data.get("pkg_name").getAsString();

        Log.i("checkAppInstalled", "checkAppInstalled: " + pkgName);

        if (pkgName == null || pkgName.isEmpty()) {
            Log.i("checkAppInstalled", "checkAppInstalled: pkgName is not valid");
            return False;
        }

        PackageManager pm = AppActivity.getContext().getPackageManager();
        // The installed list is scanned in order for an exact package-name match; a null or empty
        // list returns False.
        List<PackageInfo> installedPackages = pm.getInstalledPackages(0);
        if (installedPackages == null || installedPackages.isEmpty()) {
            Log.i("checkAppInstalled", "checkAppInstalled: info is not valid");
            return False;
        }

        for (int i = 0; i < installedPackages.size(); i++) {
            if (pkgName.equals(installedPackages.get(i).packageName)) {
                Log.i("checkAppInstalled", "checkAppInstalled: pkgName is exist");
                return True;
            }
        }
        Log.i("checkAppInstalled", "checkAppInstalled: pkgName is not exist");
        return False;
    }

    public static void openOtherApp(JsonObject data) {
        // The name is read on the calling thread, and the launch runs on the posted runnable. If
        // the package has no launch intent nothing happens, and start errors are printed and
        // swallowed.
        final String pkgName = data.get("pkg_name").getAsString();
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                Context context = AppActivity.getContext();
                try {
                    PackageManager packageManager = context.getPackageManager();
                    Intent intent = packageManager.getLaunchIntentForPackage(pkgName);
                    if (intent != null) {
                        context.startActivity(intent);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
