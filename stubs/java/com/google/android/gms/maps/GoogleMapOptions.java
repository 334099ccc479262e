package com.google.android.gms.maps;

/**
 * Stand-in for the Maps SDK's GoogleMapOptions. Lite mode only changes how the real map renders
 * (a still image), and nothing is rendered here, so the option is accepted and not kept.
 */
public final class GoogleMapOptions {

    public GoogleMapOptions liteMode(boolean enabled) {
        return this;
    }
}
