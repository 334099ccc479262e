package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Maps SDK's Polyline: a line on the map that keeps its points, colour and
 * visibility (nothing is drawn).
 */
public final class Polyline {

    private final List<LatLng> mPoints;
    private int mColor;
    private boolean mVisible = true;

    public Polyline(PolylineOptions options) {
        mPoints = new ArrayList<>(options.getPoints());
        mColor = options.getColor();
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }
}
