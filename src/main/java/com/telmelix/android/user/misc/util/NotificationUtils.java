/*
 * Posts, cancels and re-fires the app's notifications and registers their channels.
 * sendNotification builds a broadcast intent aimed at NotificationReceiver that carries the extra
 * data, tag and id. It picks a channel from the "type" field under "custom_data" in the JSON extra
 * data, posts the notification under that tag and id, and sends the same extras as an in-process
 * local broadcast. createChannels registers the group and the three channel ids that
 * sendNotification chooses among, with names localized through LocalizeStringUtils.
 * checkNotifications sends each active notification's content intent again with a
 * "notification_check" extra.
 */
package com.telmelix.android.user.misc.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.telmelix.android.user.R;
import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.ui.NotificationCustomDataModel;
import com.telmelix.android.user.receiver.NotificationReceiver;

import org.json.JSONObject;

public class NotificationUtils {

    public static void sendNotification(Context context, String notificationTag, int notificationId, final String contentTitle, final String contentText, final String extraData) {
        final Intent notificationIntent = new Intent(context, NotificationReceiver.class);
        notificationIntent.putExtra("notification_extra_data", extraData);
        notificationIntent.putExtra("notificationTag", notificationTag);
        notificationIntent.putExtra("notificationId", notificationId);
        // Example: tag "order" and id 7 give the Uri "notification:order/7"; a null tag becomes
        // the text "null" through String.valueOf.
        notificationIntent.setData(Uri.fromParts("notification", String.valueOf(notificationTag) + "/" + notificationId, null));

        Resources resources = context.getResources();
        // The general channel is the fallback when extraData is not a JSON object or has no
        // "custom_data" object.
        String notificationChannelId = resources.getString(R.string.notification_channel_id_notification);

        JSONObject jsonObject = JSONReader.getJSONObject(extraData);
        if (jsonObject != null) {
            JSONObject jCustomData = JSONReader.getJSONObject(jsonObject, "custom_data");
            if (jCustomData != null) {
                // MESSAGE_THREAD maps to the enquiry channel; PRODUCT, CATEGORY and BROADCAST map
                // to the broadcast channel; DEFAULT, ORDER and ORDER_ITEM map to the general
                // channel. Any other constant keeps the fallback.
                NotificationCustomDataModel.NotificationType type = NotificationCustomDataModel.NotificationType.getNotificationType(JSONReader.getString(jCustomData, "type"));
                switch (type) {

                    case MESSAGE_THREAD:
                        notificationChannelId = resources.getString(R.string.notification_channel_id_enquiry);
                        break;
                    case PRODUCT:
                    case CATEGORY:
                    case BROADCAST:
                        notificationChannelId = resources.getString(R.string.notification_channel_id_broadcast);
                        break;
                    case DEFAULT:
                    case ORDER:
                    case ORDER_ITEM:
                        notificationChannelId = resources.getString(R.string.notification_channel_id_notification);
                        break;
                }
            }
        }

        // Extras are not part of PendingIntent matching, but the data Uri is. Each tag and id pair
        // gets its own PendingIntent, and FLAG_UPDATE_CURRENT overwrites its extras with this
        // call's values.
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder;
        builder = new NotificationCompat.Builder(context, notificationChannelId);
        builder.setContentTitle(contentTitle);
        builder.setContentText(contentText);
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(R.drawable.icon_notification_on_grey);
        try {
            // The cast fails when the app icon is not a BitmapDrawable, such as an adaptive icon;
            // the exception is swallowed, so the notification still posts without a large icon.
            BitmapDrawable bmp = ((BitmapDrawable) context.getPackageManager().getApplicationIcon(context.getApplicationInfo()));
            builder.setLargeIcon(bmp.getBitmap());
        } catch (Exception e) {
        }
        // BigTextStyle shows the full content text when expanded instead of one truncated line.
        builder.setStyle(new NotificationCompat.BigTextStyle()
                .bigText(contentText));

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if (defaultSoundUri != null) {
            builder.setSound(defaultSoundUri);
        }

        Notification notification = builder.build();
        // FLAG_AUTO_CANCEL removes the notification when the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting again with the same tag and id replaces the existing notification rather than
        // adding one.
        notificationManager.notify(notificationTag, notificationId, notification);


        // This broadcast stays inside the app process and lets open screens react at once; it uses
        // the same extra keys as the receiver intent.
        Intent intent = new Intent("com.telmelix.android.user.ACTION_NOTIFICATION_LISTENER");
        intent.putExtra("notification_extra_data", extraData);
        intent.putExtra("notificationTag", notificationTag);
        intent.putExtra("notificationId", notificationId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Must be called with the same tag and id pair used in sendNotification.
     */
    public static void cancelNotification(Context context, String notificationTag, int notificationId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationTag, notificationId);
    }

    public static void checkNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getActiveNotifications needs API 23; on older devices this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarNotification[] notifications = notificationManager.getActiveNotifications();
            if (notifications != null && notifications.length > 0) {
                for (StatusBarNotification sbn : notifications) {
                    Notification n = sbn.getNotification();
                    PendingIntent p = n.contentIntent;
                    if (p != null) {
                        try {
                            // Used as a fill-in intent, so its extra is merged into each stored
                            // intent; a receiver can tell these sends apart from a user tap by
                            // "notification_check".
                            Intent intent = new Intent();
                            intent.putExtra("notification_check", true);
                            p.send(context, 0, intent);
                        } catch (PendingIntent.CanceledException e) {
                            // A cancelled intent is logged, and the loop goes on with the next
                            // notification.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    public static void createChannels(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels and groups exist only from API 26; below that, nothing is registered.
        if (Build.VERSION. SDK_INT >= Build. VERSION_CODES. O) {
            Resources resources = context.getResources();

            CharSequence name = LocalizeStringUtils.getString(context, R.string.msg_notification_channel_group_name);
            String channelGroupId = resources.getString(R.string.notification_channel_group_id);
            NotificationChannelGroup channelGroup = new NotificationChannelGroup(channelGroupId, name);
            notificationManager.createNotificationChannelGroup(channelGroup);

            int[] channelName = {R.string.msg_notification_channel_broadcast,
                    R.string.msg_notification_channel_notification,
                    R.string.msg_notification_channel_enquiry};

            int[] channelId = {R.string.notification_channel_id_broadcast,
                    R.string.notification_channel_id_notification,
                    R.string.notification_channel_id_enquiry};

            // channelName and channelId are parallel arrays: index i pairs a display name with its
            // id, so a new channel needs an entry at the same position in both.
            for (int i = 0, len = channelName.length; i < len; i++) {
                String id = resources.getString(channelId[i]);
                CharSequence cName = LocalizeStringUtils.getString(context, channelName[i]);
                int importance =  NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel notificationChannel = new NotificationChannel(id, cName, importance);
                notificationChannel.setGroup(channelGroupId);
                // Creating a channel whose id already exists updates its name but keeps the user's
                // settings, so calling again refreshes localized names.
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }
}
