/*
 * Holds one fence's circle, expiry and transition mask: contains() measures the fix's distance
 * with Location.distanceBetween, and firesOn() tests the mask.
 */
package com.google.android.gms.location;

import android.location.Location;

/**
 * Stand-in geofence built by Geofence.Builder: a circle of radius metres around a point.
 */
final class CircularGeofence implements Geofence {

    private final String mRequestId;
    private final double mLatitude;
    private final double mLongitude;
    private final float mRadius;
    private final long mExpirationDuration;
    private final int mTransitionTypes;

    CircularGeofence(String requestId, double latitude, double longitude, float radius, long expirationDuration,
                     int transitionTypes) {
        mRequestId = requestId;
        mLatitude = latitude;
        mLongitude = longitude;
        mRadius = radius;
        mExpirationDuration = expirationDuration;
        mTransitionTypes = transitionTypes;
    }

    @Override
    public String getRequestId() {
        return mRequestId;
    }

    long getExpirationDuration() {
        return mExpirationDuration;
    }

    boolean firesOn(int transition) {
        return (mTransitionTypes & transition) != 0;
    }

    boolean contains(Location location) {
        float[] distance = new float[1];
        Location.distanceBetween(mLatitude, mLongitude, location.getLatitude(), location.getLongitude(), distance);
        return distance[0] <= mRadius;
    }
}
