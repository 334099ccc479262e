package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for Fabric (not served by any registry): with(..) keeps the kits it is given and
 * sends nothing anywhere.
 */
public class Fabric {

    private static Fabric sInstance;

    private final List<Kit> mKits;

    private Fabric(List<Kit> kits) {
        mKits = kits;
    }

    public static Fabric with(Context context, Kit... kits) {
        sInstance = new Fabric(Arrays.asList(kits));
        return sInstance;
    }
}
