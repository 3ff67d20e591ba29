/*
 * Robolectric test that reaches catalog 1 through CreateMessageThreadActivityTest.catalog1 and
 * moves to the broadcasts screen from the drawer. It checks that the list was fetched from the
 * broadcasts endpoint and that tapping the broadcast for product 101 opens that product.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.app.Activity;
import android.widget.ListView;

import com.telmelix.android.user.AppRunner;
import com.telmelix.android.user.Journeys;
import com.telmelix.android.user.R;
import com.telmelix.android.user.model.db.DBMessageBroadcastUserModel;
import com.telmelix.android.user.model.ui.UIDrawerModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import catalogserver.CatalogServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class BroadcastsActivityTest {

    private CatalogServer server;

    @Before
    public void setUp() {
        server = Journeys.server();
    }

    @Test
    public void theDrawerListsTheCatalogsBroadcastsAndATapOpensItsProduct() {
        AppRunner app = Journeys.start();
        Activity catalog = CreateMessageThreadActivityTest.catalog1(app);
        Journeys.tapDrawerItem(app, catalog, UIDrawerModel.TAG.BROADCASTS);
        BroadcastsActivity broadcasts = app.waitFor(BroadcastsActivity.class);
        ListView list = broadcasts.findViewById(R.id.list_view);
        // The runUntil result is not asserted; the count check below fails instead if the two rows
        // never load.
        app.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10000);

        assertFalse(server.requests("/api/v2/user/broadcasts").isEmpty());
        assertEquals(2, list.getAdapter().getCount());
        // The position is found by product id, so the test does not depend on the list's order.
        int position = Journeys.positionOf(list, item -> item instanceof DBMessageBroadcastUserModel
                && ((DBMessageBroadcastUserModel) item).product_id == 101);
        // performItemClick with a freshly built row view fires the list's item click listener the
        // way a tap would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);

        ProductActivity product = app.waitFor(ProductActivity.class);
        assertEquals(101, product.getIntent().getIntExtra("productId", 0));
    }
}
