/*
 * Describes one route for map display: first-departure and last-arrival times as strings, a
 * departure time zone, departure and arrival times as int epoch values, a polyline string and the
 * list of steps. Every field is set and read only through plain accessors.
 */
package com.dorbefen.dash.rest.dto;

import java.util.List;

public class RouteOnMapView {

    private String mArrivalTimeLastStep;
    private String mDepartureTimeFirstStep;
    private String mDepartureTimezone;
    /**
     * Stored as int, whose maximum is 2147483647; a larger value must be narrowed before calling
     * the setter.
     */
    private int mEpochArrivalTime;
    private int mEpochDepartureTime;
    private String mPolyline;
    /**
     * Null until setStepsinRoute is called; the list is stored by reference, not copied.
     */
    private List<StepInRoute> mStepsinRoute;

    /**
     * Reads and writes mDepartureTimezone; there is no separate arrival time zone.
     */
    public String getTimezone() {
        return mDepartureTimezone;
    }

    public void setTimezone(String mTimezone) {
        this.mDepartureTimezone = mTimezone;
    }

    public int getEpochDepartureTime() {
        return mEpochDepartureTime;
    }

    public void setEpochDepartureTime(int mEpochDepartureTime) {
        this.mEpochDepartureTime = mEpochDepartureTime;
    }

    public int getEpochArrivalTime() {
        return mEpochArrivalTime;
    }

    public void setEpochArrivalTime(int mEpochArrivalTime) {
        this.mEpochArrivalTime = mEpochArrivalTime;
    }

    public String getPolyline() {
        return mPolyline;
    }

    public void setPolyline(String mPolyline) {
        this.mPolyline = mPolyline;
    }

    public List<StepInRoute> getStepsinRoute() {
        return mStepsinRoute;
    }

    public void setStepsinRoute(List<StepInRoute> stepsinRoute) {
        this.mStepsinRoute = stepsinRoute;
    }

    public String getDepartureTimeFirstStep() {
        return mDepartureTimeFirstStep;
    }

    public void setDepartureTimeFirstStep(String mDepartureTimeFirstStep) {
        this.mDepartureTimeFirstStep = mDepartureTimeFirstStep;
    }

    public String getArrivalTimeLastStep() {
        return mArrivalTimeLastStep;
    }

    public void setArrivalTimeLastStep(String mArrivalTimeLastStep) {
        this.mArrivalTimeLastStep = mArrivalTimeLastStep;
    }
}
