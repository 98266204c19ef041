/*
 * Hosts a four-tab bottom bar that swaps fragments in one container, passes map and navigation
 * actions to other components through local broadcasts, and manages the system screen brightness.
 * On create it binds the views, adds the home fragment once all five runtime permissions are
 * granted, and copies the signed-in user's profile into preferences when no licence is cached.
 * mCurrentTab (1 to 4) tracks the selected tab and drives both the footer icons and back
 * navigation. Brightness is stored in preferences and re-applied on first load, on returning home,
 * on pause and on exit. This needs the write-settings permission, which a dialog sends the user to
 * grant.
 */
package com.zenderel.activity;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.zenderel.R;
import com.zenderel.fragment.AboutFragment;
import com.zenderel.fragment.HomeFragment;
import com.zenderel.fragment.Recordingfragment;
import com.zenderel.fragment.SettingFragment;
import com.zenderel.util.AppRateUtils;
import com.zenderel.util.Constants;
import com.zenderel.util.PermissionCheck;
import com.zenderel.util.Pref;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = "MainActivity";
    private ImageView iv_home, iv_recording, iv_setting, iv_help;
    /**
     * Selected tab: 1 home, 2 recording, 3 settings, 4 about. It starts at 1 because the home
     * fragment is the one added first.
     */
    private int mCurrentTab = 1;
    private Dialog mExitDialog, mDarkModeDialog;
    private RelativeLayout rl_stop_navigation, rl_hide_map;
    private LinearLayout ll_navigation_bottom, ll_footer, ll_stop_dialog;
    private TextView tv_hide_map, tv_stop_dialog;
    private FirebaseAuth mFirebaseAuth;
    private Animation mSlideUp;
    /**
     * True while the map is shown, so the hide/show label offers "hide". onClick and the broadcast
     * receiver both update it.
     */
    private boolean mToggleMapVisibility = true;
    /**
     * Set when the permission path loads the home fragment. setScreenBrightness clears it when it
     * shows the stop banner, so the banner appears only once per setting.
     */
    private boolean mIsAllPermissionAllowed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mFirebaseAuth = FirebaseAuth.getInstance();

        // Configures the rate-the-app prompt with the app name as title, its question and three
        // button labels. The numeric arguments are passed through unchanged.
        AppRateUtils.initRateApp(this,
                1,
                1,
                2,
                getString(R.string.app_name),
                "Rate this Application?",
                "Yes",
                "No",
                "Not Now");

        // Views must be bound before loadFragment, because setScreenBrightness touches
        // ll_stop_dialog.
        initUi();
        // The first fragment is only added when Constants does not flag a video recording in
        // progress.
        if (!Constants.IS_VIDEO_RECORDING) {
            loadFragment();
        }
        final FirebaseUser user = mFirebaseAuth.getCurrentUser();
        // An empty default means no licence is cached. Only then is the profile read, so once a
        // licence is stored, later launches skip the network read.
        String licenceNumber = Pref.getString("pref_is_user_has_licence", "");

        // Get User Info
        if (licenceNumber.equalsIgnoreCase("")) {
            if (user != null) {
                // Reads the user/{uid} document asynchronously. The callback runs after onCreate
                // has returned. There is no failure listener, so a failed read stores nothing.
                FirebaseFirestore.getInstance()
                        .collection("user")
                        .document(mFirebaseAuth.getCurrentUser().getUid())
                        .get()
                        .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                            @Override
                            public void onSuccess(DocumentSnapshot documentSnapshot) {
                                // getString yields null for a missing field, and that null is
                                // handed to Pref unchanged.
                                String licenceNumber = documentSnapshot.getString("licencenumber");
                                String username = documentSnapshot.getString("username");
                                String userEmail = documentSnapshot.getString("email");
                                Pref.setString("pref_current_user_name", username);
                                Pref.setString("pref_current_user_email", userEmail);
                                if (!TextUtils.isEmpty(licenceNumber) && !licenceNumber.equalsIgnoreCase("")) {
                                    Pref.setString("pref_is_user_has_licence", licenceNumber);
                                } else {
                                    Pref.setString("pref_is_user_has_licence", licenceNumber);
                                }
                                Log.e(TAG, documentSnapshot.getId() + "," + documentSnapshot.getString("licencenumber"));
                            }
                        });
            } else {
                Log.e(TAG, "User not found");
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(savedInstanceState, outPersistentState);
        Log.d(TAG, "onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.d(TAG, "onRestoreInstanceState");
    }

    /**
     * Binds the views and sends all their clicks to onClick. ll_footer is bound to the
     * ll_bottombar id.
     */
    private void initUi() {

        iv_home = findViewById(R.id.iv_home);
        iv_recording = findViewById(R.id.iv_recording);
        iv_setting = findViewById(R.id.iv_setting);
        iv_help = findViewById(R.id.iv_help);
        rl_stop_navigation = findViewById(R.id.rl_stop_navigation);
        ll_navigation_bottom = findViewById(R.id.ll_navigation_bottom);
        tv_hide_map = findViewById(R.id.tv_hide_map);
        tv_stop_dialog = findViewById(R.id.tv_stop_dialog);
        rl_hide_map = findViewById(R.id.rl_hide_map);
        ll_footer = findViewById(R.id.ll_bottombar);
        ll_stop_dialog = findViewById(R.id.ll_stop_dialog);

        iv_home.setOnClickListener(this);
        iv_recording.setOnClickListener(this);
        iv_setting.setOnClickListener(this);
        iv_help.setOnClickListener(this);
        rl_hide_map.setOnClickListener(this);
        rl_stop_navigation.setOnClickListener(this);
        tv_stop_dialog.setOnClickListener(this);
        ll_stop_dialog.setOnClickListener(this);

        // Loaded once and replayed each time the footer comes back after navigation stops.
        mSlideUp = AnimationUtils.loadAnimation(MainActivity.this, R.anim.slide_up);
    }

    @Override
    public void onClick(View view) {
        // A tab icon acts only when it differs from the current tab, so tapping the active tab
        // pushes no extra fragment onto the back stack.
        switch (view.getId()) {
            case R.id.iv_home:
                if (mCurrentTab != 1) {
                    mCurrentTab = 1;
                    selectFooter(mCurrentTab);
                }
                break;
            case R.id.iv_recording:
                if (mCurrentTab != 2) {
                    mCurrentTab = 2;
                    selectFooter(mCurrentTab);
                }
                break;
            case R.id.iv_setting:
                if (mCurrentTab != 3) {
                    mCurrentTab = 3;
                    selectFooter(mCurrentTab);
                }
                break;
            case R.id.iv_help:
                if (mCurrentTab != 4) {
                    mCurrentTab = 4;
                    selectFooter(mCurrentTab);
                }
                break;
            case R.id.rl_stop_navigation:
                // Stopping navigation resets the map flag to shown, swaps the navigation bar for
                // the footer with a slide-up, and broadcasts "navigation_disabled".
                mToggleMapVisibility = true;
                ll_navigation_bottom.setVisibility(View.GONE);
                ll_footer.setVisibility(View.VISIBLE);
                ll_footer.startAnimation(mSlideUp);
                sendMessage("navigation_disabled");
                break;
            case R.id.rl_hide_map:
                // Flips the map state. For example, if the map is shown (true), the label becomes
                // "show map" and "hide_map" is broadcast. A second tap sends "show_map".
                if (mToggleMapVisibility) {
                    mToggleMapVisibility = false;
                    tv_hide_map.setText(getString(R.string.show_map));
                    sendMessage("hide_map");
                } else {
                    mToggleMapVisibility = true;
                    tv_hide_map.setText(getString(R.string.hide_map));
                    sendMessage("show_map");
                }
                break;
            // Tapping the banner text or its container hides the banner and asks for the record
            // dialog at once. The delayed task in setScreenBrightness then finds it hidden and
            // does nothing.
            case R.id.tv_stop_dialog:
                ll_stop_dialog.setVisibility(View.GONE);
                sendMessage("show_record_dialog");
                break;
            case R.id.ll_stop_dialog:
                ll_stop_dialog.setVisibility(View.GONE);
                sendMessage("show_record_dialog");
                break;
        }
    }

    /**
     * Checks the five permissions in turn and adds the home fragment only if all pass. If any is
     * missing, nothing is added, and onRequestPermissionsResult calls this again after a grant.
     */
    private void loadFragment() {
        if (PermissionCheck.isCameraAllowed(MainActivity.this)) {
            if (PermissionCheck.isWriteStorageAllowed(MainActivity.this)) {
                if (PermissionCheck.isAccessFineLocationAllowed(MainActivity.this)) {
                    if (PermissionCheck.isAccessWiFiStateAllowed(MainActivity.this)) {
                        if (PermissionCheck.isRecordAudioAllowed(MainActivity.this)) {
                            mIsAllPermissionAllowed = true;
                            loadFragment(new HomeFragment());
                        }
                    }
                }
            }
        }
    }

    // Add fragment
    private void loadFragment(Fragment fragment) {
        // Brightness is handled first, so the permission dialog or stop banner appears together
        // with the first fragment. add without addToBackStack leaves this fragment off the back
        // stack.
        setScreenBrightness();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.add(R.id.frameLayout, fragment);
        ft.commit();
    }

    // Replace fragment
    private void replaceFragment(Fragment fragment) {
        // Replaces whatever the container holds and records the transaction on the back stack.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.frameLayout, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    private void selectFooter(int tab) {
        // Shows the fragment for tabs 1 to 4 and marks exactly that icon active. Any other value
        // changes nothing. Only tab 1 re-runs setScreenBrightness, which can show the permission
        // dialog again.
        switch (tab) {
            case 1:
                setScreenBrightness();
                replaceFragment(new HomeFragment());
                iv_home.setImageDrawable(getDrawable(R.drawable.home_active));
                iv_recording.setImageDrawable(getDrawable(R.drawable.play_button_inactive));
                iv_setting.setImageDrawable(getDrawable(R.drawable.setting_inactive));
                iv_help.setImageDrawable(getDrawable(R.drawable.help_inactive));

                break;
            case 2:
                replaceFragment(new Recordingfragment());
                iv_home.setImageDrawable(getDrawable(R.drawable.home_inactive));
                iv_recording.setImageDrawable(getDrawable(R.drawable.play_active));
                iv_setting.setImageDrawable(getDrawable(R.drawable.setting_inactive));
                iv_help.setImageDrawable(getDrawable(R.drawable.help_inactive));
                break;
            case 3:
                replaceFragment(new SettingFragment());
                iv_home.setImageDrawable(getDrawable(R.drawable.home_inactive));
                iv_recording.setImageDrawable(getDrawable(R.drawable.play_button_inactive));
                iv_setting.setImageDrawable(getDrawable(R.drawable.setting_active));
                iv_help.setImageDrawable(getDrawable(R.drawable.help_inactive));
                break;
            case 4:
                replaceFragment(new AboutFragment());
                iv_home.setImageDrawable(getDrawable(R.drawable.home_inactive));
                iv_recording.setImageDrawable(getDrawable(R.drawable.play_button_inactive));
                iv_setting.setImageDrawable(getDrawable(R.drawable.setting_inactive));
                iv_help.setImageDrawable(getDrawable(R.drawable.help_active));
                break;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Each grant re-runs loadFragment(), which rechecks all five permissions. The home
        // fragment appears only after the last missing one is granted. A denial, or a cancelled
        // request with empty grantResults, adds nothing.
        switch (requestCode) {
            case PermissionCheck.REQUEST_CAMERA_PERMISSION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    mIsAllPermissionAllowed = true;
                    loadFragment();
                }
            }
            break;
            case PermissionCheck.REQUEST_STORAGE_PERMISSION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    mIsAllPermissionAllowed = true;
                    loadFragment();
                }
            }
            break;
            case PermissionCheck.REQUEST_AUDIO_PERMISSION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    mIsAllPermissionAllowed = true;
                    loadFragment();
                }
            }
            break;
            case PermissionCheck.REQUEST_FINE_LOCATION_PERMISSION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    mIsAllPermissionAllowed = true;
                    loadFragment();
                }
            }
            break;
            case PermissionCheck.REQUEST_WIFI_STATE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    mIsAllPermissionAllowed = true;
                    loadFragment();
                }
            }
            break;
        }
    }

    @Override
    protected void onPause() {
        // Unregistering here, and registering in onResume, means broadcasts are only handled while
        // the activity is in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);

        Context context = getApplicationContext();
        if (hasWriteSettingsPermission(context)) {
            try {
                // A reading at or below Constants.MIN_BRIGHTNESS_LEVEL is not stored. The last
                // stored value is written back instead, or Constants.MAX_BRIGHTNESS_LEVEL if none
                // was stored. For example, with 180 stored and the screen at the minimum, 180 is
                // restored. If the setting is missing, the exception skips the write.
                int brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                if (brightness > Constants.MIN_BRIGHTNESS_LEVEL) {
                    Pref.setInt("pref_current_brightness_value", brightness);
                }
                changeScreenBrightness(context, Pref.getInt("pref_current_brightness_value", Constants.MAX_BRIGHTNESS_LEVEL));

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // sendMessage uses the message text as the action. None of this activity's own messages
        // (hide_map, show_map, navigation_disabled, show_record_dialog) match these three actions,
        // so it never receives them.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("navigation_enabled");
        intentFilter.addAction("change_text_hide_map");
        intentFilter.addAction("change_text_show_map");
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, intentFilter);
        super.onResume();
    }

    /**
     * Branches on the "message" extra, not the action. Any message other than the two text
     * messages, such as "navigation_enabled", shows the navigation bar, hides the footer and
     * resets the map label to "hide".
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String message = intent.getStringExtra("message");
            Log.d(TAG, "Receiver Got message: " + message);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The change_text messages keep the label and mToggleMapVisibility in step
                    // when the map state changes elsewhere, so the next rl_hide_map tap flips the
                    // right way.
                    if (message.equalsIgnoreCase("change_text_hide_map")) {
                        tv_hide_map.setText(getString(R.string.hide_map));
                        mToggleMapVisibility = true;
                    } else if (message.equalsIgnoreCase("change_text_show_map")) {
                        tv_hide_map.setText(getString(R.string.show_map));
                        mToggleMapVisibility = false;
                    } else {
                        tv_hide_map.setText(getString(R.string.hide_map));
                        mToggleMapVisibility = true;
                        ll_navigation_bottom.setVisibility(View.VISIBLE);
                        ll_footer.setVisibility(View.GONE);
                    }
                }
            });
        }
    };

    @Override
    public void onBackPressed() {
        // Back steps down one tab at a time, replacing the fragment each time. On tab 1 it opens
        // the exit dialog instead of leaving, since super is never called. For example, from
        // settings (3), two presses reach home and a third opens the dialog.
        if (mCurrentTab == 2) {
            mCurrentTab--;
            selectFooter(mCurrentTab);
        } else if (mCurrentTab == 3) {
            mCurrentTab--;
            selectFooter(mCurrentTab);
        } else if (mCurrentTab == 4) {
            mCurrentTab--;
            selectFooter(mCurrentTab);
        } else {
            ExitDialog();
        }
    }

    /**
     * With the write-settings permission it stores and re-applies brightness as onPause does.
     * Without it, a non-cancelable dialog's OK button opens the system screen to grant it. In both
     * branches, if Constants.IS_STOP_DIALOG_ENABLE and the permission flag are set, the stop
     * banner is shown and the flag is cleared.
     */
    private void setScreenBrightness() {
        final Context context = getApplicationContext();
        if (!hasWriteSettingsPermission(context)) {
            // A new dialog is built on every call without the permission.
            mDarkModeDialog = new Dialog(MainActivity.this);
            mDarkModeDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_inset));
            mDarkModeDialog.setContentView(R.layout.dialog_allow_change_brightness);
            mDarkModeDialog.setCancelable(false);
            mDarkModeDialog.setCanceledOnTouchOutside(false);
            mDarkModeDialog.show();
            TextView tv_ok = mDarkModeDialog.findViewById(R.id.tv_ok);
            tv_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDarkModeDialog.dismiss();
                    // The banner is set up before leaving for the settings screen, so its timer
                    // keeps running there.
                    if (Constants.IS_STOP_DIALOG_ENABLE && mIsAllPermissionAllowed) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ll_stop_dialog.setVisibility(View.VISIBLE);
                                mIsAllPermissionAllowed = false;
                                // After 10000 ms (10 seconds), a banner still visible is hidden
                                // and "show_record_dialog" is broadcast. The visibility check
                                // stops a second request if the user already tapped the banner.
                                final Handler handler = new Handler(Looper.getMainLooper());
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (ll_stop_dialog.getVisibility() == View.VISIBLE) {
                                            ll_stop_dialog.setVisibility(View.GONE);
                                            sendMessage("show_record_dialog");
                                        }
                                    }
                                }, 10000);
                            }
                        });
                    }
                    changeWriteSettingsPermission(context);
                }
            });

        } else {
            try {
                int brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                if (brightness > Constants.MIN_BRIGHTNESS_LEVEL) {
                    Pref.setInt("pref_current_brightness_value", brightness);
                }
                changeScreenBrightness(context, Pref.getInt("pref_current_brightness_value", Constants.MAX_BRIGHTNESS_LEVEL));

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            if (Constants.IS_STOP_DIALOG_ENABLE && mIsAllPermissionAllowed) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ll_stop_dialog.setVisibility(View.VISIBLE);
                        mIsAllPermissionAllowed = false;
                        final Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (ll_stop_dialog.getVisibility() == View.VISIBLE) {
                                    ll_stop_dialog.setVisibility(View.GONE);
                                    sendMessage("show_record_dialog");
                                }
                            }
                        }, 10000);
                    }
                });
            }
        }
    }

    private boolean hasWriteSettingsPermission(Context context) {
        // True only once the user has granted the special write-settings access that
        // changeScreenBrightness needs.
        return Settings.System.canWrite(context);
    }

    private void changeWriteSettingsPermission(Context context) {
        Intent goToSettings = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        // NEW_TASK is needed because the context passed in is the application context, not an
        // activity.
        goToSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(goToSettings);
    }

    private void changeScreenBrightness(Context context, int brightness) {
        // Switches off automatic brightness first, so the level written next is the one the screen
        // keeps.
        Settings.System.putInt(context.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(context.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, brightness);
    }

    /**
     * Asks for confirmation before closing. It reuses the start-recording dialog layout and
     * replaces its title and message texts.
     */
    private void ExitDialog() {
        mExitDialog = new Dialog(MainActivity.this);
        mExitDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_inset));
        mExitDialog.setContentView(R.layout.dialog_start_video_recording);
        mExitDialog.setCancelable(true);
        mExitDialog.setCanceledOnTouchOutside(false);
        mExitDialog.show();
        TextView tv_video_recording = mExitDialog.findViewById(R.id.tv_video_recording);
        TextView tv_delete_video = mExitDialog.findViewById(R.id.tv_delete_video);
        TextView tv_yes = mExitDialog.findViewById(R.id.tv_yes);
        TextView tv_no = mExitDialog.findViewById(R.id.tv_no);
        tv_video_recording.setText(getResources().getString(R.string.dialog_title_exit));
        tv_delete_video.setText(getResources().getString(R.string.dialog_message_close_app));
        tv_yes.setTextColor(getResources().getColor(R.color.red));
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Brightness is stored and re-applied before finishing, the same way as in
                // onPause.
                mExitDialog.dismiss();
                Context context = getApplicationContext();
                if (hasWriteSettingsPermission(context)) {
                    try {
                        int brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                        if (brightness > Constants.MIN_BRIGHTNESS_LEVEL) {
                            Pref.setInt("pref_current_brightness_value", brightness);
                        }
                        changeScreenBrightness(context, Pref.getInt("pref_current_brightness_value", Constants.MAX_BRIGHTNESS_LEVEL));

                    } catch (Settings.SettingNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                finish();
                System.exit(0);
            }
        });

        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mExitDialog.dismiss();
            }
        });
    }

    // send an intent with our message to all listeners
    private void sendMessage(String msg) {
        // The message is both the intent action and the "message" extra. Receivers filter on the
        // action and read the text from the extra. Only receivers registered with
        // LocalBroadcastManager in this process get it.
        Log.d("sender", "Broadcasting message");
        Intent intent = new Intent(msg);
        intent.putExtra("message", msg);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
