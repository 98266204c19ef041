/*
 * Keeps three preference values: a launch counter, the next allowed prompt time and a stop flag.
 * Each call to initRateApp counts one launch and checks all three. The first call also fixes the
 * first prompt time; after that, the dialog's buttons either set the stop flag or push that time
 * forward.
 */
package com.zenderel.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Asks for a store rating once the app has been launched often enough over enough days.
 */
public class AppRateUtils {

    private static final String PREF_RATE_LAUNCH_COUNT = "pref_rate_launch_count";
    private static final String PREF_RATE_NEXT_PROMPT = "pref_rate_next_prompt";
    private static final String PREF_RATE_DONT_SHOW = "pref_rate_dont_show";
    /**
     * One day in milliseconds: 86400000.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * Counts this launch. The prompt shows once there have been at least launchesUntilPrompt
     * launches and daysUntilPrompt days have passed since the first; Not Now puts it off by
     * remindAfterDays days, Yes and No end it for good.
     */
    public static void initRateApp(final Activity activity, int daysUntilPrompt, int launchesUntilPrompt,
                                   final int remindAfterDays, String appName, String title,
                                   String yes, String no, String notNow) {
        // Once the flag is 1, launches are no longer counted either.
        if (Pref.getInt(PREF_RATE_DONT_SHOW, 0) == 1) {
            return;
        }
        int launchCount = Pref.getInt(PREF_RATE_LAUNCH_COUNT, 0) + 1;
        Pref.setInt(PREF_RATE_LAUNCH_COUNT, launchCount);

        long now = System.currentTimeMillis();
        // The time is stored as text through setString; "0" means it has not been set yet.
        long nextPrompt = Long.parseLong(Pref.getString(PREF_RATE_NEXT_PROMPT, "0"));
        if (nextPrompt == 0) {
            // The product is computed as a long because DAY_MILLIS is long; 3 days gives now +
            // 259200000.
            nextPrompt = now + daysUntilPrompt * DAY_MILLIS;
            Pref.setString(PREF_RATE_NEXT_PROMPT, "" + nextPrompt);
        }
        // Both conditions must hold. With 5 launches and 3 days, a fifth launch before day three
        // still returns.
        if (launchCount < launchesUntilPrompt || now < nextPrompt) {
            return;
        }

        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage("If you enjoy " + appName + ", please take a moment to rate it.")
                .setPositiveButton(yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Pref.setInt(PREF_RATE_DONT_SHOW, 1);
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName())));
                    }
                })
                .setNegativeButton(no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Pref.setInt(PREF_RATE_DONT_SHOW, 1);
                    }
                })
                .setNeutralButton(notNow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Not Now counts from the tap, not from the old prompt time. The launch
                        // count is left as it is, so the prompt returns on the first launch after
                        // the delay.
                        Pref.setString(PREF_RATE_NEXT_PROMPT, "" + (System.currentTimeMillis() + remindAfterDays * DAY_MILLIS));
                    }
                })
                .show();
    }
}
