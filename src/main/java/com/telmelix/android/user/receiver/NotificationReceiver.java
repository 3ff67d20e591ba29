/*
 * Routes a notification broadcast one of two ways by a boolean extra: to in-process listeners
 * through a local broadcast, or into SplashActivity. All extras are copied onward in both cases.
 */
package com.telmelix.android.user.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.telmelix.android.user.ui.base.activity.SplashActivity;

public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as false, so by default the activity is opened.
        boolean check = intent.getBooleanExtra("notification_check", false);
        if (check) {
            Intent notificationIntent = new Intent("com.telmelix.android.user.ACTION_NOTIFICATION_LISTENER");
            notificationIntent.putExtras(intent);
            LocalBroadcastManager.getInstance(context).sendBroadcast(notificationIntent);
        } else {
            Intent notificationIntent = new Intent(context, SplashActivity.class);
            notificationIntent.putExtras(intent);
            // NEW_TASK is needed because a receiver context is not an Activity; CLEAR_TOP with
            // SINGLE_TOP reuses a SplashActivity instance already in the task.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(notificationIntent);
        }
    }
}
