/*
 * Route callback: untyped result plus stop, departure time, agency, timezone, two epoch times and
 * alert name.
 */
package com.dorbefen.dash.rest.util;

public interface WSCallbackGetRoute {
    public void onResponseGetRoute (Object result, String stopId , String departureTime,  String agency, String timezone, long departureEpochTime, long arrivalEpochTime,String alertName);
    public void onFailureGetRoute(Exception e);
}
