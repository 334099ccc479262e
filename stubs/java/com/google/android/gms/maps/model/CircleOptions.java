package com.google.android.gms.maps.model;

/**
 * Stand-in for the Maps SDK's CircleOptions: a circle of radius metres around a centre. Nothing
 * is drawn, so the stroke and fill are accepted and not kept.
 */
public final class CircleOptions {

    private LatLng mCenter;
    private double mRadius;

    public CircleOptions center(LatLng center) {
        mCenter = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        mRadius = radius;
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        return this;
    }

    public CircleOptions strokeColor(int color) {
        return this;
    }

    public CircleOptions fillColor(int color) {
        return this;
    }
}
