/*
 * Tests the compare screen: starting from the Oak Chair, it adds the two other products of the
 * same group through the add-product dialog. It checks that all three columns and the attribute
 * rows show, that a fourth add is refused with a toast, and that Remove takes out a column. `add`
 * opens the dialog from the options menu and taps a title in the dialog's list.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.telmelix.android.user.AppRunner;
import com.telmelix.android.user.Journeys;
import com.telmelix.android.user.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CompareProductActivityTest {

    @Before
    public void setUp() {
        Journeys.server();
    }

    @Test
    public void comparesProductsOfOneGroupAddingAndRemovingThem() {
        AppRunner app = Journeys.start();
        Journeys.signedInHome(app);
        ProductActivity product = (ProductActivity) Journeys.openProductFromCatalogHome(app, 1, "Oak Chair");
        // `item_2` on the product's right banner opens the compare screen with this product as the
        // first column.
        product.findViewById(R.id.side_btn_layout_right).findViewById(R.id.item_2).performClick();

        CompareProductActivity compare = app.waitFor(CompareProductActivity.class);
        View table = compare.findViewById(R.id.layout_compare);
        add(compare, "Walnut Chair");
        add(compare, "Pine Stool");
        Journeys.layoutTall(table);
        List<String> shown = Journeys.texts(table);
        // Passing `shown` as the message prints every visible text if the check fails.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Oak Chair", "Walnut Chair", "Pine Stool", "Material", "Oak")));

        // The group (101: three chairs) has nothing more to offer.
        compare.onOptionsItemSelected(new RoboMenuItem(R.id.add_product));
        assertEquals(compare.getString(R.string.err_no_more_items), ShadowToast.getTextOfLatestToast());

        // Taps the first "Remove" text in the table, which belongs to the Oak Chair column, as the
        // checks below confirm.
        Journeys.tapText(table, compare.getString(R.string.txt_remove));
        Journeys.layoutTall(table);
        assertFalse(Journeys.texts(table).contains("Oak Chair"));
        assertTrue(Journeys.texts(table).contains("Pine Stool"));
    }

    /**
     * Each call opens a fresh dialog, so `getLatestDialog` is the one just opened. Its list is
     * laid out tall before searching so that every title is reachable.
     */
    private static void add(CompareProductActivity compare, String title) {
        compare.onOptionsItemSelected(new RoboMenuItem(R.id.add_product));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = Journeys.find(dialog.getWindow().getDecorView(), ListView.class);
        Journeys.layoutTall(list);
        Journeys.tapText(list, title);
    }
}
