/*
 * Places a one-item cart with two addresses. The billing address is switched to Office, and the
 * shipping address is a newly added Studio that is then edited. The test checks the server's
 * order, the success dialog, the local database and the history. Address pickers open as dialogs.
 * Adding an address goes through CreateUserAddressActivity and back to the picker, which is still
 * open, and editing goes through UpdateUserAddressActivity. placeOrderButton searches the
 * preview's view tree depth-first for the visible button.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telmelix.android.user.AppRunner;
import com.telmelix.android.user.Journeys;
import com.telmelix.android.user.R;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import catalogserver.CatalogServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrderPreviewActivityTest {

    /** The shown "Place order" button (the address footer in the list holds a hidden button of that id too). */
    private static View placeOrderButton(View root) {
        // isShown() is true only when the view and all its ancestors are visible, which rules out
        // the hidden footer button.
        if (root.getId() == R.id.order_continue && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = placeOrderButton(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void placesTheCartWithAnAddedShippingAndAnotherBillingAddress() {
        CatalogServer server = Journeys.server();
        AppRunner app = Journeys.start();
        Journeys.signedInHome(app);
        ProductActivity product = Journeys.openProduct(app, 1, "Furniture", "Tables", "Dining Table");
        product.findViewById(R.id.cta_cart).performClick();
        product.onOptionsItemSelected(new RoboMenuItem(R.id.action_cart));
        CartActivity cart = app.waitFor(CartActivity.class);
        // Waits for the packages request and then settles, so the cart holds the server's packages
        // before Continue.
        app.runUntil(() -> !server.requests("/api/v2/user/order/packages").isEmpty(), 10000);
        app.settle(500);
        cart.findViewById(R.id.order_continue).performClick();

        OrderAddressActivity address = app.waitFor(OrderAddressActivity.class);
        address.findViewById(R.id.billing_address).findViewById(R.id.change_address).performClick();
        // pickInDialog chooses Office in the billing picker that the click opened.
        Journeys.pickInDialog(app, "Office");
        address.findViewById(R.id.shipping_address).findViewById(R.id.change_address).performClick();
        // The shipping picker is kept, because it is reused after the new address is added.
        Dialog pickerDialog = ShadowDialog.getLatestDialog();
        ListView picker = pickerDialog.findViewById(R.id.list_view);
        // The picker's last adapter position is its footer, which offers to add a new address.
        View addNew = picker.getAdapter().getView(picker.getAdapter().getCount() - 1, null, picker); // its footer
        assertTrue(Journeys.holdsText(addNew, "Add new address"));
        addNew.performClick();
        CreateUserAddressActivity create = app.waitFor(CreateUserAddressActivity.class);
        Journeys.fillAddress(app, create, "Studio", "7 Lavelle Road", "India", "Karnataka");
        create.findViewById(R.id.add).performClick();
        // Adding returns to the address screen; the settle lets the open picker pick up the new
        // address.
        app.waitFor(OrderAddressActivity.class);
        app.settle(500);
        Journeys.pickInDialog(app, pickerDialog, "Studio"); // the picker is still open, with the new address
        address.findViewById(R.id.shipping_address).findViewById(R.id.edit).performClick();
        UpdateUserAddressActivity update = app.waitFor(UpdateUserAddressActivity.class);
        ((EditText) update.findViewById(R.id.et_address_line2)).setText("Second floor");
        update.findViewById(R.id.update).performClick();
        app.waitFor(OrderAddressActivity.class);
        address.findViewById(R.id.order_continue).performClick();

        OrderPreviewActivity preview = app.waitFor(OrderPreviewActivity.class);
        // The method throws a NullPointerException here if no visible button is found.
        placeOrderButton(preview.getWindow().getDecorView()).performClick();
        assertTrue(app.runUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null, 10000));
        Dialog placed = ShadowDialog.getLatestDialog();
        List<Map<String, Object>> orders = server.table("orders");
        Map<String, Object> order = orders.get(orders.size() - 1);
        long orderId = (Long) order.get("id");
        // The success dialog's message names the id the server gave the order.
        assertTrue(((TextView) placed.findViewById(R.id.message)).getText().toString().contains(String.valueOf(orderId)));
        // Office, chosen for billing, is stored as address id 2.
        assertEquals(2L, order.get("billing_address_id"));
        assertEquals("Second floor", ((Map<?, ?>) ((Map<?, ?>) order.get("full_shipping_address")).get("address")).get("line_2"));
        // Placing the order empties catalog 1's local cart and stores the order locally under the
        // server's id.
        assertTrue(DatabaseClient.getCarts(preview, 1).isEmpty());
        assertNotNull(DatabaseClient.getOrder(preview, (int) orderId));

        placed.findViewById(R.id.btn_ok).performClick();
        OrderHistoryActivity history = app.waitFor(OrderHistoryActivity.class);
        // Waits for the history's orders request and settles before counting rows.
        assertTrue(app.runUntil(() -> !server.requests("/api/v2/user/orders").isEmpty(), 10000));
        app.settle(500);
        // Two rows: the seeded order and the one just placed.
        assertEquals(2, ((ListView) history.findViewById(R.id.list_view)).getCount());
    }
}
