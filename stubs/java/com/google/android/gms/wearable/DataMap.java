package com.google.android.gms.wearable;

import android.os.Bundle;

/**
 * Stand-in for Google Play services' DataMap: the keys and values of a data item, kept in an
 * android.os.Bundle so that they travel in the Intent that delivers the item.
 */
public class DataMap {

    private final Bundle mBundle;

    public DataMap() {
        this(new Bundle());
    }

    DataMap(Bundle bundle) {
        mBundle = bundle;
    }

    Bundle getBundle() {
        return mBundle;
    }

    public void putString(String key, String value) {
        mBundle.putString(key, value);
    }

    public void putInt(String key, int value) {
        mBundle.putInt(key, value);
    }

    public void putLong(String key, long value) {
        mBundle.putLong(key, value);
    }

    public String getString(String key) {
        return mBundle.getString(key);
    }

    public int getInt(String key) {
        return mBundle.getInt(key);
    }
}
