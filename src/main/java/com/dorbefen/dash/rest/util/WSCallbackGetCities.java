/*
 * Cities callback pair carrying an untyped result or the raised exception.
 */
package com.dorbefen.dash.rest.util;

public interface WSCallbackGetCities {
    public void onResponseCities(Object result);
    public void onFailureCities(Exception e);
}
