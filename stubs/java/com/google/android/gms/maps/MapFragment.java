package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the Maps SDK's MapFragment (a framework Fragment). Its GoogleMap is made with the
 * fragment, so getMap() has it at once; its view is a plain MapView. getMapAsync hands the map
 * over once the view exists.
 */
public class MapFragment extends Fragment {

    private final GoogleMap mMap = new GoogleMap();

    public MapFragment() {
    }

    /**
     * The options only change how the real map renders, so they are not kept (GoogleMapOptions).
     */
    public static MapFragment newInstance(GoogleMapOptions options) {
        return new MapFragment();
    }

    public GoogleMap getMap() {
        return mMap;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        mMap.getMapAsync(callback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new MapView(inflater.getContext(), mMap);
    }
}
