/*
 * Realtime callback: untyped result with departure time, two epoch times, timezone and alert name.
 */
package com.dorbefen.dash.rest.util;

public interface WSRealTimeCallback {
    public void onRealTimeResponse(Object result, String departureTime, long departureEpochTime, long arrivalEpochTime, String timezone, String alertName);
    public void onFailure(Exception e);
}
