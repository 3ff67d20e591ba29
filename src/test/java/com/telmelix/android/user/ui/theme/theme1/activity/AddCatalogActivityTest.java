/*
 * Robolectric test of adding a featured catalog: a user signs in, opens search, taps catalog 2 and
 * downloads it. The result is followed into local storage, the featured card, the home list and
 * the server's catalog_users table. The server handle from setUp supplies both the request log and
 * the table rows, and tearDown waits for syncs to settle once the app has started.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.view.View;
import android.widget.ListView;

import com.telmelix.android.user.AppRunner;
import com.telmelix.android.user.Journeys;
import com.telmelix.android.user.R;
import com.telmelix.android.user.storage.setting.SettingHelper;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.activity.TelmeLixHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import catalogserver.CatalogServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AddCatalogActivityTest {

    private CatalogServer server;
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
    public void downloadAddsTheCatalogForTheUserAndItShowsReadyInMyCatalogs() {
        app = Journeys.start();
        // Signs in with its own number and name instead of signedInHome; the home list later is
        // expected to hold just the catalog added here.
        TelmeLixHomeActivity home = Journeys.signIn(app, "+919811114444", "Nisha Pillai");
        Journeys.click(home, R.id.search);
        SearchCatalogActivity featured = app.waitFor(SearchCatalogActivity.class);
        ListView list = featured.findViewById(R.id.catalogs);
        assertTrue(app.runUntil(() -> Journeys.catalogRows(list).size() == 3, 20000));
        Journeys.tapCatalog(app, list, 2);

        AddCatalogActivity add = app.waitFor(AddCatalogActivity.class);
        Journeys.click(add, R.id.download);
        // The screen closes once the catalog is added; its sync goes on, and the featured card then offers Open.
        app.waitFor(SearchCatalogActivity.class);
        // The add reaches the server as a PUT; get(0) is the first request logged on that path.
        assertEquals("PUT", server.requests("/api/v2/user/catalog/user").get(0).method);
        assertTrue(app.runUntil(() -> DatabaseClient.getCatalog(featured, 2) != null
                && "ready".equals(DatabaseClient.getCatalog(featured, 2).catalog_status), 30000));
        // The first featured card must show Open once the catalog is stored as ready.
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.open).getVisibility());

        featured.finish();
        TelmeLixHomeActivity back = app.waitFor(TelmeLixHomeActivity.class);
        ListView cards = back.findViewById(R.id.catalogs);
        assertTrue(app.runUntil(() -> Journeys.catalogRows(cards).size() == 1, 20000));
        assertEquals("Coastal Foods", Journeys.catalogRows(cards).get(0).title);

        long userId = SettingHelper.getUserId(back);
        boolean added = false;
        // Each row is checked for this user, catalog 2 and is_added true. Ids are read through
        // Number because their boxed type is not fixed, and |= keeps any earlier match.
        for (Map<String, Object> row : server.table("catalog_users")) {
            added |= ((Number) row.get("user_id")).longValue() == userId && ((Number) row.get("catalog_id")).intValue() == 2
                    && Boolean.TRUE.equals(row.get("is_added"));
        }
        assertTrue(added);
    }
}
