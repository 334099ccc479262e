package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Status: the outcome of a call, a status code where 0 means
 * success. It is its own Result, as for calls that give nothing else back.
 */
public final class Status implements Result {

    private final int mStatusCode;

    public Status(int statusCode) {
        mStatusCode = statusCode;
    }

    public boolean isSuccess() {
        return mStatusCode == 0;
    }

    @Override
    public Status getStatus() {
        return this;
    }
}
