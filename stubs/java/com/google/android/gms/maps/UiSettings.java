package com.google.android.gms.maps;

/**
 * Stand-in for the Maps SDK's UiSettings. The map toolbar is a drawn control, and nothing is drawn
 * here, so the setting is accepted and not kept.
 */
public final class UiSettings {

    UiSettings() {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }
}
