package com.dorbefen.dash.rest.util;

public interface WSCallbackGetRoute {
    public void onResponseGetRoute (Object result, String origin , String destination,  String mode, String region, long startTime, long endTime,String sensor);
    public void onFailureGetRoute(Exception e);
}
