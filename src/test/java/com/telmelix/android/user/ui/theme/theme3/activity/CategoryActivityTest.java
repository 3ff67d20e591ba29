/*
 * Walks theme 3's category screens, which show an expandable list where theme 2 uses tabs. The
 * test goes from catalog 3's "View all" to the root list, then into Non-fiction (id 302) and then
 * History. On History, the enquiry button must open FormActivity and the phone button must send a
 * dial intent out of the app. Before each waitFor for a new CategoryActivity, the test waits for
 * the top screen to change, because the screen already on top has the same class.
 */
package com.telmelix.android.user.ui.theme.theme3.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.telmelix.android.user.AppRunner;
import com.telmelix.android.user.Journeys;
import com.telmelix.android.user.R;
import com.telmelix.android.user.ui.theme.theme1.activity.FormActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

    @Before
    public void setUp() {
        Journeys.server();
    }

    @Test
    public void theme3BrowsesAnExpandableListAndItsCallToActions() {
        AppRunner app = Journeys.start();
        Journeys.signedInHome(app);
        Activity home = Journeys.openCatalog(app, 3);
        View sections = home.findViewById(R.id.recycler_view);
        Journeys.layoutTall(sections);
        Journeys.tapText(sections, "View all");

        CategoryActivity root = app.waitFor(CategoryActivity.class);
        ExpandableListView list = root.findViewById(R.id.expandable_list_view);
        Journeys.layoutTall(list);
        // Bookmark Set, a product, must be listed alongside the categories; on failure the message
        // shows every text in the list.
        assertNotNull(Journeys.texts(list).toString(), Journeys.findText(list, "Bookmark Set"));
        Journeys.tapText(list, "Non-fiction");
        // Root is a CategoryActivity too, so the test waits for it to be replaced before calling
        // waitFor.
        app.runUntil(() -> app.top() != root, 5000);
        CategoryActivity nonFiction = app.waitFor(CategoryActivity.class);
        // On failure the message includes app.chain.
        assertEquals(app.chain.toString(), 302, nonFiction.getIntent().getIntExtra("categoryId", 0));
        ExpandableListView subList = nonFiction.findViewById(R.id.expandable_list_view);
        Journeys.layoutTall(subList);
        Journeys.tapText(subList, "History");
        app.runUntil(() -> app.top() != nonFiction, 5000);
        CategoryActivity history = app.waitFor(CategoryActivity.class);

        // History's enquiry button opens its own form (302); its phone button dials its number.
        history.findViewById(R.id.cta_enquiry).performClick();
        FormActivity form = app.waitFor(FormActivity.class);
        assertEquals(302, form.getIntent().getIntExtra("formId", 0));
        form.finish();
        // Finishing the form and waiting puts History back on top before its phone button is
        // tapped.
        app.waitFor(CategoryActivity.class);
        history.findViewById(R.id.cta_phone).performClick();
        // One step lets the dial request be sent and recorded in app.external.
        app.step();
        // The last intent sent outside the app carries the dial intent in EXTRA_INTENT, so it is
        // unwrapped before its data is read.
        Intent dial = app.external.get(app.external.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        // The number keeps its spaces after the tel: scheme.
        assertEquals("tel:+91 80 4000 2305", dial.getData().toString());
    }
}
