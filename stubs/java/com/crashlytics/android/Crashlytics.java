package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for the Crashlytics kit (not served by any registry): the Builder with core(..) that
 * the app calls. It reports nothing anywhere.
 */
public class Crashlytics extends Kit {

    public static class Builder {

        public Builder core(CrashlyticsCore core) {
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics();
        }
    }
}
