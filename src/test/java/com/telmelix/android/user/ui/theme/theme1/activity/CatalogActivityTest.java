/*
 * Robolectric tests of a catalog's home screen: its section rows, drawer items, cart badge and
 * action menu, and how server permissions and section settings change them. The sections, row,
 * layout and menu helpers are static and not private. The layout helpers run Journeys.layoutTall
 * so RecyclerView children exist before they are read. The badge count is taken from the cart
 * icon's badge layer by reading its mCount field through reflection.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.app.Activity;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telmelix.android.user.AppRunner;
import com.telmelix.android.user.Journeys;
import com.telmelix.android.user.R;
import com.telmelix.android.user.model.ui.UIDrawerModel;
import com.telmelix.android.user.ui.base.activity.TelmeLixHomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import catalogserver.CatalogServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CatalogActivityTest {

    /**
     * Tests that need custom permissions or section settings change them here before
     * Journeys.start.
     */
    private CatalogServer server;

    @Before
    public void setUp() {
        server = Journeys.server();
    }

    @Test
    public void homeShowsTheSectionsDrawerCartBadgeSearchAndSettings() {
        AppRunner app = Journeys.start();
        Journeys.signedInHome(app);
        Activity home = Journeys.openCatalog(app, 1);

        // The banner row, view-all, then catalog 1's sections_order; favourites and recently
        // viewed are empty, so they are left out. Rows show at most 5 of their (up to 6) items,
        // and "More" appears when a section has 6.
        assertEquals(Arrays.asList("Aurora Home Store:-1", "View all:-1", "Featured:3", "Browse:2", "Products:1",
                "Recently updated:5+more", "Recently added:5+more"), sections(home));
        assertEquals(Arrays.asList("ABOUT", "MESSAGES", "BROADCASTS", "CART", "ORDER_HISTORY", "VIDEOS", "MAPS",
                "SHARE", "LOCATE_US", "MANAGE_CATALOG"), drawer(home));
        // cartBadge also asserts that the cart action is visible.
        assertEquals(0, cartBadge(home));

        // A package of the first featured product into the cart; back home the badge counts it.
        RecyclerView featured = row(home, "Featured").findViewById(R.id.recycler_view);
        // row() has already laid out the Featured row's inner list, so its first child exists to
        // click.
        featured.getChildAt(0).performClick();
        ProductActivity product = app.waitFor(ProductActivity.class);
        RecyclerView packages = product.findViewById(R.id.packages);
        // The packages list must be laid out before its first child can be clicked.
        layout(packages);
        packages.getChildAt(0).findViewById(R.id.cart).performClick();
        // Going back returns to the same home activity, whose badge and sections are read again.
        product.onBackPressed();
        app.waitFor(CatalogActivity.class);
        assertEquals(1, cartBadge(home));
        // The Recently viewed row, left out before while empty, now appears at index 5, right
        // after Products.
        assertEquals("Recently viewed:1", sections(home).get(5));

        // Search opens over the catalog and finishing it returns there; the home menu item then
        // leads to the catalog list screen.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.search_product));
        app.waitFor(SearchProductActivity.class).finish();
        app.waitFor(CatalogActivity.class);
        home.onOptionsItemSelected(new RoboMenuItem(R.id.home));
        app.waitFor(TelmeLixHomeActivity.class);
    }

    @Test
    public void drawerAndCartMenuFollowThePermissions() {
        // Catalog 1 is given only the resource and form permissions before the app starts.
        server.setPermissions(1, "resource", "form");
        AppRunner app = Journeys.start();
        Journeys.signedInHome(app);
        Activity home = Journeys.openCatalog(app, 1);

        // app.chain is the failure message, showing which screens opened if a different one did.
        assertEquals(app.chain.toString(), CatalogActivity.class, home.getClass());
        // With these permissions CART, ORDER_HISTORY, VIDEOS and MAPS leave the drawer, and the
        // cart action is hidden.
        assertEquals(Arrays.asList("ABOUT", "MESSAGES", "BROADCASTS", "SHARE", "LOCATE_US", "MANAGE_CATALOG"), drawer(home));
        assertFalse(menu(home).findItem(R.id.action_cart).isVisible());
    }

    @Test
    public void sectionsFollowTheCatalogsOrderAndLeaveOutHiddenOnes() {
        // The category and product keys are set as well, but only the home rows are checked.
        server.updateCatalog(1, "sections_order", "{\"catalog-home\":[\"recently-added\",\"root-products\",\"featured\",\"root-categories\"],"
                + "\"category\":[\"categories\",\"products\"],\"product\":[\"images\",\"description\",\"packages\"]}");
        // Featured is hidden even though the order lists it.
        server.updateCatalog(1, "sections_hidden", "{\"catalog-home\":[\"featured\"],\"category\":[],\"product\":[]}");
        AppRunner app = Journeys.start();
        Journeys.signedInHome(app);
        Activity home = Journeys.openCatalog(app, 1);

        // Listed sections first (featured hidden), then the default order's remaining ones that have items.
        assertEquals(Arrays.asList("Aurora Home Store:-1", "View all:-1", "Recently added:5+more", "Products:1", "Browse:2",
                "Recently updated:5+more"), sections(home));
    }

    /**
     * Each home row as "title:items" (-1 for the banner and view-all rows), "+more" when its More
     * shows. Recently ordered/enquired are left out: the user's orders and enquiries arrive after
     * the sync, at no fixed time.
     */
    static List<String> sections(Activity home) {
        RecyclerView rv = home.findViewById(R.id.recycler_view);
        layout(rv);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            RecyclerView items = row.findViewById(R.id.recycler_view);
            TextView more = row.findViewById(R.id.more);
            String title = String.valueOf(((TextView) row.findViewById(R.id.title)).getText());
            if (title.equals("Recently ordered") || title.equals("Recently enquired")) {
                continue;
            }
            // A count comes from the inner adapter only when that list is visible and has an
            // adapter; any other row prints -1.
            rows.add(title
                    + ":" + (items.getVisibility() == View.VISIBLE && items.getAdapter() != null ? items.getAdapter().getItemCount() : -1)
                    + (more.getVisibility() == View.VISIBLE ? "+more" : ""));
        }
        return rows;
    }

    /** The home row of the section with this title. */
    static View row(Activity home, String title) {
        RecyclerView rv = home.findViewById(R.id.recycler_view);
        layout(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            // contentEquals compares directly against the CharSequence, so non-String text still
            // matches.
            if (title.contentEquals(((TextView) row.findViewById(R.id.title)).getText())) {
                // The matched row's own item list is laid out too, so callers can click its
                // children straight away.
                layout(row.findViewById(R.id.recycler_view));
                return row;
            }
        }
        // The failure message lists the rows that do exist.
        throw new AssertionError("no home section " + title + " in " + sections(home));
    }

    static void layout(View rv) {
        Journeys.layoutTall(rv);
    }

    private static List<String> drawer(Activity home) {
        ListView list = home.findViewById(R.id.drawer_items);
        List<String> tags = new ArrayList<>();
        // Each drawer entry is a UIDrawerModel, and the tests compare its tag's enum name.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            tags.add(((UIDrawerModel) list.getAdapter().getItem(i)).tag.name());
        }
        return tags;
    }

    /** The menu the action bar shows. */
    static Menu menu(Activity home) {
        // Finds a Toolbar under the window's decor view and returns its menu.
        return Journeys.find(home.getWindow().getDecorView(), Toolbar.class).getMenu();
    }

    /** The count the cart icon's badge layer shows. */
    private static int cartBadge(Activity home) {
        Menu menu = menu(home);
        assertTrue(menu.findItem(R.id.action_cart).isVisible());
        LayerDrawable icon = (LayerDrawable) menu.findItem(R.id.action_cart).getIcon();
        Object badge = icon.findDrawableByLayerId(R.id.ic_badge);
        // Reads the badge drawable's mCount field through reflection and parses it as an integer,
        // taking getField's generic result as a String.
        return Integer.parseInt(ReflectionHelpers.getField(badge, "mCount"));
    }
}
