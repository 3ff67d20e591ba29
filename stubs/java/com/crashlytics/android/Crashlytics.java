// Stand-in for Crashlytics (Fabric crash reports): a Kit whose static user details are written
// to the log under the tag "Crashlytics"; no reports are made or sent.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";

    public static void setUserIdentifier(String identifier) {
        Log.i(TAG, "setUserIdentifier " + identifier);
    }

    public static void setUserEmail(String email) {
        Log.i(TAG, "setUserEmail " + email);
    }

    public static void setUserName(String name) {
        Log.i(TAG, "setUserName " + name);
    }

    @Override
    public String toString() {
        return TAG;
    }
}
