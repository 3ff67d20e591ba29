/*
 * Drives the theme-1 product screen end to end under Robolectric. From a signed-in home it opens
 * catalog 1 and taps "Oak Chair" in the Featured row. It then checks that the product's
 * specification, resource, reference and category texts are shown, and that its video and image
 * sections are visible. Next it exercises the screen's actions in order: an internal resource,
 * favourite, share, map, and a reference product. After each action that leaves the screen,
 * app.waitFor brings the test back to ProductActivity. The static layoutContent helper is also
 * used by other tests that need to find text in the product's content.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.telmelix.android.user.AppRunner;
import com.telmelix.android.user.Journeys;
import com.telmelix.android.user.R;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.activity.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class ProductActivityTest {

    @Before
    public void setUp() {
        // Prepares the CatalogServer the app talks to. Other tests keep the returned instance so
        // they can inspect recorded requests.
        Journeys.server();
    }

    @Test
    public void theme1ProductShowsItsSectionsAndActs() {
        AppRunner app = Journeys.start();
        Journeys.signedInHome(app);
        Activity home = Journeys.openCatalog(app, 1);
        Journeys.tapText(CatalogActivityTest.row(home, "Featured"), "Oak Chair");
        ProductActivity product = app.waitFor(ProductActivity.class);

        View content = product.findViewById(R.id.ll_content);
        // Content is laid out at full height first, so rows further down the scroll view are
        // measured and positioned before they are searched.
        layoutContent(content);
        for (String shown : new String[]{"Single chair", "Material", "45 cm", "Seat height (cm)", "Care guide",
                "Walnut Chair", "Dining Table", "Lamps", "Solid oak dining chair."}) {
            // The failure message lists every text found in the content, so a missing label shows
            // what was there instead.
            assertNotNull(shown + " in " + Journeys.texts(content), Journeys.findText(content, shown));
        }
        assertEquals(View.VISIBLE, product.findViewById(R.id.sectionVideos).getVisibility());
        assertEquals(View.VISIBLE, product.findViewById(R.id.sectionImages).getVisibility());

        // An internal resource opens in the app's web view.
        Journeys.tapText(content, "Care guide");
        WebViewActivity web = app.waitFor(WebViewActivity.class);
        // shadowUrl reads the last URL that the web view's WebView was asked to load.
        assertEquals("https://example.com/care/oak-chair", shadowUrl(web));
        web.finish();
        // Waits until the product screen is on top again before its views are used.
        app.waitFor(ProductActivity.class);

        // Favourite (banner), share (banner), map.
        View left = product.findViewById(R.id.side_btn_layout_left);
        left.findViewById(R.id.item_2).performClick();
        // Reads the stored favourites back and expects the product just favourited, id 101, first.
        assertEquals(101, DatabaseClient.getFavouriteProducts(product, 1, -1).get(0).id);
        left.findViewById(R.id.item_3).performClick();
        // app.step lets the share action run. app.external then holds the intents sent outside the
        // app, and the newest is a chooser whose EXTRA_INTENT wraps the ACTION_SEND.
        app.step();
        Intent share = app.external.get(app.external.size() - 1);
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        product.findViewById(R.id.layout_navigation_map_content).performClick();
        NavigationMapActivity map = app.waitFor(NavigationMapActivity.class);
        // The map screen is started with the product's point id, 123 here, in the
        // "selectedPointId" extra.
        assertEquals(123, map.getIntent().getIntExtra("selectedPointId", 0));
        map.finish();
        app.waitFor(ProductActivity.class);

        // A reference product opens its own screen.
        layoutContent(content);
        // The tap starts a second ProductActivity. runUntil waits up to 5000 ms for the top screen
        // to carry productId 102, because waitFor alone could return the product screen already on
        // the stack.
        Journeys.tapText(content, "Walnut Chair");
        app.runUntil(() -> app.top().getIntent().getIntExtra("productId", 0) == 102, 5000);
        assertEquals(102, app.waitFor(ProductActivity.class).getIntent().getIntExtra("productId", 0));
    }

    /** Lays the product's scrolling content out at its full height (as its scroll view measures it). */
    public static void layoutContent(View content) {
        // The width is fixed at 1080 px and the height is UNSPECIFIED, so the content reports its
        // whole height, as it would inside a scroll view.
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        content.layout(0, 0, 1080, content.getMeasuredHeight());
    }

    private static String shadowUrl(WebViewActivity web) {
        // Finds the first WebView under the activity's decor view; its Robolectric shadow
        // remembers the last URL loaded.
        android.webkit.WebView view = Journeys.find(web.getWindow().getDecorView(), android.webkit.WebView.class);
        return org.robolectric.Shadows.shadowOf(view).getLastLoadedUrl();
    }
}
