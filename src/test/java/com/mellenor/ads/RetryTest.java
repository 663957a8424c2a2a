/*
 * Checks the retry timing of two ad units whose loads fail because their ad unit id is empty. Each
 * unit counts its requests through its own prepare listener. The main looper is advanced in small
 * steps to just before and just after each expected retry time. A second onAdInit must restart the
 * backoff from its first delay.
 */
package com.mellenor.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.mellenor.snakemerge.TestSupport;
import com.talvavia.adbase.AbstractAD;
import com.talvavia.adbase.listener.AdPrepareListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RetryTest {
    /**
     * Request counts of the two ads, by index. Both counts must move together.
     */
    private final int[] requests = new int[2];

    /**
     * Advances the main looper by millis, then asserts that both ads have reached expected
     * requests, naming the step in any failure.
     */
    private void step(long millis, int expected) {
        TestSupport.idle(millis);
        assertArrayEquals("after " + millis + " ms", new int[]{expected, expected}, requests);
    }

    /** A failed load (empty ad unit id) retries after 2 s, then 4 s; onAdInit restarts at 2 s. */
    @Test
    public void failedLoadRetriesWithBackoffAndInitResetsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AbstractAD[] ads = {
                new MpangleInterstitialAD(new MpangleConfig("app", "", "inter", 2)),
                new PangleRewardAd(new MpangleConfig("app", "", "reward", 1))};
        for (int i = 0; i < ads.length; i++) {
            final int n = i;
            ads[i].setPrepareListener(new AdPrepareListener() {
                @Override public void onRequest() { requests[n]++; }
                @Override public void onAdLoad(boolean success) { }
                @Override public void onShow() { }
                @Override public void onClick() { }
                @Override public void onClose() { }
            });
            ads[i].onAdInit(activity);
        }
        // Trace of the timing: the load started by onAdInit counts 1 by 1990 ms. At 2010 ms the 2
        // s retry makes 2. At 5990 ms, 3990 ms after that retry, it is still 2. At 6010 ms the 4 s
        // retry makes 3.
        step(1990, 1);
        step(20, 2);
        step(3980, 2);
        step(20, 3);
        for (AbstractAD ad : ads) {
            // Re-init loads at once, which gives 4. The next retry then comes 2 s later rather
            // than 8 s: still 4 at 1970 ms, 5 at 2010 ms.
            ad.onAdInit(activity);
        }
        step(1970, 4);
        step(40, 5);
    }
}
