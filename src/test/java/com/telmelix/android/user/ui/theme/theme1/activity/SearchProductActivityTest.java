/*
 * Tests product search inside catalog 1. openSearch opens the catalog, picks the search menu item
 * and waits for SearchProductActivity. The search helper submits a query in the screen's
 * SearchView and reads the adapter back as "product id" or "category id" strings, so each
 * assertion checks exact content and order. The first test covers matches on a description, a
 * specification and a script title, the message for a short query, and opening a result. The
 * second copies an existing product row sixty times straight into the app's SQLite database and
 * checks that only fifty results are listed.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telmelix.android.user.AppRunner;
import com.telmelix.android.user.Journeys;
import com.telmelix.android.user.R;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBProductModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SearchProductActivityTest {

    @Before
    public void setUp() {
        Journeys.server();
    }

    @Test
    public void searchFindsTitlesSpecificationsScriptsAndCategoriesAndOpensOne() {
        AppRunner app = Journeys.start();
        Journeys.signedInHome(app);
        SearchProductActivity search = openSearch(app);

        // Catalog 1 lists categories before products; Lighting matches by its description.
        assertEquals(Arrays.asList("category 105", "category 102", "product 105"), search(search, "Lamp"));
        assertEquals(Arrays.asList("product 101"), search(search, "45 cm"));          // a specification
        assertEquals(Arrays.asList("product 101"), search(search, "calculator"));     // a script's title

        // Under 2 characters the results give way to the code's message.
        search(search, "L");
        // A one-character query hides the results layout and shows the message layout instead.
        assertEquals(View.VISIBLE, search.findViewById(R.id.layout_search_message).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.layout_content).getVisibility());
        assertEquals("Type at least 2 characters to search", ((TextView) search.findViewById(R.id.error_msg)).getText().toString());

        search(search, "Lamp");
        ListView list = search.findViewById(R.id.list_view);
        // Position 2 of the "Lamp" results is "product 105", so the click opens ProductActivity
        // with productId 105.
        list.performItemClick(null, 2, 2);
        assertEquals(105, app.waitFor(ProductActivity.class).getIntent().getIntExtra("productId", 0));
    }

    @Test
    public void searchListsAtMostFiftyProducts() {
        AppRunner app = Journeys.start();
        Journeys.signedInHome(app);
        SearchProductActivity search = openSearch(app);
        // A bigger catalog: sixty more products like the gift card in the app's store.
        SQLiteDatabase db = ((SQLiteOpenHelper) ReflectionHelpers.callStaticMethod(
                ReflectionHelpers.loadClass(getClass().getClassLoader(), "com.telmelix.android.user.storage.sqlite.DatabaseHelper"),
                "getInstance", ReflectionHelpers.ClassParameter.from(android.content.Context.class, search))).getWritableDatabase();
        // Seeded from the stored row with id 106, so every copy has all of a real product's
        // columns; only id and title change below.
        ContentValues giftCard = new ContentValues();
        // try-with-resources closes the cursor. moveToFirst expects the row with id 106 to exist.
        try (Cursor row = db.rawQuery("SELECT * FROM products WHERE id = 106", null)) {
            row.moveToFirst();
            DatabaseUtils.cursorRowToContentValues(row, giftCard);
        }
        // Inserts ids 1001 to 1060, titled "Gift Card 1" to "Gift Card 60". Each one matches the
        // query "Gift" below.
        for (int i = 1; i <= 60; i++) {
            giftCard.put("id", 1000 + i);
            giftCard.put("title", "Gift Card " + i);
            db.insert("products", null, giftCard);
        }

        // At least sixty stored products match "Gift", yet the listed results stop at fifty.
        assertEquals(50, search(search, "Gift").size());
    }

    private static SearchProductActivity openSearch(AppRunner app) {
        Activity home = Journeys.openCatalog(app, 1);
        // The handler is called directly with a RoboMenuItem that carries the search_product id,
        // without inflating a menu.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.search_product));
        return app.waitFor(SearchProductActivity.class);
    }

    /** Submits a query in the screen's search field; the rows listed, as "product id" / "category id". */
    private static List<String> search(SearchProductActivity search, String query) {
        // Uses the first SearchView found under the decor view.
        SearchView field = Journeys.find(search.getWindow().getDecorView(), SearchView.class);
        // The rows are read straight after submitting, with no app.step, so this relies on the
        // screen filling its adapter during the submit call.
        field.setQuery(query, true);
        ListView list = search.findViewById(R.id.list_view);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Any item that is not a DBProductModel is cast to DBCategoryModel.
            rows.add(item instanceof DBProductModel ? "product " + ((DBProductModel) item).id : "category " + ((DBCategoryModel) item).id);
        }
        return rows;
    }
}
