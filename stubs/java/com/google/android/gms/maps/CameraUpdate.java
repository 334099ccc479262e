package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Stand-in for the Maps SDK's CameraUpdate, made by CameraUpdateFactory: either a target with a
 * zoom, or bounds to fit into the map view with a padding.
 */
public final class CameraUpdate {

    private static final float MAX_ZOOM = 21;

    private final LatLng mTarget;
    private final float mZoom;
    private final LatLngBounds mBounds;
    private final int mPadding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        mTarget = target;
        mZoom = zoom;
        mBounds = bounds;
        mPadding = padding;
    }

    /**
     * Bounds are centred (in Web Mercator) and get the largest zoom at which they fit into the view
     * less the padding on each side; like the real map this needs a laid-out view.
     */
    CameraPosition getCameraPosition(int width, int height, float density) {
        if (mBounds == null) {
            return CameraPosition.fromLatLngZoom(mTarget, mZoom);
        }
        if (width == 0 || height == 0) {
            throw new IllegalStateException("Map size can't be 0. Most likely, layout has not yet occured for the map view.");
        }
        double west = Projection.mercatorX(mBounds.southwest.longitude);
        double east = Projection.mercatorX(mBounds.northeast.longitude);
        double north = Projection.mercatorY(mBounds.northeast.latitude);
        double south = Projection.mercatorY(mBounds.southwest.latitude);
        double tileSize = Projection.TILE_SIZE * density;
        double zoomX = log2(Math.max(1, width - 2 * mPadding) / ((east - west) * tileSize));
        double zoomY = log2(Math.max(1, height - 2 * mPadding) / ((south - north) * tileSize));
        float zoom = (float) Math.max(0, Math.min(MAX_ZOOM, Math.min(zoomX, zoomY)));
        LatLng center = new LatLng(Projection.latitude((north + south) / 2), Projection.longitude((west + east) / 2));
        return CameraPosition.fromLatLngZoom(center, zoom);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
