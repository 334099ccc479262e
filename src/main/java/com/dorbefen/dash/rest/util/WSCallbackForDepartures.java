/*
 * Departures callback pair: an untyped result on success, the exception on failure.
 */
package com.dorbefen.dash.rest.util;

public interface WSCallbackForDepartures {
    public void onResponseDepartures(Object result);
    public void onFailureDepartures(Exception e);
}
