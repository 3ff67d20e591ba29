// Stand-in for Firebase's FirebaseApp, reduced to what the other stand-ins need: the running
// application's Context, for the calls that take none (FirebaseAuth.getInstance(),
// FirebaseInstanceId.getInstance(), AuthUI's sign-in Intent). It asks the platform's
// ActivityThread for the current Application (also answered under Robolectric); null if none.
package com.google.firebase;

import android.content.Context;

public final class FirebaseApp {

    private static final FirebaseApp INSTANCE = new FirebaseApp();

    private FirebaseApp() {
    }

    public static FirebaseApp getInstance() {
        return INSTANCE;
    }

    public Context getApplicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
