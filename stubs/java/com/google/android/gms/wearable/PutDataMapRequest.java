package com.google.android.gms.wearable;

import android.os.Bundle;

/**
 * Stand-in for Google Play services' PutDataMapRequest: a path and a DataMap to fill, turned into
 * a PutDataRequest by asPutDataRequest (a copy, so later changes don't reach the request).
 */
public class PutDataMapRequest {

    private final String mPath;
    private final DataMap mDataMap = new DataMap();

    private PutDataMapRequest(String path) {
        mPath = path;
    }

    public static PutDataMapRequest create(String path) {
        return new PutDataMapRequest(path);
    }

    public DataMap getDataMap() {
        return mDataMap;
    }

    public PutDataRequest asPutDataRequest() {
        return new PutDataRequest(mPath, new DataMap(new Bundle(mDataMap.getBundle())));
    }
}
