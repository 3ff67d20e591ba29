/*
 * Exercises VideoHelper's resumable download of video 101 against the catalog server. Each test
 * first seeds the parts directory and the target file by hand, to reproduce a download that was
 * cut short. setUp signs in, opens catalog 1, reads the expected bytes from the test resources and
 * builds the paths of the video file and its parts directory under external storage. download()
 * asks VideoHelper for the file and runs the app until the listener reports success or failure.
 * The tests then check the server's requests for the video URL, the bytes on disk and the video
 * state stored in the database.
 */
package com.telmelix.android.user.ui.utils;

import android.app.Activity;
import android.os.Environment;

import com.telmelix.android.user.AppRunner;
import com.telmelix.android.user.Journeys;
import com.telmelix.android.user.misc.util.IOUtils;
import com.telmelix.android.user.model.db.DBVideoModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import catalogserver.CatalogServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Video 101 of catalog 1 (1816 bytes, one part) downloaded in ranged parts kept beside the file, so
 * an interrupted download resumes from the parts on disk.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoHelperTest {

    /**
     * The server path whose requests the tests count.
     */
    private static final String URL_PATH = "/files/c1/video/v101.mp4";

    private CatalogServer server;
    private AppRunner app;
    private Activity screen;
    /**
     * The expected full content, read from the test resource at the same path under catalogs/1.
     */
    private byte[] video;
    private File videoFile;
    private File parts;
    /**
     * Error strings passed to onFail, in order; it stays empty while every download succeeds.
     */
    private final List<String> failures = new ArrayList<>();

    @Before
    public void syncCatalogOne() throws IOException {
        server = Journeys.server();
        // Reports external storage as mounted, since the videos are written there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = Journeys.start();
        Journeys.signedInHome(app);
        screen = Journeys.openCatalog(app, 1);
        video = IOUtils.readStream(getClass().getClassLoader().getResourceAsStream("catalogs/1/files/c1/video/v101.mp4"));
        // The layout is external storage, then the package name, then catalog 1, then videos; the
        // file is named by its id, and its parts go in parts-101.
        File videos = new File(Environment.getExternalStorageDirectory(), screen.getPackageName() + "/1/videos");
        videoFile = new File(videos, "101");
        parts = new File(videos, "parts-101");
        // Created up front so a test can write a part into it before the download starts.
        parts.mkdirs();
    }

    @Test
    public void anInterruptedDownloadResumesFromThePartsOnDisk() throws IOException {
        // A run stopped after the part was saved and while the file was being written.
        write(new File(parts, "101.0001"), video);
        // Only the first 500 of the video's bytes are in the file, as if writing had stopped
        // partway.
        write(videoFile, Arrays.copyOf(video, 500));

        download();

        // With a whole part on disk, nothing is fetched, and the file is rebuilt from that part
        // alone.
        assertTrue(server.requests(URL_PATH).isEmpty());
        assertArrayEquals(video, Files.readAllBytes(videoFile.toPath()));
        assertFalse("parts are removed once the file checks out", parts.exists());
        // PLAY is stored once the file is complete.
        assertEquals(VideoHelper.VideoState.PLAY, DatabaseClient.getVideo(screen, 101).state);
    }

    @Test
    public void aCutOffPartIsFetchedAgainAndABadPartFailsTheChecksum() throws IOException {
        // A 700-byte part, shorter than the 1816-byte video, counts as cut off.
        write(new File(parts, "101.0001"), Arrays.copyOf(video, 700));

        download();

        // The part is fetched again with a single request; 206 is HTTP Partial Content, the reply
        // to a ranged request.
        assertEquals(1, server.requests(URL_PATH).size());
        assertEquals(206, server.requests(URL_PATH).get(0).status);
        assertArrayEquals(video, Files.readAllBytes(videoFile.toPath()));

        // A whole part with the wrong bytes: the file is rejected and the video can be downloaded again.
        videoFile.delete();
        // The successful first download removed the parts directory, so it is made again before
        // the bad part is written.
        parts.mkdirs();
        byte[] bad = video.clone();
        // Flipping one bit keeps the part at full length, so it is not fetched again, but the
        // joined file's checksum no longer matches.
        bad[100] ^= 1;
        write(new File(parts, "101.0001"), bad);

        download();

        assertEquals(Arrays.asList("createFile{File sha256 not matched}"), failures);
        assertEquals(VideoHelper.VideoState.DOWNLOAD, DatabaseClient.getVideo(screen, 101).state);
        // Still only the request from the first download, because the full-length bad part is used
        // as it is.
        assertEquals(1, server.requests(URL_PATH).size());
    }

    private void download() {
        DBVideoModel model = DatabaseClient.getVideo(screen, 101);
        // A one-element array lets the anonymous listener set a flag that the lambda below reads.
        boolean[] done = {false};
        VideoHelper.getInstance(screen).getVideoFile(model, 1, new VideoHelper.VideoFileListener() {
            @Override public void onDownloading() {}
            @Override public void onAddedInQueue() {}
            @Override public void onSuccess(File file) {
                done[0] = true;
            }
            @Override public void onFail(String error) {
                failures.add(error);
                done[0] = true;
            }
        });
        // runUntil gives false if 10000 ms pass without success or failure, which fails the test.
        assertTrue("download finished", app.runUntil(() -> done[0], 10000));
    }

    private static void write(File file, byte[] bytes) throws IOException {
        // try-with-resources closes the stream even if the write throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }
}
