/*
 * Static, stateless screen helpers for ads: the real display size read through reflection, width
 * and height chosen by orientation, and dp to px conversion. They also hide the navigation bar at
 * once or re-hide it on every system UI change, and let windows use the display cutout area from
 * API 28. The Dialog and Activity overloads take the decor view and pass it to the View version.
 */
package com.talvavia.ad.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class ScreenUtil {

    /**
     * In landscape the larger side is the width, otherwise the smaller: a 1080x2340 point gives
     * 2340 in landscape and 1080 in portrait.
     */
    public static int getScreenWidth(Activity activity) {

        Point screenPoint = getRealScreenSize(activity);
        int width = 0;
        if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            width = screenPoint.x > screenPoint.y? screenPoint.x : screenPoint.y;
        } else {
            width = screenPoint.x > screenPoint.y? screenPoint.y : screenPoint.x;
        }

        return width;
    }

    /**
     * Takes the larger side in portrait and the smaller otherwise: 1080x2340 gives 2340 in
     * portrait and 1080 in landscape.
     */
    public static int getScreenHeight(Activity activity) {
        Point screenPoint = getRealScreenSize(activity);
        int height = 0;
        if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            height = screenPoint.x > screenPoint.y? screenPoint.x : screenPoint.y;
        } else {
            height = screenPoint.x > screenPoint.y? screenPoint.y : screenPoint.x;
        }

        return height;
    }




    /**
     * The context must be an Activity, or the cast throws. getSize gives the app's usable size;
     * when the reflected getRealMetrics call works it replaces this with the full display size,
     * and if it fails the usable size is returned.
     */
    public static Point getRealScreenSize(Context context) {

        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        Point screenPoint = new Point();

        display.getSize(screenPoint);

        try {
            Class<?> c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, realDisplayMetrics);
            screenPoint.set(realDisplayMetrics.widthPixels, realDisplayMetrics.heightPixels);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenPoint;
    }

    public static int dip2px(Activity context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest integer: 10dp at
        // density 2.75 is 27.5 + 0.5, which gives 28.
        return (int)(dipValue * scale + 0.5f);
    }

    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding after dividing: 100px at density 3 is 33.33 + 0.5, truncated to 33.
        return (int)(pxValue / scale + 0.5f);
    }


    public static void hideBottomUIMenu(Dialog dialog) {

        View decorView = dialog.getWindow().getDecorView();
        hideBottomUIMenu(decorView);
    }


    public static void hideBottomUIMenu(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        hideBottomUIMenu(decorView);
    }


    /**
     * From API 12 to 18 only the hide-navigation flag is set; from API 19 on, immersive sticky
     * keeps the bars hidden until the user swipes; at API 11 and below nothing changes.
     */
    public static void hideBottomUIMenu(View decorView) {
        //隐藏底部虚拟按键
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }


    public static void autoHideBottomUIMenu(Dialog dialog) {
        View decorView = dialog.getWindow().getDecorView();
        autoHideBottomUIMenu(decorView);
    }

    public static void autoHideBottomUIMenu(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        autoHideBottomUIMenu(decorView);
    }


    /**
     * Only installs a listener, replacing any earlier one on the view. Nothing is hidden until the
     * first visibility change, after which full-screen flags are reapplied on every change, with
     * immersive sticky from API 19 and low profile below it.
     */
    public static void autoHideBottomUIMenu(final View decorView) {
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                int uiOptions = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                } else {
                    uiOptions =  View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE;
                }

                decorView.setSystemUiVisibility(uiOptions);
            }
        });
    }

    /**
     * The display cutout area exists from API 28 on.
     */
    public static boolean needAdjustGeneralScreen() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /**
     * When asked, lets the window lay out into the display cutout area along the short edges.
     */
    public static void adjustWindow4DisplayCutout(Window window, boolean adjust) {
        // Does nothing unless adjust is true and the device runs API 28 or later; the attributes
        // are set back so the window picks up the new mode.
        if (!adjust || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(params);
    }
}
