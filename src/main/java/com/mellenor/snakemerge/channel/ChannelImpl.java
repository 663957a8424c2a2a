/*
 * Default channel implementation. At SDK init it joins the lifecycle manager, prepares storage
 * folders and starts the ad lifecycle. When an activity is created, it requests phone and storage
 * permissions in sequence. onDestroy leaves the lifecycle manager, undoing the registration made
 * in initSDK.
 */
package com.mellenor.snakemerge.channel;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import com.mellenor.snakemerge.SMApplication;
import com.mellenor.snakemerge.advertise.AdLifecycle;
import com.mellenor.snakemerge.lifecycle.LifeCycleManager;
import com.mellenor.snakemerge.util.PermissionUtil;
import com.mellenor.snakemerge.util.device.FileUtil;

public class ChannelImpl extends com.mellenor.snakemerge.channel.api.ChannelApi {

    @Override
    public void initSDK(Application app) {
        // Paired with unregisterLifeCycle in onDestroy.
        LifeCycleManager.getInstance().registerLifeCycle(this);

        FileUtil.initFolder();

        // Uses the application singleton, not the app argument.
        AdLifecycle.getInstance().initSDK(SMApplication.getInstance());
    }

    @Override
    public void onCreate(final Activity activity) {
        super.onCreate(activity);

        // Each permission is asked from the previous request's runnable, so the prompts come one
        // at a time: phone state, then write storage, then read storage.
        PermissionUtil.requestPermission(activity,
                Manifest.permission.READ_PHONE_STATE,
                new Runnable() {
                    @Override
                    public void run() {
                        PermissionUtil.requestPermission(activity,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        PermissionUtil.requestPermission(activity,
                                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                                null);
                                    }
                                });
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LifeCycleManager.getInstance().unregisterLifeCycle(this);
    }

}
