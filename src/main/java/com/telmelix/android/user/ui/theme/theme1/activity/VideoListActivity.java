/*
 * Lists every video of one catalog with a download/play state for each, or an empty-list message
 * when there are none. The catalog and its videos are loaded by the catalog id from the intent,
 * and the adapter shows clones of those videos held in videosUI, rebuilt by updateUI. A row's
 * state button downloads, toasts while busy, or plays the video, and tapping the row opens
 * VideoDescriptionActivity. Every VideoHelper callback only refreshes the adapter on the UI
 * thread.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBVideoModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme1.adapter.VideoAdapter;
import com.telmelix.android.user.ui.utils.ThemeUtils;
import com.telmelix.android.user.ui.utils.VideoHelper;

import java.io.File;
import java.util.ArrayList;

public class VideoListActivity extends BaseTheme1Activity implements VideoHelper.VideoFileListener {

    private static final String LOG_CLASS = "VideoListActivity";

    /**
     * Defaults to 0 when the intent has no catalogId extra.
     */
    private int catalogId;
    private DBCatalogModel catalog;
    private ArrayList<DBVideoModel> videos = new ArrayList<>();
    /**
     * The adapter keeps this instance, so populateVideos refills it in place instead of replacing
     * it.
     */
    private ArrayList<DBVideoModel> videosUI = new ArrayList<>();

    private RecyclerView rvVideos;
    private TextView tvEmptyMessage;
    private VideoAdapter adapter;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.theme1_layout_video_list, theme, AnalyticsConstants.PAGE.VIDEO_LIST);
    }

    @Override
    public void readIntent() {
        catalogId = getIntent().getIntExtra("catalogId", 0);
    }

    @Override
    public void loadFromStorage() {
        catalog = DatabaseClient.getCatalog(mContext, catalogId);
        // Videos are loaded whether or not the catalog exists; only the catalog is checked in
        // isValidActivity.
        videos = DatabaseClient.getVideos(mContext, catalogId);
    }

    @Override
    public boolean isValidActivity() {
        return catalog != null;
    }

    @Override
    public void configData() {
        mColorBG = catalog.theme_bg_color;
        mColorText = catalog.theme_text_color;
        mColorScreen = catalog.theme_screen_color;
        mPageTitle = LocalizeStringUtils.getString(mContext, R.string.txt_videos);
    }

    @Override
    public void findView() {
        rvVideos = (RecyclerView) findViewById(R.id.recycler_view);
        tvEmptyMessage = (TextView) findViewById(R.id.empty_msg);
    }

    @Override
    public void configView() {
        tvEmptyMessage.setText(LocalizeStringUtils.getString(mContext, R.string.msg_no_video));

        // Created once and bound to videosUI, so later calls reuse the same adapter and layout
        // manager.
        if (adapter == null) {
            adapter = new VideoAdapter(mContext, videosUI, true);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext);
            rvVideos.setLayoutManager(mLayoutManager);
            rvVideos.setAdapter(adapter);
        }

        // reCheck here gets the loaded videos; updateUI rechecks the clones in videosUI that the adapter shows.
        VideoHelper.getInstance(mContext).reCheck(videos, catalog.id, VideoListActivity.this);
    }

    @Override
    public void setListener() {
        adapter.setOnClickListener(new VideoAdapter.OnClickListener() {
            @Override
            public void onVideoStateClick(DBVideoModel video) {
                // The video here is a clone from videosUI. DOWNLOAD logs and starts the download
                // with this activity as listener, the busy states only toast, and PLAY opens
                // VideoActivity; any other state is ignored.
                switch (video.state) {
                    case DOWNLOAD:
                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.VIDEO_DOWNLOAD, mPage, AnalyticsConstants.TRIGGER.LIST), video);
                        VideoHelper.getInstance(mContext).getVideoFile(video, catalogId, VideoListActivity.this);
                        break;
                    case DOWNLOADING:
                        toast(R.string.msg_downloading);
                        break;
                    case ADDED_IN_QUEUE:
                        toast(R.string.msg_downloading_queue);
                        break;
                    case PLAY:
                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.VIDEO_PLAY, mPage, AnalyticsConstants.TRIGGER.LIST), video);
                        Intent intent = ThemeUtils.getIntent(mContext, VideoActivity.class);
                        intent.putExtra("catalogId", catalogId);
                        intent.putExtra("videoId", video.id);
                        startActivity(intent);
                        break;
                }
            }

            @Override
            public void onViewClick(DBVideoModel video) {
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.VIDEO_DETAIL, mPage, AnalyticsConstants.TRIGGER.LIST), video);
                Intent intent = ThemeUtils.getIntent(mContext, VideoDescriptionActivity.class);
                intent.putExtra("catalogId", catalogId);
                intent.putExtra("videoId", video.id);
                startActivity(intent);
            }
        });
    }

    /**
     * runOnUiThread lets the download callbacks refresh the list from any thread; the null check
     * covers callbacks that arrive before the adapter exists.
     */
    private void notifyAdapter() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void updateUI() {
        populateVideos();
        // Runs after populateVideos so the check sees the fresh clones that the adapter displays.
        VideoHelper.getInstance(mContext).reCheck(videosUI, catalog.id, VideoListActivity.this);
    }

    /**
     * Null videos are skipped. With none left, the recycler is hidden and the empty message shown,
     * for example when the catalog has no videos.
     */
    private void populateVideos() {
        videosUI.clear();
        if (videos != null && !videos.isEmpty()) {
            for (DBVideoModel video : videos) {
                if (video != null) {
                    videosUI.add(video.clone());
                }
            }
        }

        if (videosUI.isEmpty()) {
            rvVideos.setVisibility(View.GONE);
            tvEmptyMessage.setVisibility(View.VISIBLE);
        } else {
            rvVideos.setVisibility(View.VISIBLE);
            tvEmptyMessage.setVisibility(View.GONE);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * The file and failure reason are ignored; each callback only redraws the rows.
     */
    @Override
    public void onSuccess(File videoFile) {
        notifyAdapter();
    }

    @Override
    public void onFail(String reason) {
        notifyAdapter();
    }

    @Override
    public void onDownloading() {
        notifyAdapter();
    }

    @Override
    public void onAddedInQueue() {
        notifyAdapter();
    }
}
