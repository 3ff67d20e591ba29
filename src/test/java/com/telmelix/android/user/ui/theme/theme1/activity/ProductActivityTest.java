package com.telmelix.android.user.ui.theme.theme1.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.telmelix.android.user.AppRunner;
import com.telmelix.android.user.Journeys;
import com.telmelix.android.user.R;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.activity.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class ProductActivityTest {

    @Before
    public void setUp() {
        Journeys.server();
        // FileProvider caches its roots statically from the first test's application (see CategoryActivityTest).
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @Test
    public void theme1ProductShowsItsSectionsAndActs() {
        AppRunner app = Journeys.start();
        Journeys.signedInHome(app);
        Activity home = Journeys.openCatalog(app, 1);
        Journeys.tapText(CatalogActivityTest.row(home, 2), "Oak Chair");
        ProductActivity product = app.waitFor(ProductActivity.class);

        View content = product.findViewById(R.id.ll_content);
        Journeys.layoutTall(content);
        for (int id : new int[]{R.id.packages, R.id.resources, R.id.videos, R.id.scripts}) {
            android.support.v7.widget.RecyclerView rv = product.findViewById(id);
            System.out.println("RV " + id + " count=" + (rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount()) + " children=" + rv.getChildCount() + " h=" + rv.getHeight() + " shown=" + rv.isShown() + " w=" + rv.getWidth());
        }
        for (String shown : new String[]{"Single chair", "Material", "45 cm", "Seat height (cm)", "Care guide",
                "Walnut Chair", "Dining Table", "Lamps", "Solid oak dining chair."}) {
            assertNotNull(shown + " in " + Journeys.texts(content), Journeys.findText(content, shown));
        }
        assertEquals(View.VISIBLE, product.findViewById(R.id.sectionVideos).getVisibility());
        assertEquals(View.VISIBLE, product.findViewById(R.id.sectionImages).getVisibility());

        // An internal resource opens in the app's web view.
        Journeys.tapText(content, "Care guide");
        WebViewActivity web = app.waitFor(WebViewActivity.class);
        assertEquals("https://example.com/care/oak-chair", shadowUrl(web));
        web.finish();
        app.waitFor(ProductActivity.class);

        // Favourite (banner), share (banner), map.
        View left = product.findViewById(R.id.side_btn_layout_left);
        left.findViewById(R.id.item_2).performClick();
        assertEquals(101, DatabaseClient.getFavouriteProducts(product, 1, -1).get(0).id);
        left.findViewById(R.id.item_3).performClick();
        app.step();
        Intent share = app.external.get(app.external.size() - 1);
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        product.findViewById(R.id.layout_navigation_map_content).performClick();
        NavigationMapActivity map = app.waitFor(NavigationMapActivity.class);
        assertEquals(123, map.getIntent().getIntExtra("selectedPointId", 0));
        map.finish();
        app.waitFor(ProductActivity.class);

        // A reference product opens its own screen.
        Journeys.layoutTall(content);
        Journeys.tapText(content, "Walnut Chair");
        app.runUntil(() -> app.top().getIntent().getIntExtra("productId", 0) == 102, 5000);
        assertEquals(102, app.waitFor(ProductActivity.class).getIntent().getIntExtra("productId", 0));
    }

    private static String shadowUrl(WebViewActivity web) {
        android.webkit.WebView view = Journeys.find(web.getWindow().getDecorView(), android.webkit.WebView.class);
        return org.robolectric.Shadows.shadowOf(view).getLastLoadedUrl();
    }
}
