package com.mellenor.snakemerge.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mellenor.snakemerge.TestSupport;
import com.talvavia.ad.VideoAdManager;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Its own JVM: the ad setup of key 35 acts once per process.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSetupOnceTest {

    /**
     * ad_config's interstitial grades replace the injected ones (grade 0: no interstitial), and a
     * second key 35, which would bring the default grades back, is ignored. Once the game activity
     * is destroyed, the next one's key 35 sets the ads up again.
     */
    @Test
    public void gradesReplaceInterstitialsAndSetupActsOnce() {
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        JSBridge.onCocosEvent("{\"command_key\":35,\"ad_config\":{\"intertitial_grade\":[{\"id\":\"toutiao\",\"grade\":0}]}}");
        TestSupport.idle(100);
        JSBridge.onCocosEvent("{\"command_key\":35}");
        TestSupport.idle(100);

        assertEquals("1", JSBridge.onCocosEvent("{\"command_key\":2}"));
        assertEquals("0", JSBridge.onCocosEvent("{\"command_key\":6,\"scene_id\":\"1\"}"));
        TestSupport.idle(100);
        assertEquals("0", JSBridge.onCocosEvent("{\"command_key\":6,\"scene_id\":\"1\"}"));

        game.destroy();
        AppActivity next = Robolectric.buildActivity(AppActivity.class).setup().get();
        JSBridge.onCocosEvent("{\"command_key\":35}");
        TestSupport.idle(100);
        assertTrue(VideoAdManager.getInstance().checkAdReady(next));
    }
}
