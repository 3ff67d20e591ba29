/*
 * Tests what the enquiry button on product 101 opens. With the catalog's default permissions it
 * opens the enquiry form. When "form" is missing from the catalog's permissions, it opens a new
 * message thread instead, and the test checks the server's stored thread and the messages list.
 * `catalog1` and `openProduct101` are shared helpers that other tests use to sign in, open catalog
 * 1 and reach the Oak Chair through its broadcasts.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.telmelix.android.user.AppRunner;
import com.telmelix.android.user.Journeys;
import com.telmelix.android.user.R;
import com.telmelix.android.user.model.db.DBMessageBroadcastUserModel;
import com.telmelix.android.user.model.db.DBMessageThreadModel;
import com.telmelix.android.user.model.ui.UIDrawerModel;
import com.telmelix.android.user.ui.base.activity.TelmeLixHomeActivity;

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
public class CreateMessageThreadActivityTest {

    private CatalogServer server;

    @Before
    public void setUp() {
        server = Journeys.server();
    }

    @Test
    public void anEnquiryFromAProductWithTheFormPermissionOpensTheEnquiryForm() {
        AppRunner app = Journeys.start();
        ProductActivity product = openProduct101(app);
        product.findViewById(R.id.cta_enquiry).performClick();

        FormActivity form = app.waitFor(FormActivity.class);
        assertEquals("enquiry", form.getIntent().getStringExtra("mode"));
        assertEquals(101, form.getIntent().getIntExtra("formId", 0));
    }

    @Test
    public void withoutTheFormPermissionAnEnquirySendsAMessageThreadThatIsStoredAndListed() {
        // Grants catalog 1 every listed permission except "form", which makes the enquiry fall
        // back to a message thread.
        server.setPermissions(1, "order", "video", "map", "script", "resource", "compare", "cta", "reference");
        AppRunner app = Journeys.start();
        ProductActivity product = openProduct101(app);
        product.findViewById(R.id.cta_enquiry).performClick();

        CreateMessageThreadActivity create = app.waitFor(CreateMessageThreadActivity.class);
        ((EditText) create.findViewById(R.id.et_subject)).setText("Bulk order");
        ((EditText) create.findViewById(R.id.et_message)).setText("Can I order twenty chairs?");
        // Sending returns to the product screen.
        create.findViewById(R.id.send).performClick();
        app.waitFor(ProductActivity.class);

        List<Map<String, Object>> threads = server.table("message_threads");
        // The newest thread on the server is the one just sent.
        Map<String, Object> thread = threads.get(threads.size() - 1);
        assertEquals("Bulk order", thread.get("title"));
        assertEquals(101L, ((Number) thread.get("product_id")).longValue());

        // Backs out to the catalog screen, since the messages list is reached from its drawer.
        product.onBackPressed();
        app.waitFor(BroadcastsActivity.class).onBackPressed();
        Activity catalog = app.waitFor(CatalogActivity.class);
        Journeys.tapDrawerItem(app, catalog, UIDrawerModel.TAG.MESSAGES);
        MessagesActivity messages = app.waitFor(MessagesActivity.class);
        ListView list = messages.findViewById(R.id.list_view);
        int id = ((Number) thread.get("id")).intValue();
        // The list loads asynchronously; the test waits until it has two rows.
        assertTrue(app.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10000));
        // Looks up the new thread's row by its server id.
        Journeys.positionOf(list, item -> item instanceof DBMessageThreadModel && ((DBMessageThreadModel) item).id == id);
    }

    /** Signed in as the seeded user, catalog 1 synced and open. */
    public static CatalogActivity catalog1(AppRunner app) {
        Journeys.signedInHome(app);
        Activity catalog = Journeys.openCatalog(app, 1);
        // Retries the tap at most three times, each time first waiting up to 10 seconds for the
        // home list to show catalog 1 as "ready".
        for (int i = 0; i < 3 && !(catalog instanceof CatalogActivity); i++) {
            // The home list may have shown the catalog's earlier state when it was tapped: tap it
            // again once the list itself shows it ready.
            ListView list = app.waitFor(TelmeLixHomeActivity.class).findViewById(R.id.catalogs);
            app.runUntil(() -> Journeys.catalogRows(list).stream()
                    .anyMatch(c -> c.catalog_id == 1 && "ready".equals(c.catalog_status)), 10000);
            Journeys.tapCatalog(app, list, 1);
            app.runUntil(() -> app.top() instanceof CatalogActivity, 10000);
            catalog = app.top();
        }
        if (!(catalog instanceof CatalogActivity)) {
            // The message includes the app's chain of screens and the top screen, to show where
            // the journey stopped.
            throw new AssertionError("chain " + app.chain + " top " + catalog);
        }
        return (CatalogActivity) catalog;
    }

    /** Signed in, catalog 1 synced, through its broadcasts to the Oak Chair (101). */
    public static ProductActivity openProduct101(AppRunner app) {
        Activity catalog = catalog1(app);
        Journeys.tapDrawerItem(app, catalog, UIDrawerModel.TAG.BROADCASTS);
        BroadcastsActivity broadcasts = app.waitFor(BroadcastsActivity.class);
        ListView list = broadcasts.findViewById(R.id.list_view);
        // Broadcasts load asynchronously, so the test waits for at least one row before searching.
        app.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000);
        // Picks the broadcast that points at product 101.
        int position = Journeys.positionOf(list, item -> item instanceof DBMessageBroadcastUserModel
                && ((DBMessageBroadcastUserModel) item).product_id == 101);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        return app.waitFor(ProductActivity.class);
    }
}
