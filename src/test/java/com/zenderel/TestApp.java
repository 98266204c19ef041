/*
 * Helpers the Robolectric tests share to put the emulated device into a known state: permissions
 * and app ops, a back camera, system brightness, and the folder and database rows where clips
 * live. A test grants permissions and adds the camera before calling startMain, because startMain
 * sets up MainActivity at once and the app reads that state while it starts. clip plants files for
 * the app to act on, and clipRows reads back the metadata the app wrote.
 */
package com.zenderel;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import com.zenderel.activity.MainActivity;
import com.zenderel.sqldatabase.DatabaseHelper;
import com.zenderel.sqldatabase.DatabaseHelperTable;
import com.zenderel.util.Constants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared set-up for the tests: the device as a phone has it (permissions, a back camera with its
 * profiles) and the clip folder.
 */
public final class TestApp {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void grant(String... permissions) {
        // Only the listed permissions are granted; any other stays denied, which is how a test
        // leaves exactly one permission missing.
        shadowOf(app()).grantPermissions(permissions);
    }

    public static void grantAll() {
        grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.RECORD_AUDIO);
    }

    public static void denyWriteSettings() {
        AppOpsManager appOps = (AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE);
        // Setting the write-settings op to errored for this app's uid and package makes the app
        // see that it may not change system settings. MainActivityTest relies on this to bring up
        // its brightness dialog.
        shadowOf(appOps).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app().getPackageName(), AppOpsManager.MODE_ERRORED);
    }

    /**
     * A back camera with the CamcorderProfiles HomeFragment can ask for.
     */
    public static void addBackCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        int[][] profiles = {{CamcorderProfile.QUALITY_LOW, 176, 144}, {CamcorderProfile.QUALITY_HIGH, 1920, 1080},
                {CamcorderProfile.QUALITY_480P, 720, 480}, {CamcorderProfile.QUALITY_720P, 1280, 720},
                {CamcorderProfile.QUALITY_1080P, 1920, 1080}};
        for (int[] p : profiles) {
            // Each row holds quality, width and height, and only those three vary. The remaining
            // profile arguments are the same for all five entries.
            ShadowCamcorderProfile.addProfile(0, p[0], ShadowCamcorderProfile.createProfile(
                    30, p[0], 2, 2, 1000000, 30, p[1], p[2], 3, 96000, 44100, 1));
        }
    }

    /**
     * MainActivity as the app opens it after sign-in, with nothing recording from an earlier test.
     */
    public static ActivityController<MainActivity> startMain() {
        Constants.IS_VIDEO_RECORDING = false;
        // Gives the system brightness a known value before the activity starts, since the app
        // reads and saves this setting.
        Settings.System.putInt(app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 120);
        // setup() creates, starts and resumes the activity and makes it visible. Any permission
        // requests or fragments made in those steps already exist when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    public static void idle() {
        // Runs only the tasks already due on the main looper. Tasks delayed into the future need
        // ShadowLooper.idleMainLooper with a duration instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static File clipFolder() {
        File folder = new File(Environment.getExternalStorageDirectory(), DatabaseHelper.DATABASE_NAME);
        folder.mkdirs();
        return folder;
    }

    public static File clip(String name, long bytes) throws IOException {
        File file = new File(clipFolder(), name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // setLength creates the file, or resizes an existing one, to exactly this many bytes.
            // The space tests look only at the size.
            out.setLength(bytes);
        }
        return file;
    }

    /**
     * Every metadata row, oldest first.
     */
    public static List<DatabaseHelperTable> clipRows() {
        DatabaseHelper db = new DatabaseHelper(app());
        List<String> timestamps = new ArrayList<>();
        // The timestamps are collected and the cursor closed before getVideoData queries the same
        // database for each of them.
        try (Cursor c = db.getReadableDatabase().rawQuery("select video_timestamp from ZENDEREL order by id", null)) {
            while (c.moveToNext()) {
                timestamps.add(c.getString(0));
            }
        }
        List<DatabaseHelperTable> rows = new ArrayList<>();
        for (String timestamp : timestamps) {
            rows.addAll(db.getVideoData(timestamp));
        }
        return rows;
    }
}
