/*
 * Tests form responses end to end. A draft kept across leaving and reopening the form is sent to
 * the server. A response sent while the server is unreachable waits in the outbox, where it is
 * shown, and the next sync sends it. `FormUtils.submitAllPendingForms` drops responses the server
 * accepts or refuses but keeps those it could not send. `submit` fills the two-page enquiry form
 * 101 through views found by the recursive `all` search. The server's `form_responses` table and
 * the local pending list are checked after each step.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telmelix.android.user.AppRunner;
import com.telmelix.android.user.Journeys;
import com.telmelix.android.user.R;
import com.telmelix.android.user.misc.util.FormUtils;
import com.telmelix.android.user.model.db.DBFormResponseModel;
import com.telmelix.android.user.model.ui.UIDrawerModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import catalogserver.CatalogServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FormActivityTest {

    private CatalogServer server;

    @Before
    public void setUp() {
        server = Journeys.server();
    }

    @Test
    public void aFilledEnquiryFormKeepsItsDraftOnPauseAndIsSent() {
        AppRunner app = Journeys.start();
        ProductActivity product = CreateMessageThreadActivityTest.openProduct101(app);
        product.findViewById(R.id.cta_enquiry).performClick();
        FormActivity form = app.waitFor(FormActivity.class);
        // Only the name is filled before leaving, so the draft check rests on this one field.
        texts(form).get(0).setText("Asha Rao");
        // Leaving the form pauses it, which is when the draft is kept.
        form.onBackPressed();

        app.waitFor(ProductActivity.class).findViewById(R.id.cta_enquiry).performClick();
        FormActivity again = app.waitFor(FormActivity.class);
        // Reopening the same form restores the draft's name.
        assertEquals("Asha Rao", texts(again).get(0).getText().toString());
        submit(app, again);

        assertTrue(app.runUntil(() -> server.table("form_responses").size() == 1, 10000));
        Map<String, Object> response = server.table("form_responses").get(0);
        assertEquals(101L, ((Number) response.get("form_id")).longValue());
        // The email filled on page one must appear in the stored response body.
        assertTrue(String.valueOf(response.get("response")).contains("asha@example.com"));
        // Once sent, the response no longer waits locally.
        assertTrue(app.runUntil(() -> DatabaseClient.getPendingFormResponses(again, 1).isEmpty(), 10000));
        // The form shows its submitted message after sending.
        assertEquals(View.VISIBLE, again.findViewById(R.id.layout_submit_message).getVisibility());
    }

    @Test
    public void aResponseThatCannotBeSentWaitsInTheOutboxUntilTheNextSync() {
        AppRunner app = Journeys.start();
        ProductActivity product = CreateMessageThreadActivityTest.openProduct101(app);
        product.findViewById(R.id.cta_enquiry).performClick();
        FormActivity form = app.waitFor(FormActivity.class);
        // Made unreachable after the form opens, so only the submission fails.
        server.setUnreachable(true);
        submit(app, form);
        assertTrue(app.runUntil(() -> {
            List<DBFormResponseModel> pending = DatabaseClient.getPendingFormResponses(form, 1);
            return pending.size() == 1 && "api_client_failed".equals(pending.get(0).status);
        }, 15000));
        server.setUnreachable(false);

        // Backs out to the catalog screen to reach the outbox from its drawer.
        form.onBackPressed();
        app.waitFor(ProductActivity.class).onBackPressed();
        app.waitFor(BroadcastsActivity.class).onBackPressed();
        CatalogActivity catalog = app.waitFor(CatalogActivity.class);
        Journeys.tapDrawerItem(app, catalog, UIDrawerModel.TAG.OUTBOX);
        OutboxListActivity outbox = app.waitFor(OutboxListActivity.class);
        RecyclerView rv = outbox.findViewById(R.id.recycler_view);
        // Waits until the first row is bound, since the list fills asynchronously.
        assertTrue(app.runUntil(() -> rv.findViewHolderForAdapterPosition(0) != null, 5000));
        assertEquals(1, rv.getAdapter().getItemCount());
        // Opening the row shows the product's title and the response text, which includes the
        // email.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        OutboxActivity shown = app.waitFor(OutboxActivity.class);
        assertEquals("Oak Chair", ((TextView) shown.findViewById(R.id.title)).getText().toString());
        assertTrue(((TextView) shown.findViewById(R.id.text)).getText().toString().contains("asha@example.com"));

        shown.onBackPressed();
        app.waitFor(OutboxListActivity.class).onBackPressed();
        Journeys.tapDrawerItem(app, app.waitFor(CatalogActivity.class), UIDrawerModel.TAG.MANAGE_CATALOG);
        // A sync from catalog settings also sends pending responses. The check waits for one
        // stored response and an empty local list.
        app.waitFor(CatalogSettingsActivity.class).findViewById(R.id.sync).performClick();

        assertTrue(app.runUntil(() -> server.table("form_responses").size() == 1
                && DatabaseClient.getPendingFormResponses(RuntimeEnvironment.getApplication(), 1).isEmpty(), 30000));
    }

    @Test
    public void theOutboxDropsWhatTheServerAcceptsOrRefusesAndKeepsWhatItCouldNotSend() {
        AppRunner app = Journeys.start();
        CreateMessageThreadActivityTest.catalog1(app);
        android.content.Context context = RuntimeEnvironment.getApplication();
        DatabaseClient.insertFormResponse(context, pending(101));   // "success"
        DatabaseClient.insertFormResponse(context, pending(999));   // "fail": no such form
        String[] outcome = new String[1];
        // The callback stores the overall result, so the test can wait for it and then check it.
        FormUtils.submitAllPendingForms(context, 1, (result, tag) -> outcome[0] = result);
        assertTrue(app.runUntil(() -> outcome[0] != null, 10000));
        // With one response accepted and one refused, the overall result is still success. Both
        // are removed locally, but only the accepted one is stored by the server.
        assertEquals("api_client_success", outcome[0]);
        assertTrue(DatabaseClient.getPendingFormResponses(context, 1).isEmpty());
        assertEquals(1, server.table("form_responses").size());

        server.setUnreachable(true);
        DatabaseClient.insertFormResponse(context, pending(101));
        outcome[0] = null;
        // With the server unreachable, the new response fails. It is kept with status
        // "api_client_failed", ready for a later retry.
        FormUtils.submitAllPendingForms(context, 1, (result, tag) -> outcome[0] = result);
        assertTrue(app.runUntil(() -> outcome[0] != null, 15000));
        assertEquals("api_client_failed", outcome[0]);
        List<DBFormResponseModel> kept = DatabaseClient.getPendingFormResponses(context, 1);
        assertEquals(1, kept.size());
        assertEquals("api_client_failed", kept.get(0).status);
    }

    /**
     * Builds a pending response for catalog 1 directly, skipping the form screen. Its body only
     * names `formId` and has no answers.
     */
    private static DBFormResponseModel pending(int formId) {
        DBFormResponseModel model = new DBFormResponseModel();
        model.catalog_id = 1;
        model.form_id = formId;
        model.title = "Enquiry";
        model.submitted_at = System.currentTimeMillis();
        model.response = "{\"form_response\":{\"form_id\":" + formId + "},\"form_question_responses\":[]}";
        model.questionsInfo = "[]";
        return model;
    }

    /** Fills the enquiry form 101 (name, email; topic, message) and presses Next, then Send. */
    private static void submit(AppRunner app, FormActivity form) {
        List<EditText> page1 = texts(form);
        page1.get(0).setText("Asha Rao");
        page1.get(1).setText("asha@example.com");
        form.findViewById(R.id.next).performClick();
        app.step();
        // The first radio button answers the topic question on page two.
        all(form.findViewById(R.id.layout_sections), RadioButton.class).get(0).setChecked(true);
        List<EditText> page2 = texts(form);
        // The message is the last text field on page two.
        page2.get(page2.size() - 1).setText("Please call me about the Oak Chair.");
        form.findViewById(R.id.next).performClick();
        app.step();
    }

    private static List<EditText> texts(FormActivity form) {
        return all(form.findViewById(R.id.layout_sections), EditText.class);
    }

    /**
     * Depth-first search that includes `root` and returns matches in layout order, so
     * `texts(form).get(0)` is the first field on the page.
     */
    private static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
