/*
 * Checks the More link of catalog 1's "Recently added" home row. The list screen takes the
 * section's name as its title. Its grid holds six products, with 104 first. Tapping the first
 * product opens ProductActivity with that id and with the grid's ids, in the same order, as the
 * "productIds" extra.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.app.Activity;
import android.widget.GridView;

import com.telmelix.android.user.AppRunner;
import com.telmelix.android.user.Journeys;
import com.telmelix.android.user.R;
import com.telmelix.android.user.model.db.DBProductModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RecentItemActivityTest {

    @Before
    public void setUp() {
        Journeys.server();
    }

    @Test
    public void moreOfAHomeSectionListsAllItsProductsAndOpensOne() {
        AppRunner app = Journeys.start();
        Journeys.signedInHome(app);
        Activity home = Journeys.openCatalog(app, 1);

        // "Recently added" has all six products of catalog 1; its More opens the full list.
        CatalogActivityTest.row(home, "Recently added").findViewById(R.id.more).performClick();
        RecentItemActivity recent = app.waitFor(RecentItemActivity.class);
        assertEquals("Recently added", recent.mPageTitle);
        GridView grid = recent.findViewById(R.id.grid_view);
        // Collects the ids in adapter order so the whole ordered list can be compared with the
        // intent extra below.
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            ids.add(((DBProductModel) grid.getAdapter().getItem(i)).id);
        }
        assertEquals(6, ids.size());
        assertEquals(104, (int) ids.get(0));

        // A null view at position 0 is enough to fire the grid's item listener for the first cell.
        grid.performItemClick(null, 0, 0);
        ProductActivity product = app.waitFor(ProductActivity.class);
        assertEquals(104, product.getIntent().getIntExtra("productId", 0));
        assertEquals(ids, product.getIntent().getIntegerArrayListExtra("productIds"));
    }
}
