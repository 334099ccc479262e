package com.google.android.gms.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Stand-in for the Maps SDK's MapView: the plain view that MapFragment and SupportMapFragment
 * show, a light map-coloured area with nothing drawn on it. Its size is the size GoogleMap
 * projects to, and a finished tap (ACTION_UP) on it is handed to GoogleMap as a tap on the map.
 */
public class MapView extends FrameLayout {

    private static final int BACKGROUND_COLOR = 0xffe8e4dc;

    private final GoogleMap mMap;

    MapView(Context context, GoogleMap map) {
        super(context);
        mMap = map;
        setBackgroundColor(BACKGROUND_COLOR);
        map.setView(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            mMap.onTap(event.getX(), event.getY());
        }
        return true;
    }

    /**
     * Runs the task on the main looper if the view is laid out already, else after its next layout.
     */
    void runWhenLaidOut(final Runnable task) {
        if (isLaidOut()) {
            new Handler(Looper.getMainLooper()).post(task);
            return;
        }
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                task.run();
            }
        });
    }
}
