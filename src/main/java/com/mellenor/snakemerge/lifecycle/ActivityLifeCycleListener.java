/*
 * Lists the Activity callbacks that LifeCycleManager relays to registered components, with the
 * activity itself passed only to onCreate.
 */
package com.mellenor.snakemerge.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;

public interface ActivityLifeCycleListener {

    void onCreate(Activity activity);

    void onStart();

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onConfigurationChanged(Configuration newConfig);

    /**
     * Return true when the back press was handled; LifeCycleManager stops asking further listeners
     * at the first true.
     */
    boolean onBackPressed();

    void onStop();

    void onRestart();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();

    void onPause();

    void onResume();

    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

}
