/*
 * Drives the theme 2 catalog under Robolectric, from the signed-in home through its "View all"
 * link to the category screen, then through a sub-category and a product. Journeys sets up the
 * catalog server before each test and helps start the app, lay views out and tap rows by their
 * text, while AppRunner runs the app until an expected screen is on top. The checks cover the tab
 * titles, the category id passed to the sub-category screen and the list of product ids passed to
 * the product screen.
 */
package com.telmelix.android.user.ui.theme.theme2.activity;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.telmelix.android.user.AppRunner;
import com.telmelix.android.user.Journeys;
import com.telmelix.android.user.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

    @Before
    public void setUp() {
        // Runs before each test, so the app started by Journeys.start finds the catalog server
        // already set up.
        Journeys.server();
    }

    @Test
    public void theme2ShowsAProductTabAndOneTabPerSubCategory() {
        AppRunner app = Journeys.start();
        Journeys.signedInHome(app);
        Activity home = Journeys.openCatalog(app, 2);
        View sections = home.findViewById(R.id.recycler_view);
        // The list is laid out first so that the "View all" row exists and can be found by its
        // text.
        Journeys.layoutTall(sections);
        Journeys.tapText(sections, "View all");

        // waitFor runs the app until a CategoryActivity is on top and returns it; here that is the
        // root category.
        CategoryActivity root = app.waitFor(CategoryActivity.class);
        // Products always comes first, so Beverages is at position 1 and Snacks at 2.
        assertEquals(Arrays.asList("Products", "Beverages", "Snacks"), tabs(root));

        // The Beverages tab lists its sub-categories; Tea opens its own screen, whose product tab lists the teas.
        ViewPager pager = root.findViewById(R.id.view_pager);
        // Position 1 is Beverages because tab 0 is the products tab.
        pager.setCurrentItem(1);
        // Lets the page change finish so the Beverages fragment has a view before it is read.
        app.settle(300);
        View beverages = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(1).getView();
        Journeys.layoutTall(beverages);
        Journeys.tapText(beverages, "Tea");
        // Root is also a CategoryActivity, so without this wait the waitFor below could return
        // root itself.
        app.runUntil(() -> app.top() != root, 5000);
        CategoryActivity tea = app.waitFor(CategoryActivity.class);
        // If the extra is missing, getIntExtra gives 0, so a lost id fails here.
        assertEquals(203, tea.getIntent().getIntExtra("categoryId", 0));
        View teaProducts = ((FragmentStatePagerAdapter) ((ViewPager) tea.findViewById(R.id.view_pager)).getAdapter()).getItem(0).getView();
        Journeys.layoutTall(teaProducts);
        Journeys.tapText(teaProducts, "Green Tea");
        ProductActivity product = app.waitFor(ProductActivity.class);
        // The product screen gets every id in the Tea list in order (201 then 202), not only the
        // tapped one's, so it can page between them.
        assertEquals(Arrays.asList(201, 202), product.getIntent().getIntegerArrayListExtra("productIds"));
    }

    /**
     * Reads the titles in tab order; String.valueOf turns a null title into "null" instead of
     * throwing.
     */
    private static List<String> tabs(Activity screen) {
        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return titles;
    }

}
