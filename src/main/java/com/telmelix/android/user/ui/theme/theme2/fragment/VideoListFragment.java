/*
 * Adds a video list section to a banner fragment. It loads the catalog's permissions and the
 * category's videos from the local database, shows a heading when one resolves, and lists the
 * videos in a RecyclerView. The adapter displays videosForUI, which updateUI rebuilds from clones
 * of the loaded list. VideoHelper reports download progress through the listener callbacks, and
 * each callback refreshes the adapter on the UI thread. The section stays hidden unless the VIDEO
 * permission is held and at least one video is listed.
 */
package com.telmelix.android.user.ui.theme.theme2.fragment;

import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.config.VirtuBoxPermission;
import com.telmelix.android.user.misc.util.HeadingUtils;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.model.db.DBPermissionModel;
import com.telmelix.android.user.model.db.DBVideoModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme1.activity.VideoActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.VideoDescriptionActivity;
import com.telmelix.android.user.ui.theme.theme1.adapter.VideoAdapter;
import com.telmelix.android.user.ui.utils.ThemeUtils;
import com.telmelix.android.user.ui.utils.VideoHelper;

import java.io.File;
import java.util.ArrayList;

public abstract class VideoListFragment extends BannerFragment implements VideoHelper.VideoFileListener {
    private LinearLayout llSectionVideos, llVideoHeader;
    private TextView tvHeadVideos;
    private RecyclerView rvVideos;
    private View vShadowVideos;

    //local
    private VideoAdapter videoAdapter;
    /**
     * Replaced by loadFromStorage with the rows for catalogId and passed to hasPermissions when
     * deciding whether the section may be shown.
     */
    private ArrayList<DBPermissionModel> permissions = new ArrayList<>();
    private ArrayList<DBVideoModel> videos = new ArrayList<>();
    /**
     * This same list object is handed to the adapter in configView, so populateVideos clears and
     * refills it in place rather than assigning a new list.
     */
    private ArrayList<DBVideoModel> videosForUI = new ArrayList<>();

    @Override
    public void loadFromStorage() {
        super.loadFromStorage();
        // Permissions are read per catalog, while videos are read per category.
        permissions = DatabaseClient.getPermissions(mContext, catalogId);
        videos = DatabaseClient.getVideosByCategoryId(mContext, category_id);
    }

    @Override
    public void findView(View view) {
        super.findView(view);
        // All views are looked up inside llHeader, not the fragment's root view.
        llSectionVideos = llHeader.findViewById(R.id.sectionVideos);
        llVideoHeader = llHeader.findViewById(R.id.layout_header_container);
        tvHeadVideos = llHeader.findViewById(R.id.text_videos);
        rvVideos = llHeader.findViewById(R.id.videos);
        vShadowVideos = llHeader.findViewById(R.id.shadow_videos);
    }

    @Override
    public void configView() {
        super.configView();
        String videoHeading;
        // By default the getStringWithFallbacksCap variant runs, with R.string.txt_videos as the
        // last fallback. A subclass returning true uses the variant without that fallback, so the
        // heading can resolve empty and the header row is hidden.
        if (isAllowEmptyHeading()) {
            videoHeading = StringUtils.getStringWithFallbacks(mContext,
                    category.getHeading(HeadingUtils.HeadingCategory.VIDEO),
                    catalog.getHeading(HeadingUtils.HeadingCategory.VIDEO));
        } else {
            videoHeading = StringUtils.getStringWithFallbacksCap(mContext,
                    category.getHeading(HeadingUtils.HeadingCategory.VIDEO),
                    catalog.getHeading(HeadingUtils.HeadingCategory.VIDEO)
                    , R.string.txt_videos);
        }
        if (TextUtils.isEmpty(videoHeading)) {
            llVideoHeader.setVisibility(View.GONE);
        } else {
            llVideoHeader.setVisibility(View.VISIBLE);
            tvHeadVideos.setText(videoHeading);
        }
        videoAdapter = new VideoAdapter(mContext, videosForUI);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        rvVideos.addItemDecoration(new DividerItemDecoration(mContext, mLayoutManager.getOrientation()));
        rvVideos.setLayoutManager(mLayoutManager);
        rvVideos.setAdapter(videoAdapter);

        // Checks the freshly loaded videos with this fragment as listener. videosForUI is still
        // empty unless populateVideos has already run, so this visibility check hides the section
        // until updateUI fills the list.
        VideoHelper.getInstance(mContext).reCheck(videos, catalog.id, this);
        checkVideoVisibility();
    }

    protected boolean isAllowEmptyHeading() {
        return false;
    }

    @Override
    protected void applyThemeColor() {
        super.applyThemeColor();
        baseActivity.setThemeBGColor(vShadowVideos);
    }

    @Override
    public void setListener() {
        super.setListener();
        // The click listener is attached only if configView has already created the adapter.
        if (null != videoAdapter) {
            videoAdapter.setOnClickListener(new VideoAdapter.OnClickListener() {
                @Override
                public void onVideoStateClick(DBVideoModel video) {
                    // A state without a case here does nothing on click.
                    switch (video.state) {
                        case DOWNLOAD:
                            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme,
                                    AnalyticsConstants.EVENT.VIDEO_DOWNLOAD, mPage, AnalyticsConstants.TRIGGER.LIST), video);
                            // Passing this fragment as the listener routes the download callbacks
                            // back to notifyVideoAdapter.
                            VideoHelper.getInstance(mContext).getVideoFile(video, catalog.id, VideoListFragment.this);
                            break;
                        case DOWNLOADING:
                            baseActivity.toast(R.string.msg_downloading);
                            break;
                        case PLAY:
                            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme,
                                    AnalyticsConstants.EVENT.VIDEO_PLAY, mPage, AnalyticsConstants.TRIGGER.LIST), video);
                            Intent intent = ThemeUtils.getIntent(mContext, VideoActivity.class);
                            intent.putExtra("catalogId", catalog.id);
                            intent.putExtra("videoId", video.id);
                            startActivity(intent);
                            break;
                        case ADDED_IN_QUEUE:
                            baseActivity.toast(R.string.msg_downloading_queue);
                            break;
                    }
                }

                @Override
                public void onViewClick(DBVideoModel video) {
                    // Logs the same VIDEO_PLAY event as the PLAY state, but opens the description
                    // screen instead of the player.
                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme,
                            AnalyticsConstants.EVENT.VIDEO_PLAY, mPage, AnalyticsConstants.TRIGGER.LIST), video);
                    Intent intent = ThemeUtils.getIntent(mContext, VideoDescriptionActivity.class);
                    intent.putExtra("catalogId", catalog.id);
                    intent.putExtra("videoId", video.id);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void updateUI() {
        super.updateUI();
        populateVideos();
        // Runs the check again on the items the adapter now shows, after populateVideos has
        // rebuilt them.
        VideoHelper.getInstance(mContext).reCheck(videosForUI, catalog.id, this);
    }

    /**
     * Populate video UI
     */
    private void populateVideos() {
        // When videos is null or empty, the list stays empty and checkVideoVisibility hides the
        // section.
        videosForUI.clear();

        if (null != videos && !videos.isEmpty())
            for (DBVideoModel video : videos) {
                // Null entries are skipped, and each remaining entry is added as a clone rather
                // than the loaded object itself.
                if (null != video) videosForUI.add(video.clone());
            }
        videoAdapter.notifyDataSetChanged();
        checkVideoVisibility();
    }

    /**
     * Check visibility of video section
     */
    private void checkVideoVisibility() {
        // Both the permission and a non-empty list are required. For example, five videos without
        // the VIDEO permission still leave the section GONE.
        if (baseActivity.hasPermissions(permissions, VirtuBoxPermission.VIDEO)) {
            if (null != videosForUI && videosForUI.size() > 0) {
                llSectionVideos.setVisibility(View.VISIBLE);
            } else {
                llSectionVideos.setVisibility(View.GONE);
            }
        } else {
            llSectionVideos.setVisibility(View.GONE);
        }
    }

    private void notifyVideoAdapter() {
        // RecyclerView adapters must be notified on the main thread, so posting here lets the
        // callbacks below be invoked from any thread.
        baseActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The adapter is null until configView has run, and a callback arriving before
                // then is ignored.
                if (null != videoAdapter) {
                    videoAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * All four callbacks only refresh the list. The delivered file and the failure reason are not
     * used.
     */
    @Override
    public void onSuccess(File videoFile) {
        notifyVideoAdapter();
    }

    @Override
    public void onFail(String reason) {
        notifyVideoAdapter();
    }

    @Override
    public void onDownloading() {
        notifyVideoAdapter();
    }

    @Override
    public void onAddedInQueue() {
        notifyVideoAdapter();
    }
}
