/*
 * Robolectric tests for the main screen: the chain of runtime permission requests at start-up, the
 * bottom tabs and back navigation, write-settings and brightness handling, and loading the
 * signed-in user's details into preferences. Each test grants permissions through TestApp before
 * startMain, because the activity checks them while it is being set up. shown reads the fragment
 * currently in the frame layout. icon reads the drawable resource an ImageView was created from,
 * so tab state is checked by resource id rather than by pixels.
 */
package com.zenderel.activity;

import static com.zenderel.TestApp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.zenderel.R;
import com.zenderel.TestApp;
import com.zenderel.fragment.AboutFragment;
import com.zenderel.fragment.HomeFragment;
import com.zenderel.fragment.Recordingfragment;
import com.zenderel.fragment.SettingFragment;
import com.zenderel.model.User;
import com.zenderel.util.Constants;
import com.zenderel.util.Pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static Fragment shown(MainActivity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.frameLayout);
    }

    private static int icon(MainActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void permissionChainAsksForEachMissingPermissionThenAddsHome() {
        // Everything except CAMERA is granted, so the first request is the camera one with code
        // 1001, and Home must not be added while it is pending.
        TestApp.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.RECORD_AUDIO);
        MainActivity activity = TestApp.startMain().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1001, request.requestCode);
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        assertNull(shown(activity));

        TestApp.grant(Manifest.permission.CAMERA);
        // The result is delivered by hand, since Robolectric only records permission requests.
        // CAMERA is granted first so a recheck of the permission also sees it.
        activity.onRequestPermissionsResult(1001, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertTrue(shown(activity) instanceof HomeFragment);
    }

    @Test
    public void audioResultAddsHomeOnlyWhenGranted() {
        // Only RECORD_AUDIO is missing, so the last request is the audio one with code 1003.
        TestApp.grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE);
        MainActivity activity = TestApp.startMain().get();
        assertEquals(1003, shadowOf(activity).getLastRequestedPermission().requestCode);
        String[] audio = {Manifest.permission.RECORD_AUDIO};

        activity.onRequestPermissionsResult(1003, audio, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial and an empty result, as the platform delivers when a request is cancelled, both
        // leave the frame empty.
        activity.onRequestPermissionsResult(1003, new String[0], new int[0]);
        idle();
        assertNull(shown(activity));

        TestApp.grant(Manifest.permission.RECORD_AUDIO);
        activity.onRequestPermissionsResult(1003, audio, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertTrue(shown(activity) instanceof HomeFragment);
    }

    @Test
    public void tabsSwitchWithTheirIconsAndBackStepsDownToTheExitDialog() {
        TestApp.grantAll();
        MainActivity activity = TestApp.startMain().get();
        // With every permission granted, Home is added during set-up without any result callback.
        assertTrue(shown(activity) instanceof HomeFragment);

        activity.findViewById(R.id.iv_recording).performClick();
        idle();
        assertTrue(shown(activity) instanceof Recordingfragment);
        assertEquals(R.drawable.play_active, icon(activity, R.id.iv_recording));
        assertEquals(R.drawable.home_inactive, icon(activity, R.id.iv_home));

        activity.findViewById(R.id.iv_help).performClick();
        idle();
        assertTrue(shown(activity) instanceof AboutFragment);
        assertEquals(R.drawable.help_active, icon(activity, R.id.iv_help));
        assertEquals("Version 1.0", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());

        // Back from About goes to Settings rather than straight to Home. Two more presses reach
        // Home, with its icon active again.
        activity.onBackPressed();
        idle();
        assertTrue(shown(activity) instanceof SettingFragment);
        activity.onBackPressed();
        activity.onBackPressed();
        idle();
        assertTrue(shown(activity) instanceof HomeFragment);
        assertEquals(R.drawable.home_active, icon(activity, R.id.iv_home));

        // On Home, Back asks before leaving. The exit dialog shows its title in the
        // tv_video_recording view, and No closes the dialog while the activity stays open.
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals(activity.getString(R.string.dialog_title_exit),
                ((TextView) exit.findViewById(R.id.tv_video_recording)).getText().toString());
        exit.findViewById(R.id.tv_no).performClick();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withoutWriteSettingsTheBrightnessDialogLeadsToTheSystemPage() {
        TestApp.grantAll();
        // With the write-settings op refused, start-up shows a dialog and keeps the stop banner
        // hidden while the dialog is open.
        TestApp.denyWriteSettings();
        MainActivity activity = TestApp.startMain().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_stop_dialog).getVisibility());

        dialog.findViewById(R.id.tv_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("android.settings.action.MANAGE_WRITE_SETTINGS",
                shadowOf(TestApp.app()).getNextStartedActivity().getAction());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_stop_dialog).getVisibility());
    }

    @Test
    public void pauseKeepsTheUsersBrightnessAndUndoesTheDarkModeLevel() throws Exception {
        TestApp.grantAll();
        ActivityController<MainActivity> controller = TestApp.startMain();
        // Brightness is changed after start, so the value saved on pause is the one present at
        // that moment, not the 120 set by startMain.
        Settings.System.putInt(TestApp.app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
        controller.pause();
        assertEquals(200, Pref.getInt("pref_current_brightness_value", 0));

        controller.resume();
        // If brightness is at the dark-mode minimum on pause, it is put back to the saved 200 and
        // the mode is set to manual, so leaving the app does not keep the screen dimmed.
        Settings.System.putInt(TestApp.app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, Constants.MIN_BRIGHTNESS_LEVEL);
        controller.pause();
        assertEquals(200, Settings.System.getInt(TestApp.app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
                Settings.System.getInt(TestApp.app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
    }

    @Test
    public void signedInUsersNameAndEmailComeFromTheirUserDocument() {
        FirebaseAuth.getInstance().signInWithEmailAndPassword("ann@example.com", "secret1");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The user document is written under the signed-in uid before MainActivity starts. idle
        // lets the asynchronous read finish before the preferences are checked.
        FirebaseFirestore.getInstance().collection("user").document(uid).set(new User("ann@example.com", "Ann", null));

        TestApp.startMain();
        idle();

        assertEquals("Ann", Pref.getString("pref_current_user_name", ""));
        assertEquals("ann@example.com", Pref.getString("pref_current_user_email", ""));
        // The third User argument is null, and the licence preference is expected to stay empty.
        assertEquals("", Pref.getString("pref_is_user_has_licence", ""));
    }
}
