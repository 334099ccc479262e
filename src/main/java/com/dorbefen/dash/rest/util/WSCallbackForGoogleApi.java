package com.dorbefen.dash.rest.util;

public interface WSCallbackForGoogleApi {
    public void onResponseGoogleApi(Object result, String origin, String destination);
    public void onFailureGoogleApi(Exception e);
}
