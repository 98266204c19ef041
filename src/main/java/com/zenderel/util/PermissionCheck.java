/*
 * Runtime-permission and location helpers that an Activity calls before it uses the camera,
 * storage, microphone, location, Wi-Fi state or system settings. Each permission check returns
 * true when access is already granted. Otherwise it starts the system request or the settings
 * screen and returns false, and the answer arrives later in the Activity's result callback, tagged
 * with one of the request codes below. The request paths cast the context to Activity, so callers
 * must pass one. isLocationOn and checkForNetworkProviderLocation instead test whether location
 * providers are switched on, and the first of these prompts the user with a dialog.
 */
package com.zenderel.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zenderel.R;

public class PermissionCheck {

    /**
     * Request codes passed with each request; the Activity's result callback compares against
     * them, so all nine values, 1001 to 1009, must stay distinct.
     */
    public static final int REQUEST_CAMERA_PERMISSION = 1001;
    public static final int REQUEST_STORAGE_PERMISSION = 1002;
    public static final int REQUEST_AUDIO_PERMISSION = 1003;
    public static final int REQUEST_FINE_LOCATION_PERMISSION = 1004;
    public static final int REQUEST_WIFI_STATE = 1005;
    public static final int REQUEST_ENABLE_LOCATION = 1006;

    public static final int REQUEST_LOCATION = 1007;
    public static final int REQUEST_ALLOW_LOCATION = 1008;
    public static final int REQUEST_WRITE_SETTINGS = 1009;


    /**
     * When the permission is granted this returns before any cast, so a non-Activity context works
     * on that path; when it is missing, the cast to Activity throws ClassCastException for any
     * other context.
     */
    public static boolean isCameraAllowed(Context context) {
        int hasCameraPermission = ContextCompat.checkSelfPermission(context,
                Manifest.permission.CAMERA);

        if (hasCameraPermission == PackageManager.PERMISSION_GRANTED)
            return true;

        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                Manifest.permission.CAMERA)) {

        }

        // The request is asynchronous: false here means the permission is not granted yet, not
        // that it was denied, and the outcome reaches onRequestPermissionsResult with
        // REQUEST_CAMERA_PERMISSION.
        ActivityCompat.requestPermissions((Activity) context,
                new String[]{Manifest.permission.CAMERA},
                REQUEST_CAMERA_PERMISSION);

        return false;
    }

    public static boolean isWriteStorageAllowed(Context context) {
        // Only the write permission is checked, so a granted write together with a denied read
        // still returns true.
        int hasWriteStoragePermission = ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED)
            return true;

        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        }

        // Both permissions go in one request under one code, so the grant arrays in the callback
        // hold two entries, in this order.
        ActivityCompat.requestPermissions((Activity) context,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                REQUEST_STORAGE_PERMISSION);

        return false;
    }

    /**
     * Same check-then-request flow as the camera helper, with the outcome reported under
     * REQUEST_AUDIO_PERMISSION.
     */
    public static boolean isRecordAudioAllowed(Context context) {
        int hasAudioPermission = ContextCompat.checkSelfPermission(context,
                Manifest.permission.RECORD_AUDIO);

        if (hasAudioPermission == PackageManager.PERMISSION_GRANTED)
            return true;

        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                Manifest.permission.RECORD_AUDIO)) {

        }

        ActivityCompat.requestPermissions((Activity) context,
                new String[]{Manifest.permission.RECORD_AUDIO},
                REQUEST_AUDIO_PERMISSION);

        return false;
    }

    /**
     * Same flow, reported under REQUEST_FINE_LOCATION_PERMISSION; coarse location is not
     * consulted, so a coarse-only grant still triggers a request.
     */
    public static boolean isAccessFineLocationAllowed(Context context) {
        int hasAccessFineLocationPermission = ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION);

        if (hasAccessFineLocationPermission == PackageManager.PERMISSION_GRANTED)
            return true;

        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                Manifest.permission.ACCESS_FINE_LOCATION)) {

        }

        ActivityCompat.requestPermissions((Activity) context,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                REQUEST_FINE_LOCATION_PERMISSION);

        return false;
    }

    /**
     * Same flow, with the outcome reported under REQUEST_WIFI_STATE.
     */
    public static boolean isAccessWiFiStateAllowed(Context context) {
        int hasAccessWiFiStatePermission = ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_WIFI_STATE);

        if (hasAccessWiFiStatePermission == PackageManager.PERMISSION_GRANTED)
            return true;

        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                Manifest.permission.ACCESS_WIFI_STATE)) {

        }

        ActivityCompat.requestPermissions((Activity) context,
                new String[]{Manifest.permission.ACCESS_WIFI_STATE},
                REQUEST_WIFI_STATE);

        return false;
    }

    /**
     * WRITE_SETTINGS is granted on the system's settings screen, not by a runtime request, so the
     * result comes back through onActivityResult with REQUEST_WRITE_SETTINGS.
     */
    public static boolean isWriteSettingAllowed(Context context) {
        // canWrite reads the special write-settings grant, which checkSelfPermission does not
        // report.
        if (Settings.System.canWrite(context))
            return true;

        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                Manifest.permission.WRITE_SETTINGS)) {

        }

        ((Activity) context).startActivityForResult(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS),
                REQUEST_WRITE_SETTINGS);

        return false;
    }

    /**
     * Only the GPS provider is checked, so a device with just network location on still counts as
     * off. When it is off, the dialog is shown and false is returned at once, before the user
     * answers; OK opens the location settings with REQUEST_ENABLE_LOCATION, so the Activity should
     * check again in onActivityResult.
     */
    public static boolean isLocationOn(final Context context) {

        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;

        gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (!gps_enabled) {

            // Any exception while building or showing the dialog is printed, and the method still
            // returns false.
            try {
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);

                dialog.setMessage(context.getResources().getString(R.string.enable_location_dialog));
                dialog.setPositiveButton(context.getResources().getString(R.string.ok_btn_dialog), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        ((Activity) context).startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_ENABLE_LOCATION);
                        paramDialogInterface.dismiss();
                    }
                });

                dialog.setNegativeButton(context.getString(R.string.cancel_btn_dialog), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        paramDialogInterface.dismiss();
                        // Cancel leaves location off and only shows a short toast; no result
                        // callback follows.
                        Toast.makeText(context, context.getString(R.string.enable_location_toast), Toast.LENGTH_SHORT).show();
                    }
                });

                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;

        } else {
            return true;
        }
    }

    public static boolean checkForNetworkProviderLocation(Context context) {
        // Below API 23 the provider is never queried and true is returned.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        } else {
            boolean network_enabled = false;
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // An exception from isProviderEnabled is treated as the provider being off.
            try {
                network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (Exception e) {
                network_enabled = false;
            }

            if (!network_enabled) {
                return false;
            } else {
                return true;
            }
        }
    }
}
