/*
 * Each method gets the Activity the callback came from, and the two result callbacks also carry
 * the request code and the results as Android delivers them.
 */
package com.talvavia.framework;

import android.app.Activity;
import android.content.Intent;

/**
 * The Activity callbacks that LifeCycleManager forwards.
 */
public interface LifeCycleObserver {
    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * grantResults lines up with permissions by index.
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
