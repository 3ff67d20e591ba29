/*
 * Plays a video file stored on the device for a catalog entry, using the EasyVideoPlayer view.
 * Catalog and video ids come from the intent, and the database records and the local file are
 * looked up in loadFromStorage. The screen is valid only when both records exist and the file is
 * present. The catalog's theme colours and the video title are applied before the player is given
 * the file URI and started. Playback pauses when the activity pauses.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.afollestad.easyvideoplayer.EasyVideoCallback;
import com.afollestad.easyvideoplayer.EasyVideoPlayer;
import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBVideoModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.utils.VideoHelper;

import java.io.File;

public class VideoActivity extends BaseTheme1Activity implements EasyVideoCallback {

    private static final String LOG_CLASS = "VideoActivity";
    private EasyVideoPlayer videoPlayer;

    private DBCatalogModel catalog;
    private DBVideoModel video;
    private File videoFile;

    private int catalogId;
    private int videoId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.theme1_layout_video, theme, AnalyticsConstants.PAGE.VIDEO_PLAYER);
        // Lets the screen rotate with the device sensor, so landscape playback is possible.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    @Override
    public void readIntent() {
        catalogId = getIntent().getIntExtra("catalogId", 0);
        // Both ids default to 0 when the extras are absent.
        videoId = getIntent().getIntExtra("videoId", 0);
    }

    @Override
    public void loadFromStorage() {
        catalog = DatabaseClient.getCatalog(mContext, catalogId);
        video = DatabaseClient.getVideo(mContext, videoId);

        // The file lookup is skipped when the video record is missing, leaving videoFile null so
        // isValidActivity fails.
        if (video != null) {
            videoFile = VideoHelper.getInstance(mContext).getVideoIfExist(video, catalogId);
        }
    }

    @Override
    public boolean isValidActivity() {
        // Requires the file to still exist on disk, not just a non-null path from the helper.
        return catalog != null && video != null && videoFile != null && videoFile.exists();
    }

    @Override
    public void configData() {
        // The catalog's theme colours replace the inherited ones before the view is configured.
        mColorBG = catalog.theme_bg_color;
        mColorText = catalog.theme_text_color;
        mColorScreen = catalog.theme_screen_color;

        mPageTitle = video.title;
    }

    @Override
    public void findView() {
        videoPlayer = findViewById(R.id.player);
    }

    @Override
    public void configView() {
        videoPlayer.setCallback(this);
        // Auto-play is set and start is also called, so playback begins as soon as the source is
        // ready.
        videoPlayer.setAutoFullscreen(true);
        videoPlayer.setThemeColor(getThemeBGColor());
        videoPlayer.setSource(Uri.fromFile(videoFile));
        videoPlayer.setAutoPlay(true);
        videoPlayer.start();
    }

    @Override
    public void setListener() {

    }

    @Override
    public void updateUI() {

    }

    @Override protected void onPause() {
        super.onPause();
        // The player is null until findView assigns it, hence the guard.
        if (videoPlayer != null) videoPlayer.pause();
    }

    @Override public void onStarted(EasyVideoPlayer player) {}
    /**
     * Pauses the player in response to the library's paused callback; the other callbacks are left
     * empty.
     */
    @Override public void onPaused(EasyVideoPlayer player) {
        if (player != null) player.pause();
    }
    @Override public void onPreparing(EasyVideoPlayer player) {}
    @Override public void onPrepared(EasyVideoPlayer player) {}
    @Override public void onBuffering(int percent) {}
    @Override public void onError(EasyVideoPlayer player, Exception e) {}
    @Override public void onCompletion(EasyVideoPlayer player) {}
    @Override public void onRetry(EasyVideoPlayer player, Uri source) {}
    @Override public void onSubmit(EasyVideoPlayer player, Uri source) {}
}
