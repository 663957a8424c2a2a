/*
 * Drives the launch path with the package's launch intent. SplashActivity asks for phone state,
 * write storage, read storage and notifications one after another, and each denial moves it to the
 * next request. It then runs the splash ad and starts AppActivity. After six seconds of looper
 * time the test counts the started intents aimed at AppActivity, brings the game up from one of
 * them, and reads the splash track ADHandler kept.
 */
package com.mellenor.snakemerge.advertise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.mellenor.snakemerge.TestSupport;
import com.mellenor.snakemerge.bridge.handler.ADHandler;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * The launcher's way in: the permission chain, the splash ad tracked, then AppActivity.
     */
    @Test
    public void launcherShowsSplashThenStartsGame() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        SplashActivity splash = controller.get();
        ShadowActivity shadow = shadowOf(splash);

        assertEquals(Manifest.permission.READ_PHONE_STATE, shadow.getLastRequestedPermission().requestedPermissions[0]);
        // Each denial is delivered the way the system delivers it, so SplashActivity's own result
        // handler picks the next permission.
        TestSupport.answerPermission(splash, PackageManager.PERMISSION_DENIED);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadow.getLastRequestedPermission().requestedPermissions[0]);
        TestSupport.answerPermission(splash, PackageManager.PERMISSION_DENIED);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadow.getLastRequestedPermission().requestedPermissions[0]);
        TestSupport.answerPermission(splash, PackageManager.PERMISSION_DENIED);
        // The notification request is left unanswered, and the splash still goes on to start the
        // game.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadow.getLastRequestedPermission().requestedPermissions[0]);

        // Six seconds runs past the splash's 5 s timer, so a second start from that timer would
        // show up in the count below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        List<Intent> games = new ArrayList<>();
        // getNextStartedActivity pops one intent per call, so the loop drains every start and
        // keeps only those whose component is AppActivity.
        for (Intent next; (next = shadow.getNextStartedActivity()) != null; ) {
            if (new ComponentName(app, AppActivity.class).equals(next.getComponent())) {
                games.add(next);
            }
        }
        assertEquals(1, games.size()); // once, though the ad closed before its 5 s timer
        assertTrue(splash.isFinishing());
        // The game activity is built from the intent the splash actually sent, so any extras it
        // carries reach AppActivity.
        Robolectric.buildActivity(AppActivity.class, games.get(0)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Once the game activity has run, ADHandler holds the splash track as the JSON array
        // [1,2,4].
        assertEquals("[1,2,4]", ADHandler.getSplashTrack());
    }
}
