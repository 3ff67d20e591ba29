package com.telmelix.android.user;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.firebase.ui.auth.PhoneSignInActivity;
import com.telmelix.android.user.misc.config.AppConstants;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.activity.TelmeLixHomeActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.AuthActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.MiniProfileActivity;

import catalogserver.CatalogServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The steps a person takes that many tests share, done through the app's own screens.
 */
public class Journeys {

    /** The backend's replacement, back in its seeded state. */
    public static CatalogServer server() {
        CatalogServer server = CatalogServer.shared();
        server.reset();
        return server;
    }

    /** A first start of the app from its launcher, on a phone whose user has granted its permissions. */
    public static AppRunner start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppConstants.APP_PERMISSIONS);
        AppRunner.resetApp();
        return AppRunner.launch();
    }

    /** From the sign-in screen: a new user's phone sign-in through the stand-in, then the name, to the home screen. */
    public static TelmeLixHomeActivity signIn(AppRunner app, String phone, String name) {
        pressSignIn(app);
        typePhone(app, phone);
        MiniProfileActivity profile = app.waitFor(MiniProfileActivity.class);
        ((EditText) profile.findViewById(R.id.name)).setText(name);
        profile.findViewById(R.id.done).performClick();
        return app.waitFor(TelmeLixHomeActivity.class);
    }

    /** Presses the sign-in button of the sign-in screen. */
    public static void pressSignIn(AppRunner app) {
        AuthActivity auth = app.waitFor(AuthActivity.class);
        app.runUntil(() -> auth.findViewById(R.id.auth_button) != null, 5000);
        auth.findViewById(R.id.auth_button).performClick();
    }

    /** Types a number into the sign-in stand-in's screen and presses its button. */
    public static void typePhone(AppRunner app, String phone) {
        PhoneSignInActivity signIn = app.waitFor(PhoneSignInActivity.class);
        View root = signIn.getWindow().getDecorView();
        find(root, EditText.class).setText(phone);
        find(root, Button.class).performClick();
    }

    /** A started app, signed in as the seeded user Asha Rao (named, with catalogs), on the home screen. */
    public static TelmeLixHomeActivity signedInHome(AppRunner app) {
        pressSignIn(app);
        typePhone(app, "+919800000001");
        return app.waitFor(TelmeLixHomeActivity.class);
    }

    /**
     * From the home screen: waits until the catalog is synced ("ready") in the list, then taps it,
     * to the catalog's home screen.
     */
    public static Activity openCatalog(AppRunner app, int catalogId) {
        TelmeLixHomeActivity home = app.waitFor(TelmeLixHomeActivity.class);
        ListView list = home.findViewById(R.id.catalogs);
        int[] position = {-1};
        boolean ready = app.runUntil(() -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                DBCatalogModel model = (DBCatalogModel) list.getAdapter().getItem(i);
                DBCatalogModel stored = DatabaseClient.getCatalog(home, catalogId);
                if (model != null && model.catalog_id == catalogId && stored != null && "ready".equals(stored.catalog_status)) {
                    position[0] = i;
                    return true;
                }
            }
            return false;
        }, 30000);
        if (!ready) {
            throw new AssertionError("catalog " + catalogId + " never became ready in the home list");
        }
        list.performItemClick(list.getChildAt(0), position[0], position[0]);
        app.runUntil(() -> app.top().getClass().getSimpleName().equals("CatalogActivity"), 20000);
        return app.top();
    }

    /** The first view of the given type below root, depth first. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }
}
