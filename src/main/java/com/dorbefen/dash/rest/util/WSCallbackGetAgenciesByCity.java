/*
 * Callback pair for agencies-by-city results, untyped, or the failure's exception.
 */
package com.dorbefen.dash.rest.util;

public interface WSCallbackGetAgenciesByCity {
    public void onResponseGetAgenciesByCity(Object result);
    public void onFailureGetAgenciesByCity(Exception e);
}
