/*
 * Covers catalog search reached from the home screen's search icon. In one test a newly signed-in
 * user sees three featured catalogs in a fixed order, then submits "books". That opens a fresh
 * results screen with a single match that offers Download, and tapping the match leads to
 * AddCatalogActivity for catalog 3. In the other test, a user whose three catalogs are already
 * stored searches "coastal". That match offers Open, and tapping it leads to CatalogActivity for
 * catalog 2. The search helper drives the toolbar's SearchView, and the server field lets the
 * tests inspect request bodies.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.app.Activity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telmelix.android.user.AppRunner;
import com.telmelix.android.user.Journeys;
import com.telmelix.android.user.R;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.ui.base.activity.TelmeLixHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import catalogserver.CatalogServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchCatalogActivityTest {

    private CatalogServer server;
    /**
     * Kept as a field so tearDown can reach the running app. It stays null if a test fails before
     * starting it.
     */
    private AppRunner app;

    @Before
    public void setUp() {
        server = Journeys.server();
    }

    @After
    public void tearDown() {
        if (app != null) {
            // Waits through Journeys.untilSyncsSettle before the next test begins, and only when
            // an app was started.
            Journeys.untilSyncsSettle(app);
        }
    }

    @Test
    public void featuredListThenATypedQueryLeadsANewCatalogToItsAddScreen() {
        app = Journeys.start();
        TelmeLixHomeActivity home = Journeys.signIn(app, "+919811113333", "Ravi Menon");
        Journeys.click(home, R.id.search);

        SearchCatalogActivity featured = app.waitFor(SearchCatalogActivity.class);
        ListView list = featured.findViewById(R.id.catalogs);
        // Featured catalogs come from the server, so the test waits up to 20 s for all three rows
        // before comparing their titles in order.
        assertTrue(app.runUntil(() -> Journeys.catalogRows(list).size() == 3, 20000));
        assertEquals(List.of("Coastal Foods", "Metro Books", "Aurora Home Store"), titles(list));

        // Submitting starts another SearchCatalogActivity, so waitFor below returns the results
        // screen that carries the "query" extra.
        search(app, featured, "books");
        SearchCatalogActivity results = app.waitFor(SearchCatalogActivity.class);
        assertEquals("books", results.getIntent().getStringExtra("query"));
        ListView found = results.findViewById(R.id.catalogs);
        assertTrue(app.runUntil(() -> Journeys.catalogRows(found).size() == 1, 20000));
        // The newest search request's body must contain the query as a quoted JSON string.
        assertTrue(last(server.requests("/api/v2/user/catalogs/search")).body.contains("\"books\""));
        // Not stored yet, so its card offers Download.
        assertEquals(View.VISIBLE, found.getAdapter().getView(0, null, found).findViewById(R.id.download).getVisibility());

        // Taps the card whose catalog id is 3; for a catalog not yet stored, this leads to its add
        // screen.
        Journeys.tapCatalog(app, found, 3);
        AddCatalogActivity add = app.waitFor(AddCatalogActivity.class);
        assertEquals(3, add.getIntent().getIntExtra("catalogId", 0));
        assertEquals("Metro Books", ((TextView) add.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aStoredCatalogFoundBySearchOpensItself() {
        app = Journeys.start();
        TelmeLixHomeActivity home = Journeys.signedInHome(app);
        ListView cards = home.findViewById(R.id.catalogs);
        // Waits for all three catalogs to be listed at home first, so the searched catalog counts
        // as stored and its card offers Open.
        assertTrue(app.runUntil(() -> Journeys.catalogRows(cards).size() == 3, 20000));
        Journeys.click(home, R.id.search);
        search(app, app.waitFor(SearchCatalogActivity.class), "coastal");

        SearchCatalogActivity results = app.waitFor(SearchCatalogActivity.class);
        ListView found = results.findViewById(R.id.catalogs);
        assertTrue(app.runUntil(() -> Journeys.catalogRows(found).size() == 1, 20000));
        assertEquals(View.VISIBLE, found.getAdapter().getView(0, null, found).findViewById(R.id.open).getVisibility());

        Journeys.tapCatalog(app, found, 2);
        // Compares the top screen's simple class name and waits up to 20 s for CatalogActivity to
        // come up.
        assertTrue(app.runUntil(() -> app.top().getClass().getSimpleName().equals("CatalogActivity"), 20000));
        assertEquals(2, app.top().getIntent().getIntExtra("catalogId", 0));
    }

    /** Taps the search icon of the screen's action bar, types a query and submits it. */
    private static void search(AppRunner app, Activity screen, String query) {
        // The toolbar and its search item can appear after the screen starts, so the helper waits
        // up to 5 s for both.
        app.runUntil(() -> toolbar(screen) != null && toolbar(screen).getMenu().findItem(R.id.search) != null, 5000);
        MenuItem item = toolbar(screen).getMenu().findItem(R.id.search);
        // The item is expanded, as a tap on the icon would expand it, before the query is set on
        // its SearchView.
        item.expandActionView();
        SearchView searchView = (SearchView) item.getActionView();
        // Passing true submits the query at once. app.step then runs the work that the submission
        // posted.
        searchView.setQuery(query, true);
        app.step();
    }

    private static Toolbar toolbar(Activity screen) {
        return Journeys.find(screen.getWindow().getDecorView(), Toolbar.class);
    }

    /**
     * Returns the final element and throws if the list is empty.
     */
    private static <T> T last(List<T> items) {
        return items.get(items.size() - 1);
    }

    /**
     * Titles are returned in adapter order, so callers can assert the exact order of the cards.
     */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (DBCatalogModel model : Journeys.catalogRows(list)) {
            titles.add(model.title);
        }
        return titles;
    }
}
