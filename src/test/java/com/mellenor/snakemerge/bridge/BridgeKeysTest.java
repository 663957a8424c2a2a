/*
 * Sends bridge keys to JSBridge the way the game does. Each test checks the answer string and the
 * side effect seen through Robolectric shadows: Umeng and TalkingData log lines, the settings
 * store, the package manager, the vibrator, alarms, notifications and started activities. Each
 * test gets a fresh AppActivity and an empty log, so log-based checks count only what that test
 * sent.
 */
package com.mellenor.snakemerge.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Vibrator;
import android.provider.Settings;

import com.mellenor.snakemerge.TestSupport;
import com.mellenor.snakemerge.util.alarm.AlarmBroadcast;
import com.tendcloud.appcpa.TalkingDataAppCpa;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Bridge keys sent as the game sends them. */
@RunWith(RobolectricTestRunner.class)
public class BridgeKeysTest {
    /**
     * Set by setUp before each test, together with game.
     */
    private Application app;
    private AppActivity game;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Cleared after the activity is up, so logs from its start, such as TalkingData's
        // lifecycle calls, do not reach the assertions.
        ShadowLog.clear();
    }

    /** The game's command: key plus fields written with ' for ". */
    private static String call(int key, String fields) {
        // For example, call(8, ",'scene_id':'2'") sends {"command_key":8,"scene_id":"2"}. Because
        // of the swap, no value may contain a ' itself.
        return JSBridge.onCocosEvent(("{'command_key':" + key + fields + "}").replace('\'', '"'));
    }

    /**
     * Filters one tag's log messages by prefix. An empty prefix keeps them all.
     */
    private static List<String> logs(String tag, String prefix) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) out.add(item.msg);
        }
        return out;
    }

    @Test
    public void key8TracksUmengEvent() {
        assertEquals("", call(8, ",'scene_id':'2','track_type':'3','track_prefix':'lv'"));
        // The event name joins track_prefix, scene_id and track_type with underscores: lv, 2 and 3
        // give lv_2_3.
        assertEquals(Arrays.asList("lv_2_3"), logs("UMImpl", ""));
        // A missing track_prefix sends nothing and still answers "".
        assertEquals("", call(8, ",'scene_id':'2','track_type':'3'"));
        assertEquals(1, logs("UMImpl", "").size());
    }

    @Test
    public void talkingDataKeysSendCustomEvents1To9() {
        // Nine keys, not consecutive, map in this order to custom events 1 to 9. Comparing the
        // lists checks the order as well as the count.
        for (int key : new int[]{13, 14, 15, 16, 31, 32, 47, 48, 49}) assertEquals("", call(key, ""));
        List<String> expected = new ArrayList<>();
        for (int i = 1; i <= 9; i++) expected.add("onCustEvent" + i);
        assertEquals(expected, logs("TalkingDataAppCpa", "onCustEvent"));
    }

    @Test
    public void trackKeysLoginSetsTalkingDataAccount() {
        // Keys 40 to 43 and 50 answer empty and log nothing under TalkingDataAppCpa. Only keys 44
        // and 29 that carry a uid log onLogin.
        assertEquals("", call(40, ",'level':'5'"));
        assertEquals("", call(41, ""));
        assertEquals("", call(42, ",'networkName':'pangle'"));
        assertEquals("", call(43, ""));
        assertEquals("", call(50, ""));
        assertEquals("", call(44, ",'uid':'u44'"));
        assertEquals("", call(29, ",'uid':'u29'"));
        assertEquals("", call(29, "")); // no uid: caught, no login
        assertEquals(Arrays.asList("onLogin u44", "onLogin u29"), logs("TalkingDataAppCpa", ""));
    }

    @Test
    public void queryKeysAnswer() {
        // Key 9 answers the ANDROID_ID as it is stored.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        assertEquals("a1b2", call(9, ""));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        // With an empty ANDROID_ID, key 9 answers an id that is not empty, and the same id on the
        // next call.
        String did = call(9, "");
        assertFalse(did.isEmpty());
        assertEquals(did, call(9, "")); // no ANDROID_ID: a generated id, kept
        // Keys 19 to 25 and 33 answer fixed values in this setup. Key 21 reports both ad types as
        // JSON flags.
        assertEquals("toutiao", call(19, ""));
        assertEquals("0", call(20, ""));
        assertEquals("{\"video\":true,\"interstitial\":true}", call(21, ""));
        assertEquals(TalkingDataAppCpa.getDeviceId(app), call(22, ""));
        assertEquals("1.5.10", call(23, ""));
        assertEquals("50", call(33, ""));
        assertEquals("0", call(24, ""));
        assertEquals("1", call(25, ""));
        Locale saved = Locale.getDefault();
        try {
            // Keys 38 and 39 read the default Locale at call time. The saved locale is put back in
            // finally, so it is restored even when an assertion fails.
            Locale.setDefault(Locale.CANADA_FRENCH);
            assertEquals("fr", call(38, ""));
            assertEquals("CA", call(39, ""));
        } finally {
            Locale.setDefault(saved);
        }
        // Keys 51 and 52 answer the static fields of JSBridgeHandler as they stand, so setting the
        // fields directly is enough.
        JSBridgeHandler.networkName = "pangle";
        JSBridgeHandler.interNetworkName = "gdt";
        assertEquals("pangle", call(51, ""));
        assertEquals("gdt", call(52, ""));
    }

    private Intent storeIntentAfterKey10() {
        // Makes AsyncTask work run on the calling thread, so any background step of key 10
        // completes before the intent is read.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        assertEquals("", call(10, ""));
        TestSupport.idle(100);
        // Returns the next intent started through the application, or null if none was started.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void key10OpensDetailsPage() {
        Intent intent = storeIntentAfterKey10();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.mellenor.snakemerge", intent.getDataString());
        // With no package set, the intent is left for any app that handles market links.
        assertNull(intent.getPackage()); // no candidate store: empty store
    }

    @Test
    public void storeChoiceWithCandidateButNoMappingGivesEmptyStore() {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.xiaomi.market";
        shadowOf(app.getPackageManager()).installPackage(store);
        Intent intent = storeIntentAfterKey10();
        assertEquals("market://details?id=com.mellenor.snakemerge", intent.getDataString());
        assertNull(intent.getPackage()); // this package name maps to no store
    }

    @Test
    public void keys11And12Vibrate() {
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals("", call(11, ""));
        // Key 11 vibrates for 20 ms and key 12 for 300 ms.
        assertEquals(20, shadowOf(vibrator).getMilliseconds());
        assertEquals("", call(12, ""));
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void key17AlarmInTwoHoursPostsNotification() {
        // Taken before the call, so the alarm time minus this value is at least two hours,
        // 7,200,000 ms. The check allows up to a minute of slack for the test's own run time.
        long before = System.currentTimeMillis();
        assertEquals("", call(17, ",'title':'Snakes miss you'"));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        long delay = alarm.triggerAtTime - before;
        assertTrue(delay >= 7_200_000L && delay < 7_260_000L);
        Intent sent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmBroadcast.class.getName(), sent.getComponent().getClassName());
        // Firing the alarm delivers the saved intent to AlarmBroadcast, and the notification it
        // posts carries key 17's title as its text.
        alarms.fireAlarm(alarm);
        TestSupport.idle(100);
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Snakes miss you", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void channelAndVerifyHooksAnswerEmptyAndSendNothing() {
        assertEquals("", call(18, ",'uid':'u1','level':3"));
        assertEquals("", call(36, ",'subject':'x'"));
        assertEquals("", call(26, ",'pid':7"));
        assertEquals("", call(27, ",'pid':7"));
        // A full second of looper time gives any delayed answer the chance to reach the engine
        // before the empty check.
        TestSupport.idle(1000);
        assertTrue(TestSupport.scripts().isEmpty());
    }

    @Test
    public void installOpenAndCheckApps() {
        assertEquals("", call(34, ",'path':'/sdcard/dl/','file_name':'a.apk'"));
        TestSupport.idle(100);
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The path and the file name are joined and served through the app's FileProvider under
        // its root path: /sdcard/dl/ and a.apk give .../root/sdcard/dl/a.apk.
        assertEquals("content://com.mellenor.snakemerge.fileprovider/root/sdcard/dl/a.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The read grant lets the installer open the content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        ComponentName other = new ComponentName("com.other.game", "com.other.game.Main");
        // Registers a launcher activity for another package so that key 53 finds that package
        // installed.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(other);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(other, launcher);
        // Key 53 answers 1 for a package with a launcher activity. An unknown name or an empty
        // name answers 0.
        assertEquals("1", call(53, ",'pkg_name':'com.other.game'"));
        assertEquals("0", call(53, ",'pkg_name':'com.absent.game'"));
        assertEquals("0", call(53, ",'pkg_name':''"));
        assertEquals("", call(54, ",'pkg_name':'com.other.game'"));
        TestSupport.idle(100);
        // Key 54 starts the other package's launcher activity from the game activity.
        assertEquals(other, shadowOf(game).getNextStartedActivity().getComponent());
    }

    @Test
    public void key37SetsChinaArea() {
        call(37, ",'area':'US'");
        // The area US leaves isChinaArea false, and China sets it true.
        assertFalse(JSBridgeHandler.isChinaArea);
        call(37, ",'area':'China'");
        assertTrue(JSBridgeHandler.isChinaArea);
        // Key 45 (exit) calls System.exit and is left untested: it would end the test JVM.
    }

    @Test
    public void malformedOrUnknownCommandsAnswerEmpty() {
        // Five bad inputs: broken JSON, a JSON array, no command_key, a command_key that is not a
        // number, and the unknown key 99. Each answers empty, and after looper time no script
        // reaches the engine.
        for (String bad : new String[]{"{", "[1]", "{\"scene_id\":1}", "{\"command_key\":\"x\"}", "{\"command_key\":99}"}) {
            assertEquals(bad, "", JSBridge.onCocosEvent(bad));
        }
        TestSupport.idle(100);
        assertTrue(TestSupport.scripts().isEmpty());
    }
}
