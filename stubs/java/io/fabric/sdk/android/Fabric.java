// Stand-in for Fabric's Fabric: remembers that it was set up once in this process and logs the
// kits it was given; nothing is started or sent.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public final class Fabric {

    private static final String TAG = "Fabric";
    private static Fabric instance;

    private Fabric() {
    }

    public static synchronized boolean isInitialized() {
        return instance != null;
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (instance == null) {
            instance = new Fabric();
        }
        Log.i(TAG, "with " + Arrays.toString(kits));
        return instance;
    }
}
