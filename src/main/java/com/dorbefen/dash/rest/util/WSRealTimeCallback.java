package com.dorbefen.dash.rest.util;

public interface WSRealTimeCallback {
    public void onRealTimeResponse(Object result, String stopId, long startTime, long endTime, String routeId, String tripId);
    public void onFailure(Exception e);
}
