package com.google.android.gms.maps.model;

/**
 * Stand-in for the Maps SDK's Marker: a point on the map with a title and a snippet. Nothing is
 * drawn; the marker remembers whether it is visible.
 */
public final class Marker {

    private final LatLng mPosition;
    private final String mTitle;
    private final String mSnippet;
    private boolean mVisible = true;

    public Marker(MarkerOptions options) {
        mPosition = options.getPosition();
        mTitle = options.getTitle();
        mSnippet = options.getSnippet();
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public boolean isVisible() {
        return mVisible;
    }

    /** There is no info window to draw. */
    public void showInfoWindow() {
    }
}
