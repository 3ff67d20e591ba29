// Stand-in for Firebase Instance ID's FirebaseInstanceIdService: a plain Service whose subclass
// is told in onTokenRefresh that the instance token changed. Nothing calls it here; a test (or
// the app) calls onTokenRefresh on the service.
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
