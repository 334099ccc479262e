/*
 * Holds a list of RouteOnMapView objects behind a plain getter and setter pair.
 */
package com.dorbefen.dash.rest.dto;

import java.util.List;

public class AlertDetailsFromGoogle {

    private List<RouteOnMapView> routes;

    public List<RouteOnMapView> getRoutes() {
        return routes;
    }

    public void setRoutes(List<RouteOnMapView> routes) {
        this.routes = routes;
    }
}
