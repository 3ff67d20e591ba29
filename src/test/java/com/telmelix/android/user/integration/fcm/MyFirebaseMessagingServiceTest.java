/*
 * Drives the app's FCM service with data messages and follows each posted notification the way a
 * tap would. Each test starts the app and runs the shared catalog1 step from
 * CreateMessageThreadActivityTest. Then push() builds the data map and hands it to a
 * Robolectric-built service. It finds the notification by the app's tag and the id kept in
 * settings. tap() sends the notification's broadcast PendingIntent and takes the SplashActivity
 * start the receiver makes. It launches a fresh runner from that intent and runs until a screen
 * other than splash, home or catalog is on top.
 */
package com.telmelix.android.user.integration.fcm;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.telmelix.android.user.AppRunner;
import com.telmelix.android.user.Journeys;
import com.telmelix.android.user.R;
import com.telmelix.android.user.storage.setting.SettingHelper;
import com.telmelix.android.user.ui.base.activity.SplashActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.BroadcastsActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.CategoryActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.CreateMessageThreadActivityTest;
import com.telmelix.android.user.ui.theme.theme1.activity.MessageActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.OrderDetailsActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.OrderItemDetailsActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.ProductActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /**
     * The test's application under Robolectric, so its notification manager and its record of
     * started activities are the ones the service and receiver use.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Resets the app's worker threads and the server to its seeded state; the returned server
        // is not needed here.
        Journeys.server();
    }

    @Test
    public void aProductPushIsPostedAndItsTapOpensTheProduct() {
        AppRunner app = Journeys.start();
        CreateMessageThreadActivityTest.catalog1(app);

        // 101 is sent as the type_id, and the product screen must get it back as its productId
        // extra.
        Notification notification = push("Back in stock", "The Oak Chair is back.", "product", 101);
        assertEquals("Back in stock", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("The Oak Chair is back.", notification.extras.getString(Notification.EXTRA_TEXT));

        Activity screen = tap(notification);
        assertTrue(screen instanceof ProductActivity);
        assertEquals(101, screen.getIntent().getIntExtra("productId", 0));
    }

    @Test
    public void eachTypeGoesOnItsChannelAndOpensTheScreenItNames() {
        AppRunner app = Journeys.start();
        CreateMessageThreadActivityTest.catalog1(app);
        // Each row gives the type, the type_id sent, the channel's string resource, the screen
        // expected on top and the extra that must carry the id.
        Object[][] cases = {
                {"order", 1, R.string.notification_channel_id_notification, OrderDetailsActivity.class, "orderId"},
                {"order_item", 2, R.string.notification_channel_id_notification, OrderItemDetailsActivity.class, "orderItemId"},
                {"message_thread", 1, R.string.notification_channel_id_enquiry, MessageActivity.class, "message_thread_id"},
                {"category", 103, R.string.notification_channel_id_broadcast, CategoryActivity.class, "categoryId"},
                {"broadcast", 0, R.string.notification_channel_id_broadcast, BroadcastsActivity.class, "catalogId"},
        };
        for (Object[] c : cases) {
            Notification notification = push("Update", "Something changed.", (String) c[0], (Integer) c[1]);
            assertEquals(c[0] + " channel", context.getString((Integer) c[2]), notification.getChannelId());
            Activity screen = tap(notification);
            assertEquals(c[0] + " screen", c[3], screen.getClass());
            // A broadcast push sends type_id 0, yet the expected catalogId is 1: the catalog_id
            // that push puts in every message, not the type_id.
            int expected = "broadcast".equals(c[0]) ? 1 : (Integer) c[1];
            assertEquals(c[0] + " id", expected, screen.getIntent().getIntExtra((String) c[4], 0));
        }
    }

    /** Delivers a data message as FCM would and returns the notification it posted. */
    private Notification push(String title, String message, String type, int typeId) {
        Map<String, String> data = new HashMap<>();
        data.put("title", title);
        data.put("message", message);
        // The custom value is itself a JSON string inside the flat data map; type_id goes in as a
        // bare number and catalog_id is always 1.
        data.put("custom", "{\"custom_config\":{\"vibrate\":1},\"custom_data\":{\"type\":\"" + type
                + "\",\"type_id\":" + typeId + ",\"catalog_id\":1}}");
        // Calling onMessageReceived directly on a service set up by Robolectric delivers the
        // message without any network.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        // The id is read after delivery, so it is the id current once the service has run.
        int id = SettingHelper.getNotificationID(context);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(context.getString(R.string.notification_tag), id);
        assertNotNull(notification);
        return notification;
    }

    /** The user taps the notification: the system sends its PendingIntent, and starts what the receiver asks for. */
    private Activity tap(Notification notification) {
        PendingIntent pending = notification.contentIntent;
        // The content intent must be a broadcast, not a direct activity start, so the receiver
        // decides which screen opens.
        assertTrue(shadowOf(pending).isBroadcastIntent());
        try {
            pending.send();
        } catch (PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        // Idling the main looper lets the broadcast reach its receiver, and lets that receiver
        // start its activity, before the record is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = null;
        Intent next;
        // Drains every recorded start and keeps the last one aimed at SplashActivity; any other
        // starts in the record are skipped.
        while ((next = shadowOf(context).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && SplashActivity.class.getName().equals(next.getComponent().getClassName())) {
                started = next;
            }
        }
        assertNotNull("the receiver started no SplashActivity", started);
        // A null extra would throw here instead of failing the assertion, which still fails the
        // test.
        assertFalse(started.getStringExtra("notification_extra_data").isEmpty());
        // A fresh runner starts the app from that intent, as the system would after the tap.
        AppRunner tapped = AppRunner.launch(started);
        // The screen count must reach four and the top must not be splash, home or catalog, so
        // routing has passed through to the screen the push names.
        tapped.runUntil(() -> tapped.chain.size() >= 4 && tapped.top() != null
                && !tapped.top().getClass().getSimpleName().matches("SplashActivity|TelmeLixHomeActivity|CatalogActivity"), 20000);
        return tapped.top();
    }
}
