package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for the Crashlytics kit (not served by any registry): the Builder with core(..) that
 * the app calls. It reports nothing anywhere.
 */
public class Crashlytics extends Kit {

    private final CrashlyticsCore mCore;

    private Crashlytics(CrashlyticsCore core) {
        mCore = core;
    }

    public static class Builder {

        private CrashlyticsCore mCore;

        public Builder core(CrashlyticsCore core) {
            mCore = core;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(mCore);
        }
    }
}
