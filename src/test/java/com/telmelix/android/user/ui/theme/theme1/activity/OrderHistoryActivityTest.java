/*
 * Covers order history reached two ways: straight after placing an order, and from catalog 1's
 * drawer. The first test places a Dining Table order through placeOrderOfATable and marks its item
 * shipped on the server before pressing OK. It then steps through history, order details, item
 * details and the order's message thread, matching the thread id against the server's
 * message_threads rows. The second opens the seeded order 1 and checks its total and its
 * three-status timeline. It also checks that the message action only shows an error toast. shown
 * finds a visible view by id, title reads one status row, and last takes a table's final row.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telmelix.android.user.AppRunner;
import com.telmelix.android.user.Journeys;
import com.telmelix.android.user.R;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.model.db.DBOrderItemModel;
import com.telmelix.android.user.model.ui.UIDrawerModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import catalogserver.CatalogServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrderHistoryActivityTest {

    @Test
    public void showsAPlacedOrderItsItemsStatusesAndItsMessageThread() {
        CatalogServer server = Journeys.server();
        AppRunner app = Journeys.start();
        Journeys.signedInHome(app);
        Dialog placed = placeOrderOfATable(app, server);
        Map<String, Object> order = last(server.table("orders"));
        // The order's items are a list of maps; the first item's id comes back as a Long.
        long itemId = (Long) ((Map<?, ?>) ((List<?>) order.get("items")).get(0)).get("id");
        // The status is set on the server before OK is pressed, so the history loaded afterwards
        // carries it.
        server.setOrderItemStatus(itemId, "shipped", "By courier");

        placed.findViewById(R.id.btn_ok).performClick(); // the app goes on to the order history
        OrderHistoryActivity history = app.waitFor(OrderHistoryActivity.class);
        ListView orders = history.findViewById(R.id.list_view);
        assertTrue(app.runUntil(() -> orders.getCount() == 2, 10000)); // with the seeded order
        // Index 0 is the new order, because the list puts the newest first.
        orders.performItemClick(orders.getAdapter().getView(0, null, orders), 0, 0); // newest first
        OrderDetailsActivity details = app.waitFor(OrderDetailsActivity.class);
        assertEquals(String.valueOf(order.get("id")), ((TextView) details.findViewById(R.id.order_id_label)).getText().toString());

        ListView items = details.findViewById(R.id.list_view);
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        OrderItemDetailsActivity item = app.waitFor(OrderItemDetailsActivity.class);
        LinearLayout statuses = item.findViewById(R.id.order_item_details_layout);
        // Two rows: Placed and the Shipped status set above; the "By courier" note is not checked.
        assertEquals(2, statuses.getChildCount());
        assertEquals("Placed", title(statuses, 0));
        assertEquals("Shipped", title(statuses, 1));

        // Finishing the item screen returns to order details, which waitFor then hands back.
        item.finish();
        app.waitFor(OrderDetailsActivity.class).onOptionsItemSelected(new RoboMenuItem(R.id.action_message));
        MessageActivity thread = app.waitFor(MessageActivity.class);
        Map<String, Object> orderThread = null;
        for (Map<String, Object> t : server.table("message_threads")) {
            // If several threads match the order, the last one wins.
            if (order.get("id").equals(t.get("order_id"))) {
                orderThread = t;
            }
        }
        // The id is compared as an int because the intent extra is read with getIntExtra, with 0
        // as its default.
        assertEquals(((Long) orderThread.get("id")).intValue(), thread.getIntent().getIntExtra("message_thread_id", 0));
    }

    @Test
    public void fromTheDrawerADeliveredOrderShowsItsTotalAndWholeTimelineButHasNoThreadToOpen() {
        Journeys.server();
        AppRunner app = Journeys.start();
        Journeys.signedInHome(app);
        Journeys.tapDrawerItem(app, Journeys.openReadyCatalog(app, 1), UIDrawerModel.TAG.ORDER_HISTORY);
        OrderHistoryActivity history = app.waitFor(OrderHistoryActivity.class);
        ListView orders = history.findViewById(R.id.list_view);
        assertTrue(app.runUntil(() -> orders.getCount() == 1, 10000)); // the seeded order 1
        orders.performItemClick(orders.getAdapter().getView(0, null, orders), 0, 0);
        OrderDetailsActivity details = app.waitFor(OrderDetailsActivity.class);
        // The expected total is 2 × 2499.0 + 1000.0 = 5998.0, formatted with catalog 1's currency
        // through the same StringUtils.getAmount, so both sides share one format.
        assertEquals(StringUtils.getAmount(DatabaseClient.getCurrency(details, 1), 2 * 2499.0 + 1000.0),
                ((TextView) details.findViewById(R.id.price)).getText().toString());

        ListView items = details.findViewById(R.id.list_view);
        // The Oak Chair row is found by its order item id 1, not by position.
        int oakChair = Journeys.positionOf(items, item -> item instanceof DBOrderItemModel && ((DBOrderItemModel) item).id == 1);
        items.performItemClick(items.getAdapter().getView(oakChair, null, items), oakChair, oakChair);
        OrderItemDetailsActivity item = app.waitFor(OrderItemDetailsActivity.class);
        LinearLayout statuses = item.findViewById(R.id.order_item_details_layout);
        assertEquals(3, statuses.getChildCount());
        assertEquals("Placed", title(statuses, 0));
        assertEquals("Delivered", title(statuses, 2));
        // The timeline's connectors: the first row hides its upper line, a middle row shows it,
        // and the last row hides its lower line.
        assertEquals(View.INVISIBLE, statuses.getChildAt(0).findViewById(R.id.upper_line).getVisibility());
        assertEquals(View.VISIBLE, statuses.getChildAt(1).findViewById(R.id.upper_line).getVisibility());
        assertEquals(View.INVISIBLE, statuses.getChildAt(2).findViewById(R.id.lower_line).getVisibility());

        item.finish();
        app.waitFor(OrderDetailsActivity.class).onOptionsItemSelected(new RoboMenuItem(R.id.action_message));
        // Gives the toast time to appear.
        app.settle(300);
        assertEquals(LocalizeStringUtils.getString(details, R.string.err_something_went_wrong), ShadowToast.getTextOfLatestToast());
        // The details screen is still on top, so no thread screen was opened.
        assertEquals(details, app.top());
    }

    /** Adds a Dining Table from its product and orders the cart to the default address; the success dialog. */
    private static Dialog placeOrderOfATable(AppRunner app, CatalogServer server) {
        ProductActivity product = Journeys.openProduct(app, 1, "Furniture", "Tables", "Dining Table");
        product.findViewById(R.id.cta_cart).performClick();
        product.onOptionsItemSelected(new RoboMenuItem(R.id.action_cart));
        CartActivity cart = app.waitFor(CartActivity.class);
        // Waits for the packages request and then settles, so the cart has the server's packages
        // before Continue; the wait's result is ignored.
        app.runUntil(() -> !server.requests("/api/v2/user/order/packages").isEmpty(), 10000);
        app.settle(500);
        cart.findViewById(R.id.order_continue).performClick();
        app.waitFor(OrderAddressActivity.class).findViewById(R.id.order_continue).performClick();
        OrderPreviewActivity preview = app.waitFor(OrderPreviewActivity.class);
        // The preview holds more than one view with this id, so shown picks the first visible one.
        shown(preview.getWindow().getDecorView(), R.id.order_continue).performClick();
        // The success dialog is recognized by its OK button.
        assertTrue(app.runUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null, 10000));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Depth-first: it checks the root, then each child in order, and returns the first view with
     * the id that isShown(); otherwise it returns null.
     */
    private static View shown(View root, int id) {
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String title(LinearLayout statuses, int row) {
        return ((TextView) statuses.getChildAt(row).findViewById(R.id.title)).getText().toString();
    }

    /**
     * The newest row is the last one, so this relies on each table listing rows in insertion
     * order; an empty list throws.
     */
    private static <T> T last(List<T> rows) {
        return rows.get(rows.size() - 1);
    }
}
