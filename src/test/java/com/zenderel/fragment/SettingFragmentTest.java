/*
 * Robolectric tests for the settings screen, opened from MainActivity through iv_setting.
 * openSettings keeps the ActivityController so a test can pause and resume the screen. Each test
 * checks a different part: the intents that the purchase and about-us rows start, and the
 * preferences each control writes. Others cover reset to defaults through a confirm dialog, max
 * space saved on leaving, and the dark-mode flow that needs the WRITE_SETTINGS special permission.
 * The last covers "delete all videos" against an in-memory MediaStore provider.
 */
package com.zenderel.fragment;

import static com.zenderel.TestApp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.zenderel.R;
import com.zenderel.TestApp;
import com.zenderel.activity.AddLicenceActivity;
import com.zenderel.activity.MainActivity;
import com.zenderel.activity.PurchaseAboutUsActivity;
import com.zenderel.model.User;
import com.zenderel.util.PermissionCheck;
import com.zenderel.util.Pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * Tests that seed Firebase or the MediaStore provider, or deny write settings, do so before
     * calling this, so that state is in place when the screen opens.
     */
    private void openSettings() {
        TestApp.grantAll();
        controller = TestApp.startMain();
        activity = controller.get();
        activity.findViewById(R.id.iv_setting).performClick();
        idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * It clicks tv_yes on the most recently shown dialog, so it must follow straight after the
     * click that opened the dialog.
     */
    private void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
    }

    @Test
    public void purchaseRowCarriesTheStoredEmailAndName() {
        // The Firebase stubs keep accounts and documents in memory. Signing in and writing
        // user/<uid> before opening settings lets the screen find this email and name.
        FirebaseAuth.getInstance().signInWithEmailAndPassword("fay@example.com", "secret");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        FirebaseFirestore.getInstance().collection("user").document(uid).set(new User("fay@example.com", "Fay", null));
        openSettings();
        click(R.id.tv_purchase);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddLicenceActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("fay@example.com", intent.getStringExtra("email"));
        assertEquals("Fay", intent.getStringExtra("username"));
        // "from" tells AddLicenceActivity which row sent it. The about-us row sends "about" to
        // PurchaseAboutUsActivity instead.
        assertEquals("purchase", intent.getStringExtra("from"));
    }

    @Test
    public void controlsStoreTheirChoicesAndResetRestoresTheDefaults() {
        openSettings();
        // The general and video rows act like tabs: opening one panel hides the other.
        click(R.id.rl_general);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_general_setting).getVisibility());
        click(R.id.rl_video_setting);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_general_setting).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_Video_setting).getVisibility());

        // The loop time starts at 2, so one plus gives 3. Three minuses then go 3 to 2 to 1, and
        // the third stays at 1 because 1 is the floor. At the floor the minus button is dimmed to
        // alpha 0.7.
        click(R.id.iv_plus);
        assertEquals("3", Pref.getString("pref_set_loop_recording", ""));
        click(R.id.iv_minus);
        click(R.id.iv_minus);
        click(R.id.iv_minus);
        assertEquals("1", Pref.getString("pref_set_loop_recording", ""));
        assertEquals(0.7f, activity.findViewById(R.id.iv_minus).getAlpha(), 0.001);
        // Each tap writes its preference at once. The GPS toggle starts checked, so one click
        // stores "disable".
        click(R.id.tv_1080);
        click(R.id.tv_fr_60);
        click(R.id.tv_mph);
        click(R.id.tb_record_gps);
        assertEquals("1080", Pref.getString("pref_set_video_quality", ""));
        assertEquals("60", Pref.getString("pref_set_video_frame_rate", ""));
        assertEquals("mph", Pref.getString("pref_set_unit_speed", ""));
        assertEquals("disable", Pref.getString("pref_set_toggle_record_gps", ""));

        // Reset waits for the confirm dialog. Afterwards quality is "High", not a resolution,
        // frame rate is 30, the unit is km/h, loop time is 2 and GPS recording is checked again.
        click(R.id.tv_reset_deafult_setting);
        confirm();
        assertEquals("High", Pref.getString("pref_set_video_quality", ""));
        assertEquals("30", Pref.getString("pref_set_video_frame_rate", ""));
        assertEquals("km/h", Pref.getString("pref_set_unit_speed", ""));
        assertEquals("2", ((EditText) activity.findViewById(R.id.et_loop_time)).getText().toString());
        assertTrue(((ToggleButton) activity.findViewById(R.id.tb_record_gps)).isChecked());
    }

    @Test
    public void maxSpaceIsSavedWhenLeavingAndEmptyMeansOne() {
        openSettings();
        ((EditText) activity.findViewById(R.id.et_space)).setText("8");
        click(R.id.iv_home);
        idle();
        assertEquals("8", Pref.getString("pref_set_max_space", ""));

        // The screen is reopened so the field can be cleared and left a second time.
        click(R.id.iv_setting);
        idle();
        ((EditText) activity.findViewById(R.id.et_space)).setText("");
        click(R.id.iv_home);
        idle();
        assertEquals("1", Pref.getString("pref_set_max_space", ""));
    }

    @Test
    public void darkModeWithoutWriteSettingsAsksForItAndTurnsOnOnceGranted() {
        // With write settings denied, opening the screen shows a dialog. Its OK button starts
        // MANAGE_WRITE_SETTINGS through the application context, while dark mode stays off and
        // stored as "disable".
        TestApp.denyWriteSettings();
        openSettings();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_ok).performClick();
        ToggleButton darkMode = (ToggleButton) activity.findViewById(R.id.tb_darkmode);
        assertFalse(darkMode.isChecked());
        assertEquals("disable", Pref.getString("pref_set_toggle_dark_mode", ""));
        assertEquals("android.settings.action.MANAGE_WRITE_SETTINGS",
                shadowOf(TestApp.app()).getNextStartedActivity().getAction());
        // The same special permission, asked for through PermissionCheck.
        assertFalse(PermissionCheck.isWriteSettingAllowed(activity));
        // PermissionCheck starts its own request for result on the activity, so it sits in the
        // activity's queue, apart from the dialog's request on the application.
        assertEquals("android.settings.action.MANAGE_WRITE_SETTINGS",
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        // The check reads the WRITE_SETTINGS app-op for this uid and package, so setting it to
        // MODE_ALLOWED grants the permission.
        AppOpsManager appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ALLOWED);
        assertTrue(PermissionCheck.isWriteSettingAllowed(activity));
        // Pausing and resuming stands in for coming back from the system screen. On resume the
        // screen sees the grant, turns dark mode on and stores "enable".
        controller.pause().resume();
        assertTrue(darkMode.isChecked());
        assertEquals("enable", Pref.getString("pref_set_toggle_dark_mode", ""));

        // Turned off later, it stays off when the screen comes back.
        darkMode.performClick();
        // Even with the permission now granted, resuming must not turn dark mode back on after the
        // user turned it off.
        controller.pause().resume();
        assertFalse(darkMode.isChecked());
        assertEquals("disable", Pref.getString("pref_set_toggle_dark_mode", ""));
    }

    @Test
    public void aboutUsOpensTheStorePage() {
        openSettings();
        click(R.id.tv_about_us);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PurchaseAboutUsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("about", intent.getStringExtra("from"));
    }

    /**
     * The part of the media store that "delete all videos" uses: rows of _ID and DATA path.
     */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * A path's index in this list is its _ID. delete() sets the entry to null instead of
         * removing it, so later ids keep their positions.
         */
        final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The selection string is ignored. The first argument is taken as a LIKE pattern: its
            // % signs are stripped and the rest is matched as a case-insensitive substring. For
            // example "%zenderel%" matches the first seeded path but not the DCIM one.
            String part = selectionArgs[0].replace("%", "").toLowerCase();
            // Each row puts the id first and the path second, whatever column names the projection
            // gives, so the caller must ask for _ID before DATA.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int id = 0; id < paths.size(); id++) {
                if (paths.get(id) != null && paths.get(id).toLowerCase().contains(part)) {
                    cursor.addRow(new Object[]{id, paths.get(id)});
                }
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // The selection must read "<_ID column>=<n>". The prefix is cut off and n becomes the
            // list index. The arguments are ignored and the count is always 1.
            paths.set(Integer.parseInt(selection.replace(MediaStore.Video.Media._ID + "=", "")), null);
            return 1;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void deleteAllVideosRemovesTheAppsClipsFromTheMediaStore() {
        // Registering under MediaStore.AUTHORITY sends the app's content-resolver calls for the
        // media store to this provider.
        MediaStoreProvider mediaStore = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        mediaStore.paths.add("/storage/ZENDEREL/1600000000000.mp4");
        mediaStore.paths.add("/storage/DCIM/holiday.mp4");
        openSettings();
        click(R.id.tv_delete_all_video);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dialog_delete_all_video),
                ((TextView) dialog.findViewById(R.id.tv_video_recording)).getText().toString());
        confirm();
        // Only the path that matched is nulled, the DCIM clip stays, and the dialog closes after
        // confirming.
        assertEquals(null, mediaStore.paths.get(0));
        assertEquals("/storage/DCIM/holiday.mp4", mediaStore.paths.get(1));
        assertFalse(dialog.isShowing());
    }
}
