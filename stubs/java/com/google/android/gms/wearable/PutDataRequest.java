package com.google.android.gms.wearable;

import android.net.Uri;

/**
 * Stand-in for Google Play services' PutDataRequest: a data map to store under a path. Its Uri
 * (wear:/path) has no node yet; DataApi.putDataItem stores it under the local node.
 */
public class PutDataRequest {

    public static final String WEAR_URI_SCHEME = "wear";

    private final String mPath;
    private final DataMap mDataMap;

    PutDataRequest(String path, DataMap dataMap) {
        mPath = path;
        mDataMap = dataMap;
    }

    public Uri getUri() {
        return new Uri.Builder().scheme(WEAR_URI_SCHEME).path(mPath).build();
    }

    String getPath() {
        return mPath;
    }

    DataMap getDataMap() {
        return mDataMap;
    }
}
