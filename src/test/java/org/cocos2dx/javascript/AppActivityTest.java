/*
 * Runs the game activity through setup, pause, stop and destroy with Robolectric, and checks what
 * each stage reaches. The checks cover the permission prompts, the analytics instance, the
 * lifecycle manager state, ad readiness after bridge command 35, the log entries, and the alarms
 * left behind. answerPermission returns the permission it answered, so the three asserts fix the
 * order in which the chain asks. logs collects the message text of every log entry under one tag.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.mellenor.snakemerge.TestSupport;
import com.mellenor.snakemerge.bridge.JSBridge;
import com.mellenor.snakemerge.channel.UmengImpl;
import com.mellenor.snakemerge.util.alarm.AlarmBroadcast;
import com.talvavia.ad.InterstitialAdManager;
import com.talvavia.ad.VideoAdManager;
import com.talvavia.framework.LifeCycleEnum;
import com.talvavia.framework.LifeCycleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    private static List<String> logs(String tag) {
        List<String> msgs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            msgs.add(item.msg);
        }
        return msgs;
    }

    /**
     * The game activity's lifecycle reaches the channel's permission chain, the ad framework,
     * Umeng and TalkingData; on destroy the ads go and two exit-game reminders are set.
     */
    @Test
    public void lifecycleReachesChannelAdsUmengTalkingData() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity game = controller.get();

        // Denying phone state does not end the chain: write storage is asked next and granted,
        // then read storage is asked and denied.
        assertEquals(Manifest.permission.READ_PHONE_STATE, TestSupport.answerPermission(game, PackageManager.PERMISSION_DENIED));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, TestSupport.answerPermission(game, PackageManager.PERMISSION_GRANTED));
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, TestSupport.answerPermission(game, PackageManager.PERMISSION_DENIED));
        assertSame(game, UmengImpl.getInstance().getActivity());
        assertEquals(LifeCycleEnum.ON_RESUME, LifeCycleManager.getInstance().getCurrentLifeCycle());

        // The reply is not checked; the readiness asserts after idling show the effect of the
        // command.
        JSBridge.onCocosEvent("{\"command_key\":35}");
        TestSupport.idle(100);
        assertTrue(VideoAdManager.getInstance().checkAdReady(game));
        assertTrue(InterstitialAdManager.getInstance().checkAdReady(game));

        controller.pause();
        assertEquals(LifeCycleEnum.ON_PAUSE, LifeCycleManager.getInstance().getCurrentLifeCycle());
        // Both the resume and the pause reach the log under this tag, in that order.
        assertEquals("[onResume, onPause]", logs("TalkingDataAppCpa").toString());

        // Taken before destroy, so each trigger time minus now is the delay the alarm was set
        // with, plus a few ms.
        long now = System.currentTimeMillis();
        controller.stop().destroy();
        assertEquals(LifeCycleEnum.ON_DESTROY, LifeCycleManager.getInstance().getCurrentLifeCycle());
        assertFalse(VideoAdManager.getInstance().checkAdReady(game));
        assertFalse(InterstitialAdManager.getInstance().checkAdReady(game));

        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        assertEquals(2, scheduled.size());
        List<String> reminders = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            // Dividing by 86,400,000 ms per day and rounding turns each offset into whole days, so
            // 3 days plus a few ms still gives 3.
            long days = Math.round((alarm.getTriggerAtMs() - now) / 86_400_000.0);
            reminders.add(days + " " + shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        }
        // Sorted because the test does not rely on the scheduled list's order; "3 ..." sorts
        // before "7 ...".
        Collections.sort(reminders);
        String receiver = AlarmBroadcast.class.getName();
        assertEquals(Arrays.asList("3 " + receiver, "7 " + receiver), reminders);
    }
}
