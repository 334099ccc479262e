/*
 * Agency request callback pair; callers must cast the Object result themselves.
 */
package com.dorbefen.dash.rest.util;

public interface WSCallbackForAgency {
    public void onResponseAgency(Object result);
    public void onFailureAgency(Exception e);
}
