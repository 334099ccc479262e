package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

/**
 * Stand-in for Google Play services' Wearable entry point (no Play services app and no watch
 * here): the data, message and node APIs all talk to PairedWatch, a watch that is this same app.
 */
public final class Wearable {

    public static final Api API = new Api("Wearable.API");

    private static final PairedWatch PAIRED_WATCH = new PairedWatch();

    public static final DataApi DataApi = PAIRED_WATCH;

    public static final MessageApi MessageApi = PAIRED_WATCH;

    public static final NodeApi NodeApi = PAIRED_WATCH;

    private Wearable() {
    }
}
