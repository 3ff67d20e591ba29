/*
 * Tests the contact picker opened from the share screen against a fake phone-contacts provider and
 * an Indian SIM. `setUp` registers `PhoneContacts`, which answers every query with the `CONTACTS`
 * rows. `openPicker` then waits for the picker to list three numbers in `+91` form, which the
 * tests tap by number through `tapRow`. The tests cover search and selection, the limit set by the
 * room left on the share screen, and a newer loader cursor replacing one whose reading has not
 * finished.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.SearchView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.telmelix.android.user.AppRunner;
import com.telmelix.android.user.Journeys;
import com.telmelix.android.user.R;
import com.telmelix.android.user.contact.ContactInfo;
import com.telmelix.android.user.ui.base.activity.ShareActivity;
import com.telmelix.android.user.ui.base.activity.ShareActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactPickerActivityTest {

    /** The phone's contacts: one row per number, as the contacts provider's phone table gives them. */
    private static final String[][] CONTACTS = {
            {"1", "Meera Iyer", "+91 98111 00001"},
            {"2", "Ravi Kumar", "+91 98111 00002"},
            {"3", "Ravi K", "+919811100002"},
            {"4", "Sunita Das", "98111 00003"},
            {"5", "Office", "12"},
    };

    @Before
    public void setUp() {
        Journeys.server();
        // Registers the fake under the contacts authority, so the picker's queries for phone
        // numbers reach it.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        // An Indian SIM: numbers typed without a country code are read as Indian ones.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("in");
    }

    @Test
    public void thePickerListsThePhonesContactsSearchesAndReturnsTheSelection() {
        AppRunner app = Journeys.start();
        ShareActivity share = ShareActivityTest.open(app);
        ContactPickerActivity picker = openPicker(app, share);
        ListView list = picker.findViewById(R.id.list_view);

        // Ravi's number is selected before the search. The final checks show that the selection
        // survives the list being filtered.
        tapRow(list, "+919811100002");
        // Search narrows the list by name or number.
        android.view.Menu menu = new android.support.v7.view.menu.MenuBuilder(picker);
        picker.onCreateOptionsMenu(menu);
        ((SearchView) menu.findItem(R.id.search).getActionView()).setQuery("sunita", false);
        // Filtering happens asynchronously, so the test waits for the single matching row.
        assertTrue(app.runUntil(() -> list.getAdapter().getCount() == 1, 5000));
        tapRow(list, "+919811100003");
        picker.onOptionsItemSelected(new RoboMenuItem(R.id.select));

        app.waitFor(ShareActivity.class);
        assertEquals(ContactInfo.CONTACT_STATE_NEW, ShareActivityTest.state(share, "+919811100002"));
        assertEquals(ContactInfo.CONTACT_STATE_NEW, ShareActivityTest.state(share, "+919811100003"));
        // -1 means the number is not on the share screen's list.
        assertEquals(-1, ShareActivityTest.state(share, "+919811100001"));
    }

    @Test
    public void thePickerRefusesMoreContactsThanTheShareHasRoomFor() {
        AppRunner app = Journeys.start();
        ShareActivity share = ShareActivityTest.open(app);
        // Adds eight numbers, from `+919822200010` to `+919822200017`, before opening the picker.
        for (int i = 0; i < 8; i++) {
            ShareActivityTest.type(share, "+9198222000" + (10 + i));
        }
        ContactPickerActivity picker = openPicker(app, share);
        // After those eight, the share screen passes the picker a limit of 2.
        assertEquals(2, picker.getIntent().getIntExtra(ContactPickerActivity.MAX_CONTACT_SELECT, 0));
        ListView list = picker.findViewById(R.id.list_view);

        assertTrue(tapRow(list, "+919811100001"));
        assertTrue(tapRow(list, "+919811100002"));
        // The third tap is refused and its box stays unchecked. The toast names the limit.
        assertFalse(tapRow(list, "+919811100003"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("2"));
        picker.onOptionsItemSelected(new RoboMenuItem(R.id.select));

        app.waitFor(ShareActivity.class);
        assertEquals(ContactInfo.CONTACT_STATE_NEW, ShareActivityTest.state(share, "+919811100002"));
        // Only the two accepted numbers reach the share screen.
        assertEquals(-1, ShareActivityTest.state(share, "+919811100003"));
    }

    /** The contacts change while the first load is still being read: the loader's newer cursor is the one listed. */
    @Test
    public void aNewerLoadOfTheContactsReplacesOneStillBeingRead() throws Exception {
        AppRunner app = Journeys.start();
        ShareActivity share = ShareActivityTest.open(app);
        ContactPickerActivity picker = openPicker(app, share);
        ListView list = picker.findViewById(R.id.list_view);

        String[] columns = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        CountDownLatch reading = new CountDownLatch(1);
        CountDownLatch released = new CountDownLatch(1);
        // Its `onMove` signals that reading has begun, then blocks until released.
        // `onLoadFinished` still returns, so the cursor is read off the test thread.
        MatrixCursor older = new MatrixCursor(columns) {
            @Override
            public boolean onMove(int oldPosition, int newPosition) {
                reading.countDown();
                try {
                    released.await();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                return true;
            }
        };
        older.addRow(new Object[]{"Meera Iyer", "+91 98111 00001"});
        // The loader argument is not used by the picker, so null is passed.
        picker.onLoadFinished(null, older);
        assertTrue(reading.await(10, TimeUnit.SECONDS));
        MatrixCursor newer = new MatrixCursor(columns);
        newer.addRow(new Object[]{"Meera Iyer", "+91 98111 00001"});
        newer.addRow(new Object[]{"Ravi Kumar", "+91 98111 00002"});
        // The newer cursor arrives while the older one is still blocked mid-read.
        picker.onLoadFinished(null, newer);
        released.countDown();
        // Once the older read is released, the list must settle on the newer cursor's two rows,
        // not the older one's one.
        assertTrue(app.runUntil(() -> list.getAdapter().getCount() == 2, 10000));
    }

    /** Opens the share screen's contact picker and waits until it lists the phone's three numbers. */
    private static ContactPickerActivity openPicker(AppRunner app, ShareActivity share) {
        share.findViewById(R.id.pick_contacts).performClick();
        ContactPickerActivity picker = app.waitFor(ContactPickerActivity.class);
        ListView list = picker.findViewById(R.id.list_view);
        // Three rows, because the five provider rows list as three distinct numbers.
        assertTrue(app.runUntil(() -> list.getAdapter().getCount() == 3, 10000));
        return picker;
    }

    /** Taps the row of a number; returns whether its box is checked afterwards. */
    private static boolean tapRow(ListView list, String number) {
        // Finds the row by the contact's stored number, in its normalised form.
        int position = Journeys.positionOf(list, item -> item instanceof ContactInfo && number.equals(((ContactInfo) item).contact));
        // A row view is built from the adapter instead of using a laid-out child, so the tap works
        // without layout.
        android.view.View row = list.getAdapter().getView(position, null, list);
        row.performClick();
        return ((CheckBox) row.findViewById(R.id.checkbox)).isChecked();
    }

    /** Test double of the phone's contacts provider (phone numbers table only). */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Ignores the URI, selection and sort order, and returns every `CONTACTS` entry in the
            // caller's column order.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] contact : CONTACTS) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    switch (projection[i]) {
                        case ContactsContract.CommonDataKinds.Phone._ID: row[i] = contact[0]; break;
                        // Every contact reports having a phone number. Columns the fake does not
                        // know come back null.
                        case ContactsContract.Contacts.HAS_PHONE_NUMBER: row[i] = 1; break;
                        case ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME: row[i] = contact[1]; break;
                        case ContactsContract.CommonDataKinds.Phone.NUMBER: row[i] = contact[2]; break;
                        default: row[i] = null;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The picker only reads, so the remaining operations do nothing and report that
            // nothing changed.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
