/*
 * Keeps a camera preview open while the fragment is resumed, and lets a MediaRecorder borrow that
 * camera to write clips that restart themselves when the loop length is reached. GPS fixes keep
 * the latest position and speed and, during a clip, write them into the newest database row.
 * Accelerometer readings above the impact threshold either mark the running clip for locking or
 * start one. Within this class a non-null mMediaRecorder marks a running clip, and every clip ends
 * through stopRecording and releaseRecorder, which take the camera back. onResume opens the camera
 * and registers the receiver, sensor, GPS and dark-mode timer; onPause undoes each of these,
 * stopping any clip before the camera is released.
 */
package com.zenderel.fragment;

import android.Manifest;
import android.app.Dialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenderel.R;
import com.zenderel.camera_utils.AutoFitTextureView;
import com.zenderel.sqldatabase.DatabaseHelper;
import com.zenderel.sqldatabase.DatabaseHelperTable;
import com.zenderel.util.Constants;
import com.zenderel.util.PermissionCheck;
import com.zenderel.util.Pref;
import com.zenderel.util.SingleMediaScanner;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * Home tab: camera preview, the map area and the recording of clips into the ZENDEREL folder,
 * one metadata row each. MainActivity talks to it through local broadcasts whose action and
 * "message" extra are the same string.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, LocationListener,
        SensorEventListener, MediaRecorder.OnInfoListener {
    /**
     * freeSpace divides by nothing but multiplies the max-space setting in gigabytes by this, so
     * "1" gives 1073741824 bytes.
     */
    private static final double BYTES_PER_GB = 1024.0 * 1024 * 1024;

    private AutoFitTextureView mTextureView;
    private TextView tv_map, tv_record;
    private Dialog mRecordDialog;
    /**
     * Held from openCamera until releaseCamera; while a clip records, the recorder holds it
     * unlocked.
     */
    private Camera mCamera;
    /**
     * Non-null from its setup in startRecording until releaseRecorder; onClick, onPause,
     * onLocationChanged and onSensorChanged all branch on it.
     */
    private MediaRecorder mMediaRecorder;
    /**
     * mVideoName is the clip's start time in milliseconds and also its database key; mVideoFile is
     * the file written under that name.
     */
    private File mVideoFile;
    private String mVideoName;
    /**
     * Set by an impact while recording; the clip is renamed to "_locked" when it ends.
     */
    private boolean mIsImpactLocked;
    /**
     * Latest fix and speed from onLocationChanged; a clip started before any fix stores an empty
     * position and speed "0".
     */
    private String mLastLatLong = "", mLastSpeed = "0";
    private DatabaseHelper mDatabaseHelper;
    private LocationManager mLocationManager;
    private SensorManager mSensorManager;
    /**
     * Main-thread handler that schedules the dark-mode dimming; onPause removes the pending run.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        mTextureView = (AutoFitTextureView) v.findViewById(R.id.texture_view);
        tv_map = (TextView) v.findViewById(R.id.tv_map);
        tv_record = (TextView) v.findViewById(R.id.tv_record);
        View tv_navigate = v.findViewById(R.id.tv_navigate);
        tv_record.setOnClickListener(this);
        tv_navigate.setOnClickListener(this);

        // Fetched once for each view creation; onResume registers listeners with the managers and
        // onPause removes them.
        mDatabaseHelper = new DatabaseHelper(getActivity());
        mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each of these four actions is only heard while the fragment is resumed, since onPause
        // unregisters the receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("show_record_dialog");
        intentFilter.addAction("hide_map");
        intentFilter.addAction("show_map");
        intentFilter.addAction("navigation_disabled");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, intentFilter);

        // The preview reopens on every resume because onPause releases the camera.
        openCamera();
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
        // GPS updates come at most every 1000 ms with no minimum distance, and only when fine
        // location is granted and location services are on; otherwise position and speed keep
        // their last values.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && PermissionCheck.isLocationOn(getActivity())) {
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
        }
        // Dark mode dims the screen after the chosen minutes on Home; MainActivity restores the
        // saved brightness.
        if (Pref.getString("pref_set_toggle_dark_mode", "enable").equalsIgnoreCase("enable")
                && Settings.System.canWrite(getActivity())) {
            // The delay converts the minutes setting to milliseconds: the default "4" gives 4 × 60
            // × 1000 = 240000 ms. The write-settings check matters because the runnable changes
            // system brightness.
            mHandler.postDelayed(mDarkModeRunnable,
                    Integer.parseInt(Pref.getString("pref_set_dark_mode_time", "4")) * 60 * 1000L);
        }
    }

    @Override
    public void onPause() {
        // Order matters: stopRecording ends with mCamera.lock(), so it has to run before
        // releaseCamera sets mCamera to null.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        mHandler.removeCallbacks(mDarkModeRunnable);
        if (mMediaRecorder != null) {
            stopRecording();
        }
        releaseCamera();
        mSensorManager.unregisterListener(this);
        mLocationManager.removeUpdates(this);
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_record:
                // A single button toggles the recording: a live recorder means stop, otherwise
                // start.
                if (mMediaRecorder != null) {
                    stopRecording();
                } else {
                    startRecording();
                }
                break;
            case R.id.tv_navigate:
                // Shows the map here and tells MainActivity that navigation was enabled, with the
                // same string as both action and message extra.
                tv_map.setVisibility(View.VISIBLE);
                Intent intent = new Intent("navigation_enabled");
                intent.putExtra("message", "navigation_enabled");
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                break;
        }
    }

    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            if (message.equalsIgnoreCase("show_record_dialog")) {
                showRecordDialog();
            } else if (message.equalsIgnoreCase("hide_map")) {
                tv_map.setVisibility(View.GONE);
            } else {
                // "show_map", or "navigation_disabled": navigation ended, the map shows again.
                tv_map.setVisibility(View.VISIBLE);
            }
        }
    };

    private final Runnable mDarkModeRunnable = new Runnable() {
        @Override
        public void run() {
            // Automatic brightness is switched off first, since the system would otherwise keep
            // adjusting the level; then the minimum from Constants is set. The runnable only fires
            // while the fragment is resumed, because onPause removes it.
            ContentResolver contentResolver = getActivity().getContentResolver();
            Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS,
                    Constants.MIN_BRIGHTNESS_LEVEL);
        }
    };

    /**
     * The recording dialog layout with its own record texts: yes starts a clip.
     */
    private void showRecordDialog() {
        // A new dialog is built on every broadcast. setCancelable(true) with
        // setCanceledOnTouchOutside(false) lets Back close it but not a tap outside it.
        mRecordDialog = new Dialog(getActivity());
        mRecordDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_inset));
        mRecordDialog.setContentView(R.layout.dialog_start_video_recording);
        mRecordDialog.setCancelable(true);
        mRecordDialog.setCanceledOnTouchOutside(false);
        mRecordDialog.show();
        mRecordDialog.findViewById(R.id.tv_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // startRecording opens the camera itself if needed and does nothing if a clip is
                // already running.
                mRecordDialog.dismiss();
                startRecording();
            }
        });
        mRecordDialog.findViewById(R.id.tv_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRecordDialog.dismiss();
            }
        });
    }

    private void openCamera() {
        // Returns early when the camera is already open, since startRecording calls this too and
        // must reuse the open camera.
        if (mCamera != null) {
            return;
        }
        try {
            // Camera.open() throws when the camera is in use or unavailable, and returns null when
            // there is no back-facing camera; either way mCamera stays null and the preview is
            // skipped.
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (mCamera == null) {
            return;
        }
        Camera.Size previewSize = mCamera.getParameters().getPreviewSize();
        // The preview is shown in portrait, so the sensor's width is the view's height.
        mTextureView.setAspectRatio(previewSize.height, previewSize.width);
        // Rotates only the on-screen preview by 90 degrees for the portrait layout; the recorded
        // file's orientation is not affected.
        mCamera.setDisplayOrientation(90);
        // If the texture already exists, as on a resume, the preview starts now; otherwise the
        // listener starts it once the surface appears.
        if (mTextureView.isAvailable()) {
            startPreview(mTextureView.getSurfaceTexture());
        } else {
            mTextureView.setSurfaceTextureListener(mSurfaceTextureListener);
        }
    }

    private void startPreview(SurfaceTexture surfaceTexture) {
        try {
            mCamera.setPreviewTexture(surfaceTexture);
            mCamera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private final TextureView.SurfaceTextureListener mSurfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            // The camera may have failed to open or been released before the surface became
            // available.
            if (mCamera != null) {
                startPreview(surfaceTexture);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            // Returning true lets the TextureView release the surface texture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }
    };

    /**
     * Does nothing when no camera is held; clearing the field lets openCamera open it again.
     */
    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Starts a clip in <external storage>/ZENDEREL/<time>.mp4, shaped by the video settings, and
     * stores its metadata row under the same time.
     */
    private void startRecording() {
        openCamera();
        // Bails out when no camera is open or a clip is already running, so repeated taps or
        // impacts never create a second recorder.
        if (mCamera == null || mMediaRecorder != null) {
            return;
        }
        // The folder takes the database name constant as its name; mkdirs does nothing when the
        // folder already exists.
        File folder = new File(Environment.getExternalStorageDirectory(), DatabaseHelper.DATABASE_NAME);
        folder.mkdirs();
        // Old clips are pruned only when the use-space toggle is not "enable", and before the new
        // file exists, so the new clip is not counted.
        if (!Pref.getString("pref_set_toggle_use_space", "enable").equalsIgnoreCase("enable")) {
            freeSpace(folder);
        }
        // Epoch milliseconds as the name make name order match start order, which freeSpace and
        // the recordings list both rely on.
        mVideoName = String.valueOf(System.currentTimeMillis());
        mVideoFile = new File(folder, mVideoName + ".mp4");
        // Every clip starts unlocked; only an impact during it sets the flag.
        mIsImpactLocked = false;

        // The camera must be unlocked before MediaRecorder can take it. The setters then go in
        // MediaRecorder's required order: camera, sources, profile, overrides, output, prepare,
        // start.
        mCamera.unlock();
        mMediaRecorder = new MediaRecorder();
        try {
            mMediaRecorder.setCamera(mCamera);
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mMediaRecorder.setProfile(CamcorderProfile.get(getQuality()));
            // The frame-rate setting overrides the profile's rate. The maximum duration is the
            // loop length in minutes, so the default "2" gives 2 × 60 × 1000 = 120000 ms before
            // onInfo fires.
            mMediaRecorder.setVideoFrameRate(Integer.parseInt(Pref.getString("pref_set_video_frame_rate", "7")));
            mMediaRecorder.setMaxDuration(Integer.parseInt(Pref.getString("pref_set_loop_recording", "2")) * 60 * 1000);
            mMediaRecorder.setOutputFile(mVideoFile.getAbsolutePath());
            mMediaRecorder.setOnInfoListener(this);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            releaseRecorder();
            return;
        }
        // The shared flag, button text and database row change only after start succeeded.
        Constants.IS_VIDEO_RECORDING = true;
        tv_record.setText(R.string.stop);
        // The row snapshots the last fix, speed and unit, plus the three overlay toggles, at
        // start; onLocationChanged later updates its position and speed.
        mDatabaseHelper.insertVideoDetails(mVideoName, mLastLatLong, mLastSpeed,
                Pref.getString("pref_set_unit_speed", "km/h"),
                Pref.getString("pref_set_toggle_record_gps", "enable"),
                Pref.getString("pref_set_toggle_record_timestamp", "enable"),
                Pref.getString("pref_set_toggle_record_speed", "enable"));
    }

    /**
     * Low, Medium and High are the profile's own levels; 480, 720 and 1080 are resolutions.
     */
    private int getQuality() {
        // Unknown or missing values fall back to QUALITY_LOW; "Medium" and "720" both give
        // QUALITY_720P.
        switch (Pref.getString("pref_set_video_quality", "Low")) {
            case "Medium":
            case "720":
                return CamcorderProfile.QUALITY_720P;
            case "High":
                return CamcorderProfile.QUALITY_HIGH;
            case "480":
                return CamcorderProfile.QUALITY_480P;
            case "1080":
                return CamcorderProfile.QUALITY_1080P;
            default:
                return CamcorderProfile.QUALITY_LOW;
        }
    }

    private void stopRecording() {
        try {
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            // Thrown when the clip ended before any data was written.
            e.printStackTrace();
        }
        // Releasing here relocks the camera, so the preview keeps running between clips.
        releaseRecorder();
        Constants.IS_VIDEO_RECORDING = false;
        tv_record.setText(R.string.record);
        // The locked name keeps the start time and adds a suffix: "<time>.mp4" becomes
        // "<time>_locked.mp4", which freeSpace then skips.
        if (mIsImpactLocked) {
            File lockedFile = new File(mVideoFile.getParent(), mVideoName + "_locked.mp4");
            if (mVideoFile.renameTo(lockedFile)) {
                // The rows are renamed only after the file rename succeeds, and every other column
                // is copied, so only the name changes; if the rename fails, the file and the rows
                // keep the plain name.
                for (DatabaseHelperTable row : mDatabaseHelper.getVideoData(mVideoName)) {
                    mDatabaseHelper.updateVideoDetails(row.getId(), mVideoName + "_locked", row.getVideoCurrentLatLong(),
                            row.getVideoSpeed(), row.getVideoSpeedUnit(), row.getVideoRecordGpsEnable(),
                            row.getVideoRecordTimeStampEnable(), row.getVideoRecordSpeedEnable());
                }
                // The scan below then sees the file under its final name.
                mVideoFile = lockedFile;
            }
        }
        new SingleMediaScanner(getActivity(), mVideoFile);
    }

    private void releaseRecorder() {
        // Follows MediaRecorder's lifecycle: reset, then release, and only then camera.lock() to
        // take the camera back from the recorder.
        mMediaRecorder.reset();
        mMediaRecorder.release();
        mMediaRecorder = null;
        mCamera.lock();
    }

    /**
     * Deletes the oldest unlocked clips, file and row, while the folder holds more than the
     * maximum space.
     */
    private void freeSpace(File folder) {
        // Parsed as a double, so fractional settings work: "0.5" gives 536870912 bytes.
        double maxBytes = Double.parseDouble(Pref.getString("pref_set_max_space", "1")) * BYTES_PER_GB;
        // Every file in the folder counts toward the total, locked clips and non-video files
        // included, but only unlocked .mp4 files are deleted.
        File[] files = folder.listFiles();
        // Clip names are their start times, so name order is age order.
        Arrays.sort(files);
        long usedBytes = 0;
        for (File file : files) {
            usedBytes += file.length();
        }
        // Walks the clips oldest first and stops once the total fits. With a 1 GB limit and 1.2 GB
        // used, the oldest unlocked clips go until at most 1 GB remains; if only locked clips are
        // left, the loop ends over the limit.
        for (File file : files) {
            if (usedBytes <= maxBytes) {
                break;
            }
            String name = file.getName();
            if (name.endsWith(".mp4") && !name.contains("_locked")) {
                usedBytes -= file.length();
                file.delete();
                // The row key is the name without ".mp4", which is the start time that
                // startRecording used.
                mDatabaseHelper.deleteRow(name.replace(".mp4", ""));
            }
        }
    }

    /**
     * The loop-recording length was reached: the next clip starts on its own.
     */
    @Override
    public void onInfo(MediaRecorder mediaRecorder, int what, int extra) {
        // Stop then start gives back-to-back clips, each a new file and row. The finished clip's
        // impact lock is applied inside stopRecording, before startRecording clears the flag.
        // Other info codes are ignored.
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            stopRecording();
            startRecording();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Position is stored as "lat,long" text. Speed starts in metres per second: 10 m/s × 3.6 =
        // 36 km/h, stored as "36"; in the other unit, 36 / 1.609344 ≈ 22.4 is rounded to "22".
        mLastLatLong = location.getLatitude() + "," + location.getLongitude();
        float speedKmph = location.getSpeed() * 3.6f;
        if (Pref.getString("pref_set_unit_speed", "km/h").equalsIgnoreCase("km/h")) {
            mLastSpeed = String.valueOf(Math.round(speedKmph));
        } else {
            mLastSpeed = String.valueOf(Math.round(speedKmph / 1.609344f));
        }
        // While recording, the fix goes into the row that getLastRecordId returns; between clips
        // only the fields change.
        if (mMediaRecorder != null) {
            int id = mDatabaseHelper.getLastRecordId();
            mDatabaseHelper.updateVideoCurrentLatLong(id, mLastLatLong);
            mDatabaseHelper.updateVideoSpeed(id, mLastSpeed);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * A jolt above the impact threshold locks the clip being recorded, or starts one.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // The g-force is the vector length divided by standard gravity. At rest that is about 9.81
        // / 9.81 = 1 g; a reading of (20, 15, 10) gives √725 ≈ 26.9, about 2.74 g, which is over
        // the 2.5 g threshold.
        double gForce = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
        if (gForce > Constants.IMPACT_THRESHOLD_G) {
            // A running clip is only flagged here, and the rename happens when it stops. With no
            // clip running, an impact starts one if that setting is on. Both settings default to
            // "disable".
            if (mMediaRecorder != null) {
                if (Pref.getString("pref_set_toggle_lock_video_impact", "disable").equalsIgnoreCase("enable")) {
                    mIsImpactLocked = true;
                }
            } else if (Pref.getString("pref_set_toggle_record_on_impact", "disable").equalsIgnoreCase("enable")) {
                startRecording();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
