/*
 * Checks that tapping a product on catalog 3's home opens the screen its mode calls for. The modes
 * covered are a form, a script, an image gallery, an outside viewer for a pdf resource, or theme
 * 1's ProductActivity when the product has no such mode. The tap helper waits for home to be on
 * top again, taps the title in home's section list, and waits for the expected screen. Each opened
 * screen is finished, so the next tap lands on home.
 */
package com.telmelix.android.user.ui.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.telmelix.android.user.AppRunner;
import com.telmelix.android.user.Journeys;
import com.telmelix.android.user.R;
import com.telmelix.android.user.ui.base.activity.ImageZoomActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.FormActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.ProductActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.ScriptActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class IntentUtilsTest {

    @Before
    public void setUp() {
        Journeys.server();
    }

    @Test
    public void aProductsModeOpensItsFormScriptGalleryOrResourceInsteadOfTheProductScreen() {
        AppRunner app = Journeys.start();
        Journeys.signedInHome(app);
        Activity home = Journeys.openCatalog(app, 3);

        FormActivity form = tap(app, home, "The Lost Key", FormActivity.class);
        assertEquals(301, form.getIntent().getIntExtra("formId", 0));
        // The "mode" extra is sent as an empty string rather than left out, so getStringExtra
        // gives "" and not null.
        assertEquals("", form.getIntent().getStringExtra("mode"));
        form.finish();

        ScriptActivity script = tap(app, home, "Star Atlas", ScriptActivity.class);
        assertEquals(301, script.getIntent().getIntExtra("scriptId", 0));
        script.finish();

        // Gallery: the product's 2 banners, then its 2 images.
        ImageZoomActivity gallery = tap(app, home, "Old Empires", ImageZoomActivity.class);
        assertEquals(4, gallery.getIntent().getParcelableArrayListExtra("images").size());
        gallery.finish();

        // A pdf resource opens outside the app.
        app.waitFor(home.getClass());
        tapInHome(home, "Reading Guide");
        app.step();
        Intent view = app.external.get(app.external.size() - 1);
        // The view intent may arrive wrapped in a chooser; either way, the inner action must be
        // ACTION_VIEW.
        if (Intent.ACTION_CHOOSER.equals(view.getAction())) {
            view = view.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        assertEquals(Intent.ACTION_VIEW, view.getAction());

        ProductActivity product = tap(app, home, "Bookmark Set", ProductActivity.class);
        // A product with no special mode opens the product screen with its own id, 305.
        assertEquals(305, product.getIntent().getIntExtra("productId", 0));
    }

    private static <T extends Activity> T tap(AppRunner app, Activity home, String title, Class<T> screen) {
        // The previous screen was just finished, so this waits for home's class to be on top
        // before tapping.
        app.waitFor(home.getClass());
        tapInHome(home, title);
        return app.waitFor(screen);
    }

    private static void tapInHome(Activity home, String title) {
        // The section list is laid out before searching, so that titles further down can be found.
        View sections = home.findViewById(R.id.recycler_view);
        Journeys.layoutTall(sections);
        Journeys.tapText(sections, title);
    }
}
