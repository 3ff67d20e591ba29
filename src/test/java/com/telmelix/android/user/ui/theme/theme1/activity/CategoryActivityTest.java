/*
 * Walks the theme-1 category screens of catalog 1 end to end: from the home's "View all" to root
 * category 100, into Furniture (101), then Chairs, then a product. On Furniture it presses each
 * banner button and each call-to-action button and checks the intent, dialog or screen it
 * produces. Between steps, each opened screen is finished and `waitFor` confirms that the category
 * screen is on top again.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.telmelix.android.user.AppRunner;
import com.telmelix.android.user.Journeys;
import com.telmelix.android.user.R;
import com.telmelix.android.user.ui.view.ExpandableGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

    @Before
    public void setUp() {
        Journeys.server();
    }

    @Test
    public void theme1BrowsesTheGridWithItsBannerActionsAndCallToActionButtons() {
        AppRunner app = Journeys.start();
        Journeys.signedInHome(app);
        Activity home = Journeys.openCatalog(app, 1);

        // The home list is laid out tall so that every section row exists before it is searched
        // for text.
        View sections = home.findViewById(R.id.recycler_view);
        Journeys.layoutTall(sections);
        Journeys.tapText(sections, "View all");
        CategoryActivity root = app.waitFor(CategoryActivity.class);
        // "View all" opens the root category, 100.
        assertEquals(100, root.getIntent().getIntExtra("categoryId", 0));
        tapInGrid(root, "Furniture");
        CategoryActivity furniture = app.waitFor(CategoryActivity.class);
        assertEquals(101, furniture.getIntent().getIntExtra("categoryId", 0));
        View grid = furniture.findViewById(R.id.expandable_grid_view);
        Journeys.layoutTall(grid);
        assertNotNull(Journeys.findText(grid, "Sub-categories"));
        assertNotNull(Journeys.findText(grid, "Tables"));

        // Banner: share, description, about, enquiry (the catalog's form, as Furniture has none).
        View left = furniture.findViewById(R.id.side_btn_layout_left);
        View right = furniture.findViewById(R.id.side_btn_layout_right);
        // `item_3` on the left banner shares. The share goes out as a chooser, so `inner` unwraps
        // it.
        left.findViewById(R.id.item_3).performClick();
        app.step();
        assertEquals(Intent.ACTION_SEND, inner(app).getAction());
        right.findViewById(R.id.item_2).performClick();
        // `item_2` on the right opens a dialog with the category's description.
        Dialog description = ShadowDialog.getLatestDialog();
        assertNotNull(Journeys.findText(description.getWindow().getDecorView(), "Chairs and tables"));
        description.dismiss();
        left.findViewById(R.id.item_4).performClick();
        // `item_4` on the left opens the about screen. Finishing it must return to the category.
        app.waitFor(AboutCatalogActivity.class).finish();
        app.waitFor(CategoryActivity.class);
        right.findViewById(R.id.item_4).performClick();
        FormActivity form = app.waitFor(FormActivity.class);
        // Furniture has no form of its own, so the enquiry opens form 101 in "enquiry" mode.
        assertEquals(101, form.getIntent().getIntExtra("formId", 0));
        assertEquals("enquiry", form.getIntent().getStringExtra("mode"));
        form.finish();
        app.waitFor(CategoryActivity.class);

        // Call-to-action buttons: the category's phone, and an enquiry.
        furniture.findViewById(R.id.cta_phone).performClick();
        app.step();
        assertEquals(Intent.ACTION_DIAL, inner(app).getAction());
        // The dial intent carries the category's own phone number as a `tel:` URI.
        assertEquals("tel:+91 80 4000 2101", inner(app).getData().toString());
        furniture.findViewById(R.id.cta_enquiry).performClick();
        app.waitFor(FormActivity.class).finish();
        app.waitFor(CategoryActivity.class);

        tapInGrid(furniture, "Chairs");
        CategoryActivity chairs = app.waitFor(CategoryActivity.class);
        tapInGrid(chairs, "Oak Chair");
        assertEquals(101, app.waitFor(ProductActivity.class).getIntent().getIntExtra("productId", 0));
    }

    /**
     * Lays the grid out tall first, so the titled cell exists even if it would sit below the fold.
     */
    private static void tapInGrid(Activity category, String title) {
        ExpandableGridView grid = category.findViewById(R.id.expandable_grid_view);
        Journeys.layoutTall(grid);
        Journeys.tapText(grid, title);
    }

    /** The intent inside the latest chooser the app started outside itself. */
    private static Intent inner(AppRunner app) {
        // Takes the last entry in the app's list of intents sent outside it. When that entry is a
        // chooser, returns the intent wrapped in its `EXTRA_INTENT`.
        Intent last = app.external.get(app.external.size() - 1);
        return Intent.ACTION_CHOOSER.equals(last.getAction()) ? (Intent) last.getParcelableExtra(Intent.EXTRA_INTENT) : last;
    }
}
