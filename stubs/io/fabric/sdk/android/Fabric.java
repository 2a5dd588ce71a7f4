/*
 * Stand-in for the Fabric SDK that starts crash reporting; the service is not rebuilt here, so
 * starting it does nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    /**
     * Starts nothing, unlike Fabric.with, which initialises the given kits.
     */
    public static void with(Context context, Object... kits) {
    }
}
