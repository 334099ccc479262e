/*
 * Next-departures callback pair with an untyped result or the exception.
 */
package com.dorbefen.dash.rest.util;

public interface WSCallbackNextDepartures {
    public void onResponseNextDepartures(Object result);
    public void onFailureNextDepartures(Exception e);
}
