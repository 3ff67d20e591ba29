/*
 * Tests the settings screen reached from a signed-in home screen: profile editing with its
 * validation and the saved server record, the permission list, the privacy policy page, and
 * sign-out. setUp starts the stub server and the app and signs in before each test. openSettings
 * and openSetting reach a screen through the home menu and a settings row's tag. user and patches
 * read the stub server's users table and recorded requests to check what the app sent.
 */
package com.telmelix.android.user.ui.base.activity;

import android.Manifest;
import android.app.Dialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.firebase.auth.FirebaseAuth;
import com.telmelix.android.user.AppRunner;
import com.telmelix.android.user.Journeys;
import com.telmelix.android.user.R;
import com.telmelix.android.user.model.ui.UISettingModel;
import com.telmelix.android.user.storage.setting.SettingClient;
import com.telmelix.android.user.storage.setting.SettingHelper;
import com.telmelix.android.user.ui.theme.theme1.activity.AuthActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.PermissionActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.ProfileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import catalogserver.CatalogServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private CatalogServer server;
    private AppRunner app;

    @Before
    public void setUp() {
        server = Journeys.server();
        app = Journeys.start();
        Journeys.signedInHome(app);
    }

    @Test
    public void profileEditIsSavedOnTheServerAndAnEmptyFirstNameIsRefused() {
        ProfileActivity profile = openSetting(UISettingModel.TAG.PROFILE, ProfileActivity.class);
        EditText firstName = profile.findViewById(R.id.et_first_name);
        // The seeded user's first name is filled in when the profile opens.
        assertEquals("Asha", firstName.getText().toString());

        firstName.setText("  ");
        Journeys.click(profile, R.id.save);
        // Gives a save request time to go out, so the empty patch list below means none was sent.
        app.settle(300);
        // A blank first name sets an error on the field instead of saving.
        assertNotNull(firstName.getError());
        assertTrue(patches().isEmpty());

        firstName.setText("Asha Devi");
        ((EditText) profile.findViewById(R.id.et_last_name)).setText("Rao-Menon");
        ((EditText) profile.findViewById(R.id.et_email)).setText("asha.devi@example.com");
        Journeys.click(profile, R.id.save);
        // A valid save returns to the settings list.
        app.waitFor(SettingsActivity.class);

        // Looks up the stored record by the seeded user's mobile, to check each field the app
        // sent.
        Map<String, Object> user = user("+919800000001");
        assertEquals("Asha Devi", user.get("first_name"));
        assertEquals("Rao-Menon", user.get("last_name"));
        assertEquals("asha.devi@example.com", user.get("email"));
        // The new first name is also saved locally.
        assertEquals("Asha Devi", SettingHelper.getUserFirstName(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void permissionScreenShowsEachPermissionAndKeepsTheMandatoryOneOn() {
        PermissionActivity screen = openSetting(UISettingModel.TAG.PERMISSION, PermissionActivity.class);
        ListView list = screen.findViewById(R.id.list_view);
        // Waits until all three rows are laid out, so getChildAt(0) exists.
        app.runUntil(() -> list.getChildCount() == 3, 5000);

        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, list.getAdapter().getItem(0));
        assertEquals(3, list.getAdapter().getCount()); // storage, contacts, location
        SwitchCompat storage = list.getChildAt(0).findViewById(R.id.switch_compat);
        assertTrue(storage.isChecked());

        // A click would normally flip a switch; it must stay checked, and the allow button must
        // stay hidden.
        storage.performClick(); // switching it off is refused
        assertTrue(storage.isChecked());
        assertEquals(View.GONE, screen.findViewById(R.id.allow).getVisibility());
    }

    @Test
    public void privacyPolicyOpensTheWebsitePageInTheApp() {
        WebViewActivity page = openSetting(UISettingModel.TAG.PRIVACY_POLICY, WebViewActivity.class);
        WebView web = page.findViewById(R.id.web_view);

        // The URL is the web base URL followed by "/privacy-content".
        assertEquals(SettingHelper.getWebBaseUrl(page) + "/privacy-content", shadowOf(web).getLastLoadedUrl());
        // The base URL must point at the stub server, so the page request stays local.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.baseUrl()));
    }

    @Test
    public void signOutEndsTheSessionOnTheServerAndStartsOverAtSignIn() {
        SettingsActivity settings = openSettings();
        ListView list = settings.findViewById(R.id.setting_items);
        // The list's footers: the sign-out button, then the version text.
        Button signOut = (Button) list.getAdapter().getView(list.getAdapter().getCount() - 2, null, list);
        signOut.performClick();
        // The latest dialog is the confirmation the click just showed.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_button_yes).performClick();

        app.waitFor(AuthActivity.class);
        // Exactly one logout request reached the server.
        assertEquals(1, server.requests("/api/v2/user/auth/logout").size());
        assertFalse(SettingClient.isUserLoggedIn(RuntimeEnvironment.getApplication()));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // app.chain lists activity names in order; the one just before the last AuthActivity must
        // be SplashActivity, so sign-out starts over through the splash.
        assertEquals("SplashActivity", app.chain.get(app.chain.lastIndexOf("AuthActivity") - 1));
    }

    private SettingsActivity openSettings() {
        TelmeLixHomeActivity home = app.waitFor(TelmeLixHomeActivity.class);
        // Calls the menu handler directly with a fake item carrying the settings id, without
        // opening the menu.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.settings));
        return app.waitFor(SettingsActivity.class);
    }

    /** From the home screen: settings, then the row with this tag, to the screen it opens. */
    private <T extends android.app.Activity> T openSetting(UISettingModel.TAG tag, Class<T> screen) {
        ListView list = openSettings().findViewById(R.id.setting_items);
        // Finds the row whose item is a UISettingModel with this tag.
        int position = Journeys.positionOf(list, item -> item instanceof UISettingModel && ((UISettingModel) item).tag == tag);
        // Clicks a freshly built row view at that position, using the position as the item id too.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return app.waitFor(screen);
    }

    /**
     * Returns the first users row with this mobile; if none matches, it throws an AssertionError
     * naming the number.
     */
    private Map<String, Object> user(String mobile) {
        for (Map<String, Object> user : server.table("users")) {
            if (mobile.equals(user.get("mobile"))) {
                return user;
            }
        }
        throw new AssertionError("no user " + mobile);
    }

    /**
     * Keeps only the PATCH requests among those recorded for /api/v2/user; other methods on that
     * path are left out.
     */
    private java.util.List<CatalogServer.Recorded> patches() {
        java.util.List<CatalogServer.Recorded> out = new java.util.ArrayList<>();
        for (CatalogServer.Recorded r : server.requests("/api/v2/user")) {
            if ("PATCH".equals(r.method)) {
                out.add(r);
            }
        }
        return out;
    }
}
