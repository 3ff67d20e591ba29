/*
 * Tests the address book in settings. setUp signs in, opens settings through the menu and taps the
 * localized Addresses entry, so each test begins at UserAddressesActivity. The first test adds,
 * edits and removes an address, and checks the server's user_addresses table after each step. The
 * second test checks validation. An empty title and a five-digit phone number show field errors,
 * and no address request is sent. Spaced and dashed numbers are then accepted and stored with the
 * +91 prefix.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.widget.EditText;
import android.widget.ListView;

import com.telmelix.android.user.AppRunner;
import com.telmelix.android.user.Journeys;
import com.telmelix.android.user.R;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.model.db.DBUserAddressModel;
import com.telmelix.android.user.ui.base.activity.TelmeLixHomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import catalogserver.CatalogServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserAddressesActivityTest {

    private CatalogServer server;
    private AppRunner app;

    @Before
    public void setUp() {
        server = Journeys.server();
        // The app is started in setUp so that both tests share the same path to the addresses
        // screen.
        app = Journeys.start();
        TelmeLixHomeActivity home = Journeys.signedInHome(app);
        home.onOptionsItemSelected(new RoboMenuItem(R.id.settings));
        // Settling for 300 ms lets the settings screen come up before its text is tapped.
        app.settle(300);
        // The entry is found by the localized string, so the tap works in whatever language the
        // app shows.
        Journeys.tapTextToNextScreen(app, LocalizeStringUtils.getString(home, R.string.txt_addresses));
    }

    @Test
    public void addsEditsAndRemovesAnAddressFromSettings() {
        UserAddressesActivity addresses = app.waitFor(UserAddressesActivity.class);
        // The signed-in user starts with two addresses, which arrive asynchronously within 10 s.
        assertTrue(app.runUntil(() -> ((ListView) addresses.findViewById(R.id.list_view)).getCount() == 2, 10000));

        addresses.onOptionsItemSelected(new RoboMenuItem(R.id.add_user_address));
        CreateUserAddressActivity create = app.waitFor(CreateUserAddressActivity.class);
        // Fills title, street, country and state; the phone field is left for the app to fill.
        Journeys.fillAddress(app, create, "Studio", "7 Lavelle Road", "India", "Karnataka");
        create.findViewById(R.id.add).performClick();
        app.waitFor(UserAddressesActivity.class);
        Map<String, Object> added = address("Studio");
        assertNotNull(added);
        assertEquals("+919800000001", added.get("phone_number")); // the user's number, in full
        // Compared as a Long because the server table holds the number that way, and assertEquals
        // would treat an Integer as unequal.
        assertEquals((long) 1001, added.get("state_id"));
        // The list grows to three once the screen reloads after the add.
        assertTrue(app.runUntil(() -> ((ListView) addresses.findViewById(R.id.list_view)).getCount() == 3, 10000));

        ListView list = addresses.findViewById(R.id.list_view);
        int row = row(list, "Studio");
        // Passes an inflated row view for that position to the item listener instead of null.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        UpdateUserAddressActivity update = app.waitFor(UpdateUserAddressActivity.class);
        ((EditText) update.findViewById(R.id.et_city)).setText("Mysuru");
        update.findViewById(R.id.update).performClick();
        app.waitFor(UserAddressesActivity.class);
        // The edited city is written to the server row, which is still found by its title.
        assertEquals("Mysuru", address("Studio").get("city"));

        // The row is looked up again by title, and the remove button on a freshly built row view
        // is clicked.
        list.getAdapter().getView(row(list, "Studio"), null, list).findViewById(R.id.remove).performClick();
        app.settle(200);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative).performClick(); // "Yes"
        // Two rows remain once the removal has gone through.
        assertTrue(app.runUntil(() -> list.getCount() == 2, 10000));
        assertNull(address("Studio"));
    }

    @Test
    public void refusesAnEmptyTitleAndABadPhoneNumberAndNormalisesAGoodOne() {
        UserAddressesActivity addresses = app.waitFor(UserAddressesActivity.class);
        addresses.onOptionsItemSelected(new RoboMenuItem(R.id.add_user_address));
        CreateUserAddressActivity create = app.waitFor(CreateUserAddressActivity.class);
        Journeys.fillAddress(app, create, "", "7 Lavelle Road", "India", "Karnataka");
        create.findViewById(R.id.add).performClick();
        app.settle(300);
        EditText title = create.findViewById(R.id.et_title);
        // getError returns a CharSequence; String.valueOf turns it into a String for comparison
        // and gives "null" when no error is set.
        assertEquals(LocalizeStringUtils.getString(create, R.string.err_empty_title), String.valueOf(title.getError()));

        title.setText("Studio");
        EditText phone = create.findViewById(R.id.ll_phone_number).findViewById(R.id.et_contact);
        // Five digits are too few, so the form must reject the number.
        phone.setText("98000");
        create.findViewById(R.id.add).performClick();
        app.settle(300);
        assertEquals(LocalizeStringUtils.getString(create, R.string.err_invalid_phone), String.valueOf(phone.getError()));
        // Neither rejected submission reached the server.
        assertTrue(server.requests("/api/v2/user/user/address").isEmpty());

        // With the space dropped, "98000 00001" becomes "+919800000001". The dash and leading 0 of
        // "098000-00011" are dropped too, giving "+919800000011".
        phone.setText("98000 00001");
        ((EditText) create.findViewById(R.id.ll_alternate_phone_number).findViewById(R.id.et_contact)).setText("098000-00011");
        create.findViewById(R.id.add).performClick();
        app.waitFor(UserAddressesActivity.class);
        assertEquals("+919800000001", address("Studio").get("phone_number"));
        assertEquals("+919800000011", address("Studio").get("alternate_phone_number"));
    }

    /**
     * Returns the list position of the first address with that title, or fails the test with an
     * AssertionError naming it.
     */
    private static int row(ListView list, String title) {
        for (int i = 0; i < list.getCount(); i++) {
            if (title.equals(((DBUserAddressModel) list.getItemAtPosition(i)).title)) {
                return i;
            }
        }
        throw new AssertionError("no address " + title + " in the list");
    }

    /**
     * Returns the first server row whose title matches, or null once it has been deleted.
     */
    private Map<String, Object> address(String title) {
        List<Map<String, Object>> rows = server.table("user_addresses");
        for (Map<String, Object> row : rows) {
            if (title.equals(row.get("title"))) {
                return row;
            }
        }
        return null;
    }
}
