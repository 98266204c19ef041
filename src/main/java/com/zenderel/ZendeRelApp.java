/*
 * Keeps the running Application and its application context in static fields, set once in
 * onCreate, so code with no Context of its own can reach them; getInstance throws until then
 * rather than return null.
 */
package com.zenderel;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.StrictMode;

import androidx.multidex.MultiDex;

/**
 * Holds the process-wide application instance, its context and the private "zenderel_pref"
 * settings file.
 */
public class ZendeRelApp  extends Application {
    private static ZendeRelApp instance;
    private static Context context ;

    private SharedPreferences mSettingsShared;

    public static ZendeRelApp getInstance() {
        if (instance == null)
            throw new NullPointerException(
                    "App instance hasn't registered");
        return instance;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        // A VmPolicy built with no detect calls turns on no VM checks and replaces any policy set
        // earlier.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        instance = this;
        context = getApplicationContext();
        mSettingsShared = getSharedPreferences(
                "zenderel_pref", Context.MODE_PRIVATE);

    }
    /**
     * Returns null if read before onCreate has run.
     */
    public static Context getAppContext(){
        return ZendeRelApp.context;
    }
}
