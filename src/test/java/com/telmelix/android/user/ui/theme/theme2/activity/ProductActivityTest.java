/*
 * Checks the theme 2 product screen opened by tapping Green Tea on catalog 2's home. The screen
 * pages through the products of the featured section, starting at the tapped one, and the first
 * page must show the product's details. Tapping its internal resource must open the app's
 * WebViewActivity at the resource's URL, and after returning, the second page must show its own
 * text. The page helper fetches a page's content view and lays it out with theme 1's helper before
 * any text is searched.
 */
package com.telmelix.android.user.ui.theme.theme2.activity;

import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.telmelix.android.user.AppRunner;
import com.telmelix.android.user.Journeys;
import com.telmelix.android.user.R;
import com.telmelix.android.user.ui.base.activity.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductActivityTest {

    @Before
    public void setUp() {
        Journeys.server();
    }

    @Test
    public void theme2PagesThroughTheSectionsProductsWithTheirDetails() {
        AppRunner app = Journeys.start();
        Journeys.signedInHome(app);
        ProductActivity product = (ProductActivity) Journeys.openProductFromCatalogHome(app, 2, "Green Tea");

        // The featured section's products, one page each, opened at the tapped one.
        ViewPager pager = product.findViewById(R.id.view_pager);
        // Two pages, one per product in the section; the tapped product is the first, so the pager
        // starts at 0.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        View content = page(pager, 0);
        for (String shown : new String[]{"Light green tea leaves.", "100 g", "Type", "Brewing guide", "Black Tea"}) {
            // The failure message lists every text found on the page, so a missing label shows
            // what was there instead.
            assertNotNull(shown + " in " + Journeys.texts(content), Journeys.findText(content, shown));
        }

        // Its internal resource opens in the app's web view.
        Journeys.tapText(content, "Brewing guide");
        WebViewActivity web = app.waitFor(WebViewActivity.class);
        android.webkit.WebView view = Journeys.find(web.getWindow().getDecorView(), android.webkit.WebView.class);
        // shadowOf gives Robolectric's record of the last URL the web view was asked to load.
        assertEquals("https://example.com/brew/green", shadowOf(view).getLastLoadedUrl());
        web.finish();
        // Waiting for ProductActivity to be on top again ensures the pager is read back on the
        // product screen and not on the closing web screen.
        app.waitFor(ProductActivity.class);

        pager.setCurrentItem(1);
        // Gives the pager time to switch, so page 1's fragment has a view before page() reads it.
        app.settle(200);
        assertNotNull(Journeys.findText(page(pager, 1), "Strong black tea."));
    }

    /** A page's scrolling content, laid out at full height. */
    private static View page(ViewPager pager, int position) {
        // The fragment must already have a view; the callers settle after changing the page for
        // this reason.
        View content = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(position).getView().findViewById(R.id.ll_content);
        // Reuses theme 1's layout helper, so both themes' pages are laid out the same way before
        // their texts are searched.
        com.telmelix.android.user.ui.theme.theme1.activity.ProductActivityTest.layoutContent(content);
        return content;
    }
}
