/*
 * A bare full-screen activity that hosts an ad dialog: on creation it hands itself to the static
 * GdtAdContainer.provider, which builds and shows the dialog on it. It hides the navigation bar on
 * create, on resume and on every focus change. It forwards pause, resume and back presses to
 * mActivityBridge when one has been assigned.
 */
package com.talvavia.ad.widget;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.talvavia.ad.util.ScreenUtil;

/**
 *
 * 没有布局的空Activity，用于承载广告弹窗
 */

public class GDTEmptyActivity extends Activity {

    /**
     * Assigned by outside code; while it is null, lifecycle events and back presses get the
     * default handling.
     */
    public ActivityBridge mActivityBridge;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtil.autoHideBottomUIMenu(this);
        hideSystemUi();
        // The provider has to be set before this activity starts, as GdtAdContainer.showView does.
        if (GdtAdContainer.provider != null) {
            GdtAdContainer.provider.activityReady(this);
        }
    }



    protected void hideSystemUi() {
        // Between the Honeycomb and KitKat levels, both exclusive, only the navigation bar is
        // hidden on the decor view; from KitKat on, the immersive flag is added through the window
        // attributes.
        if (Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            window.setAttributes(params);
        }
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-applied on each focus change because the system can bring the bars back.
        hideSystemUi();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mActivityBridge != null) {
            mActivityBridge.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ScreenUtil.autoHideBottomUIMenu(this);
        hideSystemUi();
        if (mActivityBridge != null) {
            mActivityBridge.onResume();
        }
    }

    @Override
    public void onBackPressed() {
        // A bridge that returns true consumes the back press, and the activity stays open.
        if (mActivityBridge != null && mActivityBridge.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    public interface ActivityBridge {
        void onPause();
        void onResume();
        boolean onBackPressed();
    }
}
