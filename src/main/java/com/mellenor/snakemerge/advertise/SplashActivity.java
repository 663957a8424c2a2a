/*
 * Launch screen that shows a splash ad, asks for runtime permissions one after another, and then
 * starts the Cocos game activity. If the activity is not the root of its task, it skips all of
 * this and launches straight away. Otherwise the ad's report callbacks send stage codes 1 to 4 to
 * the JS bridge and ADHandler. The game is then started either by the splash listener's doNext or
 * by a timer set when the ad shows, and the launched flag lets only the first of these start it.
 */
package com.mellenor.snakemerge.advertise;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.talvavia.ad.listener.AdReportListener;
import com.talvavia.ad.widget.SplashView;
import com.talvavia.adbase.PlatformAD.ADType;
import com.mellenor.snakemerge.R;
import com.mellenor.snakemerge.bridge.JSBridgeHandler;
import com.mellenor.snakemerge.bridge.handler.ADHandler;
import com.mellenor.snakemerge.lifecycle.BaseActivity;
import com.mellenor.snakemerge.util.Logger;
import com.mellenor.snakemerge.util.PermissionUtil;
import com.mellenor.snakemerge.util.ThreadUtil;

import org.cocos2dx.javascript.AppActivity;

public class SplashActivity extends BaseActivity {

    // Set by the first launchApp, so the game is started once.
    private boolean launched = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this activity is not the task's root, the splash and the permission prompts are
        // skipped and the game starts at once.
        if (!isTaskRoot()) {
            this.launchApp();
            return;
        }
        final SplashView splashView = new SplashView(this);

        setContentView(splashView);

        // Each request starts the next one from its runnable, so the prompts come in order: phone
        // state, write storage, read storage, then notifications. showAppScreen below is called
        // right after the first request is issued, not from the last runnable.
        PermissionUtil.requestPermission(this,
                Manifest.permission.READ_PHONE_STATE,
                new Runnable() {
                    @Override
                    public void run() {
                        PermissionUtil.requestPermission(SplashActivity.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        PermissionUtil.requestPermission(SplashActivity.this,
                                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Android 13 and later post no notification
                                                        // until this is granted.
                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                                            PermissionUtil.requestPermission(SplashActivity.this,
                                                                    Manifest.permission.POST_NOTIFICATIONS,
                                                                    null);
                                                        }
                                                    }
                                                });
                                    }
                                });
                    }
                });

        // showAppScreen runs this runnable at once; the ad is requested with a 5000 ms timeout and
        // this activity's own splash listener.
        showAppScreen(splashView, new Runnable() {
            @Override
            public void run() {
                AdHelper.showSplash(splashView, 5000, new AdReportListener() {
                    @Override
                    public void onRequest(ADType adType, String tag) {
                        Logger.i("SplashTag", "请求 ");
                        JSBridgeHandler.trackSplash(1);
                        ADHandler.saveSplashData(1);
                    }

                    @Override
                    public void onShow(ADType adType, String tag) {
                        Logger.i("SplashTag", "展示 ");
                        JSBridgeHandler.trackSplash(2);
                        ADHandler.saveSplashData(2);
                        // Once the ad is shown, the app is launched 5000 ms later, unless doNext
                        // has already launched it.
                        ThreadUtil.postDelay(new Runnable() {
                            @Override
                            public void run() {
                                launchApp();
                            }
                        }, 5000);
                    }

                    @Override
                    public void onClick(ADType adType, String tag) {
                        Logger.i("SplashTag", "点击 ");
                        JSBridgeHandler.trackSplash(3);
                        ADHandler.saveSplashData(3);
                    }

                    @Override
                    public void onClose(ADType adType, String tag) {
                        Logger.i("SplashTag", "关闭 ");
                        JSBridgeHandler.trackSplash(4);
                        ADHandler.saveSplashData(4);
                    }
                }, getSplashActionListener());
            }
        });
    }

    public SplashView.SplashListener getSplashActionListener() {
        return new SplashView.SplashListener() {

            @Override
            public void doNext() {
                // Guarded by launched, so if the onShow timer fires after this, it has no effect.
                launchApp();
            }

            @Override
            public void showSuccess() {

            }

            @Override
            public void onError(int errorCode) {
                // Errors are only logged; this listener does not launch the game on error.
                if (errorCode == 100) {
                    Logger.i("Splash", "time_out");
                } else if (errorCode == 103) {
                    Logger.i("Splash", "time_out_ad_load");
                } else {
                    Logger.i("Splash", "error code = " + errorCode);
                }
            }
        };
    }

    /**
     * Ignores splashView and runs the runnable synchronously when it is not null. With a null
     * runnable, no splash ad is requested.
     */
    public void showAppScreen(ViewGroup splashView, Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }

    protected void launchApp() {
        if (launched) {
            return;
        }
        // The flag is set before posting, so a second call that arrives before the post runs still
        // returns early.
        launched = true;
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, AppActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                // finish is delayed 500 ms after startActivity, so the splash stays in place while
                // AppActivity appears with the fade.
                ThreadUtil.postDelay(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 500);
            }
        });
    }

}
