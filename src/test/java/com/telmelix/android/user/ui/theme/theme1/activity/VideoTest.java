/*
 * Follows a single journey through catalog 1's videos. The drawer's Videos entry lists two videos.
 * The first video's description screen shows its title, then its category and product. Tapping the
 * state control downloads the file through a ranged request. Tapping it again opens the player on
 * the downloaded local file. The state helper reads the video's row from the app database, so the
 * test waits on the stored state first and then waits separately on the screen's label.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.easyvideoplayer.EasyVideoPlayer;
import com.telmelix.android.user.AppRunner;
import com.telmelix.android.user.Journeys;
import com.telmelix.android.user.R;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.db.DBVideoModel;
import com.telmelix.android.user.model.ui.UIDrawerModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.utils.VideoHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import catalogserver.CatalogServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    /**
     * Videos from the drawer, the first one's description with its product and category, download
     * (a ranged request), then play: the player is handed the downloaded file.
     */
    @Test
    public void aVideoIsDownloadedThenPlayedFromTheLocalFile() {
        CatalogServer server = Journeys.server();
        // A phone with its shared storage mounted (Robolectric's default has none).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppRunner app = Journeys.start();
        Journeys.signedInHome(app);
        Journeys.tapDrawerItem(app, Journeys.openCatalog(app, 1), UIDrawerModel.TAG.VIDEOS);

        VideoListActivity videos = app.waitFor(VideoListActivity.class);
        RecyclerView rows = videos.findViewById(R.id.recycler_view);
        // The recycler adapter holds exactly the two videos of catalog 1.
        assertEquals(2, rows.getAdapter().getItemCount());
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();

        VideoDescriptionActivity description = app.waitFor(VideoDescriptionActivity.class);
        ListView related = description.findViewById(R.id.list_view);
        assertEquals("Assembling the Oak Chair", ((TextView) description.findViewById(R.id.title)).getText().toString());
        // After the header: the video's category and product, in the catalog's section order.
        assertEquals(3, related.getCount());
        assertEquals("Chairs", ((DBCategoryModel) related.getItemAtPosition(1)).title);
        assertEquals("Oak Chair", ((DBProductModel) related.getItemAtPosition(2)).title);
        assertEquals("Download", ((TextView) description.findViewById(R.id.video_state_title)).getText().toString());

        Journeys.click(description, R.id.video_state_layout);
        // The stored state for video 101 becomes PLAY once the download is written, within 10 s.
        assertTrue("downloaded", app.runUntil(() -> state(101) == VideoHelper.VideoState.PLAY, 10000));
        // The first request for the video file was answered with 206 Partial Content, so it
        // carried a Range header.
        assertEquals(206, server.requests("/files/c1/video/v101.mp4").get(0).status);
        // The screen hears of the finished download after the row is written.
        TextView stateTitle = description.findViewById(R.id.video_state_title);
        // The label is polled separately because it changes only after the database row has been
        // updated.
        assertTrue(stateTitle.getText().toString(), app.runUntil(() -> "Play".equals(stateTitle.getText().toString()), 10000));

        Journeys.click(description, R.id.video_state_layout);
        VideoActivity player = app.waitFor(VideoActivity.class);
        EasyVideoPlayer view = player.findViewById(R.id.player);
        // ReflectionHelpers reads the player view's private "source" and "playing" fields, since
        // the test has no other way to read them.
        Uri source = ReflectionHelpers.getField(view, "source");
        File file = new File(source.getPath());
        // The local file the player was handed holds 1816 bytes.
        assertEquals(1816, file.length());
        assertTrue(ReflectionHelpers.<Boolean>getField(view, "playing"));
    }

    private static VideoHelper.VideoState state(int videoId) {
        // Reads the row through the application context, so no activity needs to be alive.
        DBVideoModel video = DatabaseClient.getVideo(RuntimeEnvironment.getApplication(), videoId);
        return video.state;
    }
}
