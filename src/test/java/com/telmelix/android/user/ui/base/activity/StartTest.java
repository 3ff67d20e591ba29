/*
 * Tests how the app starts: first sign-in, device registration, a returning user, mini-profile
 * name checks, a refused number and the storage permission step. It also covers the screens the
 * stub server can provoke: server unreachable, newer version required, and enterprise catalogs
 * that are expired, migrated or unpublished. Server flags are set before Journeys.start(), since
 * they must be in place when the start reaches the server. app.chain lists activity names in the
 * order they came up, and several tests assert on it. signInToEnterprise and loginPage share the
 * enterprise route to the sign-in page.
 */
package com.telmelix.android.user.ui.base.activity;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.firebase.ui.auth.PhoneSignInActivity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.telmelix.android.user.AppRunner;
import com.telmelix.android.user.Journeys;
import com.telmelix.android.user.R;
import com.telmelix.android.user.misc.config.AppConstants;
import com.telmelix.android.user.storage.setting.SPHelper;
import com.telmelix.android.user.storage.setting.SettingClient;
import com.telmelix.android.user.storage.setting.SettingHelper;
import com.telmelix.android.user.ui.theme.theme1.activity.AuthActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.CatalogActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.ErrorAppMigrationActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.ErrorAppUpdateActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.ErrorBuildExpireActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.ErrorCatalogUnavailableActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.ErrorServerUnreachableActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.MiniProfileActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.PermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import catalogserver.CatalogServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private CatalogServer server;

    @Before
    public void setUp() {
        server = Journeys.server();
    }

    @Test
    public void firstStartSignsInNamesTheUserAndShowsTheHomeScreen() {
        AppRunner app = Journeys.start();
        Journeys.signIn(app, "+919811112222", "Meera Iyer");

        // Sign-in asked the server for a session and for the country list.
        assertFalse(server.requests("/api/v2/user/session").isEmpty());
        assertFalse(server.requests("/api/v2/user/countries").isEmpty());
        // Only the first word of "Meera Iyer" is saved as the first name.
        assertEquals("Meera", SettingHelper.getUserFirstName(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void firstStartRegistersTheDeviceWithItsIdPushTokenAndLocation() {
        Application context = RuntimeEnvironment.getApplication();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(12.9716);
        fix.setLongitude(77.5946);
        fix.setTime(System.currentTimeMillis());
        // The network fix is fed in before the app starts, so it is there when the device
        // registers.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        AppRunner app = Journeys.start();
        app.waitFor(AuthActivity.class);

        // The device's ANDROID_ID is the udid the server must receive.
        String udid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String token = FirebaseInstanceId.getInstance().getToken();
        // Waits up to 15000 for a devices row holding this udid, push token and coordinates; the
        // coordinates are compared as strings.
        assertTrue(app.runUntil(() -> server.table("devices").stream().anyMatch(d -> udid.equals(d.get("device_udid"))
                && token.equals(d.get("push_token")) && "12.9716".equals(d.get("latitude"))
                && "77.5946".equals(d.get("longitude"))), 15000));
        // The push token is also kept locally.
        assertEquals(token, SettingHelper.getFCMToken(context));
    }

    @Test
    public void nextStartOfASignedInUserOpensTheHomeScreenDirectly() {
        // The first run signs in; the second start in the same test must reuse the stored session.
        Journeys.signedInHome(Journeys.start());

        AppRunner next = Journeys.start();
        next.waitFor(TelmeLixHomeActivity.class);

        // The second run's chain never reached AuthActivity.
        assertFalse(next.chain.contains("AuthActivity"));
    }

    @Test
    public void miniProfileRefusesAnEmptyOrBlankName() {
        AppRunner app = Journeys.start();
        Journeys.pressSignIn(app);
        Journeys.typePhone(app, "+919811113333");
        MiniProfileActivity profile = app.waitFor(MiniProfileActivity.class);

        // Tries both an empty and a blank name; each must show the name error.
        for (String name : new String[]{"", "   "}) {
            ((EditText) profile.findViewById(R.id.name)).setText(name);
            Journeys.click(profile, R.id.done);
            app.settle(300);

            assertEquals(View.VISIBLE, profile.findViewById(R.id.errorName).getVisibility());
        }
        // The profile stays on top, and no PATCH reached /api/v2/user.
        assertEquals(MiniProfileActivity.class, app.top().getClass());
        assertTrue(server.requests("/api/v2/user").stream().noneMatch(r -> r.method.equals("PATCH")));
    }

    @Test
    public void aNumberTheServerRefusesShowsTheSignInButtonAgain() {
        AppRunner app = Journeys.start();
        Journeys.pressSignIn(app);
        // The server refuses "12345", so the sign-in layout must come back instead of the splash,
        // with the activity still open.
        Journeys.typePhone(app, "12345");
        AuthActivity auth = app.waitFor(AuthActivity.class);

        assertTrue(app.runUntil(() -> auth.findViewById(R.id.auth_layout).getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.GONE, auth.findViewById(R.id.splash_layout).getVisibility());
        assertFalse(auth.isFinishing());
    }

    @Test
    public void signInAsksForTheMandatoryPermissionFirstAndGoesOnOnceItIsGranted() {
        AppRunner app = Journeys.start();
        // Denied before sign-in, so the permission screen comes up first.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Journeys.pressSignIn(app);
        PermissionActivity permissions = app.waitFor(PermissionActivity.class);

        Journeys.click(permissions, R.id.allow);
        // The system's dialog: the person allows it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Delivers the dialog's answer directly; the result 0 is PERMISSION_GRANTED, and the
        // request code must match the one the screen asked with.
        permissions.onRequestPermissionsResult(AppConstants.REQUEST_PERMISSIONS,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});

        app.waitFor(PhoneSignInActivity.class);
        // The permission screen returns OK to the flow, and sign-in continues.
        assertEquals(AuthActivity.RESULT_OK, shadowOf(permissions).getResultCode());
        // The stored default is true, so reading false proves the flag was written.
        assertFalse(SPHelper.getBoolean(RuntimeEnvironment.getApplication(), "isPermissionAsk", true));
    }

    @Test
    public void unreachableServerOnAFirstStartShowsRetryWhichStartsOverOnceItAnswers() {
        // The first start finds no server, so the retry screen appears.
        server.setUnreachable(true);
        AppRunner app = Journeys.start();
        ErrorServerUnreachableActivity error = app.waitFor(ErrorServerUnreachableActivity.class);

        server.setUnreachable(false);
        Journeys.click(error, R.id.retry);

        app.waitFor(AuthActivity.class);
        // Two SplashActivity entries show that retry started over from the splash.
        assertEquals(2, app.chain.stream().filter("SplashActivity"::equals).count());
        // The second start stored a valid environment.
        assertTrue(SettingClient.hasValidEnvironment(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void newerVersionRequiredShowsTheUpdateScreenWhichOpensTheStore() {
        server.setNewerVersionRequired(true);
        AppRunner app = Journeys.start();
        ErrorAppUpdateActivity update = app.waitFor(ErrorAppUpdateActivity.class);

        Journeys.click(update, R.id.update);
        app.settle(200);

        // The newest external intent is a chooser wrapping the store link.
        Intent store = app.external.get(app.external.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("market://details?id=" + update.getPackageName(), store.getDataString());
        // The update screen stops the start before sign-in.
        assertFalse(app.chain.contains("AuthActivity"));
    }

    @Test
    public void enterpriseOnboardingSkipsToSignInAndContinuesWithoutItToTheCatalog() {
        // With an enterprise catalog, the sign-in screen offers skip and continuing without login.
        server.setEnterpriseCatalog(1);
        AppRunner app = Journeys.start();
        AuthActivity auth = app.waitFor(AuthActivity.class);
        ViewPager pager = auth.findViewById(R.id.view_pager);

        assertEquals(3, pager.getAdapter().getCount()); // two onboarding images, then the sign-in page
        assertEquals(View.VISIBLE, auth.findViewById(R.id.skip).getVisibility());
        // Continuing without login leads straight to catalog 1.
        loginPage(app, auth).findViewById(R.id.continue_without_login).performClick();

        CatalogActivity catalog = app.waitFor(CatalogActivity.class);
        assertEquals(1, catalog.getIntent().getIntExtra("catalogId", 0));
        // The phone sign-in screen is never opened.
        assertFalse(app.chain.contains("PhoneSignInActivity"));
    }

    @Test
    public void enterpriseSignInOfAnExpiredBuildShowsTheExpiryScreen() {
        ErrorBuildExpireActivity expired = signInToEnterprise(1).waitFor(ErrorBuildExpireActivity.class);

        // The expiry screen shows catalog 1's title.
        assertEquals("Aurora Home Store", ((TextView) expired.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void enterpriseSignInToAMigratedCatalogShowsTheMigrationScreen() {
        // Catalog 4 leads to the migration screen.
        signInToEnterprise(4).waitFor(ErrorAppMigrationActivity.class);
    }

    @Test
    public void enterpriseSignInToAnUnpublishedCatalogShowsItIsUnavailable() {
        // Catalog 5 leads to the unavailable screen.
        signInToEnterprise(5).waitFor(ErrorCatalogUnavailableActivity.class);
    }

    /** An enterprise build of the catalog: onboarding skipped, the seeded user signs in. */
    private AppRunner signInToEnterprise(int catalogId) {
        // Sets the enterprise catalog, starts the app, taps sign-in on the login page and types
        // the seeded user's number; the caller then waits for the screen it expects.
        server.setEnterpriseCatalog(catalogId);
        AppRunner app = Journeys.start();
        AuthActivity auth = app.waitFor(AuthActivity.class);
        loginPage(app, auth).findViewById(R.id.auth_button).performClick();
        Journeys.typePhone(app, "+919800000001");
        return app;
    }

    /** Skips the onboarding images (when there are) to the sign-in page and returns its view. */
    private static View loginPage(AppRunner app, AuthActivity auth) {
        // The skip button is tapped only when it is shown.
        View skip = auth.findViewById(R.id.skip);
        if (skip.getVisibility() == View.VISIBLE) {
            skip.performClick();
        }
        ViewPager pager = auth.findViewById(R.id.view_pager);
        // A one-slot array lets the lambda hand the found view back.
        View[] page = {null};
        // Polls the pager's children for a visible login layout for up to 5000; if none shows in
        // time, page[0] stays null and the caller's findViewById fails.
        app.runUntil(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View login = pager.getChildAt(i).findViewById(R.id.layout_login);
                if (login != null && login.getVisibility() == View.VISIBLE) {
                    page[0] = login;
                    return true;
                }
            }
            return false;
        }, 5000);
        return page[0];
    }
}
