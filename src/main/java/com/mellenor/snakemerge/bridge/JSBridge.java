/*
 * Two-way bridge between the Cocos JavaScript layer and Java. onCocosEvent parses a JSON command,
 * reads its integer command_key and dispatches it to a JSBridgeHandler method or to Locale.
 * Commands that produce a value return it to script, and every other outcome returns an empty
 * string. callCocosEvent works the other way: it posts to the GL thread, escapes the text into a
 * JavaScript string literal and evaluates a call to window.addAction.
 */
package com.mellenor.snakemerge.bridge;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mellenor.snakemerge.util.Logger;

import java.util.Locale;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class JSBridge {
    private static final String TAG = "JSBridge";

    /**
     * Returns a string to the calling script synchronously. For example, {"command_key":2} returns
     * the result of isVideoAdReady, while {"command_key":99} matches no case, falls out of the
     * switch and returns "".
     */
    public static String onCocosEvent(final String command) {
        com.qh.dot.SnakeDotting.onCocosEvent(command);

        Logger.i(TAG, "onCocosEvent = " + command);
        try {
            // parseString throws on malformed JSON and getAsJsonObject throws if the top level is
            // not an object; a missing command_key makes get return null, so getAsInt throws. All
            // of these land in the catch below.
            JsonObject eventJson = JsonParser.parseString(command).getAsJsonObject();
            // Gson's getAsInt also accepts a numeric string, so "3" is treated like 3, while a
            // non-numeric value throws.
            int commandKey = eventJson.get("command_key").getAsInt();
            switch (commandKey) {
                case 1:
                    JSBridgeHandler.loadVideoAd(eventJson);
                    break;
                case 2:
                    // Value-returning cases return directly and need no break; void cases break
                    // out and end at the final return "".
                    return JSBridgeHandler.isVideoAdReady(eventJson); // 判断视频是否准备好
                case 3:
                    JSBridgeHandler.showVideoAd(eventJson); // 展示视频
                    break;
                case 4:
                    JSBridgeHandler.showVideoBt(eventJson); // 显示视频按钮
                    break;
                case 5:
                    JSBridgeHandler.videoBtClick(eventJson); // 视频按钮被点击
                    break;
                case 6:
                    return JSBridgeHandler.isInterstitialReady(eventJson); // 判断插页视频是否准备好
                case 7:
                    JSBridgeHandler.showInterstitial(eventJson);  //展示插页视频
                    break;
                case 8:
                    JSBridgeHandler.trackUMNormal(eventJson);   //事件
                    break;
                case 9:
                    return JSBridgeHandler.getDeviceId(); // 获取设备ID
                case 10:
                    JSBridgeHandler.goAppStore(); //跳转应用商店
                    break;
                case 11:
                    JSBridgeHandler.doVibrate(true); //震动短
                    break;
                case 12:
                    JSBridgeHandler.doVibrate(false); //震动长
                    break;
                case 13:
                    // Command keys do not match event numbers: keys 13 to 16 send events 1 to 4,
                    // 31 and 32 send 5 and 6, and 47 to 49 send 7 to 9.
                    JSBridgeHandler.talkingDataEvent(1); //talkingdata:
                    break;
                case 14:
                    JSBridgeHandler.talkingDataEvent(2); //talkingdata
                    break;
                case 15:
                    JSBridgeHandler.talkingDataEvent(3); //talkingdata
                    break;
                case 16:
                    JSBridgeHandler.talkingDataEvent(4); //talkingdata
                    break;
                case 17:
                    JSBridgeHandler.notification(eventJson); //通知栏
                    break;
                case 18:
                    JSBridgeHandler.uploadUserInfo(eventJson); //上传用户数据
                    break;
                case 19:
                    return JSBridgeHandler.getMarket(eventJson);
                case 20:
                    return JSBridgeHandler.isDebug(); //获取debug模式
                case 21:
                    return JSBridgeHandler.getAdSwitch(); //获取广告开关
                case 22:
                    return JSBridgeHandler.getTDID(); //获取设备ID
                case 23:
                    return JSBridgeHandler.getVersionName();
                case 24:
                    // 是否是认证版本
                    return JSBridgeHandler.isThirdVerify();
                case 25:
                    // 认证是否开启
                    return JSBridgeHandler.isVerifyOpen();
                case 26:
                    // 显示认证
                    JSBridgeHandler.showThirdVerify(eventJson);
                    break;
                case 27:
                    // 更新认证
                    JSBridgeHandler.updateThirdVerify(eventJson);
                    break;
                case 28:
                    //开屏广告
                    JSBridgeHandler.showSplash(eventJson);
                    break;
                case 29:
                    // 登陆回传
                    JSBridgeHandler.onLogin(eventJson);
                    break;
                case 30:
                    return JSBridgeHandler.getSplashTrack();
                case 31:
                    // 复活
                    JSBridgeHandler.talkingDataEvent(5);
                    break;
                case 32:
                    // 结束
                    JSBridgeHandler.talkingDataEvent(6);
                    break;
                case 33:
                    return JSBridgeHandler.getVersionCode();
                case 34:
                    // 安装APK
                    JSBridgeHandler.installApk(eventJson);
                    break;
                case 35:
                    // 广告接入配置
                    JSBridgeHandler.initADConfig(eventJson);
                    break;
                case 36:
                    // 跳转休闲专题
                    JSBridgeHandler.jumpLeisureSubject(eventJson);
                    break;
                case 37:
                    // 设置是否中国地区
                    JSBridgeHandler.setIsChinaArea(eventJson);
                    break;
                case 38:
                    // 获取语言
                    return Locale.getDefault().getLanguage();
                case 39:
                    // 获取地区
                    return  Locale.getDefault().getCountry();
                case 40:
                    // 达到多少等级
                    JSBridgeHandler.trackAFEventAchieveLevel(eventJson);
                    break;
                case 41:
                    // 播放操作
                    JSBridgeHandler.trackAFEventAdPlay();
                    break;
                case 42:
                    // 累计广告播放
                    JSBridgeHandler.trackAFEventAdPlayAll(eventJson);
                    break;
                case 43:
                    // 开始游戏
                    JSBridgeHandler.trackAFEventStartGame();
                    break;
                case 44:
                    // 登录事件
                    JSBridgeHandler.trackAFEventLogin(eventJson);
                    break;
                case 45:
                    // 退出APP
                    JSBridgeHandler.exitApp();
                    break;
                case 46:
                    // 释放obb内容
                    return JSBridgeHandler.InitObbAssets(eventJson);
                case 47:
                    // 排行榜 开始
                    JSBridgeHandler.talkingDataEvent(7);
                    break;
                case 48:
                    // 排行榜 结束
                    JSBridgeHandler.talkingDataEvent(8);
                    break;
                case 49:
                    // 排行榜 改名
                    JSBridgeHandler.talkingDataEvent(9);
                    break;
                case 50:
                    // 长度达到100
                    JSBridgeHandler.trackAFEventLength100();
                    break;
                case 51:
                    // 获取视频平台名称
                    return JSBridgeHandler.GetNetworkName();
                case 52:
                    // 获取插屏广告平台名称
                    return JSBridgeHandler.GetInterNetworkName();
                case 53:
                    // 查询是否安装
                    return JSBridgeHandler.checkAppInstalled(eventJson);
                case 54:
                    //打开另一个应用
                    JSBridgeHandler.openOtherApp(eventJson);
                    break;
            }
        } catch (Throwable th) {
            th.printStackTrace();
            // ignore exception
        }
        return "";
    }


    /**
     * Can be called from any thread, because the work is posted to the Cocos GL thread; the cast
     * assumes getContext returns an AppActivity.
     */
    public static void callCocosEvent(final String command) {
        AppActivity activity = (AppActivity) AppActivity.getContext();
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // 转义后放入 JS 单引号字符串
                String escaped = command == null ? null : command.replace("\\", "\\\\")
                        .replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
                // The command is passed as a format argument, so a % in it is copied as is; a null
                // command is formatted as null, which gives window.addAction('null').
                String commandLine = String.format("window.addAction('%s');", escaped);
                Logger.i(TAG, "call cocos command = " + commandLine);
                // The script runs in the Cocos JavaScript engine, where window.addAction receives
                // the unescaped command text.
                Cocos2dxJavascriptJavaBridge.evalString(commandLine);
            }
        });
    }
}
