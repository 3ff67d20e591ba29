/*
 * Tests the catalog settings screen by driving the whole app against a local catalog server,
 * checking stored data, server tables and requests. The first test waits for catalog 2 to sync and
 * store its files, then checks the last-sync and disk-use texts, then runs sync, clear, a failed
 * remove and a successful remove in that order. The second test leaves one unsent form response
 * behind and checks that the outbox count sends it. The `server` field is set before each test,
 * and `app` is kept in a field so that `tearDown` can wait for syncs the test started.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telmelix.android.user.AppRunner;
import com.telmelix.android.user.Journeys;
import com.telmelix.android.user.R;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.ui.UIDrawerModel;
import com.telmelix.android.user.model.ui.UISettingModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.activity.SettingsActivity;
import com.telmelix.android.user.ui.base.activity.TelmeLixHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import catalogserver.CatalogServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CatalogSettingsActivityTest {

    /**
     * The formatted size text for zero bytes. Comparing the disk-space text with it tells whether
     * the catalog has any files stored.
     */
    private static final String NOTHING = ImageUtils.getSizeInFormat(0);

    private CatalogServer server;
    /**
     * Stays null in a test that never starts the app, so `tearDown` then skips waiting for syncs.
     */
    private AppRunner app;

    @Before
    public void setUp() {
        server = Journeys.server();
    }

    @After
    public void tearDown() {
        // Lets background syncs finish before the next test starts on a fresh server.
        if (app != null) {
            Journeys.untilSyncsSettle(app);
        }
    }

    @Test
    public void manageShowsLastSyncAndDiskUseAndSyncClearAndRemoveWork() {
        // A phone with its shared storage mounted, where each catalog keeps its files in a folder of its own.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = Journeys.start();
        TelmeLixHomeActivity home = Journeys.signedInHome(app);
        // Synced, and the home card's image stored.
        assertTrue(app.runUntil(() -> {
            DBCatalogModel stored = DatabaseClient.getCatalog(home, 2);
            // Waits until the catalog is "ready" and its folder holds something. Without this, the
            // disk-space checks below could still see the zero-size text.
            return stored != null && "ready".equals(stored.catalog_status) && !NOTHING.equals(ImageUtils.getSizeInFormat(home, 2));
        }, 30000));
        CatalogSettingsActivity settings = openCatalogSettings(app, home, 2);

        String lastSync = DatabaseClient.getCatalog(settings, 2).last_synced_at;
        assertFalse(lastSync.isEmpty());
        // The screen must show exactly the stored `last_synced_at` string, unformatted.
        assertEquals(lastSync, text(settings, R.id.lastSync));
        assertEquals(ImageUtils.getSizeInFormat(settings, 2), text(settings, R.id.disk_space));
        assertFalse(NOTHING.equals(text(settings, R.id.disk_space)));

        // The count of sync requests before the click, so the check below proves that the click
        // made exactly one more.
        int syncs = server.requests("/api/v2/user/catalog/sync").size();
        Journeys.click(settings, R.id.sync);
        // A finished sync reloads the screen.
        assertTrue(app.runUntil(() -> app.top() != settings && app.top() instanceof CatalogSettingsActivity, 20000));
        assertEquals(syncs + 1, server.requests("/api/v2/user/catalog/sync").size());
        CatalogSettingsActivity reloaded = (CatalogSettingsActivity) app.top();

        Journeys.click(reloaded, R.id.clear_data);
        yes();
        // Checked right after confirming, with no wait, so clearing must already have updated the
        // disk-space text by the time the click returns.
        assertEquals(NOTHING, text(reloaded, R.id.disk_space));

        // A removal that fails on the network leaves the screen usable, and the catalog stored.
        server.setUnreachable(true);
        Journeys.click(reloaded, R.id.remove);
        yes();
        // The latest dialog after confirming is the progress dialog. It must close once the
        // unreachable request fails, within 15 seconds.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertTrue(app.runUntil(() -> !progress.isShowing(), 15000));
        // The failed removal must leave catalog 2's row in the local database.
        assertEquals(2, DatabaseClient.getCatalog(reloaded, 2).id);
        server.setUnreachable(false);

        Journeys.click(reloaded, R.id.remove);
        yes();
        // A successful removal leaves this screen and returns to the catalog list.
        app.waitFor(ManageCatalogsActivity.class);
        assertNull(DatabaseClient.getCatalog(reloaded, 2));
        // The first recorded request to the catalog-user endpoint must be a DELETE.
        assertEquals("DELETE", server.requests("/api/v2/user/catalog/user").get(0).method);
        // No row may still link user 1 to catalog 2 in the server's `catalog_users` table.
        for (Map<String, Object> row : server.table("catalog_users")) {
            assertFalse(((Number) row.get("user_id")).intValue() == 1 && ((Number) row.get("catalog_id")).intValue() == 2);
        }
    }

    /** The outbox row shows how many form responses wait to be sent; tapping the count sends them. */
    @Test
    public void theOutboxCountSendsTheResponsesWaitingThere() {
        app = Journeys.start();
        ProductActivity product = CreateMessageThreadActivityTest.openProduct101(app);
        product.findViewById(R.id.cta_enquiry).performClick();
        FormActivity form = app.waitFor(FormActivity.class);
        // With the server unreachable, the sent response stays in the local database with status
        // "api_client_failed". That gives the outbox one entry.
        server.setUnreachable(true);
        sendEnquiry(app, form);
        assertTrue(app.runUntil(() -> DatabaseClient.getPendingFormResponses(form, 1).size() == 1
                && "api_client_failed".equals(DatabaseClient.getPendingFormResponses(form, 1).get(0).status), 15000));
        server.setUnreachable(false);
        // Each screen is finished in stack order, so each `waitFor` finds the next screen down on
        // top, ending at `CatalogActivity`.
        form.finish();
        app.waitFor(ProductActivity.class).finish();
        app.waitFor(BroadcastsActivity.class).finish();

        Journeys.tapDrawerItem(app, app.waitFor(CatalogActivity.class), UIDrawerModel.TAG.MANAGE_CATALOG);
        CatalogSettingsActivity settings = app.waitFor(CatalogSettingsActivity.class);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.layout_outbox).getVisibility());
        // The outbox row is visible and counts the single pending response.
        assertEquals("1", text(settings, R.id.outbox_count));

        Journeys.click(settings, R.id.outbox_count);
        // Sending finishes by reloading the screen as a new instance, as a sync does.
        assertTrue(app.runUntil(() -> app.top() != settings && app.top() instanceof CatalogSettingsActivity, 20000));
        assertEquals(1, server.table("form_responses").size());
        assertTrue(DatabaseClient.getPendingFormResponses(settings, 1).isEmpty());
        // With nothing pending, the reloaded screen hides the outbox row.
        assertEquals(View.GONE, app.top().findViewById(R.id.layout_outbox).getVisibility());
    }

    /** Fills catalog 1's enquiry form (name, email; topic, message) and presses Next, then Send. */
    private static void sendEnquiry(AppRunner app, FormActivity form) {
        // Fields are taken in layout order, so index 0 is the name and index 1 the email.
        List<EditText> page1 = all(form.findViewById(R.id.layout_sections), EditText.class);
        page1.get(0).setText("Asha Rao");
        page1.get(1).setText("asha@example.com");
        form.findViewById(R.id.next).performClick();
        // Lets the second page of the form build before its views are searched.
        app.step();
        all(form.findViewById(R.id.layout_sections), RadioButton.class).get(0).setChecked(true);
        List<EditText> page2 = all(form.findViewById(R.id.layout_sections), EditText.class);
        // The last text field on the second page is the message.
        page2.get(page2.size() - 1).setText("Please call me about the Oak Chair.");
        form.findViewById(R.id.next).performClick();
        app.step();
    }

    /**
     * Depth-first search that includes `root` itself and returns matches in layout order. It gives
     * an empty list when nothing matches.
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

    /** Home, the settings menu, Manage, then the catalog's card. */
    static CatalogSettingsActivity openCatalogSettings(AppRunner app, TelmeLixHomeActivity home, int catalogId) {
        home.onOptionsItemSelected(new RoboMenuItem(R.id.settings));
        SettingsActivity settings = app.waitFor(SettingsActivity.class);
        ListView items = settings.findViewById(R.id.setting_items);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            Object item = items.getAdapter().getItem(i);
            // Rows are found by their model's tag rather than by position, so the order of the
            // settings menu does not matter.
            if (item instanceof UISettingModel && ((UISettingModel) item).tag == UISettingModel.TAG.MANAGE_CATALOG) {
                // The row view is built through the adapter, so the click works even when the list
                // has not been laid out.
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
            }
        }
        ManageCatalogsActivity manage = app.waitFor(ManageCatalogsActivity.class);
        // Selects catalog `catalogId`'s card in the manage list. `waitFor` then returns the
        // settings screen it opens.
        Journeys.tapCatalog(app, manage.findViewById(R.id.catalogs), catalogId);
        return app.waitFor(CatalogSettingsActivity.class);
    }

    /** The "Yes" of the latest confirmation dialog (this screen's dialogs put Yes on the second button). */
    private static void yes() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Clicks the view with id `btn_negative`, which on these dialogs carries the confirming
        // action.
        dialog.findViewById(R.id.btn_negative).performClick();
    }

    private static String text(android.app.Activity screen, int id) {
        // Assumes the view with this id is a `TextView`; any other view type throws a
        // `ClassCastException`.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
