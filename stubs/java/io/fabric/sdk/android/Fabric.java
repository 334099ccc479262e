package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric (not served by any registry): with(..) takes the kits and sends nothing
 * anywhere.
 */
public class Fabric {

    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
