/*
 * Robolectric tests for the home screen's recording behaviour: starting a clip from the banner,
 * the record dialog or the record button, the metadata row each clip gets, the map and navigation
 * toggles, the free-space rule, impact detection and the dark-mode timer. setUp grants every
 * permission, adds a back camera, turns GPS recording off and sets speed to mph before
 * MainActivity starts, so Home is shown at once and reads those settings. Tests that change
 * preferences afterwards call reenterHome so Home picks them up. Constants.IS_VIDEO_RECORDING is
 * the shared flag checked to tell whether a clip is running.
 */
package com.zenderel.fragment;

import static com.zenderel.TestApp.clip;
import static com.zenderel.TestApp.clipFolder;
import static com.zenderel.TestApp.clipRows;
import static com.zenderel.TestApp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.zenderel.R;
import com.zenderel.TestApp;
import com.zenderel.activity.MainActivity;
import com.zenderel.sqldatabase.DatabaseHelperTable;
import com.zenderel.util.Constants;
import com.zenderel.util.Pref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        TestApp.grantAll();
        TestApp.addBackCamera();
        Pref.setString("pref_set_toggle_record_gps", "disable");
        Pref.setString("pref_set_unit_speed", "mph");
        activity = TestApp.startMain().get();
    }

    private void clickYesOnRecordDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.dialog_start_recording),
                ((TextView) dialog.findViewById(R.id.tv_video_recording)).getText().toString());
        dialog.findViewById(R.id.tv_yes).performClick();
        // Idling lets whatever Yes posts to the main looper run before the test checks the
        // recording state.
        idle();
    }

    private void reenterHome() {
        // Switching to another tab and back makes Home set itself up again, so preferences and
        // sensors changed after setUp take effect.
        activity.findViewById(R.id.iv_help).performClick();
        activity.findViewById(R.id.iv_home).performClick();
        idle();
    }

    @Test
    public void stopBannerTapOpensRecordDialogAndYesRecordsClipWithItsMetadata() {
        View banner = activity.findViewById(R.id.ll_stop_dialog);
        assertEquals(View.VISIBLE, banner.getVisibility());
        activity.findViewById(R.id.tv_stop_dialog).performClick();
        idle();
        assertEquals(View.GONE, banner.getVisibility());
        clickYesOnRecordDialog();

        assertTrue(Constants.IS_VIDEO_RECORDING);
        List<DatabaseHelperTable> rows = clipRows();
        assertEquals(1, rows.size());
        DatabaseHelperTable row = rows.get(0);
        // The timestamp is in milliseconds since the epoch and must be within a minute of now.
        assertTrue(Math.abs(System.currentTimeMillis() - Long.parseLong(row.getVideoTimeStamp())) < 60000);
        assertEquals("mph", row.getVideoSpeedUnit());
        assertEquals("disable", row.getVideoRecordGpsEnable());
        // The speed unit and GPS values carry the settings from setUp; the timestamp setting reads
        // "enable" without the test setting it.
        assertEquals("enable", row.getVideoRecordTimeStampEnable());

        TextView record = activity.findViewById(R.id.tv_record);
        assertEquals(activity.getString(R.string.stop), record.getText().toString());
        record.performClick();
        assertFalse(Constants.IS_VIDEO_RECORDING);
        assertEquals(activity.getString(R.string.record), record.getText().toString());
    }

    @Test
    public void recordDialogOpensByItselfAfterTenSeconds() {
        // Nine seconds in, the banner is still up. The tenth second fires the delayed task that
        // hides it and opens the dialog, so the delay is ten seconds counted from start-up.
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_stop_dialog).getVisibility());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_stop_dialog).getVisibility());
        clickYesOnRecordDialog();
        assertTrue(Constants.IS_VIDEO_RECORDING);
    }

    @Test
    public void mapHidesAndShowsAndNavigationSwapsTheBars() {
        View map = activity.findViewById(R.id.tv_map);
        TextView hideMap = activity.findViewById(R.id.tv_hide_map);
        View navigationBar = activity.findViewById(R.id.ll_navigation_bottom);
        View footer = activity.findViewById(R.id.ll_bottombar);

        // Navigation shows its own bottom bar in place of the footer.
        activity.findViewById(R.id.tv_navigate).performClick();
        idle();
        assertEquals(View.VISIBLE, navigationBar.getVisibility());
        assertEquals(View.GONE, footer.getVisibility());

        activity.findViewById(R.id.rl_hide_map).performClick();
        idle();
        assertEquals(View.GONE, map.getVisibility());
        assertEquals(activity.getString(R.string.show_map), hideMap.getText().toString());
        activity.findViewById(R.id.rl_hide_map).performClick();
        idle();
        assertEquals(View.VISIBLE, map.getVisibility());
        assertEquals(activity.getString(R.string.hide_map), hideMap.getText().toString());

        // The map is hidden again before stopping navigation, to show that stopping brings the map
        // back as well as swapping the bars.
        activity.findViewById(R.id.rl_hide_map).performClick();
        idle();
        activity.findViewById(R.id.rl_stop_navigation).performClick();
        idle();
        assertEquals(View.GONE, navigationBar.getVisibility());
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertEquals(View.VISIBLE, map.getVisibility());
    }

    @Test
    public void locationUpdateWhileRecordingLandsInTheClipRow() {
        // Tapping record starts a clip directly, without the dialog, so the clip's row exists when
        // the location arrives.
        activity.findViewById(R.id.tv_record).performClick();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(52.5);
        location.setLongitude(13.25);
        location.setSpeed(10f);
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).simulateLocation(location);
        idle();

        DatabaseHelperTable row = clipRows().get(0);
        // Latitude and longitude are stored joined by a comma, with no space between them.
        assertEquals("52.5,13.25", row.getVideoCurrentLatLong());
        // 10 m/s is 36 km/h, 22 mph.
        assertEquals("22", row.getVideoSpeed());
    }

    @Test
    public void spaceRuleDeletesTheOldestUnlockedClipsAndSparesLockedOnes() throws Exception {
        // Three 1 MB clips total 3 MB, over the limit set below. Removing the oldest unlocked clip
        // leaves 2 MB. The names are millisecond timestamps, so the smallest is the oldest; the
        // locked clip sits between the other two and must survive.
        long mb = 1024 * 1024;
        File oldest = clip("1000000000000.mp4", mb);
        File locked = clip("1000000000001_locked.mp4", mb);
        File newer = clip("1000000000002.mp4", mb);
        Pref.setString("pref_set_toggle_use_space", "disable");
        // 2.5 MB: deleting the oldest unlocked clip is enough.
        Pref.setString("pref_set_max_space", String.valueOf(2.5 / 1024));

        // Starting a recording is what applies the rule, so the files are checked right after the
        // tap.
        activity.findViewById(R.id.tv_record).performClick();

        assertFalse(oldest.exists());
        assertTrue(locked.exists());
        assertTrue(newer.exists());
    }

    @Test
    public void impactStartsAClipWhenAllowedAndLocksTheClipBeingRecorded() throws Exception {
        SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // Robolectric has no accelerometer by default, so one is created and registered here.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensorManager).addSensor(accelerometer);
        Pref.setString("pref_set_toggle_lock_video_impact", "enable");
        Pref.setString("pref_set_toggle_record_on_impact", "enable");
        // Home listens to the accelerometer just added once it resumes again.
        reenterHome();
        // jolt has 30 on the y axis, far above gravity's 9.8 on z, while bump stays close to
        // gravity alone.
        float[] jolt = {0f, 30f, 9.8f};
        float[] bump = {0f, 1f, 9.8f};

        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, jolt).build());
        // With record-on-impact enabled, the jolt starts a clip while nothing was recording.
        assertTrue(Constants.IS_VIDEO_RECORDING);
        String name = clipRows().get(0).getVideoTimeStamp();
        // Under Robolectric MediaRecorder writes no file, so the test stands in for it.
        clip(name + ".mp4", 10);
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, bump).build());
        // The bump during recording is too small to lock the clip, so stopping leaves the file
        // under its plain name.
        activity.findViewById(R.id.tv_record).performClick();
        assertTrue(new File(clipFolder(), name + ".mp4").exists());

        activity.findViewById(R.id.tv_record).performClick();
        name = clipRows().get(1).getVideoTimeStamp();
        clip(name + ".mp4", 10);
        // This time the clip is started by hand and jolted while it runs. On stop, both the file
        // and its row are renamed with the _locked suffix.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, jolt).build());
        activity.findViewById(R.id.tv_record).performClick();
        assertTrue(new File(clipFolder(), name + "_locked.mp4").exists());
        assertEquals(name + "_locked", clipRows().get(1).getVideoTimeStamp());
    }

    @Test
    public void darkModeDimsTheScreenAfterItsMinutesOnHome() throws Exception {
        Pref.setString("pref_set_toggle_dark_mode", "enable");
        Pref.setString("pref_set_dark_mode_time", "3");
        reenterHome();
        // The dark-mode time counts in minutes: two minutes in, the screen is not yet at the
        // minimum level.
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        assertNotEquals(Constants.MIN_BRIGHTNESS_LEVEL,
                Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
        // At three minutes the brightness has been set to the minimum.
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        assertEquals(Constants.MIN_BRIGHTNESS_LEVEL,
                Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
    }
}
