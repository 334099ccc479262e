/*
 * Generic success and failure callback; the result arrives as an untyped Object.
 */
package com.dorbefen.dash.rest.util;

public interface WSCallback {
    public void onResponse(Object result);
    public void onFailure(Exception e);
}
