/*
 * Directions callback; GoogleDirectionApiHandler passes null for both stop ids.
 */
package com.dorbefen.dash.rest.util;

public interface WSCallbackForGoogleApi {
    public void onResponseGoogleApi(Object result, String startStopId, String endStopId);
    public void onFailureGoogleApi(Exception e);
}
