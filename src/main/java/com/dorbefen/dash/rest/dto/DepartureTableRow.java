/*
 * Groups a Route, a destination and a wait time string behind getters and setters. Each field sits
 * beside its accessors, and the class has no serialization mapping.
 */
package com.dorbefen.dash.rest.dto;

public class DepartureTableRow {

    private Route mRoute;

    public Route getRoute() {
        return mRoute;
    }

    public void setRoute(Route route) {
        mRoute = route;
    }

    private String mDestination;

    public String getDestination() {
        return mDestination;
    }

    public void setDestination(String destination) {
        mDestination = destination;
    }

    private String waitTime;

    public String getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(String waitTime) {
        this.waitTime = waitTime;
    }
}
