package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the Maps SDK's SupportMapFragment (a support-library Fragment): a plain MapView
 * with a GoogleMap made with the fragment; getMapAsync hands the map over once the view exists.
 */
public class SupportMapFragment extends Fragment {

    private final GoogleMap mMap = new GoogleMap();

    public void getMapAsync(OnMapReadyCallback callback) {
        mMap.getMapAsync(callback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new MapView(inflater.getContext(), mMap);
    }
}
