/*
 * Robolectric tests of catalog 1's cart using the Dining Table: adding it from the product screen,
 * editing and removing it in the cart, the package's quantity limits, and confirming a server
 * price change before ordering. setUp starts the app and signs in before each test. Every action
 * is followed by app.settle, so dialogs and database writes land before the helpers read the cart
 * through DatabaseClient. Shown totals are compared with StringUtils.getAmount in the catalog's
 * own currency.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telmelix.android.user.AppRunner;
import com.telmelix.android.user.Journeys;
import com.telmelix.android.user.R;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.model.db.DBCartModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import catalogserver.CatalogServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CartActivityTest {

    /**
     * Used to watch the order packages request and to change a package price.
     */
    private CatalogServer server;
    private AppRunner app;

    @Before
    public void setUp() {
        server = Journeys.server();
        app = Journeys.start();
        Journeys.signedInHome(app);
    }

    @Test
    public void addsATableFromItsProductEditsTheQuantityInTheCartAndRemovesIt() {
        ProductActivity product = Journeys.openProduct(app, 1, "Furniture", "Tables", "Dining Table");
        product.findViewById(R.id.cta_cart).performClick();
        app.settle(300);
        assertEquals(2, cart(product).get(0).quantity); // its minimum
        product.findViewById(R.id.cta_cart).performClick();
        app.settle(300);
        // Each further tap adds one, taking the quantity from 2 to 3.
        assertEquals(3, cart(product).get(0).quantity);

        product.onOptionsItemSelected(new RoboMenuItem(R.id.action_cart));
        CartActivity cartScreen = app.waitFor(CartActivity.class);
        // Totals are read only after the cart screen's packages request reaches the server and the
        // screen settles.
        assertTrue(app.runUntil(() -> !server.requests("/api/v2/user/order/packages").isEmpty(), 10000));
        app.settle(500);
        // Three units at 15999.0 each, formatted the way the screen formats it.
        assertEquals(amount(cartScreen, 3 * 15999.0), text(cartScreen, R.id.tv_amount));

        ListView list = cartScreen.findViewById(R.id.list_view);
        // getChildAt(0) is the only cart row; tapping its quantity opens a dialog, which is
        // reached through ShadowDialog.getLatestDialog.
        list.getChildAt(0).findViewById(R.id.quantity).performClick();
        app.settle(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_quantity)).setText("5");
        dialog.findViewById(R.id.btn_positive).performClick();
        app.settle(300);
        assertEquals(amount(cartScreen, 5 * 15999.0), text(cartScreen, R.id.tv_amount));
        assertEquals(5, cart(cartScreen).get(0).quantity);

        list.getChildAt(0).findViewById(R.id.remove).performClick();
        app.settle(200);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative).performClick(); // "Yes"
        app.settle(300);
        assertTrue(cart(cartScreen).isEmpty());
        assertTrue(cartScreen.findViewById(R.id.empty_msg).isShown());
    }

    @Test
    public void keepsTheQuantityBetweenThePackagesMinimumAndMaximum() {
        ProductActivity product = Journeys.openProduct(app, 1, "Furniture", "Tables", "Dining Table");
        for (int tap = 0; tap < 5; tap++) { // 2, 3, 4, 5, then refused
            product.findViewById(R.id.cta_cart).performClick();
            app.settle(100);
        }
        // The fifth tap is refused at the package maximum of 5, and the refusal dialog names that
        // limit.
        assertEquals(5, cart(product).get(0).quantity);
        assertTrue(message(ShadowDialog.getLatestDialog()).contains("5"));

        product.onOptionsItemSelected(new RoboMenuItem(R.id.action_cart));
        CartActivity cartScreen = app.waitFor(CartActivity.class);
        app.settle(500);
        ListView list = cartScreen.findViewById(R.id.list_view);
        // 1 is below the minimum of 2 and 6 is above the maximum of 5; each is refused with a
        // dialog naming the bound crossed, and the stored quantity stays 5.
        for (String quantity : new String[]{"1", "6"}) {
            list.getChildAt(0).findViewById(R.id.quantity).performClick();
            app.settle(200);
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.et_quantity)).setText(quantity);
            dialog.findViewById(R.id.btn_positive).performClick();
            app.settle(200);
            assertTrue(message(ShadowDialog.getLatestDialog()).contains(quantity.equals("1") ? "2" : "5"));
            assertEquals(5, cart(cartScreen).get(0).quantity);
        }
    }

    @Test
    public void aPriceChangedOnTheServerIsConfirmedIntoTheTotalBeforeOrdering() {
        ProductActivity product = Journeys.openProduct(app, 1, "Furniture", "Tables", "Dining Table");
        product.findViewById(R.id.cta_cart).performClick();
        // The price changes on the server after the item was added at 15999.0, leaving the cart's
        // stored price out of date.
        server.setPackagePrice(1, 1041, 14999.0);
        product.onOptionsItemSelected(new RoboMenuItem(R.id.action_cart));
        CartActivity cartScreen = app.waitFor(CartActivity.class);
        assertTrue(app.runUntil(() -> !server.requests("/api/v2/user/order/packages").isEmpty(), 10000));
        app.settle(500);
        ListView list = cartScreen.findViewById(R.id.list_view);
        // The total still uses the old price while the row shows its change banner.
        assertEquals(amount(cartScreen, 2 * 15999.0), text(cartScreen, R.id.tv_amount));
        assertTrue(list.getChildAt(0).findViewById(R.id.cart_change_layout).isShown());

        cartScreen.findViewById(R.id.order_continue).performClick(); // not with the old price
        app.settle(1000);
        // The cart screen still being on top shows the order did not go ahead.
        assertEquals(cartScreen, app.top());

        // Confirming adopts the new price: the stored price becomes 14999.0, the total becomes 2 ×
        // 14999.0, and ordering then moves on to the address screen.
        list.getChildAt(0).findViewById(R.id.cart_change_confirm).performClick();
        app.settle(500);
        assertEquals(amount(cartScreen, 2 * 14999.0), text(cartScreen, R.id.tv_amount));
        assertEquals(14999.0, cart(cartScreen).get(0).price, 0.001);
        cartScreen.findViewById(R.id.order_continue).performClick();
        app.waitFor(OrderAddressActivity.class);
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.message)).getText().toString();
    }

    private static ArrayList<DBCartModel> cart(Activity screen) {
        return DatabaseClient.getCarts(screen, 1);
    }

    /**
     * Formats with catalog 1's stored currency, so expected strings match the screen whatever that
     * currency is.
     */
    private static String amount(Activity screen, double value) {
        return StringUtils.getAmount(DatabaseClient.getCurrency(screen, 1), value);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
