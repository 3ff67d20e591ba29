/*
 * Walks through the catalog share screen, and offers public static helpers (open, type, state)
 * that other tests can reuse. The test adds two numbers, shares, and checks the state each row
 * shows. It checks that the stub server linked the new user to catalog 1 as shared by user 1, and
 * that sharing the same number again marks it never logged in. Finally, the SMS invite must hand a
 * smsto intent to the chooser.
 */
package com.telmelix.android.user.ui.base.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.telmelix.android.user.AppRunner;
import com.telmelix.android.user.Journeys;
import com.telmelix.android.user.R;
import com.telmelix.android.user.contact.ContactInfo;
import com.telmelix.android.user.model.ui.UIDrawerModel;
import com.telmelix.android.user.ui.theme.theme1.activity.CatalogActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.CreateMessageThreadActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import catalogserver.CatalogServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    private CatalogServer server;

    @Before
    public void setUp() {
        server = Journeys.server();
    }

    @Test
    public void typedNumbersAreSharedShownAsNewVerifiedOrUnverifiedAndInvitedBySms() {
        AppRunner app = Journeys.start();
        ShareActivity share = open(app);
        // Typed with spaces; the row is looked up below as "+919811100001", so the app lists it
        // without them.
        type(share, "+91 98111 00001");
        type(share, "+919800000003");
        share.findViewById(R.id.share_catalog).performClick();
        // A number unknown to the server becomes NEW; the wait's result is asserted, so a timeout
        // fails here.
        assertTrue(app.runUntil(() -> state(share, "+919811100001") == ContactInfo.CONTACT_STATE_NEW, 10000));
        // The seeded second number is already known, so it shows as already added.
        assertEquals(ContactInfo.CONTACT_STATE_ALREADY_ADDED, state(share, "+919800000003"));
        long newUser = userOf("+919811100001");
        // String.valueOf compares ids whether the server stores them as numbers or strings.
        assertTrue(server.table("catalog_users").stream().anyMatch(cu -> String.valueOf(cu.get("user_id")).equals(String.valueOf(newUser))
                && String.valueOf(cu.get("catalog_id")).equals("1") && String.valueOf(cu.get("sharedby_user_id")).equals("1")));

        // Shared again before its owner ever signs in, the number is unverified.
        type(share, "+919811100001");
        // Shares the same number again before its owner has signed in.
        share.findViewById(R.id.share_catalog).performClick();
        assertTrue(app.runUntil(() -> state(share, "+919811100001") == ContactInfo.CONTACT_NEVER_LOGGED_IN, 10000));

        // The SMS button shows once an unverified number is listed.
        assertEquals(View.VISIBLE, share.findViewById(R.id.send_sms).getVisibility());
        share.findViewById(R.id.send_sms).performClick();
        app.step();
        // The newest external intent must be the chooser for the SMS.
        Intent chooser = app.external.get(app.external.size() - 1);
        Intent sms = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The SMS goes to the unverified number, and its body carries a "/s/" share link.
        assertEquals("smsto:+919811100001", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("/s/"));
    }

    /** Signed in as the seeded user; catalog 1's drawer, Share. */
    public static ShareActivity open(AppRunner app) {
        CatalogActivity catalog = CreateMessageThreadActivityTest.catalog1(app);
        Journeys.tapDrawerItem(app, catalog, UIDrawerModel.TAG.SHARE);
        ShareActivity share = app.waitFor(ShareActivity.class);
        // A missing extra reads as 0 and fails this check.
        assertEquals(1, share.getIntent().getIntExtra("catalog_id", 0));
        return share;
    }

    public static void type(ShareActivity share, String number) {
        ((EditText) share.findViewById(R.id.et_mobile)).setText(number);
        // Enters one number and taps add; sharing is a separate tap on share_catalog.
        share.findViewById(R.id.add_contact).performClick();
    }

    /** The state the list shows for a number, or -1 when it is not listed. */
    public static int state(ShareActivity share, String number) {
        // Scans every adapter entry, skips non-ContactInfo items, and returns the first match's
        // state; -1 is returned only when no row matches.
        ListView list = share.findViewById(R.id.list_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ContactInfo && number.equals(((ContactInfo) item).contact)) {
                return ((ContactInfo) item).state;
            }
        }
        return -1;
    }

    /**
     * Reads the id through Number, whatever numeric type the server stored, and throws an
     * AssertionError naming the phone when no user has it.
     */
    private long userOf(String phone) {
        for (Map<String, Object> u : server.table("users")) {
            if (phone.equals(u.get("mobile"))) {
                return ((Number) u.get("id")).longValue();
            }
        }
        throw new AssertionError("no user " + phone);
    }
}
