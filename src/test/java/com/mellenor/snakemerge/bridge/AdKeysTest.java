/*
 * Sends ad commands to JSBridge as JSON strings and checks three outputs: the string JSBridge
 * returns, the scripts the engine received, and the Umeng events logged under UMImpl. game()
 * brings up AppActivity, sends the key 35 setup with toutiao at interstitial grade 5, and gives
 * the loads 100 ms of looper time.
 */
package com.mellenor.snakemerge.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.mellenor.snakemerge.TestSupport;
import com.talvavia.ad.InterstitialAdManager;
import com.talvavia.ad.VideoAdManager;
import com.talvavia.ad.widget.SplashView;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The ad keys as the game sends them. Every test brings up the game activity and sends key 35
 * (the ad setup acts once per JVM, whatever the test order) and leaves the ads loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class AdKeysTest {

    /**
     * A nonzero grade for toutiao. AdSetupOnceTest shows that grade 0 turns the interstitial off.
     */
    private static final String SETUP =
            "{\"command_key\":35,\"ad_config\":{\"intertitial_grade\":[{\"id\":\"toutiao\",\"grade\":5}]}}";

    private static AppActivity game() {
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Key 35 answers an empty string. Asserting it stops the test at once if the command was
        // not taken.
        assertEquals("", JSBridge.onCocosEvent(SETUP));
        TestSupport.idle(100);
        return game;
    }

    /**
     * Each message logged under UMImpl is taken as one Umeng event name, in order.
     */
    private static List<String> umeng() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UMImpl")) {
            events.add(item.msg);
        }
        return events;
    }

    @Test
    public void key35SetsUpAndLoadsBothAds() {
        AppActivity game = game();
        // Both managers report ready after 100 ms, which shows that key 35 both configured and
        // loaded the ads.
        assertTrue(VideoAdManager.getInstance().checkAdReady(game));
        assertTrue(InterstitialAdManager.getInstance().checkAdReady(game));
    }

    @Test
    public void rewardedVideoKeysTrackAndReportStartAndReward() {
        game();
        assertEquals("1", JSBridge.onCocosEvent("{\"command_key\":2,\"scene_id\":\"5\"}"));
        JSBridge.onCocosEvent("{\"command_key\":4,\"scene_id\":\"5\"}");
        JSBridge.onCocosEvent("{\"command_key\":5,\"scene_id\":\"5\"}");
        JSBridge.onCocosEvent("{\"command_key\":3,\"scene_id\":\"5\",\"pid\":9}");
        TestSupport.idle(100);

        // The engine gets two answers. One has pid 3, which none of the sent commands carries. The
        // other echoes key 3's pid 9. Both name scene 5 and give the slot as networkName.
        String network = ",\"scene_id\":\"5\",\"networkName\":\"YOUR_REWARD_VIDEO_SLOT_ID\"}');";
        assertEquals(Arrays.asList(
                "window.addAction('{\"command_key\":1,\"pid\":3" + network,
                "window.addAction('{\"command_key\":1,\"pid\":9" + network), TestSupport.scripts());
        // Each tracked stage is reported twice, once under scene 5 and once under scene 0. The
        // stages are numbered 1 to 5 in order, though only four commands were sent.
        assertEquals(Arrays.asList("reward_ads_5_1", "reward_ads_0_1", "reward_ads_5_2", "reward_ads_0_2",
                "reward_ads_5_3", "reward_ads_0_3", "reward_ads_5_4", "reward_ads_0_4",
                "reward_ads_5_5", "reward_ads_0_5"), umeng());
    }

    /** A scene_id of -1, or none, skips the tracking but still answers the ready check. */
    @Test
    public void videoReadyCheckWithoutSceneTracksNothing() {
        game();
        // The scene_id of -1 is sent as a number, not as a string like the scenes in the other
        // tests.
        assertEquals("1", JSBridge.onCocosEvent("{\"command_key\":2,\"scene_id\":-1}"));
        assertEquals("1", JSBridge.onCocosEvent("{\"command_key\":2}"));
        assertEquals(0, umeng().size());
    }

    @Test
    public void interstitialKeysTrackAndReportStartThenEnd() {
        game();
        assertEquals("1", JSBridge.onCocosEvent("{\"command_key\":6,\"scene_id\":\"3\"}"));
        JSBridge.onCocosEvent("{\"command_key\":7,\"scene_id\":\"3\"}");
        TestSupport.idle(100);

        // After keys 6 and 7 the engine gets exactly two scripts: the start of the interstitial,
        // then its end. Umeng gets stages 1, 4 and 5, and the last two are suffixed with toutiao,
        // the network from the setup grade.
        List<String> scripts = TestSupport.scripts();
        assertEquals(2, scripts.size());
        assertTrue(scripts.get(0), scripts.get(0).contains("\"scene_id\":\"3\",\"is_start\":true"));
        assertTrue(scripts.get(1), scripts.get(1).contains("\"scene_id\":\"3\",\"is_start\":false,"
                + "\"is_native\":false,\"networkName\":\"YOUR_INTERSTITIAL_SLOT_ID\""));
        assertEquals(Arrays.asList("interstitial_ads_3_1", "interstitial_ads_3_4_toutiao",
                "interstitial_ads_3_5_toutiao"), umeng());
    }

    /** Key 28 puts the splash over the game view; key 30 hands its track over once. */
    @Test
    public void splashOverGameViewThenTrackReadOnce() {
        AppActivity game = game();
        JSBridge.onCocosEvent("{\"command_key\":28,\"pid\":4}");
        TestSupport.idle(100);

        // The content view's first child is the game's frame, and the splash must be its last,
        // topmost child.
        ViewGroup frame = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(frame.getChildAt(frame.getChildCount() - 1) instanceof SplashView);
        List<String> scripts = TestSupport.scripts();
        assertEquals("window.addAction('{\"command_key\":1,\"pid\":4,\"is_start\":true}');", scripts.get(0));
        assertEquals("window.addAction('{\"command_key\":1,\"pid\":4,\"is_start\":false}');", scripts.get(1));
        // Key 30 returns the track once and empties it, so a second read answers an empty string.
        assertEquals("[1,2,4]", JSBridge.onCocosEvent("{\"command_key\":30}"));
        assertEquals("", JSBridge.onCocosEvent("{\"command_key\":30}"));
    }
}
