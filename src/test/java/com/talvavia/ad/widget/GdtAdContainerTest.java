/*
 * Shows an ad view through GdtAdContainer under Robolectric and drives the dialog that holds it.
 * One path shows the dialog on the given activity, with a countdown before the close button
 * appears. The other starts GDTEmptyActivity to host the dialog. Each test finds the container,
 * the close button and the countdown by resource id, and checks that closing dismisses the dialog
 * and runs the finish action.
 */
package com.talvavia.ad.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.mellenor.snakemerge.TestSupport;
import com.talvavia.libbase.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GdtAdContainerTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final View ad = new View(activity);
    /**
     * A one-element array so the lambdas can set the flag.
     */
    private final boolean[] finished = {false};

    /** The ad in a dialog; close button after the countdown; close ends it. */
    @Test
    public void countdownThenCloseDismissesAndRunsFinishAction() throws Exception {
        // The 1 is the countdown value; with it, the close button becomes visible within the wait
        // loop below.
        GdtAdContainer.showView(activity, ad, 1, () -> finished[0] = true, false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The ad is attached inside the container view, so that view is its parent.
        assertSame(dialog.findViewById(R.id.ad_container_view), ad.getParent());
        View close = dialog.findViewById(R.id.ad_close_bt);
        View countdown = dialog.findViewById(R.id.ad_playing_countdown);
        assertEquals(View.GONE, close.getVisibility());
        assertEquals(View.VISIBLE, countdown.getVisibility());

        // At most 100 rounds of sleeping and idling, until the countdown gives way to the close
        // button.
        for (int i = 0; i < 100 && close.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            TestSupport.idle(50);
        }
        assertEquals(View.VISIBLE, close.getVisibility());
        // The finish action waits for the close click.
        assertFalse(finished[0]);
        close.performClick();
        assertFalse(dialog.isShowing());
        assertTrue(finished[0]);
    }

    /** startEmpty: GDTEmptyActivity builds the dialog; no countdown; close finishes it. */
    @Test
    public void startEmptyShowsOnEmptyActivityAndCloseFinishesIt() {
        // true picks the empty-activity path, and this overload takes no countdown.
        GdtAdContainer.showView(activity, ad, () -> finished[0] = true, true);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GDTEmptyActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric does not launch started activities, so the test builds GDTEmptyActivity from
        // the captured intent.
        GDTEmptyActivity empty = Robolectric.buildActivity(GDTEmptyActivity.class, started).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertSame(dialog.findViewById(R.id.ad_container_view), ad.getParent());
        View close = dialog.findViewById(R.id.ad_close_bt);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertFalse(dialog.isShowing());
        assertTrue(empty.isFinishing());
        assertTrue(finished[0]);
        // Closing clears the static provider.
        assertNull(GdtAdContainer.provider);
    }
}
