// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: a plain Service whose
// subclass receives push messages in onMessageReceived. Nothing pushes here; a message is
// delivered by calling onMessageReceived on the service with a RemoteMessage.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    public abstract void onMessageReceived(RemoteMessage remoteMessage);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
