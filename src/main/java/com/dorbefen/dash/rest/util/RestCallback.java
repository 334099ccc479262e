package com.dorbefen.dash.rest.util;

import retrofit.Callback;

/**
 * Callback of an asynchronous DashWebservices call; Retrofit requires a Callback as the last parameter.
 */
public interface RestCallback<T> extends Callback<T> {
}
