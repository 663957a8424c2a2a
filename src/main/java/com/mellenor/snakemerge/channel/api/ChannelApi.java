/*
 * Channel implementations subclass this, supply initSDK and override only the hooks and reporting
 * calls they need. Activity events arrive through the ActivityLifeCycleListener methods it
 * implements, and most of them are empty here.
 */
package com.mellenor.snakemerge.channel.api;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.mellenor.snakemerge.lifecycle.ActivityLifeCycleListener;
import com.mellenor.snakemerge.model.UserInfo;
import com.mellenor.snakemerge.util.PermissionUtil;

/**
 * Base of a channel's SDK hooks. The activity callbacks do nothing by default, except that
 * onCreate keeps the activity for getActivity() and the permission result goes on to
 * PermissionUtil.
 */
public abstract class ChannelApi implements ActivityLifeCycleListener {

    /**
     * Set only by onCreate and never cleared, so getActivity returns null before the first
     * onCreate and the last activity after onDestroy.
     */
    private Activity activity;

    /**
     * Takes the Application, so when it runs before any onCreate, getActivity() is still null.
     */
    public abstract void initSDK(Application application);

    public Activity getActivity() {
        return activity;
    }

    /**
     * 上报角色信息
     */
    public void reportRoleInfo(UserInfo userInfo) {

    }

    /**
     * 跳转休闲专题
     */
    public void doJumpLeisureSubject(JsonObject data) {

    }

    /**
     * A subclass that overrides onCreate must call super, or getActivity() stays null.
     */
    @Override
    public void onCreate(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * A subclass overriding this must call super; otherwise the Runnable that
     * PermissionUtil.requestPermission queued for this request code never runs.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
