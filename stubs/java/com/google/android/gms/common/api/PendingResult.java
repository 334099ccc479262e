package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' PendingResult. The stand-in APIs do their work before they
 * return, so the result is already known: setResultCallback hands it to the callback at once and
 * await() returns it without blocking.
 */
public class PendingResult<R extends Result> {

    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    public R await() {
        return mResult;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(mResult);
    }
}
