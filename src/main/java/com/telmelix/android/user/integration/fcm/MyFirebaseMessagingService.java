/*
 * Turns each incoming FCM data message into a local notification. It reads the title, message and
 * "custom" payload from the data map, takes the next ID from a counter kept in settings, shows the
 * notification, then saves that ID back.
 */
package com.telmelix.android.user.integration.fcm;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.telmelix.android.user.R;
import com.telmelix.android.user.misc.util.NotificationUtils;
import com.telmelix.android.user.storage.setting.SettingHelper;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCM_SERVICE";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if(remoteMessage == null){
            return;
        }

        if(remoteMessage.getData() == null){
            return;
        }

        Map<String, String> data = remoteMessage.getData();

        Context context = getApplicationContext();
        int notificationId = SettingHelper.getNotificationID(context);

        // An int can never exceed MAX_VALUE, so this branch is taken only when the stored ID
        // equals it; the counter then wraps to 1 instead of overflowing to a negative value. For
        // example, a stored 41 gives 42, and a stored Integer.MAX_VALUE gives 1.
        if(notificationId >= Integer.MAX_VALUE){
            notificationId = 1;
        } else {
            notificationId++;
        }

        // A key missing from the data map yields null, and that null is passed on unchanged.
        String nExtraStr = data.get("custom");

        NotificationUtils.sendNotification(
                context,
                context.getString(R.string.notification_tag),
                notificationId,
                data.get("title"),
                data.get("message"),
                nExtraStr);

        // The stored value is the last ID used, so the next message increments from here.
        SettingHelper.setNotificationID(context, notificationId);
    }
}
