/*
 * Opens the product "Oak Chair" in catalog 1, taps its second gallery image and checks the zoom
 * viewer. It checks the images passed in, the page the viewer opens on, and the large-size image
 * request recorded by the stub server. A double tap must zoom the page, and leaving the page and
 * coming back must reset the zoom. setUp keeps the server so its requests can be read, and
 * doubleTap builds the touch sequence by hand.
 */
package com.telmelix.android.user.ui.base.activity;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.telmelix.android.user.AppRunner;
import com.telmelix.android.user.Journeys;
import com.telmelix.android.user.R;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.ui.base.adapter.ViewPagerAdapter;
import com.telmelix.android.user.ui.theme.theme1.activity.ProductActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.ProductActivityTest;
import com.telmelix.android.user.ui.view.TouchImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import catalogserver.CatalogServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImageZoomActivityTest {

    private CatalogServer server;

    @Before
    public void setUp() {
        server = Journeys.server();
    }

    @Test
    public void aGalleryImageOpensTheZoomViewerWhichZoomsOnDoubleTap() {
        AppRunner app = Journeys.start();
        Journeys.signedInHome(app);
        ProductActivity product = (ProductActivity) Journeys.openProductFromCatalogHome(app, 1, "Oak Chair");
        android.support.v7.widget.RecyclerView images = product.findViewById(R.id.images);
        // Lays out the content first, so the gallery has child views to click.
        ProductActivityTest.layoutContent(product.findViewById(R.id.ll_content));
        // Child 1 is the second gallery image, which is why the viewer is expected to open on page
        // 1 of 3.
        images.getChildAt(1).performClick();

        ImageZoomActivity zoom = app.waitFor(ImageZoomActivity.class);
        ArrayList<DBImageModel> shown = zoom.getIntent().getParcelableArrayListExtra("images");
        assertEquals(3, shown.size());
        ViewPager pager = zoom.findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, pager.getAdapter().getCount());

        // The page shows the product's second gallery image, fetched in its large size.
        String uri = shown.get(1).uri;
        assertTrue(uri, uri.startsWith("c1/img/product-101-image"));
        // !noneMatch is the same as anyMatch: this waits up to 10000 for a request whose path ends
        // with the image's uri plus "-lg.png".
        app.runUntil(() -> !server.requests().stream().noneMatch(r -> r.path.endsWith(uri + "-lg.png")), 10000);
        // The wait's result isn't checked, so the same condition is asserted here.
        assertFalse(server.requests().stream().noneMatch(r -> r.path.endsWith(uri + "-lg.png")));

        // Reads the image view from page 1's fragment through the adapter.
        TouchImageView image = ((ViewPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.image);
        // doubleTap aims at the view's centre from its width and height; with zero width it would
        // tap at 0,0, so this waits for a drawable and a layout.
        app.runUntil(() -> image.getDrawable() != null && image.getWidth() > 0, 10000);
        doubleTap(image);
        assertTrue(image.isZoomed());
        // Moving to page 0 and back to page 1 must clear page 1's zoom.
        pager.setCurrentItem(0);
        pager.setCurrentItem(1);
        assertFalse(image.isZoomed());
    }

    /**
     * Sends two down/up pairs at the view's centre. Each press lasts 50; the second press starts
     * 150 after the first, leaving a gap of 100 between the first up and the second down. Each
     * event's down time is its own pair's start time.
     */
    private static void doubleTap(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, x, y, 0));
    }
}
