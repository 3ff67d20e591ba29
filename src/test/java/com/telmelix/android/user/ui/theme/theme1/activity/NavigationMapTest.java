/*
 * Follows catalog 1's maps from the drawer to a shortest path that spans two floors. Each screen
 * is opened by a click on the previous one and awaited with app.waitFor. pick chooses the start
 * product in the point dialog, and ends reads the start and end titles on one floor page's
 * fragment view. The test checks the destination point id held by MapPointView, the point ids per
 * floor from getMapFloorDirection, and each floor page's titles.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telmelix.android.user.AppRunner;
import com.telmelix.android.user.Journeys;
import com.telmelix.android.user.R;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.ui.UIDrawerModel;
import com.telmelix.android.user.ui.base.adapter.ViewPagerAdapter;
import com.telmelix.android.user.ui.view.MapPointView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NavigationMapTest {

    /**
     * Maps from the drawer, the ground floor, the lamp's point on it, "take me there", the Oak Chair
     * as the start: the path runs over the first floor and down the lift, one page per floor.
     */
    @Test
    public void aProductsPointAndTheWayThereAcrossTwoFloors() {
        Journeys.server();
        AppRunner app = Journeys.start();
        Journeys.signedInHome(app);
        Journeys.tapDrawerItem(app, Journeys.openCatalog(app, 1), UIDrawerModel.TAG.MAPS);

        NavigationMapListActivity mapList = app.waitFor(NavigationMapListActivity.class);
        RecyclerView maps = mapList.findViewById(R.id.recycler_view);
        // Catalog 1 offers two maps; row 0 is the ground floor the test follows.
        assertEquals(2, maps.getAdapter().getItemCount());
        maps.findViewHolderForAdapterPosition(0).itemView.performClick();

        NavigationMapDetailsActivity details = app.waitFor(NavigationMapDetailsActivity.class);
        ListView products = details.findViewById(R.id.list_view);
        // The lamp is the second product listed on that map, at position 1.
        assertEquals("Information Desk Lamp", ((DBProductModel) products.getItemAtPosition(1)).title);
        products.performItemClick(products.getAdapter().getView(1, null, products), 1, 1);

        NavigationMapActivity map = app.waitFor(NavigationMapActivity.class);
        assertEquals("Information Desk Lamp", ((TextView) map.findViewById(R.id.info)).getText().toString());
        MapPointView pointView = map.findViewById(R.id.map_point_view);
        // The private field shows the map view targets the lamp's point, 111.
        assertEquals(111, (int) ReflectionHelpers.getField(pointView, "destinationPointId"));
        Journeys.click(map, R.id.take_me_there);

        NavigationSelectPointActivity select = app.waitFor(NavigationSelectPointActivity.class);
        // "Take me there" fills in the lamp as the end point; only the start is still to be
        // chosen.
        TextView end = select.findViewById(R.id.layout_end).findViewById(R.id.select_point);
        assertEquals("Information Desk Lamp", end.getText().toString());
        select.findViewById(R.id.layout_start).findViewById(R.id.select_point).performClick();
        // The latest dialog is the point picker that the start field's click opened.
        pick(ShadowDialog.getLatestDialog(), "Oak Chair");
        Journeys.click(select, R.id.tv_find_shortest_path);

        NavigationPathShowActivity path = app.waitFor(NavigationPathShowActivity.class);
        ViewPager floors = path.findViewById(R.id.view_pager);
        assertEquals(2, floors.getAdapter().getCount());
        // Both lists are in walking order: the way starts on floor 102 at the chair's point 123
        // and reaches 122.
        assertEquals(Arrays.asList(123, 122), path.getMapFloorDirection(102).points);
        // On floor 101 it continues from 114 through 112 and ends at the lamp's point 111, the
        // same id checked earlier.
        assertEquals(Arrays.asList(114, 112, 111), path.getMapFloorDirection(101).points);
        // Each floor's page names where its part of the way starts and ends.
        assertEquals(Arrays.asList("Oak Chair", "Lift"), ends(floors, 0));
        // Page 0 ends at the Lift and page 1 starts there, so the two floor pages join at the
        // lift.
        assertEquals(Arrays.asList("Lift", "Information Desk Lamp"), ends(floors, 1));
    }

    private static List<String> ends(ViewPager floors, int page) {
        // Reads the view of the page's fragment, so that fragment must already have created its
        // view.
        View view = ((ViewPagerAdapter) floors.getAdapter()).getItem(page).getView();
        return Arrays.asList(
                ((TextView) view.findViewById(R.id.layout_start_point).findViewById(R.id.point_title)).getText().toString(),
                ((TextView) view.findViewById(R.id.layout_end_point).findViewById(R.id.point_title)).getText().toString());
    }

    /**
     * Clicks the first product row whose title matches; rows that are not products are skipped. It
     * throws an AssertionError naming the title when nothing matches.
     */
    private static void pick(Dialog dialog, String title) {
        ListView list = dialog.findViewById(R.id.list_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof DBProductModel && title.equals(((DBProductModel) item).title)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no " + title + " in the dialog");
    }
}
