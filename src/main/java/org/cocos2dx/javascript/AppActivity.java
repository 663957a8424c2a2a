/*
 * Publishes the running activity through a static field and relays each Android callback to
 * LifeCycleManager after the Cocos2dxActivity superclass has handled it. The back press is the
 * exception: there the manager is asked first. onDestroy also schedules a recall reminder through
 * NotificationHandler once the manager has been told.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.mellenor.snakemerge.bridge.handler.NotificationHandler;
import com.mellenor.snakemerge.lifecycle.LifeCycleManager;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity. Every lifecycle callback is handed to the app's LifeCycleManager, which
 * passes it on to the channel, the ads, Umeng and TalkingData.
 */
public class AppActivity extends Cocos2dxActivity {

    /**
     * Set in onCreate and never cleared here, so after onDestroy it still points to the destroyed
     * activity until the next one is created.
     */
    private static AppActivity activity;

    /**
     * Returns null until the first onCreate has run.
     */
    public static AppActivity getActivity() {
        return activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned after super.onCreate, so the engine is set up before other code can reach this
        // activity through getActivity. Only onCreate passes the activity to the manager; the
        // later forwards carry no activity argument.
        activity = this;
        LifeCycleManager.getInstance().onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LifeCycleManager.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LifeCycleManager.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LifeCycleManager.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LifeCycleManager.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LifeCycleManager.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LifeCycleManager.getInstance().onDestroy();
        // 退出游戏后的召回提醒
        NotificationHandler.notifyExitGameAlarm();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is not called here, so getIntent still returns the intent the activity was
        // started with.
        LifeCycleManager.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LifeCycleManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The manager receives the same arrays Android delivered.
        LifeCycleManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LifeCycleManager.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The manager writes into the same Bundle after super has saved the view state, so its
        // keys sit beside the framework's.
        LifeCycleManager.getInstance().onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LifeCycleManager.getInstance().onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // The listeners come first; one that consumes the press keeps the game open.
        if (LifeCycleManager.getInstance().onBackPressed()) {
            return;
        }
        // Falls back to the superclass's handling.
        super.onBackPressed();
    }
}
