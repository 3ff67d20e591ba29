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
        // An earlier test's worker threads end first, so none of their requests lands after the reset.
        AppRunner.resetApp();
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
                // The tap reads the row's copy, which the list refreshes after the stored one.
                if (model != null && model.catalog_id == catalogId && stored != null && "ready".equals(stored.catalog_status)
                        && "ready".equalsIgnoreCase(model.catalog_status)) {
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

    /** The catalogs a list of catalog cards (home, search, manage) shows, in order, without header or footer rows. */
    public static java.util.List<DBCatalogModel> catalogRows(ListView list) {
        java.util.List<DBCatalogModel> rows = new java.util.ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof DBCatalogModel) {
                rows.add((DBCatalogModel) item);
            }
        }
        return rows;
    }

    /** Taps the card of a catalog in such a list, as a person would. */
    public static void tapCatalog(AppRunner app, ListView list, int catalogId) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof DBCatalogModel && ((DBCatalogModel) item).catalog_id == catalogId) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                app.step();
                return;
            }
        }
        throw new AssertionError("no card for catalog " + catalogId + " in the list");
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

    /** On a catalog's home screen (theme 1): taps the side drawer's entry with this tag. */
    public static void tapDrawerItem(AppRunner app, Activity catalogHome, com.telmelix.android.user.model.ui.UIDrawerModel.TAG tag) {
        ListView drawer = catalogHome.findViewById(R.id.drawer_items);
        app.runUntil(() -> drawer.getAdapter() != null && drawer.getAdapter().getCount() > 0, 5000);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            Object item = drawer.getAdapter().getItem(i);
            if (item instanceof com.telmelix.android.user.model.ui.UIDrawerModel
                    && ((com.telmelix.android.user.model.ui.UIDrawerModel) item).tag == tag) {
                drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, drawer.getAdapter().getItemId(i));
                app.step();
                return;
            }
        }
        throw new AssertionError("no drawer entry " + tag);
    }

    /** The position of the first row of a list whose item matches; fails when none does. */
    public static int positionOf(android.widget.AdapterView<?> list, java.util.function.Predicate<Object> match) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (match.test(list.getAdapter().getItem(i))) {
                return i;
            }
        }
        throw new AssertionError("no matching row in the list");
    }

    /**
     * Lays a view out at 1080 x 20000 px, so every row of the lists in it is a child view (a
     * scroll view inside gives its content all the height it needs).
     */
    public static void layoutTall(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 20000);
    }

    /** Taps the view that shows this text: the nearest clicking view around it (a list row is clicked as the list does). */
    public static void tapText(View root, String text) {
        android.widget.TextView label = findText(root, text);
        if (label == null) {
            throw new AssertionError("no view shows \"" + text + "\"; shown: " + texts(root));
        }
        View view = label;
        while (view != null) {
            if (view.hasOnClickListeners()) {
                view.performClick();
                return;
            }
            if (view.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        throw new AssertionError("nothing clicks around \"" + text + "\"");
    }

    /** The texts of the shown TextViews below root, depth first. */
    public static java.util.List<String> texts(View root) {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (root instanceof android.widget.TextView && root.isShown()) {
            out.add(String.valueOf(((android.widget.TextView) root).getText()));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    /** The first shown TextView below root whose text is exactly this. */
    public static android.widget.TextView findText(View root, String text) {
        if (root instanceof android.widget.TextView && root.isShown()
                && text.contentEquals(((android.widget.TextView) root).getText())) {
            return (android.widget.TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.widget.TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown text on the top screen (tapText) and runs until another screen is on top. */
    public static Activity tapTextToNextScreen(AppRunner app, String text) {
        Activity screen = app.top();
        tapText(screen.getWindow().getDecorView(), text);
        app.runUntil(() -> app.top() != screen, 20000);
        return app.top();
    }

    /**
     * openCatalog once the home list's own row says "ready" too (openCatalog checks the stored
     * catalog; a row not yet refreshed ignores the tap); fails unless the catalog's home opens.
     */
    public static com.telmelix.android.user.ui.theme.theme1.activity.CatalogActivity openReadyCatalog(AppRunner app, int catalogId) {
        openCatalog(app, catalogId);
        return app.waitFor(com.telmelix.android.user.ui.theme.theme1.activity.CatalogActivity.class);
    }

    /**
     * From the home screen: opens a synced theme 1 catalog, its full catalog ("View all"), then
     * taps the named categories and the product, to the product screen.
     */
    public static com.telmelix.android.user.ui.theme.theme1.activity.ProductActivity openProduct(AppRunner app, int catalogId, String... categoriesThenProduct) {
        openReadyCatalog(app, catalogId);
        tapTextToNextScreen(app, "View all");
        for (String name : categoriesThenProduct) {
            app.settle(300);
            tapTextToNextScreen(app, name);
        }
        return app.waitFor(com.telmelix.android.user.ui.theme.theme1.activity.ProductActivity.class);
    }

    /** Taps the row of the latest list dialog (BaseActivity.showListDialog) that shows this text. */
    public static void pickInDialog(AppRunner app, String text) {
        pickInDialog(app, org.robolectric.shadows.ShadowDialog.getLatestDialog(), text);
    }

    /** Taps the row of this list dialog that shows this text (rows made by its adapter). */
    public static void pickInDialog(AppRunner app, android.app.Dialog dialog, String text) {
        ListView list = (ListView) dialog.findViewById(R.id.list_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (holdsText(row, text)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                app.settle(200);
                return;
            }
        }
        throw new AssertionError("no row '" + text + "' in the dialog");
    }

    /** Whether a view (attached or not) or one below it is a TextView showing exactly this text. */
    public static boolean holdsText(View root, String text) {
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (holdsText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Fills the new-address screen (the name and phone come filled in from the user): title,
     * first line, city, pin, then picks the country and, once its states are loaded, the state.
     */
    public static void fillAddress(AppRunner app, Activity screen, String title, String line1, String country, String state) {
        ((EditText) screen.findViewById(R.id.et_title)).setText(title);
        ((EditText) screen.findViewById(R.id.et_address_line1)).setText(line1);
        ((EditText) screen.findViewById(R.id.et_city)).setText("Bengaluru");
        ((EditText) screen.findViewById(R.id.et_pincode)).setText("560001");
        screen.findViewById(R.id.select_country).performClick();
        pickInDialog(app, country);
        View selectState = screen.findViewById(R.id.select_state);
        app.runUntil(selectState::isShown, 5000);
        selectState.performClick();
        pickInDialog(app, state);
    }
    /**
     * Ends a run whose catalog syncs may still be going: runs the app until no stored catalog is
     * mid-sync and the server has had no request for a second (at most 15 s), so that no sync of
     * this test goes on in the next one (its worker threads outlive the test).
     */
    public static void untilSyncsSettle(AppRunner app) {
        CatalogServer server = CatalogServer.shared();
        long[] last = {-1, 0};
        app.runUntil(() -> {
            for (DBCatalogModel catalog : DatabaseClient.getCatalogs(RuntimeEnvironment.getApplication())) {
                if (java.util.Arrays.asList("sync_request", "syncing", "updating").contains(catalog.catalog_status)) {
                    return false;
                }
            }
            long now = System.currentTimeMillis();
            if (server.requests().size() != last[0]) {
                last[0] = server.requests().size();
                last[1] = now;
            }
            return now - last[1] > 1000;
        }, 15000);
    }

    /** From the home screen: opens a catalog and taps a product shown on its home (in any row), to the product screen. */
    public static Activity openProductFromCatalogHome(AppRunner app, int catalogId, String title) {
        Activity home = openCatalog(app, catalogId);
        View sections = home.findViewById(R.id.recycler_view);
        layoutTall(sections);
        tapText(sections, title);
        app.runUntil(() -> app.top().getClass().getSimpleName().equals("ProductActivity"), 20000);
        return app.top();
    }
}
