package com.dorbefen.dash.models;

/**
 * A station name with a wait time text, as filled by NearByTransitUtils.
 */
public class NearByTransitModel {

    private String mStationName;
    private String mTime;

    public NearByTransitModel(String stationName, String time) {
        mStationName = stationName;
        mTime = time;
    }
}
