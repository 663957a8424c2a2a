/*
 * Drives SplashView.startLoadSplash with a recording listener through three scenes. First, a
 * registered Fake that never calls back, so the timeout fires. Second, the toutiao splash loaded
 * twice on one view. Third, an unknown tag followed by a reload on the same view. Errors and next
 * calls are collected as strings and compared after idling in timed steps.
 */
package com.talvavia.ad.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mellenor.snakemerge.TestSupport;
import com.talvavia.ad.AdFrameworkTest;
import com.talvavia.ad.SplashAdManager;
import com.talvavia.adbase.config.AdMaterial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashViewTest {

    /**
     * Timeout gives 100 and moves on, material after completion 103, a second load on a shown view
     * 104; a failed load leaves no timer behind, and a reload's timer is its own.
     */
    @Test
    public void timeoutLateMaterialAndSecondLoad() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> got = new ArrayList<>();
        SplashView.SplashListener listener = new SplashView.SplashListener() {
            @Override public void showSuccess() { got.add("shown"); }
            @Override public void doNext() { got.add("next"); }
            @Override public void onError(int code) { got.add("error:" + code); }
        };
        AdFrameworkTest.Fake silent = new AdFrameworkTest.Fake("silent");
        // Fake never calls back on its own, so only the 1000 ms timeout can end this load.
        SplashAdManager.getInstance().register(silent);
        new SplashView(activity).startLoadSplash("silent", 1000, listener);
        // 990 ms is just short of the timeout, so nothing is recorded; 20 ms more passes it.
        TestSupport.idle(990);
        assertTrue(got.isEmpty());
        TestSupport.idle(20);
        assertEquals(Arrays.asList("error:100", "next"), got);
        // Material that arrives after the timeout gives error 103 and no second next.
        silent.getListener().refreshSplashUI(new AdMaterial());
        assertEquals(Arrays.asList("error:100", "next", "error:103"), got);

        got.clear();
        SplashView view = new SplashView(activity);
        view.startLoadSplash("toutiao", 5000, listener);
        TestSupport.idle(100);
        assertEquals(Arrays.asList("next", "shown"), got);
        got.clear();
        view.startLoadSplash("toutiao", 5000, listener);
        // 6000 ms is past the 5000 ms timeout of this second load on an already shown view.
        TestSupport.idle(6000);
        assertEquals(Arrays.asList("error:104", "next"), got);

        got.clear();
        view = new SplashView(activity);
        view.startLoadSplash("nope", 1000, listener); // unknown tag: fails at once
        TestSupport.idle(500);
        // The unknown tag already gave next at once. The reload starts at 500 ms, so after 600 ms
        // more a leftover timer from the first load would have fired at 1000 ms. The reload's own
        // timeout fires at 1500 ms, within the last 500 ms.
        view.startLoadSplash("silent", 1000, listener);
        TestSupport.idle(600);
        assertEquals(Arrays.asList("next"), got);
        TestSupport.idle(500);
        assertEquals(Arrays.asList("next", "error:100", "next"), got);
    }
}
