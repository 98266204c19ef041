package com.zenderel.util;

public class Constants {

    /**
     * True while HomeFragment records a clip.
     */
    public static boolean IS_VIDEO_RECORDING = false;

    /**
     * Lets MainActivity show the stop banner that leads to the record dialog.
     */
    public static final boolean IS_STOP_DIALOG_ENABLE = true;

    /**
     * Screen brightness levels on Android's 0–255 scale. Dark mode dims to the minimum.
     */
    public static final int MIN_BRIGHTNESS_LEVEL = 10;
    public static final int MAX_BRIGHTNESS_LEVEL = 255;

    /**
     * An accelerometer reading above this many g counts as an impact.
     */
    public static final float IMPACT_THRESHOLD_G = 2.5f;
}
