package com.google.android.gms.maps.model;

/**
 * Stand-in for the Maps SDK's BitmapDescriptor: the image of a marker, as a drawable resource id.
 */
public final class BitmapDescriptor {

    private final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }
}
