/*
 * String keys for stored preferences, split into app state (first launch, login, licence, current
 * user, brightness) and user settings (video, storage space, cloud toggles, dark mode, speed unit
 * and recording options). Only the names are defined here; the type of value stored under each key
 * is set by the code that reads and writes it.
 */
package com.zenderel.util;

public class PrefConstants {

    /**
     * Shared name for the preferences store; changing it points reads and writes at a new store
     * and leaves the existing values behind.
     */
    public static final String PREF_NAME = "zenderel_pref";
    
    // Constants Pref
    public static final String PREF_IS_FIRST_TIME_LAUNCH = "pref_is_first_time_launched";
    /**
     * Each key string is distinct; two equal strings would make two settings read and overwrite
     * the same stored value.
     */
    public static final String PREF_IS_USER_LOGGED_IN = "pref_is_user_logged_in";
    public static final String PREF_IS_USER_HAS_LICENCE = "pref_is_user_has_licence";

    public static final String PREF_CURRENT_USER_NAME = "pref_current_user_name";
    public static final String PREF_CURRENT_USER_EMAIL = "pref_current_user_email";

    public static final String PREF_CURRENT_BRIGHTNESS_VALUE = "pref_current_brightness_value";


    // Settings Pref
    public static final String PREF_SET_TOGGLE_VIDEO_RECORDING_DIALOG = "pref_set_toggle_video_recording_dialog";
    /**
     * Changing a key's string on an installed app orphans the value saved under the old string,
     * and reads then return their supplied defaults.
     */
    public static final String PREF_SET_VIDEO_QUALITY = "pref_set_video_quality";
    public static final String PREF_SET_VIDEO_QUALITY_NUMBER = "pref_set_video_quality_number";
    public static final String PREF_SET_VIDEO_FRAME_RATE = "pref_set_video_frame_rate";
    public static final String PREF_SET_MAX_SPACE = "pref_set_max_space";
    public static final String PREF_SET_LOOP_RECORDING = "pref_set_loop_recording";
    public static final String PREF_SET_TOGGLE_GOOGLE_DRIVE = "pref_set_toggle_google_drive";
    public static final String PREF_SET_TOGGLE_YOUTUBE = "pref_set_toggle_youtube";
    public static final String PREF_SET_TOGGLE_BOXDRIVE = "pref_set_toggle_boxdrive";
    public static final String PREF_SET_TOGGLE_DROPBOX = "pref_set_toggle_dropbox";
    public static final String PREF_SET_TOGGLE_DARK_MODE = "pref_set_toggle_dark_mode";
    public static final String PREF_SET_DARK_MODE_TIME = "pref_set_dark_mode_time";
    public static final String PREF_SET_UNIT_SPEED = "pref_set_unit_speed";
    public static final String PREF_SET_TOGGLE_RECORD_ON_IMPACT = "pref_set_toggle_record_on_impact";
    public static final String PREF_SET_TOGGLE_USE_SPACE = "pref_set_toggle_use_space";
    public static final String PREF_SET_TOGGLE_RECORD_TIMESTAMP = "pref_set_toggle_record_timestamp";
    public static final String PREF_SET_TOGGLE_RECORD_SPEED = "pref_set_toggle_record_speed";
    public static final String PREF_SET_TOGGLE_RECORD_GPS = "pref_set_toggle_record_gps";
    public static final String PREF_SET_TOGGLE_VOICE_COMMANDS = "pref_set_toggle_voice_commands";
    public static final String PREF_SET_TOGGLE_LOCK_VIDEO_IMPACT = "pref_set_toggle_lock_video_impact";
    public static final String PREF_SET_TOGGLE_RECORD_WHILE_DRIVING = "pref_set_toggle_record_while_driving";


}
