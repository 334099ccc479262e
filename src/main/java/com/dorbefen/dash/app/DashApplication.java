/*
 * Sets up app-wide services at process start. It records itself as a static instance for getApp,
 * turns on Flurry analytics with its logging off, and registers Crashlytics crash reporting. It
 * also hands out the app's private default preferences.
 */
package com.dorbefen.dash.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.flurry.android.FlurryAgent;

import io.fabric.sdk.android.Fabric;

public class DashApplication extends MultiDexApplication {

    public static String TAG = DashApplication.class.getSimpleName();

    private static String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";
    private static DashApplication mThisApp = null;


    private Context mContext;

    @Override
    public void onCreate() {
        // Assigned before anything else, so getApp returns null only until this runs.
        mThisApp = this;
        init();
        super.onCreate();
        FlurryAgent.setLogEnabled(false);

        // init Flurry
        FlurryAgent.init(this, FLURRY_API_KEY);


        // The Crashlytics core is built with disabled(false), so crash reporting stays switched
        // on.
        Fabric.with(this,new Crashlytics.Builder().core(new CrashlyticsCore.Builder().disabled(false).build()).build());
    }

    private void init() {
        mContext = this;

    }

    public static DashApplication getApp() {
        return mThisApp;
    }

    public SharedPreferences getDefaultPreferences() {

        // The preferences file is named after this class's simple name.
        // Renaming the class moves to a new, empty preferences file.
        return getSharedPreferences(TAG, MODE_PRIVATE);
    }

}
