// Stand-in for Firebase Instance ID's FirebaseInstanceIdService: a plain Service whose subclass
// is told in onTokenRefresh that the instance token changed. The host (AppRunner under
// Robolectric) calls it on the first launch of a fresh install, as Firebase does on a phone.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseInstanceIdService extends Service {

    public abstract void onTokenRefresh();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
