/*
 * Callback pair for a city-by-agency lookup; the result is untyped.
 */
package com.dorbefen.dash.rest.util;

public interface WSCallbackGetCityFromAgency {
    public void onResponseCityFromAgency(Object result);
    public void onFailureCityFromAgency(Exception e);
}
