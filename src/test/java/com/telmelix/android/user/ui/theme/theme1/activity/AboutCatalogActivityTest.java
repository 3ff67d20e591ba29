/*
 * Robolectric test that opens catalog 1's About screen from its drawer, checks the contact fields
 * and social links shown, then taps the email and phone sections. Each tap records an outgoing
 * intent in AppRunner.external, and the real mailto or tel intent sits inside it as
 * Intent.EXTRA_INTENT, the way a chooser wraps it.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telmelix.android.user.AppRunner;
import com.telmelix.android.user.Journeys;
import com.telmelix.android.user.R;
import com.telmelix.android.user.model.ui.UIDrawerModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AboutCatalogActivityTest {

    @Before
    public void setUp() {
        // Only the server setup matters here, so its handle is not kept.
        Journeys.server();
    }

    @Test
    public void aboutShowsTheCatalogsContactsAndActsOnThem() {
        AppRunner app = Journeys.start();
        Journeys.signedInHome(app);
        Activity home = Journeys.openCatalog(app, 1);
        Journeys.tapDrawerItem(app, home, UIDrawerModel.TAG.ABOUT);

        AboutCatalogActivity about = app.waitFor(AboutCatalogActivity.class);
        assertEquals("Aurora Home Store", text(about, R.id.title));
        assertEquals("Furniture and lighting for every room.", text(about, R.id.description));
        assertEquals("hello1@example.com", text(about, R.id.email));
        assertEquals("Mon-Sat 10:00-19:00", text(about, R.id.callingHours));
        assertEquals(View.VISIBLE, about.findViewById(R.id.facebook).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.digg).getVisibility());

        about.findViewById(R.id.sectionEmail).performClick();
        // step lets the click's intent be recorded before it is read.
        app.step();
        assertEquals("mailto:hello1@example.com", inner(app).getData().toString());
        about.findViewById(R.id.sectionPhone).performClick();
        app.step();
        assertEquals("tel:+91 80 4000 1001", inner(app).getData().toString());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Unwraps the latest recorded outgoing intent, so at least one must exist.
     */
    private static Intent inner(AppRunner app) {
        return app.external.get(app.external.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
