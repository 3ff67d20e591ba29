/*
 * Tests replies in catalog 1's seeded thread 1 against the CatalogServer, once with a normal send
 * and once with a failed send that is then resent. openSeededThread goes through the drawer and
 * the messages list, and openThread taps the thread and waits for a known seeded message. The
 * checks read three places. These are the server's messages table and the local rows from
 * DatabaseClient.getMessages, where the true flag lists rows still waiting for the server and
 * false lists the rest. The third is the chat list, searched by bubble.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telmelix.android.user.AppRunner;
import com.telmelix.android.user.Journeys;
import com.telmelix.android.user.R;
import com.telmelix.android.user.model.db.DBMessageModel;
import com.telmelix.android.user.model.db.DBMessageThreadModel;
import com.telmelix.android.user.model.ui.UIDrawerModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import catalogserver.CatalogServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    /**
     * Set in setUp before each test, so both tests and their runUntil lambdas read the same
     * server.
     */
    private CatalogServer server;

    @Before
    public void setUp() {
        server = Journeys.server();
    }

    @Test
    public void aReplyGoesOutAsATempRowAndTheServersCopyReplacesIt() {
        AppRunner app = Journeys.start();
        MessageActivity thread = openSeededThread(app);

        send(thread, "Please reserve one for me.");

        // The server's table starts with the thread's two seeded messages, so three rows means the
        // reply was stored.
        assertTrue(app.runUntil(() -> server.table("messages").size() == 3, 10000));
        // The waiting row must be gone and a delivered row with the same text present, which shows
        // the server's copy took the temporary row's place rather than sitting beside it.
        assertTrue(app.runUntil(() -> DatabaseClient.getMessages(thread, 1, true).isEmpty()
                && hasMessage(DatabaseClient.getMessages(thread, 1, false), "Please reserve one for me."), 10000));
        // The local swap must also reach the list the user sees.
        assertTrue(app.runUntil(() -> bubble(thread, "Please reserve one for me.") != null, 5000));
    }

    @Test
    public void aReplyThatFailsShowsRetryAndATapResendsIt() {
        AppRunner app = Journeys.start();
        MessageActivity thread = openSeededThread(app);

        // Makes the reply fail while the app still records the attempt.
        server.setUnreachable(true);
        send(thread, "Is it in stock?");
        // Waits until the last recorded request is the reply, so the send was really tried while
        // the server was down.
        assertTrue(app.runUntil(() -> !server.requests().isEmpty()
                && server.requests().get(server.requests().size() - 1).path.endsWith("/message/reply"), 10000));
        // Lets the app handle the failure first; only then is the server made reachable, so the
        // reply stays undelivered.
        app.settle(1000);
        server.setUnreachable(false);
        // Exactly one local row is still waiting: the failed reply.
        assertEquals(1, DatabaseClient.getMessages(thread, 1, true).size());

        // The undelivered reply shows Retry when the thread is shown again.
        thread.onBackPressed();
        // Back returns to the messages list, and reopening the thread rebuilds its rows from the
        // local store.
        MessageActivity again = openThread(app, app.waitFor(MessagesActivity.class));
        View row = bubble(again, "Is it in stock?");
        TextView state = row.findViewById(R.id.right_message_state);
        assertEquals(View.VISIBLE, state.getVisibility());
        assertEquals(again.getString(R.string.txt_retry), state.getText().toString());

        // Tapping the bubble's text is what resends an undelivered reply.
        row.findViewById(R.id.layout_right_message_text).performClick();

        // The longer 15000 ms wait covers the resend and the replacement of the waiting row.
        assertTrue(app.runUntil(() -> server.table("messages").size() == 3
                && DatabaseClient.getMessages(again, 1, true).isEmpty(), 15000));
        // Row index 2 is the third row, the resent reply, after the two seeded messages.
        assertEquals("Is it in stock?", server.table("messages").get(2).get("message"));
    }

    /** Signed in as the seeded user; catalog 1's messages; the seeded thread 1 (Oak Chair). */
    private static MessageActivity openSeededThread(AppRunner app) {
        Activity catalog = CreateMessageThreadActivityTest.catalog1(app);
        Journeys.tapDrawerItem(app, catalog, UIDrawerModel.TAG.MESSAGES);
        return openThread(app, app.waitFor(MessagesActivity.class));
    }

    /** Taps the seeded thread 1 in the list of messages. */
    private static MessageActivity openThread(AppRunner app, MessagesActivity messages) {
        ListView list = messages.findViewById(R.id.list_view);
        // Waits for the adapter to be set and to hold exactly one thread, the seeded one.
        assertTrue(app.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 10000));
        // The position is found by thread id 1 rather than assumed to be 0.
        int position = Journeys.positionOf(list, item -> item instanceof DBMessageThreadModel && ((DBMessageThreadModel) item).id == 1);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        MessageActivity thread = app.waitFor(MessageActivity.class);
        // Waiting for a known seeded message ensures the thread's rows are loaded before the
        // caller sends anything.
        assertTrue(app.runUntil(() -> bubble(thread, "Yes, walnut finish ships in two weeks.") != null, 10000));
        return thread;
    }

    /**
     * Types the text and clicks send; it does not wait for any result.
     */
    private static void send(MessageActivity thread, String text) {
        ((EditText) thread.findViewById(R.id.et_message)).setText(text);
        thread.findViewById(R.id.btn_send).performClick();
    }

    /**
     * Returns true as soon as one message's text equals text; a message with null text never
     * matches.
     */
    private static boolean hasMessage(List<DBMessageModel> messages, String text) {
        for (DBMessageModel m : messages) {
            if (text.equals(m.message)) {
                return true;
            }
        }
        return false;
    }

    /** The row the chat list draws for the message with this text, or null. */
    private static View bubble(MessageActivity thread, String text) {
        ListView list = thread.findViewById(R.id.list_view);
        // The null check sits in the loop condition, so the method returns null until the adapter
        // is set, which lets runUntil keep polling.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof DBMessageModel && text.equals(((DBMessageModel) item).message)) {
                // Builds a fresh row with a null convertView; clicks on it reach the listeners the
                // adapter sets on its views.
                return list.getAdapter().getView(i, null, list);
            }
        }
        return null;
    }
}
