/*
 * Drives the app to two share buttons and checks the intent it hands to the system chooser. A
 * product share sends its link as text, with a JPEG attached as a content URI from the app's
 * FileProvider. A place share sends plain text holding a map link. Before each test, setUp empties
 * FileProvider's static root cache. Each test then reads the chooser through shared(), which
 * unwraps the last intent the app sent outside itself.
 */
package com.telmelix.android.user.misc.util;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.ListView;

import com.telmelix.android.user.AppRunner;
import com.telmelix.android.user.Journeys;
import com.telmelix.android.user.R;
import com.telmelix.android.user.model.ui.UIDrawerModel;
import com.telmelix.android.user.ui.theme.theme1.activity.CatalogActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.CreateMessageThreadActivityTest;
import com.telmelix.android.user.ui.theme.theme1.activity.LocateUsListActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.ProductActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest {

    @Before
    public void setUp() throws ReflectiveOperationException {
        // Runs before each test and ahead of the test's own Journeys.start(); its return value
        // isn't needed here.
        Journeys.server();
        // FileProvider keeps each authority's roots in a static cache, made from the external
        // storage folder of the first test that shared a file; each Robolectric test has its own.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so it must be made accessible before get(null) can
        // read it; null is the receiver because the field is static.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void aProductIsSharedWithItsLinkAndItsPictureThroughTheFileProvider() throws Exception {
        AppRunner app = Journeys.start();
        ProductActivity product = CreateMessageThreadActivityTest.openProduct101(app);
        product.findViewById(R.id.side_btn_layout_left).findViewById(R.id.item_3).performClick();
        // Gives the click's work a turn to run, so the chooser is recorded before shared() reads
        // the last external intent.
        app.step();

        Intent send = shared(app);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The text carries the product's link, whose path ends in the product's slug.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("/p/prd1-101"));
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", image.getScheme());
        // The authority is the package name plus ".provider"; another authority would mean another
        // provider built the URI.
        assertEquals(product.getPackageName() + ".provider", image.getAuthority());
        // FileProvider gives a URI only for a file its paths cover: the JPEG ShareUtils wrote.
        File written = new File(Environment.getExternalStorageDirectory(), image.getLastPathSegment());
        // The path is the provider's root name followed by the file name, so this matches only if
        // the JPEG sits directly in the external storage folder.
        assertEquals("/external_files/" + written.getName(), image.getPath());
        // decodeFile returns null for a missing or non-image file, so a non-null bitmap shows real
        // image bytes were written.
        assertNotNull(BitmapFactory.decodeFile(written.getPath()));
    }

    @Test
    public void anAddressIsSharedAsTextWithItsMapLink() {
        AppRunner app = Journeys.start();
        CatalogActivity catalog = CreateMessageThreadActivityTest.catalog1(app);
        Journeys.tapDrawerItem(app, catalog, UIDrawerModel.TAG.LOCATE_US);
        LocateUsListActivity places = app.waitFor(LocateUsListActivity.class);
        ListView list = places.findViewById(R.id.list_view);
        // The list fills after the activity appears, so this waits, with a limit of 5000, for at
        // least one row before building it.
        app.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 5000);
        // Builds row 0 afresh from the adapter rather than reading an on-screen child, then taps
        // that row's share button.
        list.getAdapter().getView(0, null, list).findViewById(R.id.share).performClick();
        app.step();

        Intent send = shared(app);
        assertEquals("text/plain", send.getType());
        // The directions link carries the destination's latitude and longitude as daddr.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://maps.google.com/maps?daddr=12.9716,77.5946"));
    }

    /** The intent the last share chooser offers to other apps. */
    private static Intent shared(AppRunner app) {
        // The last entry is the newest intent; with an empty list, get(-1) throws and the test
        // fails.
        Intent chooser = app.external.get(app.external.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual share intent in EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
