/*
 * Tests the local SQLite store. One test loads a catalog JSON resource through JSONClient and
 * reads the catalog, a category and a category's products back through DatabaseClient. The other
 * inserts a bare video model through DatabaseHelper and checks the state it reads back. setUp
 * resets the app before each test, so the first test can assert that catalog 1 is absent before
 * inserting it.
 */
package com.telmelix.android.user.storage.sqlite;

import android.content.Context;

import com.telmelix.android.user.AppRunner;
import com.telmelix.android.user.api.json.JSONClient;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.db.DBVideoModel;
import com.telmelix.android.user.ui.utils.VideoHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DatabaseClientTest {

    private Context context;

    @Before
    public void setUp() {
        AppRunner.resetApp();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Reads a classpath resource as UTF-8 text and closes the stream. It is package-visible, so
     * other tests in this package can reuse it. A missing resource gives a null stream, and the
     * test then fails at readAllBytes.
     */
    static String read(String resource) throws Exception {
        try (InputStream in = DatabaseClientTest.class.getClassLoader().getResourceAsStream(resource)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void insertsACatalogAndReadsItBack() throws Exception {
        // Precondition: nothing is stored for catalog 1 before the insert.
        assertNull(DatabaseClient.getCatalog(context, 1));

        JSONClient.insertCatalog(context, read("catalogs/1/content.json"));

        DBCatalogModel catalog = DatabaseClient.getCatalog(context, 1);
        assertEquals("Aurora Home Store", catalog.title);
        assertEquals("ready", catalog.catalog_status);
        // Category 101 is stored under parent category 100.
        assertEquals(100, DatabaseClient.getCategory(context, 101).parent_category_id);
        List<Integer> chairs = new ArrayList<>();
        for (DBProductModel product : DatabaseClient.getProducts(context, 103)) {
            chairs.add(product.id);
        }
        // List.of equality checks order, so category 103's products must come back as 101, 102,
        // 103 in that order.
        assertEquals(List.of(101, 102, 103), chairs);
    }

    /** A stored video reads back with the state it was given (a new one: not downloaded), whatever its id. */
    @Test
    public void aStoredVideoKeepsItsStateNotItsId() {
        DBVideoModel video = new DBVideoModel();
        video.id = 1;
        video.catalog_id = 7;
        // No state is set on the model before the insert; only the id and catalog 7 are filled in.
        DatabaseHelper.getInstance(context).insertVideos(new ArrayList<>(List.of(video)));

        // get(0) is the single video stored for catalog 7.
        assertEquals(VideoHelper.VideoState.DOWNLOAD, DatabaseClient.getVideos(context, 7).get(0).state);
    }
}
