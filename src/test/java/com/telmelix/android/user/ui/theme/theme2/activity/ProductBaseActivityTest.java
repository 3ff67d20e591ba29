/*
 * Checks the cart limits of a product opened from theme 2's category list. The Gift Hamper is
 * opened from its row, and the cart button is tapped three times. The cart row in the database
 * must then hold quantity 2, and the latest dialog's message must name that limit.
 */
package com.telmelix.android.user.ui.theme.theme2.activity;

import android.view.View;
import android.widget.TextView;

import com.telmelix.android.user.AppRunner;
import com.telmelix.android.user.Journeys;
import com.telmelix.android.user.R;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProductBaseActivityTest {

    @Test
    public void addsAHamperToTheCartFromItsMinimumUpToItsMaximum() {
        Journeys.server();
        AppRunner app = Journeys.start();
        Journeys.signedInHome(app);
        Journeys.openReadyCatalog(app, 2);
        Journeys.tapTextToNextScreen(app, "View all");
        app.settle(300);
        View row = Journeys.findText(app.top().getWindow().getDecorView(), "Gift Hamper"); // a root product: package 2051, 1 to 2
        // The title's text view has no listener of its own, so the walk goes up to the first
        // ancestor that handles the tap.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent(); // the row listens itself
        }
        row.performClick();
        ProductActivity product = app.waitFor(ProductActivity.class);
        // Lets the product screen load the product's limits before the cart button is tapped.
        app.settle(500);

        for (int tap = 0; tap < 3; tap++) { // 1, 2, then refused
            product.findViewById(R.id.cta_cart).performClick();
            app.settle(100);
        }
        // The cart row is looked up by catalog 2 and product 2051; the third tap added nothing, so
        // the quantity is 2.
        assertEquals(2, DatabaseClient.getCart(product, 2, 2051).quantity);
        // The refusal dialog must mention the maximum, 2.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString().contains("2"));
    }
}
