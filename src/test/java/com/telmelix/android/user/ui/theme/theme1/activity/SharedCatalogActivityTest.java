/*
 * Tests the preview screen for a shared catalog: accepting it downloads it, and removing it
 * deletes it on the server and on the device. openSharedCatalog waits for the first sync to store
 * catalog 3, pauses and resumes the top screen, and waits until the card shows "shared" before
 * tapping it. Each test then checks recorded requests and user 1's catalog_users row on the server
 * through catalogUser. It also checks the home cards through row. tearDown waits for syncs to
 * settle when an app was started.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.telmelix.android.user.AppRunner;
import com.telmelix.android.user.Journeys;
import com.telmelix.android.user.R;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.activity.TelmeLixHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import catalogserver.CatalogServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SharedCatalogActivityTest {

    private CatalogServer server;
    /**
     * A field, so tearDown can reach it. It stays null if a test fails before starting the app.
     */
    private AppRunner app;

    @Before
    public void setUp() {
        server = Journeys.server();
    }

    @After
    public void tearDown() {
        if (app != null) {
            Journeys.untilSyncsSettle(app);
        }
    }

    @Test
    public void acceptingASharedCatalogDownloadsIt() {
        app = Journeys.start();
        SharedCatalogActivity preview = openSharedCatalog(app);
        Journeys.click(preview, R.id.download);

        TelmeLixHomeActivity home = app.waitFor(TelmeLixHomeActivity.class);
        // The first request to the catalog/user endpoint must be a PUT.
        assertEquals("PUT", server.requests("/api/v2/user/catalog/user").get(0).method);
        // The server row for user 1 and catalog 3 is marked as added.
        assertEquals(Boolean.TRUE, catalogUser(3).get("is_added"));
        // Its sync is asked for after the catalog is added.
        assertTrue(app.runUntil(() -> paths().lastIndexOf("/api/v2/user/catalog/sync") > paths().indexOf("/api/v2/user/catalog/user"), 20000));
        // The card no longer offers Download, but Share.
        ListView cards = home.findViewById(R.id.catalogs);
        // Waits until catalog 3's card no longer reports the "shared" status.
        assertTrue(app.runUntil(() -> row(cards, 3) != null && !"shared".equals(row(cards, 3).catalog_status), 20000));
        // The card at adapter position 2 is read as catalog 3's, which assumes it is third in the
        // list.
        assertEquals(View.VISIBLE, cards.getAdapter().getView(2, null, cards).findViewById(R.id.share).getVisibility());
        assertEquals(View.GONE, cards.getAdapter().getView(2, null, cards).findViewById(R.id.download).getVisibility());
    }

    @Test
    public void removingASharedCatalogDeletesItOnTheServerAndHere() {
        app = Journeys.start();
        SharedCatalogActivity preview = openSharedCatalog(app);
        Journeys.click(preview, R.id.remove);
        // The latest dialog is the confirmation opened by the remove button; its yes button
        // confirms.
        Dialog sure = ShadowDialog.getLatestDialog();
        sure.findViewById(R.id.dialog_button_yes).performClick();

        TelmeLixHomeActivity home = app.waitFor(TelmeLixHomeActivity.class);
        // A DELETE is sent first to the same endpoint that accepting uses.
        assertEquals("DELETE", server.requests("/api/v2/user/catalog/user").get(0).method);
        assertNull(catalogUser(3));
        assertNull(DatabaseClient.getCatalog(home, 3));
        ListView cards = home.findViewById(R.id.catalogs);
        // Only two cards remain once the list is read again.
        assertTrue(app.runUntil(() -> Journeys.catalogRows(cards).size() == 2, 10000));
    }

    /**
     * Asha's home screen, then the shared catalog's card. Its first sync stores the shared catalog
     * too (as "ready"); the list read when the home screen comes back marks it "shared" again.
     */
    private static SharedCatalogActivity openSharedCatalog(AppRunner app) {
        TelmeLixHomeActivity home = Journeys.signedInHome(app);
        // Waits up to 30 s for the sync to store catalog 3 with status "ready".
        assertTrue(app.runUntil(() -> {
            DBCatalogModel stored = DatabaseClient.getCatalog(home, 3);
            return stored != null && "ready".equals(stored.catalog_status);
        }, 30000));
        // Pausing and resuming the top screen's controller makes the home screen read its list
        // again, as it does when it comes back.
        app.stack.get(app.stack.size() - 1).controller.pause().resume();
        ListView cards = home.findViewById(R.id.catalogs);
        assertTrue(app.runUntil(() -> row(cards, 3) != null && "shared".equals(row(cards, 3).catalog_status), 20000));
        Journeys.tapCatalog(app, cards, 3);
        return app.waitFor(SharedCatalogActivity.class);
    }

    /**
     * Request paths in the order the server recorded them, so their positions can be compared.
     */
    private List<String> paths() {
        List<String> paths = new ArrayList<>();
        for (CatalogServer.Recorded request : server.requests()) {
            paths.add(request.path);
        }
        return paths;
    }

    /**
     * Looks up the card by catalog id rather than by position, and returns null until it is
     * listed.
     */
    private static DBCatalogModel row(ListView list, int catalogId) {
        for (DBCatalogModel model : Journeys.catalogRows(list)) {
            if (model.catalog_id == catalogId) {
                return model;
            }
        }
        return null;
    }

    /** Asha's (user 1) row for the catalog on the server, or null. */
    private Map<String, Object> catalogUser(int catalogId) {
        for (Map<String, Object> row : server.table("catalog_users")) {
            // Ids are read through Number, so the match holds whether the table stores them as
            // Integer or Long.
            if (((Number) row.get("user_id")).intValue() == 1 && ((Number) row.get("catalog_id")).intValue() == catalogId) {
                return row;
            }
        }
        return null;
    }
}
