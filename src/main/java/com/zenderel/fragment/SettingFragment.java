/*
 * Lets the user view and change the app's settings, which are stored as strings through Pref under
 * "pref_set_*" keys; it also handles the purchase link, the about screen, resetting to defaults
 * and deleting the app's videos. When the view is created, initUI binds the widgets, fills the
 * number fields from Pref and attaches listeners; onViewCreated then calls setUIControl to copy
 * the stored values onto the toggles and selector rows. Clicks go to one onClick switch, and each
 * toggle listener writes "enable" or "disable" to its own key. Dark mode needs the system
 * WRITE_SETTINGS permission, so setScreenBrightness sends the user to system settings and onResume
 * re-checks the toggle once they come back. After returning from the purchase screen, onResume
 * reads the licence number from the signed-in user's Firestore document and shows or hides the
 * purchase row to match.
 */
package com.zenderel.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.quarador.android.widget.iosdialog.IOSDialog;
import com.zenderel.R;
import com.zenderel.activity.AddLicenceActivity;
import com.zenderel.activity.PurchaseAboutUsActivity;
import com.zenderel.util.PermissionCheck;
import com.zenderel.util.Pref;

/**
 * Settings screen fragment; it is its own click listener, so every clickable view registered in
 * initUI reaches the single onClick switch below.
 */
public class SettingFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = SettingFragment.class.getSimpleName();

    private TextView tv_purchase, tv_about_us, tv_reset_deafult_setting, tv_delete_all_video, tv_language;
    private TextView tv_low, tv_medium, tv_high, tv_480, tv_720, tv_1080, tv_fr_7, tv_fr_15, tv_fr_30, tv_fr_60;
    private TextView tv_mph, tv_kmph;
    private RelativeLayout rl_general, rl_video, rl_setting;
    private LinearLayout ll_general_setting, ll_Video_setting, ll_cloud_setting;
    private ImageView iv_general, iv_video, iv_cloudService, iv_minus, iv_plus, iv_minus_darkMode, iv_plus_darkmode;
    private ToggleButton tb_useAllSpace, tb_darkmode, tb_voice_commands, tb_record_timestamp, tb_record_gps, tb_record_speed;
    private ToggleButton tb_lock_video_impact, tb_record_on_impact, tb_record_drive, tb_google_drive, tb_youtube, tb_dropbox, tb_box_drive;
    private EditText et_space, et_loop_time, et_dark_mode;
    /**
     * Track which of the three accordion sections (general, video, cloud) is open, so a second tap
     * on a header closes it; mIsPurchaseOpen is set once the purchase screen has been launched,
     * and onResume then refreshes the licence state.
     */
    private boolean mIsGeneralOpen, mIsVideoOpen, mIsCloudOpen, mIsPurchaseOpen;
    /**
     * Confirmation dialog built by confirmDialog; it is kept in a field so the yes and no handlers
     * can dismiss it.
     */
    private Dialog mAlertDialog;
    private View view_purchase;
    /**
     * Set in onStart, which runs before onResume, so the licence lookup in onResume always has a
     * reference to it.
     */
    private FirebaseAuth mFirebaseAuth;
    /**
     * Set when the user is sent to the system write-settings screen; onResume reads it on return
     * to finish turning dark mode on.
     */
    private boolean mIsDarkModeOpen;
    /**
     * Dialog asking the user to allow brightness changes; built by setScreenBrightness only when
     * the permission is missing.
     */
    private Dialog mDarkModeDialog;
    private IOSDialog mIosDialog;

    @Override
    public void onStart() {
        super.onStart();
        mFirebaseAuth = FirebaseAuth.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings, container, false);
        initUI(v);
        return v;
    }

    /**
     * Binds every widget, registers click handlers and toggle listeners, and loads the three
     * numeric fields from Pref. The listeners are attached here, before setUIControl sets the
     * toggles in onViewCreated, so that sync fires any listener whose state actually changes.
     */
    private void initUI(View v) {
        rl_general = (RelativeLayout) v.findViewById(R.id.rl_general);
        ll_general_setting = (LinearLayout) v.findViewById(R.id.ll_general_setting);
        iv_general = (ImageView) v.findViewById(R.id.iv_general);
        tb_useAllSpace = (ToggleButton) v.findViewById(R.id.tb_useAllSpace);
        et_space = (EditText) v.findViewById(R.id.et_space);

        iv_minus = (ImageView) v.findViewById(R.id.iv_minus);
        iv_plus = (ImageView) v.findViewById(R.id.iv_plus);

        tv_mph = (TextView) v.findViewById(R.id.tv_mph);
        tv_kmph = (TextView) v.findViewById(R.id.tv_kmph);
        tv_language = (TextView) v.findViewById(R.id.tv_language);

        et_loop_time = (EditText) v.findViewById(R.id.et_loop_time);
        et_dark_mode = (EditText) v.findViewById(R.id.et_dark_mode);
        iv_minus_darkMode = (ImageView) v.findViewById(R.id.iv_minus_darkMode);
        iv_plus_darkmode = (ImageView) v.findViewById(R.id.iv_plus_darkmode);

        tb_voice_commands = (ToggleButton) v.findViewById(R.id.tb_voice_commands);
        tb_darkmode = (ToggleButton) v.findViewById(R.id.tb_darkmode);

        // Headers and the plus, minus and selector views all route to onClick through this
        // fragment.
        rl_general.setOnClickListener(this);
        iv_minus.setOnClickListener(this);
        iv_plus.setOnClickListener(this);
        tv_mph.setOnClickListener(this);
        tv_kmph.setOnClickListener(this);
        tv_language.setOnClickListener(this);
        iv_minus_darkMode.setOnClickListener(this);
        iv_plus_darkmode.setOnClickListener(this);

        rl_video = (RelativeLayout) v.findViewById(R.id.rl_video_setting);
        ll_Video_setting = (LinearLayout) v.findViewById(R.id.ll_Video_setting);
        iv_video = (ImageView) v.findViewById(R.id.iv_video);
        tv_low = (TextView) v.findViewById(R.id.tv_low);
        tv_medium = (TextView) v.findViewById(R.id.tv_medium);
        tv_high = (TextView) v.findViewById(R.id.tv_high);

        tv_480 = (TextView) v.findViewById(R.id.tv_480);
        tv_720 = (TextView) v.findViewById(R.id.tv_720);
        tv_1080 = (TextView) v.findViewById(R.id.tv_1080);

        tv_fr_7 = (TextView) v.findViewById(R.id.tv_fr_7);
        tv_fr_15 = (TextView) v.findViewById(R.id.tv_fr_15);
        tv_fr_30 = (TextView) v.findViewById(R.id.tv_fr_30);
        tv_fr_60 = (TextView) v.findViewById(R.id.tv_fr_60);

        tb_lock_video_impact = (ToggleButton) v.findViewById(R.id.tb_lock_video_impact);
        tb_record_on_impact = (ToggleButton) v.findViewById(R.id.tb_record_on_impact);
        tb_record_drive = (ToggleButton) v.findViewById(R.id.tb_record_drive);
        tb_record_timestamp = (ToggleButton) v.findViewById(R.id.tb_record_timestamp);
        tb_record_speed = (ToggleButton) v.findViewById(R.id.tb_record_speed);
        tb_record_gps = (ToggleButton) v.findViewById(R.id.tb_record_gps);

        rl_video.setOnClickListener(this);
        tv_low.setOnClickListener(this);
        tv_medium.setOnClickListener(this);
        tv_high.setOnClickListener(this);

        tv_480.setOnClickListener(this);
        tv_720.setOnClickListener(this);
        tv_1080.setOnClickListener(this);

        tv_fr_7.setOnClickListener(this);
        tv_fr_15.setOnClickListener(this);
        tv_fr_30.setOnClickListener(this);
        tv_fr_60.setOnClickListener(this);

        rl_setting = (RelativeLayout) v.findViewById(R.id.rl_setting_cloud);
        ll_cloud_setting = (LinearLayout) v.findViewById(R.id.ll_cloud_setting);
        iv_cloudService = (ImageView) v.findViewById(R.id.iv_cloudService);
        tb_google_drive = (ToggleButton) v.findViewById(R.id.tb_google_drive);
        tb_youtube = (ToggleButton) v.findViewById(R.id.tb_youtube);
        tb_dropbox = (ToggleButton) v.findViewById(R.id.tb_dropbox);
        tb_box_drive = (ToggleButton) v.findViewById(R.id.tb_box_drive);

        tv_delete_all_video = (TextView) v.findViewById(R.id.tv_delete_all_video);
        tv_purchase = (TextView) v.findViewById(R.id.tv_purchase);
        view_purchase = v.findViewById(R.id.view_purchase);
        tv_about_us = (TextView) v.findViewById(R.id.tv_about_us);
        tv_reset_deafult_setting = (TextView) v.findViewById(R.id.tv_reset_deafult_setting);

        rl_setting.setOnClickListener(this);
        tv_delete_all_video.setOnClickListener(this);
        tv_purchase.setOnClickListener(this);
        tv_about_us.setOnClickListener(this);
        tv_reset_deafult_setting.setOnClickListener(this);

        // The loop-time and dark-mode fields are made read-only, so their values change only
        // through the plus and minus buttons, which keep them in the range 1 to 60.
        et_dark_mode.setClickable(false);
        et_loop_time.setClickable(false);
        et_dark_mode.setEnabled(false);
        et_loop_time.setEnabled(false);

        // Defaults shown when nothing is stored: max space 1, loop time 2 and dark-mode time 4,
        // the same values resetDefaultSettings writes.
        et_space.setText(Pref.getString("pref_set_max_space", "1"));
        et_loop_time.setText(Pref.getString("pref_set_loop_recording", "2"));
        et_dark_mode.setText(Pref.getString("pref_set_dark_mode_time", "4"));

        // An empty stored licence means none has been bought, so the purchase row and its divider
        // are shown; any non-empty value hides both.
        if (Pref.getString("pref_is_user_has_licence", "").equalsIgnoreCase("")) {
            tv_purchase.setVisibility(View.VISIBLE);
            view_purchase.setVisibility(View.VISIBLE);
        } else {
            tv_purchase.setVisibility(View.GONE);
            view_purchase.setVisibility(View.GONE);
        }

        // Turning dark mode on goes through setScreenBrightness, which checks the write-settings
        // permission before storing "enable"; turning it off stores the timeout and "disable"
        // straight away.
        tb_darkmode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The field must hold a whole number, since parseInt throws on anything else; it
                // is read-only and starts from the stored value or "4", so it normally does.
                int time = Integer.parseInt(et_dark_mode.getText().toString());
                if (isChecked) {

                    setScreenBrightness(time);
                } else {
                    // A timeout of 1 or less is not kept: for example, a field showing 1 stores
                    // "4", while 5 stores "5".
                    if (time > 1) {
                        Pref.setString("pref_set_dark_mode_time", "" + time);
                    } else {
                        Pref.setString("pref_set_dark_mode_time", "4");
                    }
                    Pref.setString("pref_set_toggle_dark_mode", "disable");
                    System.out.println("Dark mode Disabled");
                }
            }
        });

        // Each toggle listener from here on follows one pattern: checked writes "enable" and
        // unchecked writes "disable" to its own pref key, and setUIControl reads the same keys
        // back.
        tb_voice_commands.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Pref.setString("pref_set_toggle_voice_commands", "enable");
                } else {
                    Pref.setString("pref_set_toggle_voice_commands", "disable");
                }
            }
        });

        // Stores whether all free space may be used; the numeric max space in et_space is saved
        // separately in onPause and onDestroy.
        tb_useAllSpace.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Pref.setString("pref_set_toggle_use_space", "enable");
                } else {
                    Pref.setString("pref_set_toggle_use_space", "disable");
                }
            }
        });

        tb_record_timestamp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Pref.setString("pref_set_toggle_record_timestamp", "enable");
                } else {
                    Pref.setString("pref_set_toggle_record_timestamp", "disable");
                }
            }
        });

        tb_record_gps.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Pref.setString("pref_set_toggle_record_gps", "enable");
                } else {
                    Pref.setString("pref_set_toggle_record_gps", "disable");
                }
            }
        });

        tb_record_speed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Pref.setString("pref_set_toggle_record_speed", "enable");
                } else {
                    Pref.setString("pref_set_toggle_record_speed", "disable");
                }
            }
        });

        // The impact and driving toggles are stored under their own keys and default to "disable"
        // in setUIControl and resetDefaultSettings, unlike the recording overlay toggles above,
        // which default to "enable".
        tb_lock_video_impact.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Pref.setString("pref_set_toggle_lock_video_impact", "enable");
                } else {
                    Pref.setString("pref_set_toggle_lock_video_impact", "disable");
                }
            }
        });

        tb_record_on_impact.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Pref.setString("pref_set_toggle_record_on_impact", "enable");
                } else {
                    Pref.setString("pref_set_toggle_record_on_impact", "disable");
                }
            }
        });

        tb_record_drive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Pref.setString("pref_set_toggle_record_while_driving", "enable");
                } else {
                    Pref.setString("pref_set_toggle_record_while_driving", "disable");
                }
            }
        });

        // The four cloud toggles (Google Drive, YouTube, Dropbox, Box) each keep an independent
        // flag; turning on one does not turn off the others.
        tb_google_drive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Pref.setString("pref_set_toggle_google_drive", "enable");
                } else {
                    Pref.setString("pref_set_toggle_google_drive", "disable");
                }
            }
        });

        tb_youtube.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Pref.setString("pref_set_toggle_youtube", "enable");
                } else {
                    Pref.setString("pref_set_toggle_youtube", "disable");
                }
            }
        });

        tb_dropbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Pref.setString("pref_set_toggle_dropbox", "enable");
                } else {
                    Pref.setString("pref_set_toggle_dropbox", "disable");
                }
            }
        });

        tb_box_drive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Pref.setString("pref_set_toggle_boxdrive", "enable");
                } else {
                    Pref.setString("pref_set_toggle_boxdrive", "disable");
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUIControl();
    }

    /**
     * Enables dark mode only when the app may write system settings; otherwise it shows a dialog
     * whose OK button opens the system permission screen. The time argument is the current
     * dark-mode field value.
     */
    private void setScreenBrightness(int time) {

        final Context context = getActivity();
        // Settings.System.canWrite is the system check for WRITE_SETTINGS; without it the branch
        // below stores nothing.
        if (!hasWriteSettingsPermission(context)) {
            mDarkModeDialog = new Dialog(getActivity());
            mDarkModeDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_inset));
            mDarkModeDialog.setContentView(R.layout.dialog_allow_change_brightness);
            mDarkModeDialog.setCancelable(true);
            mDarkModeDialog.setCanceledOnTouchOutside(true);
            mDarkModeDialog.show();

            TextView tv_ok = (TextView) mDarkModeDialog.findViewById(R.id.tv_ok);
            // OK closes the dialog, flags mIsDarkModeOpen for onResume, opens system settings and
            // unchecks the toggle. Unchecking fires the toggle listener's off branch, so "disable"
            // is stored until the permission is actually granted.
            tv_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDarkModeDialog.dismiss();
                    mIsDarkModeOpen = true;
                    changeWriteSettingsPermission(context);
                    tb_darkmode.setChecked(false);

                }
            });
        } else {
            // Same rule as the toggle's off branch: a timeout of 1 or less becomes "4", so a value
            // of 3 is stored as "3".
            if (time > 1) {
                Pref.setString("pref_set_dark_mode_time", "" + time);
            } else {
                Pref.setString("pref_set_dark_mode_time", "4");
            }

            Pref.setString("pref_set_toggle_dark_mode", "enable");

            System.out.println("Dark mode Enabled");
        }
    }

    private void changeWriteSettingsPermission(Context context) {
        // FLAG_ACTIVITY_NEW_TASK is needed because the context passed in might not be an Activity;
        // the screen shown is the system page for this app's modify-system-settings permission.
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Wraps Settings.System.canWrite so the permission check in setScreenBrightness and in
     * onResume uses the same test.
     */
    private boolean hasWriteSettingsPermission(Context context) {
        return Settings.System.canWrite(context);
    }

    /**
     * Opening one section collapses the other two and turns their arrows back to the closed icon,
     * so at most one section is expanded at a time.
     */
    private void setVisibleGeneralSetting() {
        iv_general.setImageResource(R.drawable.down_arrow);
        iv_video.setImageResource(R.drawable.arrow);
        iv_cloudService.setImageResource(R.drawable.arrow);
        ll_general_setting.setVisibility(View.VISIBLE);
        ll_Video_setting.setVisibility(View.GONE);
        ll_cloud_setting.setVisibility(View.GONE);
    }

    /**
     * Closing a section touches only its own arrow and panel, because the others are already
     * closed.
     */
    private void setInvisibleGeneralSetting() {
        iv_general.setImageResource(R.drawable.arrow);
        ll_general_setting.setVisibility(View.GONE);
    }

    /**
     * Same accordion rule as setVisibleGeneralSetting, with the video panel open.
     */
    private void setVisibleVideoSetting() {
        iv_general.setImageResource(R.drawable.arrow);
        iv_video.setImageResource(R.drawable.down_arrow);
        iv_cloudService.setImageResource(R.drawable.arrow);
        ll_general_setting.setVisibility(View.GONE);
        ll_Video_setting.setVisibility(View.VISIBLE);
        ll_cloud_setting.setVisibility(View.GONE);
    }

    private void setInvisibleVideoSetting() {
        iv_video.setImageResource(R.drawable.arrow);
        ll_Video_setting.setVisibility(View.GONE);
    }

    /**
     * Same accordion rule, with the cloud panel open.
     */
    private void setVisibleCloudSetting() {
        iv_general.setImageResource(R.drawable.arrow);
        iv_video.setImageResource(R.drawable.arrow);
        iv_cloudService.setImageResource(R.drawable.down_arrow);
        ll_general_setting.setVisibility(View.GONE);
        ll_Video_setting.setVisibility(View.GONE);
        ll_cloud_setting.setVisibility(View.VISIBLE);
    }

    private void setInvisibleCloudSetting() {
        iv_cloudService.setImageResource(R.drawable.arrow);
        ll_cloud_setting.setVisibility(View.GONE);
    }

    /**
     * Dispatches every registered click by view id; the section headers toggle their open flags,
     * the steppers adjust numeric settings, and the selector rows store a choice and then repaint
     * their row from Pref.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_general:
                // Opening general clears the other two open flags so they match the panels that
                // setVisibleGeneralSetting hides; without this, the next tap on video or cloud
                // would close instead of open.
                if (!mIsGeneralOpen) {
                    mIsGeneralOpen = true;
                    mIsVideoOpen = false;
                    mIsCloudOpen = false;
                    setVisibleGeneralSetting();
                } else {
                    mIsGeneralOpen = false;
                    setInvisibleGeneralSetting();
                }
                break;

            case R.id.iv_minus:
                // The loop-time stepper keeps the value between 1 and 60. Minus dims itself (alpha
                // 0.7) once it reaches 1, and plus is restored to full opacity.
                int time = Integer.parseInt(et_loop_time.getText().toString().trim());
                if (time > 1) {
                    int minTime = time - 1;
                    // Example: 2 becomes 1, is stored and dims minus; 5 becomes 4 with both
                    // buttons at full opacity.
                    if (minTime == 1) {
                        et_loop_time.setText("" + minTime);
                        iv_minus.setAlpha(0.7f);
                        iv_plus.setAlpha(1f);
                        Pref.setString("pref_set_loop_recording", "" + minTime);
                    } else {
                        et_loop_time.setText("" + minTime);
                        iv_minus.setAlpha(1f);
                        iv_plus.setAlpha(1f);
                        Pref.setString("pref_set_loop_recording", "" + minTime);
                    }

                } else if (time == 1) {
                    // Already at the lower bound: the value stays 1 and is stored again, and the
                    // minus button stays dimmed.
                    et_loop_time.setText("" + time);
                    iv_minus.setAlpha(0.7f);
                    iv_plus.setAlpha(1f);
                    Pref.setString("pref_set_loop_recording", "" + time);

                } else {
                    // Reached only for a value below 1; the field and the pref are left as they
                    // are.
                    iv_minus.setAlpha(0.7f);
                }
                break;

            case R.id.iv_plus:
                // Plus is the upper half of the stepper, with 60 as the ceiling.
                int time1 = Integer.parseInt(et_loop_time.getText().toString().trim());
                int maxTime = time1 + 1;
                // Example: 58 becomes 59 with both buttons active; 59 becomes 60 and dims plus; at
                // 60 the next value, 61, takes the last branch and nothing is stored.
                if (maxTime < 60) {
                    et_loop_time.setText("" + maxTime);
                    iv_plus.setAlpha(1f);
                    iv_minus.setAlpha(1f);
                    Pref.setString("pref_set_loop_recording", "" + maxTime);
                } else if (maxTime == 60) {
                    et_loop_time.setText("" + maxTime);
                    iv_plus.setAlpha(0.7f);
                    iv_minus.setAlpha(1f);
                    Pref.setString("pref_set_loop_recording", "" + maxTime);
                } else {
                    iv_plus.setAlpha(0.7f);
                }
                break;

            case R.id.iv_minus_darkMode:
                // Same 1 to 60 stepper as loop time, applied to the dark-mode timeout field and
                // its pref key; the toggle listener and setScreenBrightness still store a 1 as
                // "4".
                int time2 = Integer.parseInt(et_dark_mode.getText().toString().trim());
                if (time2 > 1) {
                    int minTime = time2 - 1;
                    if (minTime == 1) {
                        et_dark_mode.setText("" + minTime);
                        iv_minus_darkMode.setAlpha(0.7f);
                        iv_plus_darkmode.setAlpha(1f);
                        Pref.setString("pref_set_dark_mode_time", "" + minTime);
                    } else {
                        et_dark_mode.setText("" + minTime);
                        iv_minus_darkMode.setAlpha(1f);
                        iv_plus_darkmode.setAlpha(1f);
                        Pref.setString("pref_set_dark_mode_time", "" + minTime);
                    }

                } else if (time2 == 1) {
                    et_dark_mode.setText("" + time2);
                    iv_minus_darkMode.setAlpha(0.7f);
                    iv_plus_darkmode.setAlpha(1f);
                    Pref.setString("pref_set_dark_mode_time", "" + time2);

                } else {
                    iv_minus_darkMode.setAlpha(0.7f);
                }
                break;

            case R.id.iv_plus_darkmode:
                // Upper half of the dark-mode stepper: for example, 59 becomes 60 and dims plus,
                // and from 60 nothing changes.
                int time3 = Integer.parseInt(et_dark_mode.getText().toString().trim());
                int maxTime2 = time3 + 1;
                if (maxTime2 < 60) {
                    et_dark_mode.setText("" + maxTime2);
                    iv_plus_darkmode.setAlpha(1f);
                    iv_minus_darkMode.setAlpha(1f);
                    Pref.setString("pref_set_dark_mode_time", "" + maxTime2);
                } else if (maxTime2 == 60) {
                    et_dark_mode.setText("" + maxTime2);
                    iv_plus_darkmode.setAlpha(0.7f);
                    iv_minus_darkMode.setAlpha(1f);
                    Pref.setString("pref_set_dark_mode_time", "" + maxTime2);
                } else {
                    iv_plus_darkmode.setAlpha(0.7f);
                }
                break;

            case R.id.rl_video_setting:
                // Same accordion handling as the general header, here for the video section.
                if (!mIsVideoOpen) {
                    mIsVideoOpen = true;
                    mIsGeneralOpen = false;
                    mIsCloudOpen = false;
                    setVisibleVideoSetting();
                } else {
                    mIsVideoOpen = false;
                    setInvisibleVideoSetting();
                }
                break;

            // Low, Medium and High, like the 480, 720 and 1080 buttons below, all write the single
            // "pref_set_video_quality" key, so choosing in one row clears the highlight in the
            // other row.
            case R.id.tv_low:
                setVideoLowQuality();
                break;

            case R.id.tv_medium:
                setVideoMediumQuality();
                break;

            case R.id.tv_high:
                setVideoHighQuality();
                break;

            case R.id.tv_480:
                setVideoQuality480();
                break;

            case R.id.tv_720:
                setVideoQuality720();
                break;

            case R.id.tv_1080:
                setVideoQuality1080();
                break;

            case R.id.rl_setting_cloud:
                // Same accordion handling for the cloud section.
                if (!mIsCloudOpen) {
                    mIsCloudOpen = true;
                    mIsVideoOpen = false;
                    mIsGeneralOpen = false;
                    setVisibleCloudSetting();
                } else {
                    mIsCloudOpen = false;
                    setInvisibleCloudSetting();
                }
                break;

            case R.id.tv_fr_7:
                // Each frame-rate button stores its value as a string, and setVideoFrameRate then
                // repaints the four buttons from the stored value.
                Pref.setString("pref_set_video_frame_rate", "7");
                setVideoFrameRate();
                break;

            case R.id.tv_fr_15:
                Pref.setString("pref_set_video_frame_rate", "15");
                setVideoFrameRate();
                break;

            case R.id.tv_fr_30:
                Pref.setString("pref_set_video_frame_rate", "30");
                setVideoFrameRate();
                break;

            case R.id.tv_fr_60:
                Pref.setString("pref_set_video_frame_rate", "60");
                setVideoFrameRate();
                break;

            case R.id.tv_mph:
                // The stored strings are exactly "mph" and "km/h"; setSpeedUnit highlights km/h
                // only for "km/h" and mph for every other value.
                Pref.setString("pref_set_unit_speed", "mph");
                setSpeedUnit();
                break;

            case R.id.tv_kmph:
                Pref.setString("pref_set_unit_speed", "km/h");
                setSpeedUnit();
                break;

            case R.id.tv_delete_all_video:
                // The delete confirmation opens here only when isWriteStorageAllowed returns true;
                // the permission-result callback below can also open it.
                if (PermissionCheck.isWriteStorageAllowed(getActivity())) {
                    confirmDialog("Delete");
                }

                break;

            case R.id.tv_purchase:
                // Marks that the purchase screen was opened, so onResume refreshes the licence
                // state when the user comes back; the stored email and name default to empty
                // strings.
                mIsPurchaseOpen = true;
                Intent i1 = new Intent(getActivity(), AddLicenceActivity.class);
                i1.putExtra("from", "purchase");
                i1.putExtra("email", Pref.getString("pref_current_user_email", ""));
                i1.putExtra("username", Pref.getString("pref_current_user_name", ""));
                startActivity(i1);
                break;

            case R.id.tv_about_us:
                // The "from" extra tells PurchaseAboutUsActivity it was opened for the about page.
                Intent i2 = new Intent(getActivity(), PurchaseAboutUsActivity.class);
                i2.putExtra("from", "about");
                startActivity(i2);
                break;

            case R.id.tv_reset_deafult_setting:
                // Any text other than "Delete" makes confirmDialog run the reset path.
                confirmDialog("Reset");
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code REQUEST_STORAGE_PERMISSION is handled, and only when the first
        // permission was granted; an empty result array, which comes from a cancelled request, is
        // ignored.
        if (requestCode == PermissionCheck.REQUEST_STORAGE_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                confirmDialog("Delete");
            }
        }
    }

    @Override
    public void onResume() {
        if (mIsPurchaseOpen) {
            final FirebaseUser user = mFirebaseAuth.getCurrentUser();
            // The lookup runs only while no licence is stored locally and a user is signed in. It
            // reads the document in the "user" collection named by the user's uid.
            if (Pref.getString("pref_is_user_has_licence", "").equalsIgnoreCase("")) {
                if (user != null) {
                    FirebaseFirestore.getInstance()
                            .collection("user")
                            .document(mFirebaseAuth.getCurrentUser().getUid())
                            .get()
                            .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                @Override
                                public void onSuccess(DocumentSnapshot documentSnapshot) {
                                    // The "licencenumber" field becomes the stored licence; if the
                                    // field is missing, getString returns null and that null is
                                    // what gets stored.
                                    String isLicenceBought = documentSnapshot.getString("licencenumber");
                                    if (!TextUtils.isEmpty(isLicenceBought) && !isLicenceBought.equalsIgnoreCase("")) {
                                        Pref.setString("pref_is_user_has_licence", isLicenceBought);
                                    } else {
                                        Pref.setString("pref_is_user_has_licence", isLicenceBought);
                                    }
                                    Log.e(TAG, documentSnapshot.getId() + "," + documentSnapshot.getString("licencenumber"));


                                    // The row visibility is decided from Pref after the write
                                    // above, using the same empty-means-unlicensed rule as initUI.
                                    if (Pref.getString("pref_is_user_has_licence", "").equalsIgnoreCase("")) {
                                        tv_purchase.setVisibility(View.VISIBLE);
                                        view_purchase.setVisibility(View.VISIBLE);
                                    } else {
                                        tv_purchase.setVisibility(View.GONE);
                                        view_purchase.setVisibility(View.GONE);
                                    }
                                }
                            });
                } else {
                    Log.e(TAG, "User not found");
                }
            }
        } else if (mIsDarkModeOpen) {
            // The flag is cleared first so that later resumes do nothing here, whatever the
            // permission result.
            mIsDarkModeOpen = false;
            // If the permission was granted in system settings, the current timeout is stored
            // unchanged and the toggle is re-checked. Checking it fires the listener, which goes
            // through setScreenBrightness again; this time the permission check passes and
            // "enable" is stored.
            if (hasWriteSettingsPermission(getActivity())) {
                int time = Integer.parseInt(et_dark_mode.getText().toString());
                Pref.setString("pref_set_dark_mode_time", "" + time);
                tb_darkmode.setChecked(true);
                Pref.setString("pref_set_toggle_dark_mode", "enable");

            }
        }
        // super.onResume is called last, after the state updates above.
        super.onResume();
    }

    /**
     * Repaints the two-button speed selector from Pref: the selected side gets white text and a
     * red background, and the other side gets the deselected colour. Nothing stored defaults to
     * km/h.
     */
    private void setSpeedUnit() {
        if (Pref.getString("pref_set_unit_speed", "km/h").equalsIgnoreCase("km/h")) {
            tv_mph.setTextColor(getResources().getColor(R.color.skip_color));
            tv_kmph.setTextColor(getResources().getColor(R.color.white));

            tv_mph.setBackgroundResource(R.drawable.white_deselect_left);
            tv_kmph.setBackgroundResource(R.drawable.red_selected_right);
        } else {
            tv_mph.setTextColor(getResources().getColor(R.color.white));
            tv_kmph.setTextColor(getResources().getColor(R.color.skip_color));

            tv_mph.setBackgroundResource(R.drawable.red_selected_left);
            tv_kmph.setBackgroundResource(R.drawable.white_deselect_right);
        }
    }

    /**
     * Stores "Low" and marks Low as selected. All three resolution buttons are drawn deselected
     * because they share the same pref key.
     */
    private void setVideoLowQuality() {
        Pref.setString("pref_set_video_quality", "Low");
        tv_low.setTextColor(getResources().getColor(R.color.white));
        tv_medium.setTextColor(getResources().getColor(R.color.skip_color));
        tv_high.setTextColor(getResources().getColor(R.color.skip_color));

        tv_low.setBackgroundResource(R.drawable.red_selected_left);
        // The middle button of each row uses a flat background colour, while the end buttons use
        // left and right drawables for rounded corners.
        tv_medium.setBackgroundColor(getResources().getColor(R.color.white));
        tv_high.setBackgroundResource(R.drawable.white_deselect_right);

        tv_480.setTextColor(getResources().getColor(R.color.skip_color));
        tv_720.setTextColor(getResources().getColor(R.color.skip_color));
        tv_1080.setTextColor(getResources().getColor(R.color.skip_color));

        tv_480.setBackgroundResource(R.drawable.white_deselect_left);
        tv_720.setBackgroundColor(getResources().getColor(R.color.white));
        tv_1080.setBackgroundResource(R.drawable.white_deselect_right);
    }

    /**
     * Stores "Medium"; the middle button shows selection with a flat red background instead of a
     * drawable.
     */
    private void setVideoMediumQuality() {
        Pref.setString("pref_set_video_quality", "Medium");
        tv_low.setTextColor(getResources().getColor(R.color.skip_color));
        tv_medium.setTextColor(getResources().getColor(R.color.white));
        tv_high.setTextColor(getResources().getColor(R.color.skip_color));

        tv_low.setBackgroundResource(R.drawable.white_deselect_left);
        tv_medium.setBackgroundColor(getResources().getColor(R.color.red));
        tv_high.setBackgroundResource(R.drawable.white_deselect_right);

        tv_480.setTextColor(getResources().getColor(R.color.skip_color));
        tv_720.setTextColor(getResources().getColor(R.color.skip_color));
        tv_1080.setTextColor(getResources().getColor(R.color.skip_color));

        tv_480.setBackgroundResource(R.drawable.white_deselect_left);
        tv_720.setBackgroundColor(getResources().getColor(R.color.white));
        tv_1080.setBackgroundResource(R.drawable.white_deselect_right);
    }

    /**
     * Stores "High", selects the right-hand end of the quality row and clears the resolution row.
     */
    private void setVideoHighQuality() {
        Pref.setString("pref_set_video_quality", "High");
        tv_low.setTextColor(getResources().getColor(R.color.skip_color));
        tv_medium.setTextColor(getResources().getColor(R.color.skip_color));
        tv_high.setTextColor(getResources().getColor(R.color.white));

        tv_low.setBackgroundResource(R.drawable.white_deselect_left);
        tv_medium.setBackgroundColor(getResources().getColor(R.color.white));
        tv_high.setBackgroundResource(R.drawable.red_selected_right);

        tv_480.setTextColor(getResources().getColor(R.color.skip_color));
        tv_720.setTextColor(getResources().getColor(R.color.skip_color));
        tv_1080.setTextColor(getResources().getColor(R.color.skip_color));

        tv_480.setBackgroundResource(R.drawable.white_deselect_left);
        tv_720.setBackgroundColor(getResources().getColor(R.color.white));
        tv_1080.setBackgroundResource(R.drawable.white_deselect_right);
    }

    /**
     * Stores "480", selects the left end of the resolution row and clears the whole Low, Medium,
     * High row.
     */
    private void setVideoQuality480() {
        Pref.setString("pref_set_video_quality", "480");
        tv_480.setTextColor(getResources().getColor(R.color.white));
        tv_720.setTextColor(getResources().getColor(R.color.skip_color));
        tv_1080.setTextColor(getResources().getColor(R.color.skip_color));

        tv_480.setBackgroundResource(R.drawable.red_selected_left);
        tv_720.setBackgroundColor(getResources().getColor(R.color.white));
        tv_1080.setBackgroundResource(R.drawable.white_deselect_right);

        // The quality row is reset because only one value of the shared key can be active.
        tv_low.setTextColor(getResources().getColor(R.color.skip_color));
        tv_medium.setTextColor(getResources().getColor(R.color.skip_color));
        tv_high.setTextColor(getResources().getColor(R.color.skip_color));

        tv_low.setBackgroundResource(R.drawable.white_deselect_left);
        tv_medium.setBackgroundColor(getResources().getColor(R.color.white));
        tv_high.setBackgroundResource(R.drawable.white_deselect_right);
    }

    /**
     * Stores "720", which is shown as a flat red middle button.
     */
    private void setVideoQuality720() {
        Pref.setString("pref_set_video_quality", "720");
        tv_480.setTextColor(getResources().getColor(R.color.skip_color));
        tv_720.setTextColor(getResources().getColor(R.color.white));
        tv_1080.setTextColor(getResources().getColor(R.color.skip_color));

        tv_480.setBackgroundResource(R.drawable.white_deselect_left);
        tv_720.setBackgroundColor(getResources().getColor(R.color.red));
        tv_1080.setBackgroundResource(R.drawable.white_deselect_right);

        tv_low.setTextColor(getResources().getColor(R.color.skip_color));
        tv_medium.setTextColor(getResources().getColor(R.color.skip_color));
        tv_high.setTextColor(getResources().getColor(R.color.skip_color));

        tv_low.setBackgroundResource(R.drawable.white_deselect_left);
        tv_medium.setBackgroundColor(getResources().getColor(R.color.white));
        tv_high.setBackgroundResource(R.drawable.white_deselect_right);
    }

    /**
     * Stores "1080" and selects the right-hand end of the resolution row.
     */
    private void setVideoQuality1080() {
        Pref.setString("pref_set_video_quality", "1080");
        tv_480.setTextColor(getResources().getColor(R.color.skip_color));
        tv_720.setTextColor(getResources().getColor(R.color.skip_color));
        tv_1080.setTextColor(getResources().getColor(R.color.white));

        tv_480.setBackgroundResource(R.drawable.white_deselect_left);
        tv_720.setBackgroundColor(getResources().getColor(R.color.white));
        tv_1080.setBackgroundResource(R.drawable.red_selected_right);

        tv_low.setTextColor(getResources().getColor(R.color.skip_color));
        tv_medium.setTextColor(getResources().getColor(R.color.skip_color));
        tv_high.setTextColor(getResources().getColor(R.color.skip_color));

        tv_low.setBackgroundResource(R.drawable.white_deselect_left);
        tv_medium.setBackgroundColor(getResources().getColor(R.color.white));
        tv_high.setBackgroundResource(R.drawable.white_deselect_right);
    }

    /**
     * Writes the default value for every setting key shown on this screen, then resets the three
     * numeric fields and repaints the whole screen from Pref.
     */
    private void resetDefaultSettings() {
        Pref.setString("pref_set_video_frame_rate", "30");
        Pref.setString("pref_set_loop_recording", "2");
        Pref.setString("pref_set_dark_mode_time", "4");
        Pref.setString("pref_set_max_space", "1");
        Pref.setString("pref_set_unit_speed", "km/h");
        Pref.setString("pref_set_video_quality", "High");
        // Reset turns on use-all-space, dark mode, voice commands and the recording overlays, and
        // turns off the impact, driving and cloud options.
        Pref.setString("pref_set_toggle_use_space", "enable");
        Pref.setString("pref_set_toggle_dark_mode", "enable");
        Pref.setString("pref_set_toggle_voice_commands", "enable");
        Pref.setString("pref_set_toggle_record_timestamp", "enable");
        Pref.setString("pref_set_toggle_record_gps", "enable");
        Pref.setString("pref_set_toggle_record_speed", "enable");
        Pref.setString("pref_set_toggle_lock_video_impact", "disable");
        Pref.setString("pref_set_toggle_record_on_impact", "disable");
        Pref.setString("pref_set_toggle_record_while_driving", "disable");
        Pref.setString("pref_set_toggle_google_drive", "disable");
        Pref.setString("pref_set_toggle_youtube", "disable");
        Pref.setString("pref_set_toggle_dropbox", "disable");
        Pref.setString("pref_set_toggle_boxdrive", "disable");

        // The fields are updated by hand because setUIControl repaints only the toggles and
        // selector rows; the max-space text is saved again by onPause.
        et_space.setText("1");
        et_loop_time.setText("2");
        et_dark_mode.setText("4");

        // As toggles change state here, their listeners rewrite the same keys; if dark mode moves
        // from off to on, setScreenBrightness runs and may show the permission dialog.
        setUIControl();
    }

    /**
     * Chooses which quality or resolution button to highlight. Each test passes a different
     * default, so an unset key gives "Low" to the first test and Low is chosen.
     */
    private void setVideoQuality() {
        // The tests go in order: for example, a stored "720" fails Low, Medium, High and 480 and
        // matches the fifth test; a value matching none of the six leaves both rows as they are.
        if (Pref.getString("pref_set_video_quality", "Low").equalsIgnoreCase("Low")) {
            setVideoLowQuality();
        } else if (Pref.getString("pref_set_video_quality", "Medium").equalsIgnoreCase("Medium")) {
            setVideoMediumQuality();
        } else if (Pref.getString("pref_set_video_quality", "High").equalsIgnoreCase("High")) {
            setVideoHighQuality();
        } else if (Pref.getString("pref_set_video_quality", "480").equalsIgnoreCase("480")) {
            setVideoQuality480();
        } else if (Pref.getString("pref_set_video_quality", "720").equalsIgnoreCase("720")) {
            setVideoQuality720();
        } else if (Pref.getString("pref_set_video_quality", "1080").equalsIgnoreCase("1080")) {
            setVideoQuality1080();
        }
    }

    /**
     * Repaints the four frame-rate buttons from Pref. An unset key gives "7" to the first test, so
     * 7 fps is shown as selected.
     */
    private void setVideoFrameRate() {
        // Three values are tested in turn, 7, 15 and 30; any other stored value, including "60",
        // falls through to the last branch.
        if (Pref.getString("pref_set_video_frame_rate", "7").equalsIgnoreCase("7")) {

            tv_fr_7.setTextColor(getResources().getColor(R.color.white));
            tv_fr_15.setTextColor(getResources().getColor(R.color.skip_color));
            tv_fr_30.setTextColor(getResources().getColor(R.color.skip_color));
            tv_fr_60.setTextColor(getResources().getColor(R.color.skip_color));

            tv_fr_7.setBackgroundResource(R.drawable.red_selected_left);
            tv_fr_15.setBackgroundColor(getResources().getColor(R.color.white));
            tv_fr_30.setBackgroundColor(getResources().getColor(R.color.white));
            tv_fr_60.setBackgroundResource(R.drawable.white_deselect_right);


        } else if (Pref.getString("pref_set_video_frame_rate", "15").equalsIgnoreCase("15")) {

            tv_fr_7.setTextColor(getResources().getColor(R.color.skip_color));
            tv_fr_15.setTextColor(getResources().getColor(R.color.white));
            tv_fr_30.setTextColor(getResources().getColor(R.color.skip_color));
            tv_fr_60.setTextColor(getResources().getColor(R.color.skip_color));

            tv_fr_7.setBackgroundResource(R.drawable.white_deselect_left);
            tv_fr_15.setBackgroundColor(getResources().getColor(R.color.red));
            tv_fr_30.setBackgroundColor(getResources().getColor(R.color.white));
            tv_fr_60.setBackgroundResource(R.drawable.white_deselect_right);


        } else if (Pref.getString("pref_set_video_frame_rate", "30").equalsIgnoreCase("30")) {

            tv_fr_7.setTextColor(getResources().getColor(R.color.skip_color));
            tv_fr_15.setTextColor(getResources().getColor(R.color.skip_color));
            tv_fr_30.setTextColor(getResources().getColor(R.color.white));
            tv_fr_60.setTextColor(getResources().getColor(R.color.skip_color));

            tv_fr_7.setBackgroundResource(R.drawable.white_deselect_left);
            tv_fr_15.setBackgroundColor(getResources().getColor(R.color.white));
            tv_fr_30.setBackgroundColor(getResources().getColor(R.color.red));
            tv_fr_60.setBackgroundResource(R.drawable.white_deselect_right);


        } else {

            // Highlights the rightmost button, so 60 fps is shown for "60" and for any value not
            // matched above.
            tv_fr_7.setTextColor(getResources().getColor(R.color.skip_color));
            tv_fr_15.setTextColor(getResources().getColor(R.color.skip_color));
            tv_fr_30.setTextColor(getResources().getColor(R.color.skip_color));
            tv_fr_60.setTextColor(getResources().getColor(R.color.white));

            tv_fr_7.setBackgroundResource(R.drawable.white_deselect_left);
            tv_fr_15.setBackgroundColor(getResources().getColor(R.color.white));
            tv_fr_30.setBackgroundColor(getResources().getColor(R.color.white));
            tv_fr_60.setBackgroundResource(R.drawable.red_selected_right);

        }
    }

    /**
     * Copies every stored setting onto the screen: the selector rows through their repaint
     * methods, and each toggle from its key.
     */
    private void setUIControl() {
        // runOnUiThread runs the block straight away when called on the main thread and posts it
        // otherwise, so both onViewCreated and resetDefaultSettings can call this method.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setVideoFrameRate();
                setVideoQuality();
                setSpeedUnit();

                // Keys whose default is "enable" are checked unless the stored value is exactly
                // "disable", ignoring case, so a missing key leaves the toggle on.
                if (Pref.getString("pref_set_toggle_use_space", "enable").equalsIgnoreCase("disable")) {
                    tb_useAllSpace.setChecked(false);
                } else {
                    tb_useAllSpace.setChecked(true);
                }

                // Dark mode is on by default; checking it here fires its listener, so an untouched
                // install goes through the permission check in setScreenBrightness.
                if (Pref.getString("pref_set_toggle_dark_mode", "enable").equalsIgnoreCase("disable")) {
                    tb_darkmode.setChecked(false);
                } else {
                    tb_darkmode.setChecked(true);
                }

                if (Pref.getString("pref_set_toggle_voice_commands", "enable").equalsIgnoreCase("disable")) {
                    tb_voice_commands.setChecked(false);
                } else {
                    tb_voice_commands.setChecked(true);
                }

                if (Pref.getString("pref_set_toggle_record_timestamp", "enable").equalsIgnoreCase("disable")) {
                    tb_record_timestamp.setChecked(false);
                } else {
                    tb_record_timestamp.setChecked(true);
                }

                if (Pref.getString("pref_set_toggle_record_gps", "enable").equalsIgnoreCase("disable")) {
                    tb_record_gps.setChecked(false);
                } else {
                    tb_record_gps.setChecked(true);
                }

                if (Pref.getString("pref_set_toggle_record_speed", "enable").equalsIgnoreCase("disable")) {
                    tb_record_speed.setChecked(false);
                } else {
                    tb_record_speed.setChecked(true);
                }

                // From here the keys default to "disable": the toggle is checked only when some
                // other value is stored, such as "enable".
                if (Pref.getString("pref_set_toggle_lock_video_impact", "disable").equalsIgnoreCase("disable")) {
                    tb_lock_video_impact.setChecked(false);
                } else {
                    tb_lock_video_impact.setChecked(true);
                }

                if (Pref.getString("pref_set_toggle_record_on_impact", "disable").equalsIgnoreCase("disable")) {
                    tb_record_on_impact.setChecked(false);
                } else {
                    tb_record_on_impact.setChecked(true);
                }

                if (Pref.getString("pref_set_toggle_record_while_driving", "disable").equalsIgnoreCase("disable")) {
                    tb_record_drive.setChecked(false);
                } else {
                    tb_record_drive.setChecked(true);
                }

                if (Pref.getString("pref_set_toggle_google_drive", "disable").equalsIgnoreCase("disable")) {
                    tb_google_drive.setChecked(false);
                } else {
                    tb_google_drive.setChecked(true);
                }

                if (Pref.getString("pref_set_toggle_youtube", "disable").equalsIgnoreCase("disable")) {
                    tb_youtube.setChecked(false);
                } else {
                    tb_youtube.setChecked(true);
                }

                if (Pref.getString("pref_set_toggle_dropbox", "disable").equalsIgnoreCase("disable")) {
                    tb_dropbox.setChecked(false);
                } else {
                    tb_dropbox.setChecked(true);
                }

                if (Pref.getString("pref_set_toggle_boxdrive", "disable").equalsIgnoreCase("disable")) {
                    tb_box_drive.setChecked(false);
                } else {
                    tb_box_drive.setChecked(true);
                }
            }
        });
    }

    /**
     * Builds a yes/no dialog that the delete and reset paths share; "Delete" (ignoring case)
     * chooses the delete texts and action, and any other value chooses reset.
     */
    private void confirmDialog(final String from) {
        mAlertDialog = new Dialog(getActivity());
        mAlertDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_inset));
        mAlertDialog.setContentView(R.layout.dialog_start_video_recording);
        mAlertDialog.setCancelable(true);
        // Back still dismisses the dialog, but touching outside it does not.
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.show();

        // The dialog layout's title and message views are reused here, and their text is replaced
        // for each use.
        TextView tv_video_recording = (TextView) mAlertDialog.findViewById(R.id.tv_video_recording);
        TextView tv_delete_video = (TextView) mAlertDialog.findViewById(R.id.tv_delete_video);
        TextView tv_yes = (TextView) mAlertDialog.findViewById(R.id.tv_yes);
        TextView tv_no = (TextView) mAlertDialog.findViewById(R.id.tv_no);

        tv_yes.setTextColor(getResources().getColor(R.color.red));


        // The same test decides the yes action below, so the texts shown and the action taken
        // always match.
        if (from.equalsIgnoreCase("Delete")) {
            tv_video_recording.setText(getResources().getString(R.string.dialog_delete_all_video));
            tv_delete_video.setText(getResources().getString(R.string.dialog_delete_all_video_msg));
        } else {
            tv_video_recording.setText(getResources().getString(R.string.dialog_reset_default));
            tv_delete_video.setText(getResources().getString(R.string.dialog_reset_default_msg));
        }

        // Yes runs the chosen action, then closes the dialog.
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (from.equalsIgnoreCase("Delete")) {
                    deleteAllVideos();
                } else {
                    resetDefaultSettings();
                }
                mAlertDialog.dismiss();
            }
        });

        // No closes the dialog without changing anything.
        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });
    }

    /**
     * Finds every external video whose DATA path contains "ZendeRel" and deletes them one
     * by one by _ID, oldest DATE_TAKEN first.
     */
    public void deleteAllVideos() {

        // Queries the video table on shared external storage through the MediaStore content
        // provider.
        Uri u = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME};
        // Only the _ID column is read below. DISPLAY_NAME is in the projection but is not used.
        String selection1 = MediaStore.Video.Media.DATA + " like?";

        // The % wildcards on both sides match the text anywhere in the path, for example in a
        // folder name partway along it.
        String[] selectionArgs1 = {"%" + "ZendeRel" + "%"};
        Cursor c2 = getActivity().getApplicationContext().getContentResolver().
                query(u,
                        projection,
                        selection1,
                        selectionArgs1,
                        MediaStore.Video.Media.DATE_TAKEN + " ASC"
                );

        // The column index is looked up once and then used for every row in the log call.
        int column_id_index = c2.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
        while (c2.moveToNext()) {
            Log.e("deleted_column_id", c2.getString(column_id_index));
            // Each row is deleted with its own provider call; _ID is parsed to an int, so the id
            // string must be a plain number.
            deleteVideo(getActivity(), Integer.parseInt(c2.getString(c2.getColumnIndexOrThrow(MediaStore.Video.Media._ID))));
        }
        // The cursor is closed after every row has been deleted.
        c2.close();
    }

    /**
     * Deletes the one video whose _ID equals fid; the id is written straight into the selection,
     * so no selection arguments are passed.
     */
    private void deleteVideo(Context context, int fid) {
        context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Media._ID + "=" + fid,
                null);

    }

    @Override
    public void onPause() {
        super.onPause();
        String space = et_space.getText().toString();
        // An empty field is stored as "1", the same default initUI shows.
        if(!TextUtils.isEmpty(space)){
            Pref.setString("pref_set_max_space", space);
        }else{
            Pref.setString("pref_set_max_space", "1");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        String space = et_space.getText().toString();
        if(!TextUtils.isEmpty(space)){
            Pref.setString("pref_set_max_space", space);
        }else{
            Pref.setString("pref_set_max_space", "1");
        }
    }
}
