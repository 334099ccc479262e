package com.google.android.gms.maps;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Maps SDK's GoogleMap (no Play services app and no map renderer here). It keeps
 * the markers, circles and polylines and the camera (target and zoom) and draws nothing. A camera
 * move calls the camera-change listener afterwards on the main looper, as the real map does; the
 * visible region comes from the camera and the size of the map's view (see Projection). A tap on
 * the view (MapView) goes to the marker under it, else to the map-click listener.
 */
public class GoogleMap {

    /** How far from a marker's point a tap still hits it. */
    private static final int MARKER_TOUCH_DP = 24;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> mMarkers = new ArrayList<>();
    private final List<CircleOptions> mCircles = new ArrayList<>();
    private final List<Polyline> mPolylines = new ArrayList<>();
    private final List<OnMapReadyCallback> mMapReadyCallbacks = new ArrayList<>();
    private final UiSettings mUiSettings = new UiSettings();
    private CameraPosition mCameraPosition = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 0);
    private OnCameraChangeListener mOnCameraChangeListener;
    private OnMarkerClickListener mOnMarkerClickListener;
    private OnMapClickListener mOnMapClickListener;
    private OnMapLoadedCallback mOnMapLoadedCallback;
    private MapView mView;

    private final Runnable mFireMapLoaded = new Runnable() {
        @Override
        public void run() {
            OnMapLoadedCallback callback = mOnMapLoadedCallback;
            mOnMapLoadedCallback = null;
            if (callback != null) {
                callback.onMapLoaded();
            }
        }
    };

    GoogleMap() {
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        mMarkers.add(marker);
        return marker;
    }

    public void addCircle(CircleOptions options) {
        mCircles.add(options);
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        mPolylines.add(polyline);
        return polyline;
    }

    public void clear() {
        mMarkers.clear();
        mCircles.clear();
        mPolylines.clear();
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public Projection getProjection() {
        return new Projection(mCameraPosition, getWidth(), getHeight(), getDensity());
    }

    public void moveCamera(CameraUpdate update) {
        mCameraPosition = update.getCameraPosition(getWidth(), getHeight(), getDensity());
        final CameraPosition position = mCameraPosition;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnCameraChangeListener != null) {
                    mOnCameraChangeListener.onCameraChange(position);
                }
            }
        });
    }

    /**
     * Nothing is drawn, so there is no animation: the camera moves at once.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mOnCameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    /**
     * The callback fires once, when the map's view has been laid out.
     */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mOnMapLoadedCallback = callback;
        if (mView != null) {
            mView.runWhenLaidOut(mFireMapLoaded);
        }
    }

    /**
     * Called by MapFragment and SupportMapFragment: the map is handed over once its view exists.
     */
    void getMapAsync(OnMapReadyCallback callback) {
        mMapReadyCallbacks.add(callback);
        deliverMap();
    }

    void setView(MapView view) {
        mView = view;
        if (mOnMapLoadedCallback != null) {
            view.runWhenLaidOut(mFireMapLoaded);
        }
        deliverMap();
    }

    private void deliverMap() {
        if (mView == null || mMapReadyCallbacks.isEmpty()) {
            return;
        }
        final List<OnMapReadyCallback> callbacks = new ArrayList<>(mMapReadyCallbacks);
        mMapReadyCallbacks.clear();
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnMapReadyCallback callback : callbacks) {
                    callback.onMapReady(GoogleMap.this);
                }
            }
        });
    }

    /**
     * A tap at view pixel (x, y): the top-most visible marker within MARKER_TOUCH_DP goes to the
     * marker-click listener; without one, or when it returns false, the marker's info window is
     * shown and the camera centres on it. A tap beside every marker goes to the map-click listener.
     */
    void onTap(float x, float y) {
        Projection projection = getProjection();
        float touchRadius = MARKER_TOUCH_DP * getDensity();
        for (int i = mMarkers.size() - 1; i >= 0; i--) {
            Marker marker = mMarkers.get(i);
            Point point = projection.toScreenLocation(marker.getPosition());
            if (marker.isVisible() && Math.hypot(point.x - x, point.y - y) <= touchRadius) {
                if (mOnMarkerClickListener == null || !mOnMarkerClickListener.onMarkerClick(marker)) {
                    marker.showInfoWindow();
                    animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), mCameraPosition.zoom));
                }
                return;
            }
        }
        if (mOnMapClickListener != null) {
            mOnMapClickListener.onMapClick(projection.fromScreenLocation(new Point(Math.round(x), Math.round(y))));
        }
    }

    private int getWidth() {
        return mView != null ? mView.getWidth() : 0;
    }

    private int getHeight() {
        return mView != null ? mView.getHeight() : 0;
    }

    private float getDensity() {
        return mView != null ? mView.getResources().getDisplayMetrics().density : 1f;
    }
}
