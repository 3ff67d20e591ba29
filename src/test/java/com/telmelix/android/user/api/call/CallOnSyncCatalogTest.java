package com.telmelix.android.user.api.call;

import android.content.Context;
import android.os.Bundle;

import com.telmelix.android.user.AppRunner;
import com.telmelix.android.user.Journeys;
import com.telmelix.android.user.api.client.APIClient;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.storage.setting.SPHelper;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.activity.TelmeLixHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import catalogserver.CatalogServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CallOnSyncCatalogTest {

    private CatalogServer server;
    private AppRunner app;

    @Before
    public void setUp() {
        server = Journeys.server();
    }

    @After
    public void tearDown() {
        if (app != null) {
            Journeys.untilSyncsSettle(app);
        }
    }

    /** J10: after sign-in each catalog's zip is fetched in ranges, checked, unpacked and stored; a withheld id comes by patch. */
    @Test
    public void signInSyncsTheCatalogsAndPatchesWhatTheZipLacked() {
        server.withholdFromSync(1, "products", 106);
        app = Journeys.start();
        TelmeLixHomeActivity home = Journeys.signedInHome(app);
        assertTrue(app.runUntil(() -> status(home, 1).equals("ready") && DatabaseClient.getProduct(home, 106) != null, 30000));

        List<CatalogServer.Recorded> zips = requestsForZipsOf(1, "catalog");
        assertFalse(zips.isEmpty());
        assertEquals(206, zips.get(0).status);
        assertEquals(List.of(100, 101, 102, 103, 104, 105), sorted(DatabaseClient.getIds(home, "categories", 1)));
        assertEquals(List.of(101, 102, 103, 104, 105, 106), sorted(DatabaseClient.getIds(home, "products", 1)));
        assertTrue(server.requests("/api/v2/user/catalog/patch").get(0).body.contains("106"));
        assertFalse(requestsForZipsOf(1, "patch").isEmpty());
        assertFalse(DatabaseClient.getCatalog(home, 1).last_synced_at.isEmpty());
        assertNull(DatabaseClient.getCloudFile(home, 1, "trigger_from_sync"));
    }

    /** Forms and scripts that the zip lacked come with the patch, and the catalog ends ready. */
    @Test
    public void formsAndScriptsTheZipLackedArriveWithThePatch() {
        server.withholdFromSync(1, "forms", 102);
        server.withholdFromSync(1, "scripts", 101);
        app = Journeys.start();
        TelmeLixHomeActivity home = Journeys.signedInHome(app);

        assertTrue(app.runUntil(() -> status(home, 1).equals("ready"), 30000));
        assertTrue(DatabaseClient.getIds(home, "_forms", 1).contains(102));
        assertTrue(DatabaseClient.getIds(home, "_scripts", 1).contains(101));
    }

    /** The steps a sync reports (and stores) when the server first has to make the zip: syncing, syncing, updating, ready. */
    @Test
    public void aSyncReportsItsStatusStepsAndEndsReady() {
        app = Journeys.start();
        TelmeLixHomeActivity home = Journeys.signedInHome(app);
        assertTrue(app.runUntil(() -> status(home, 2).equals("ready"), 30000));
        server.setCloudFilePolls(1);

        List<String> steps = sync(app, home, 2, "ready");

        assertEquals(List.of("syncing:syncing", "syncing:syncing", "updating:updating", "ready:ready"), steps);
        assertEquals(1, requestsFor("/api/v2/user/catalog/status", 2));
        assertEquals("ready", status(home, 2));
    }

    /** A zip whose SHA-256 is not the one the metadata gives is not unpacked; the catalog is marked failed and its sync may run again. */
    @Test
    public void aZipThatFailsItsChecksumIsNotUnpackedAndTheSyncFails() {
        server.setWrongZipSha256(true);
        app = Journeys.start();
        TelmeLixHomeActivity home = Journeys.signedInHome(app);
        assertTrue(app.runUntil(() -> status(home, 1).equals("failed"), 30000));

        assertFalse(requestsForZipsOf(1, "catalog").isEmpty());
        assertTrue(DatabaseClient.getIds(home, "products", 1).isEmpty());
        assertTrue(DatabaseClient.getIds(home, "categories", 1).isEmpty());
        // Fetched and kept, but not unpacked.
        assertFalse(files(ImageUtils.getDir(home, "1"), ".zip").isEmpty());
        assertTrue(files(ImageUtils.getDir(home, "1"), ".json").isEmpty());
        // A failed catalog leaves the set of requested ones, so the next round asks for it again.
        app.runUntil(() -> !SPHelper.getStringSet(home, "catalogsReqInfo", Collections.emptySet()).contains("1"), 5000);
        assertFalse(SPHelper.getStringSet(home, "catalogsReqInfo", Collections.emptySet()).contains("1"));

        // The cloud file stays stored, so the next sync resumes it instead of asking for a new zip.
        assertNotNull(DatabaseClient.getCloudFile(home, 1, "trigger_from_sync"));
        int syncRequests = requestsFor("/api/v2/user/catalog/sync", 1);
        List<String> steps = sync(app, home, 1, "failed");
        assertEquals(List.of("sync_request:sync_request", "syncing:syncing", "failed:failed"), steps);
        assertEquals(syncRequests, requestsFor("/api/v2/user/catalog/sync", 1));
    }

    /** Runs a sync of the catalog with a callback that notes each reported result with the stored status at that time. */
    private static List<String> sync(AppRunner app, Context context, int catalogId, String last) {
        List<String> steps = Collections.synchronizedList(new ArrayList<>());
        APIClientCallBack recorder = (result, tag) -> steps.add(result + ":" + status(context, catalogId));
        Bundle bundle = new Bundle();
        bundle.putString("title", DatabaseClient.getCatalog(context, catalogId).title);
        bundle.putString("updated_at", "");
        APIClient.syncCatalog(context, recorder, catalogId, bundle);
        assertTrue(app.runUntil(() -> steps.size() > 0 && steps.get(steps.size() - 1).startsWith(last + ":"), 40000));
        app.settle(300);
        return new ArrayList<>(steps);
    }

    /** How many requests to the path named the catalog. */
    private int requestsFor(String path, int catalogId) {
        int count = 0;
        for (CatalogServer.Recorded request : server.requests(path)) {
            Object body = request.json();
            count += body instanceof Map && ((Number) ((Map<?, ?>) body).get("catalog_id")).intValue() == catalogId ? 1 : 0;
        }
        return count;
    }

    private static String status(Context context, int catalogId) {
        DBCatalogModel stored = DatabaseClient.getCatalog(context, catalogId);
        return stored == null ? "" : stored.catalog_status;
    }

    /** Requests for the zips of the catalog's cloud files of one kind ("catalog" for syncs, "patch"). */
    private List<CatalogServer.Recorded> requestsForZipsOf(int catalogId, String kind) {
        List<CatalogServer.Recorded> out = new ArrayList<>();
        for (Map<String, Object> file : server.table("cloud_files")) {
            if (((Number) file.get("catalog_id")).intValue() == catalogId && kind.equals(file.get("kind"))) {
                out.addAll(server.requests("/files/" + file.get("uri") + "." + file.get("ext")));
            }
        }
        return out;
    }

    private static List<File> files(File dir, String ending) {
        List<File> found = new ArrayList<>();
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isDirectory()) {
                found.addAll(files(files[i], ending));
            } else if (files[i].getName().endsWith(ending)) {
                found.add(files[i]);
            }
        }
        return found;
    }

    private static List<Integer> sorted(List<Integer> ids) {
        List<Integer> copy = new ArrayList<>(ids);
        Collections.sort(copy);
        return copy;
    }
}
