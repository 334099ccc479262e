/*
 * One leg of a route: its own polyline string, a travel mode string and the LineOnMapView for the
 * line used; each stays null until its setter is called.
 */
package com.dorbefen.dash.rest.dto;

public class StepInRoute {

    private String mPolyline;

    private LineOnMapView mStepLine;
    private String mTravelMode;



    public String getTravelMode() {
        return mTravelMode;
    }

    public void setTravelMode(String mTravelMode) {
        this.mTravelMode = mTravelMode;
    }

    public LineOnMapView getStepLine() {
        return mStepLine;
    }

    public void setStepLine(LineOnMapView mLine) {
        this.mStepLine = mLine;
    }

    public String getPolyline() {
        return mPolyline;
    }

    public void setPolyline(String mPolyline) {
        this.mPolyline = mPolyline;
    }
}
