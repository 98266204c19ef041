/*
 * Robolectric tests for when the rate-this-app prompt appears and how its three buttons change
 * that. launch() starts MainActivity again and takes the latest alert dialog. daysPass() moves the
 * stored next-prompt time back instead of waiting. The same dialog coming back from launch() means
 * no new prompt appeared. The tests show that "not now" puts the prompt off, while "no" and "yes"
 * both end it, with "yes" opening the store page.
 */
package com.zenderel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.zenderel.TestApp;
import com.zenderel.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppRateUtilsTest {

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 milliseconds in a day. The L keeps the product a long.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Starts the app and returns the rate prompt it showed, or the earlier one when it showed none.
     */
    private static AlertDialog launch() {
        TestApp.startMain();
        // ShadowAlertDialog keeps the last dialog shown in the test even after it closes. That is
        // why a launch that shows nothing returns the earlier prompt.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Stands in for the days passing: the stored time of the next prompt moves into the past.
     */
    private static void daysPass(int days) {
        // The time is stored as a string, and "0" is used when none is stored yet. One day moves
        // it back by 86,400,000. days * DAY is long arithmetic, so 30 days cannot overflow.
        long next = Long.parseLong(Pref.getString("pref_rate_next_prompt", "0"));
        Pref.setString("pref_rate_next_prompt", "" + (next - days * DAY));
    }

    @Test
    public void promptShowsOnceDueNotNowPutsItOffAndNoEndsIt() {
        // Two launches show nothing; the prompt appears only once the stored time has been moved
        // back a day.
        assertEquals(null, launch());
        AlertDialog prompt = launch();
        assertEquals(null, prompt);

        daysPass(1);
        prompt = launch();
        assertTrue(prompt.isShowing());
        assertEquals("Rate this Application?", shadowOf(prompt).getTitle().toString());
        // After "not now" (neutral) one more day gives no new prompt, but a second day does. So
        // the delay is more than one day and at most two.
        prompt.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        TestApp.idle();

        daysPass(1);
        assertSame(prompt, launch());
        daysPass(1);
        AlertDialog again = launch();
        assertNotSame(prompt, again);
        // After "no" (negative) even thirty more days bring no new prompt.
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestApp.idle();

        daysPass(30);
        assertSame(again, launch());
    }

    @Test
    public void yesOpensThisAppsStorePageAndEndsThePrompt() {
        launch();
        daysPass(1);
        AlertDialog prompt = launch();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        Intent store = shadowOf(TestApp.app()).getNextStartedActivity();
        assertEquals("market://details?id=com.zenderel", store.getDataString());

        daysPass(30);
        assertSame(prompt, launch());
    }
}
