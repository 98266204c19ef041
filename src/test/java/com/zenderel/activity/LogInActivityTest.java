/*
 * Robolectric tests for signing in and resetting a password. Valid input opens MainActivity, each
 * bad input stops with its own toast, and a wrong password keeps the screen open. The
 * forgot-password link leads through a reset and back to log-in. logIn and resetPassword each
 * build a fresh activity, fill its fields, tap the button and drain the main looper, so the
 * asynchronous sign-in or reset result has arrived before the test reads toasts and started
 * activities.
 */
package com.zenderel.activity;

import static com.zenderel.TestApp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.zenderel.R;
import com.zenderel.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LogInActivityTest {

    private static LogInActivity logIn(String email, String password) {
        LogInActivity activity = Robolectric.buildActivity(LogInActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_email)).setText(email);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.tv_login).performClick();
        idle();
        return activity;
    }

    private static ForgotPasswordActivity resetPassword(String email) {
        ForgotPasswordActivity activity = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_email)).setText(email);
        activity.findViewById(R.id.tv_reset_pw).performClick();
        idle();
        return activity;
    }

    @Test
    public void signInOpensMainActivity() {
        // The spaces around the address must not make it fail validation.
        LogInActivity activity = logIn(" bob@example.com ", "secret");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void inputIsCheckedBeforeSigningIn() {
        Context context = TestApp.app();
        // This first activity is kept so the final check can confirm that it started no activity.
        LogInActivity activity = logIn("", "secret");
        assertEquals(context.getString(R.string.enter_email_address), ShadowToast.getTextOfLatestToast());
        // Each later call opens a new activity and reads only the latest toast. That toast must
        // name the first rule the input breaks: a missing address, an address that is not an
        // email, a missing password, or no network.
        logIn("bob-at-example", "secret");
        assertEquals(context.getString(R.string.enter_email_valid_address), ShadowToast.getTextOfLatestToast());
        logIn("bob@example.com", "");
        assertEquals(context.getString(R.string.enter_password), ShadowToast.getTextOfLatestToast());

        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        logIn("bob@example.com", "secret");
        assertEquals(context.getString(R.string.toast_message_internet), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsTheSignInError() {
        // This signs in once with one password. Its MainActivity start is read off and dropped so
        // it cannot be mistaken for a start from the second attempt.
        shadowOf(logIn("carl@example.com", "first")).getNextStartedActivity();
        LogInActivity activity = logIn("carl@example.com", "second");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("password"));
    }

    @Test
    public void forgotPasswordLinkResetsByEmailAndReturnsToLogIn() {
        LogInActivity activity = Robolectric.buildActivity(LogInActivity.class).setup().get();
        activity.findViewById(R.id.tv_forgot_password).performClick();
        assertEquals(ForgotPasswordActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // An address with no account keeps the reset screen open and shows an error containing "no
        // user".
        ForgotPasswordActivity unknown = resetPassword("nobody@example.com");
        assertFalse(unknown.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("no user"));

        // Signing in first gives this address an account, so the reset that follows succeeds. The
        // drained start keeps that sign-in out of the check on known.
        shadowOf(logIn("dora@example.com", "secret")).getNextStartedActivity();
        ForgotPasswordActivity known = resetPassword("dora@example.com");
        assertEquals(TestApp.app().getString(R.string.forgot_password_success), ShadowToast.getTextOfLatestToast());
        assertEquals(LogInActivity.class.getName(), shadowOf(known).getNextStartedActivity().getComponent().getClassName());
        assertTrue(known.isFinishing());
    }
}
