package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Stand-in for the Maps SDK's Projection: converts between the map view's pixels and LatLng for
 * the camera at the time it was made, in Web Mercator with 256 px tiles scaled by the display
 * density (the world is 256 * density * 2^zoom px wide). The camera target is at the view's
 * centre; a view of size 0 (not laid out yet) sees only the target.
 */
public final class Projection {

    static final int TILE_SIZE = 256;

    private final double mWorldSize;
    private final double mCenterX;
    private final double mCenterY;
    private final int mWidth;
    private final int mHeight;

    Projection(CameraPosition camera, int width, int height, float density) {
        mWorldSize = TILE_SIZE * density * Math.pow(2, camera.zoom);
        mCenterX = mercatorX(camera.target.longitude) * mWorldSize;
        mCenterY = mercatorY(camera.target.latitude) * mWorldSize;
        mWidth = width;
        mHeight = height;
    }

    /** Longitude to x on a world of width 1. */
    static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Latitude to y on a world of height 1, 0 at the top. */
    static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double longitude(double mercatorX) {
        return mercatorX * 360 - 180;
    }

    static double latitude(double mercatorY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * mercatorY))));
    }

    public Point toScreenLocation(LatLng location) {
        return new Point((int) Math.round(mercatorX(location.longitude) * mWorldSize - mCenterX + mWidth / 2.0),
                (int) Math.round(mercatorY(location.latitude) * mWorldSize - mCenterY + mHeight / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        return new LatLng(latitude((point.y - mHeight / 2.0 + mCenterY) / mWorldSize),
                longitude((point.x - mWidth / 2.0 + mCenterX) / mWorldSize));
    }

    public VisibleRegion getVisibleRegion() {
        LatLng nearLeft = fromScreenLocation(new Point(0, mHeight));
        LatLng nearRight = fromScreenLocation(new Point(mWidth, mHeight));
        LatLng farLeft = fromScreenLocation(new Point(0, 0));
        LatLng farRight = fromScreenLocation(new Point(mWidth, 0));
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
    }
}
