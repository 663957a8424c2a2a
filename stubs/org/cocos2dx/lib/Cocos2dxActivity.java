package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Plain stand-in for the Cocos engine's activity (not the engine): a frame where the game view
 * would be, with no game view and no GL thread.
 */
public class Cocos2dxActivity extends Activity {
    private static Cocos2dxActivity sContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FrameLayout mFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        mFrameLayout = new FrameLayout(this);
        setContentView(mFrameLayout);
    }

    /**
     * The last created engine activity; it stays set after that activity is destroyed.
     */
    public static Context getContext() {
        return sContext;
    }

    /**
     * No GL thread exists here, so the runnable is posted to the main looper.
     */
    public void runOnGLThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * Adds the view over the game frame, filling it.
     */
    public void addView(View view) {
        mFrameLayout.addView(view);
    }
}
