/*
 * Robolectric tests of the signed-in home screen's catalog list, run against the CatalogServer
 * that setUp obtains from Journeys before each test. Each test starts the app and uses runUntil to
 * poll until the list and the local database reach a state. It then checks rows, card buttons and
 * stored rows, and the private helpers read the list back through Journeys.catalogRows and
 * DatabaseClient. tearDown waits for syncs to settle, but only when the test got as far as
 * starting the app.
 */
package com.telmelix.android.user.ui.base.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telmelix.android.user.AppRunner;
import com.telmelix.android.user.Journeys;
import com.telmelix.android.user.R;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme1.activity.SharedCatalogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import catalogserver.CatalogServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TelmeLixHomeActivityTest {

    /**
     * Lets a test change what the server lists for the user partway through.
     */
    private CatalogServer server;
    /**
     * Set only once a test starts the app, so tearDown's null check covers a test that failed
     * before that.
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
    public void myCatalogsAreListedAndOpenByTheirStatus() {
        app = Journeys.start();
        TelmeLixHomeActivity home = Journeys.signedInHome(app);
        ListView list = home.findViewById(R.id.catalogs);
        // The list fills asynchronously, so the row count is polled before titles are compared.
        assertTrue(app.runUntil(() -> Journeys.catalogRows(list).size() == 3, 20000));
        assertEquals(List.of("Aurora Home Store", "Coastal Foods", "Metro Books"), titles(list));
        // The first round syncs every listed catalog, the shared one too.
        assertTrue(app.runUntil(() -> isReady(home, 3), 30000));

        // The opened screen must carry catalogId 1; the 0 passed to getIntExtra is what comes back
        // if the extra is missing.
        Activity catalog = Journeys.openCatalog(app, 1);
        assertEquals(1, catalog.getIntent().getIntExtra("catalogId", 0));
        catalog.finish();

        // Back home the list is read again; the shared catalog's card offers Download, an added one Share.
        TelmeLixHomeActivity back = app.waitFor(TelmeLixHomeActivity.class);
        ListView cards = back.findViewById(R.id.catalogs);
        // The reloaded list must show catalog 3 as shared before its card's buttons are read.
        assertTrue(app.runUntil(() -> "shared".equals(status(cards, 3)), 20000));
        View shared = row(cards, 3);
        assertEquals(View.VISIBLE, shared.findViewById(R.id.download).getVisibility());
        assertEquals(View.GONE, shared.findViewById(R.id.share).getVisibility());
        assertEquals(View.VISIBLE, row(cards, 1).findViewById(R.id.share).getVisibility());

        // Tapping the shared catalog leads to a preview screen titled with its name, not to the
        // catalog itself.
        Journeys.tapCatalog(app, cards, 3);
        SharedCatalogActivity preview = app.waitFor(SharedCatalogActivity.class);
        assertEquals("Metro Books", ((TextView) preview.findViewById(R.id.title)).getText().toString());
    }

    /** cleanCatalog: a catalog the server no longer lists for the user goes from the phone with its content. */
    @Test
    public void aCatalogGoneFromTheServerListIsCleanedLocally() {
        app = Journeys.start();
        TelmeLixHomeActivity home = Journeys.signedInHome(app);
        // Catalog 2 is synced first, so the later empty checks show removal rather than a sync
        // that never ran.
        assertTrue(app.runUntil(() -> isReady(home, 2), 30000));
        assertFalse(DatabaseClient.getIds(home, "products", 2).isEmpty());

        // The server stops listing catalog 2 for the signed-in user.
        server.dropCatalogUser(2, "+919800000001");
        // The list is asked for again each time the home screen comes back.
        app.stack.get(app.stack.size() - 1).controller.pause().resume();
        ListView list = home.findViewById(R.id.catalogs);
        // Both conditions are awaited together, since the stored catalog and its list row may
        // disappear at different times.
        assertTrue(app.runUntil(() -> DatabaseClient.getCatalog(home, 2) == null && Journeys.catalogRows(list).size() == 2, 20000));

        assertTrue(DatabaseClient.getIds(home, "products", 2).isEmpty());
        assertTrue(DatabaseClient.getIds(home, "categories", 2).isEmpty());
        // Catalog 1 keeps its products, so only the dropped catalog is cleaned.
        assertFalse(DatabaseClient.getIds(home, "products", 1).isEmpty());
        assertEquals(List.of("Aurora Home Store", "Metro Books"), titles(list));
    }

    /**
     * True only when the catalog is stored locally with status ready; false when it is absent or
     * has any other status.
     */
    private static boolean isReady(Activity screen, int catalogId) {
        DBCatalogModel stored = DatabaseClient.getCatalog(screen, catalogId);
        return stored != null && "ready".equals(stored.catalog_status);
    }

    /**
     * Returns null when no row has the id, which the polling condition treats as not yet.
     */
    private static String status(ListView list, int catalogId) {
        for (DBCatalogModel model : Journeys.catalogRows(list)) {
            if (model.catalog_id == catalogId) {
                return model.catalog_status;
            }
        }
        return null;
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (DBCatalogModel model : Journeys.catalogRows(list)) {
            titles.add(model.title);
        }
        return titles;
    }

    /**
     * Builds a fresh view for the matching row through the adapter's getView with no recycled
     * view; if no row matches, an AssertionError names the id.
     */
    private static View row(ListView list, int catalogId) {
        List<DBCatalogModel> rows = Journeys.catalogRows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).catalog_id == catalogId) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError("no row for catalog " + catalogId);
    }
}
