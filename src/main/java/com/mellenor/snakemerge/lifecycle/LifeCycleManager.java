/*
 * Relays Activity callbacks to a list of listeners, calling each one in the order it was
 * registered. getInstance returns one shared instance, built lazily by the holder class; the
 * public constructor can also create separate ones. Each callback logs its name and then forwards
 * its arguments unchanged.
 */
package com.mellenor.snakemerge.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.mellenor.snakemerge.util.Logger;

import java.util.ArrayList;

public class LifeCycleManager implements ActivityLifeCycleListener{

    /**
     * Registration order is call order, and each listener appears at most once.
     */
    private ArrayList<ActivityLifeCycleListener> listeners;


    public LifeCycleManager() {
        listeners = new ArrayList<>();
    }

    public void registerLifeCycle(ActivityLifeCycleListener listener) {
        // Null and already-present listeners are ignored, so registering twice still gives one
        // callback per event; contains compares with equals.
        if(listener == null ||listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    public void unregisterLifeCycle(ActivityLifeCycleListener listener) {
        if(listener == null) {
            return;
        }
        // Removing a listener that is not registered has no effect.
        listeners.remove(listener);
    }

    public static LifeCycleManager getInstance() {
        return LifeCycleManager.InstanceHolder.INSTANCE;
    }
    @Override
    public void onResume() {
        Logger.i("LifeCycleManager", "onResume");
        // Listeners must not register or unregister from inside a callback other than onDestroy,
        // because the for-each iterator would then throw ConcurrentModificationException.
        for (ActivityLifeCycleListener listener : listeners) {
            listener.onResume();
        }
    }

    @Override
    public void onPause() {
        Logger.i("LifeCycleManager", "onPause");
        for (ActivityLifeCycleListener listener : listeners) {
            listener.onPause();
        }
    }

    @Override
    public void onDestroy() {
        Logger.i("LifeCycleManager", "onDestroy");
        // A copy is walked, since listeners unregister themselves on destroy.
        for (ActivityLifeCycleListener listener : new ArrayList<>(listeners)) {
            listener.onDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.i("LifeCycleManager", "onActivityResult");
        for (ActivityLifeCycleListener listener : listeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        Logger.i("LifeCycleManager", "onNewIntent");
        for (ActivityLifeCycleListener listener : listeners) {
            listener.onNewIntent(intent);
        }
    }

    @Override
    public void onRestart() {
        Logger.i("LifeCycleManager", "onRestart");
        for (ActivityLifeCycleListener listener : listeners) {
            listener.onRestart();
        }
    }

    @Override
    public void onStop() {
        Logger.i("LifeCycleManager", "onStop");
        for (ActivityLifeCycleListener listener : listeners) {
            listener.onStop();
        }
    }

    @Override
    public boolean onBackPressed() {
        Logger.i("LifeCycleManager", "onBackPressed");
        for (ActivityLifeCycleListener listener : listeners) {
            // Stops at the first listener that claims the press, so later listeners never see it;
            // with no listeners the result is false.
            if(listener.onBackPressed()) return true;
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.i("LifeCycleManager", "onConfigurationChanged");
        for (ActivityLifeCycleListener listener : listeners) {
            listener.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        Logger.i("LifeCycleManager", "onRestoreInstanceState");
        for (ActivityLifeCycleListener listener : listeners) {
            listener.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.i("LifeCycleManager", "onSaveInstanceState");
        for (ActivityLifeCycleListener listener : listeners) {
            listener.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onStart() {
        Logger.i("LifeCycleManager", "onStart");
        for (ActivityLifeCycleListener listener : listeners) {
            listener.onStart();
        }
    }

    @Override
    public void onCreate(Activity activity) {
        Logger.i("LifeCycleManager", "onCreate");
        for (ActivityLifeCycleListener listener : listeners) {
            listener.onCreate(activity);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Logger.i("LifeCycleManager", "onRequestPermissionsResult");
        for (ActivityLifeCycleListener listener : listeners) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * 使用懒加载（Lazy load）模式实现单例
     */
    private static class InstanceHolder {
        private static final LifeCycleManager INSTANCE = new LifeCycleManager();
    }

}
