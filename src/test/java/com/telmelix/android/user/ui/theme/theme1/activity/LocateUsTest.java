/*
 * Walks a signed-in session into catalog 1's Locate Us screens and checks them against the two
 * addresses the server holds. On the list screen, the first row's buttons each record a chooser
 * intent in app.external. The test unwraps every chooser into an "action data-or-text" string and
 * looks for the expected map, email, dial and share intents. The map screen is then opened from
 * the options menu. Its map and markers are read by reflection, and the map's marker-click
 * listener is fired to check that the pager and camera follow the tapped marker.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.squareup.picasso.PicassoProvider;
import com.telmelix.android.user.AppRunner;
import com.telmelix.android.user.Journeys;
import com.telmelix.android.user.R;
import com.telmelix.android.user.model.db.DBAddressModel;
import com.telmelix.android.user.model.ui.UIDrawerModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LocateUsTest {

    /**
     * Locate us from the drawer lists the catalog's two addresses with map, email, call and share;
     * the map view puts a marker on each, pages through them, and a marker tap selects its page.
     */
    @Test
    public void theCatalogsAddressesOnTheListAndOnTheMap() {
        // Called before Journeys.start(), as in every test here; the returned server object isn't
        // needed in this test.
        Journeys.server();
        // Android creates the providers of the app's libraries at start; Robolectric does not.
        Robolectric.setupContentProvider(PicassoProvider.class);
        AppRunner app = Journeys.start();
        Journeys.signedInHome(app);
        Journeys.tapDrawerItem(app, Journeys.openCatalog(app, 1), UIDrawerModel.TAG.LOCATE_US);

        LocateUsListActivity list = app.waitFor(LocateUsListActivity.class);
        ListView addresses = list.findViewById(R.id.list_view);
        assertEquals(2, addresses.getAdapter().getCount());
        assertEquals("Flagship store", ((DBAddressModel) addresses.getAdapter().getItem(0)).title);
        // Empties the recorded intents so the loop below sees only what the four clicks produce.
        app.external.clear();
        // getView with a null convertView builds a fresh row that is not attached to the list, but
        // its buttons carry the adapter's click listeners.
        View row = addresses.getAdapter().getView(0, null, addresses);
        row.findViewById(R.id.map_view).performClick();
        row.findViewById(R.id.email).performClick();
        row.findViewById(R.id.phone1).performClick();
        row.findViewById(R.id.share).performClick();
        app.step();
        List<String> chosen = new ArrayList<>();
        for (Intent chooser : app.external) {
            Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            // The share intent has no data URI, so its entry falls back to EXTRA_TEXT; for example
            // the dial entry reads "android.intent.action.DIAL tel:+91 80 4000 4101".
            chosen.add(inner.getAction() + " " + (inner.getData() != null ? inner.getDataString() : inner.getStringExtra(Intent.EXTRA_TEXT)));
        }
        // contains() is used because the test does not depend on the order in which the four
        // intents were recorded.
        assertTrue(chosen.contains(Intent.ACTION_VIEW + " http://maps.google.com/maps?q=loc:12.9716,77.5946 (Flagship store)"));
        assertTrue(chosen.contains(Intent.ACTION_VIEW + " mailto:store101@example.com"));
        assertTrue(chosen.contains(Intent.ACTION_DIAL + " tel:+91 80 4000 4101"));
        // The share text joins the signed-in user's name, the address title, the catalog title and
        // a directions link built from the same coordinates.
        assertTrue(chosen.contains(Intent.ACTION_SEND + " Asha Rao has shared \"Flagship store\" from the catalog"
                + " \"Aurora Home Store\" with you: http://maps.google.com/maps?daddr=12.9716,77.5946"));

        // The options item is handed straight to the activity with a RoboMenuItem, so no menu has
        // to be inflated.
        list.onOptionsItemSelected(new RoboMenuItem(R.id.locate_us_map_view));
        LocateUsMapActivity mapScreen = app.waitFor(LocateUsMapActivity.class);
        SupportMapFragment fragment = (SupportMapFragment) mapScreen.getSupportFragmentManager().findFragmentById(R.id.map);
        // The fragment does not expose the map here, so reflection reads its private "map" field
        // and then the map's "markers" list.
        GoogleMap map = ReflectionHelpers.getField(fragment, "map");
        List<Marker> markers = ReflectionHelpers.getField(map, "markers");
        // runUntil's result is ignored here; the assertEquals below reports the case where the
        // 5000 ms ran out first.
        app.runUntil(() -> markers.size() == 2, 5000);
        assertEquals(2, markers.size());
        // Markers follow address order, so index 1 is the second address, with latitude 13.0358.
        assertEquals(13.0358, markers.get(1).getPosition().latitude, 1e-9);

        ViewPager pages = mapScreen.findViewById(R.id.view_pager);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(0, pages.getCurrentItem());
        // Calls the listener the screen registered on the map, passing the second marker.
        GoogleMap.OnMarkerClickListener tap = ReflectionHelpers.getField(map, "onMarkerClickListener");
        tap.onMarkerClick(markers.get(1));
        // Gives the pager and the camera move 300 ms to take effect before both are read.
        app.settle(300);
        assertEquals(1, pages.getCurrentItem());
        assertEquals(13.0358, map.getCameraPosition().target.latitude, 1e-9);
        // findPage looks only at attached children, so the selected page's view must be among the
        // pager's children.
        assertTrue("a page shows the warehouse", findPage(pages, "Warehouse outlet") != null);
    }

    /**
     * Returns the first attached pager child whose R.id.title text equals title, or null; children
     * without a title view are skipped.
     */
    private static View findPage(ViewPager pages, String title) {
        for (int i = 0; i < pages.getChildCount(); i++) {
            TextView tv = pages.getChildAt(i).findViewById(R.id.title);
            if (tv != null && title.equals(tv.getText().toString())) {
                return pages.getChildAt(i);
            }
        }
        return null;
    }
}
