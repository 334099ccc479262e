package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' LocationRequest. The stand-in fused API hands the interval
 * and the smallest displacement on to LocationManager's GPS provider, which has no setting for a
 * fastest interval or a priority, so those two are accepted and not used.
 */
public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long mInterval = 60 * 60 * 1000;
    private float mSmallestDisplacement;

    public LocationRequest setInterval(long millis) {
        mInterval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public LocationRequest setSmallestDisplacement(float meters) {
        mSmallestDisplacement = meters;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }

    long getInterval() {
        return mInterval;
    }

    float getSmallestDisplacement() {
        return mSmallestDisplacement;
    }
}
