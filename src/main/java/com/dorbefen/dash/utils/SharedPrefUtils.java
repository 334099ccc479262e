/*
 * Reads and writes boolean flags in one private preferences file, named after the app package plus
 * "_prefs". getSharedPreferences resolves that file for both the getter and the setter.
 */
package com.dorbefen.dash.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefUtils {

    public SharedPrefUtils() {
    }

    public static Boolean getSharedPreferencesBoolean(Context context, String key, boolean _default) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getBoolean(key, _default);

    }

    public static void putSharedPreferencesBoolean(Context context, String key, boolean val) {

        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(key, val);
        // commit() writes synchronously and returns only once the value is stored.
        edit.commit();

    }

    public static SharedPreferences getSharedPreferences(Context context) {
        // A null context gives null, and both helpers above use the result directly, so they need
        // a non-null context.
        return context != null ? context.getSharedPreferences(context.getPackageName()+"_prefs", Context.MODE_PRIVATE) : null;
    }
}
