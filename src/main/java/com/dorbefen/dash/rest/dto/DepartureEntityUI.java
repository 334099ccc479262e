/*
 * Groups a Route with a destination and two departure strings behind plain getters and setters. It
 * has no JSON annotations and is neither Serializable nor Parcelable, so it lives only in memory.
 */
package com.dorbefen.dash.rest.dto;

public class DepartureEntityUI {

    private Route mRoute;
    private String mDestination;
    private String mDepartureOne;
    private String mDepartureTwo;

    public Route getRoute() {
        return mRoute;
    }

    public void setRoute(Route route) {
        mRoute = route;
    }

    public String getDestination() {
        return mDestination;
    }

    public void setDestination(String destination) {
        mDestination = destination;
    }

    public String getDepartureOne() {
        return mDepartureOne;
    }

    public void setDepartureOne(String departureOne) {
        mDepartureOne = departureOne;
    }

    public String getDepartureTwo() {
        return mDepartureTwo;
    }

    public void setDepartureTwo(String departureTwo) {
        mDepartureTwo = departureTwo;
    }
}
