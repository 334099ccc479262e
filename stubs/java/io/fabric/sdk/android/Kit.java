package io.fabric.sdk.android;

/**
 * Stand-in for Fabric's kit type (Fabric is not served by any registry): what Fabric.with accepts.
 */
public abstract class Kit {
}
