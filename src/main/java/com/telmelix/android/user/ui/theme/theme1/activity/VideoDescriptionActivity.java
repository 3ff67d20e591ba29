/*
 * Shows one video of a catalog: a header with its title, a download/play state button and its
 * description, above a list of the products and categories linked to that video. The catalog and
 * video ids come from the intent, and the catalog, video, products and categories are then read
 * from the database. The list is rebuilt in the catalog's section order. Tapping a row opens a
 * product or category screen, while the state button starts a download, shows a toast or opens the
 * player depending on the video's state. As a VideoHelper.VideoFileListener, it redraws the state
 * button on every download callback.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.db.DBVideoModel;
import com.telmelix.android.user.model.ui.ExpandableGridModel;
import com.telmelix.android.user.model.ui.SectionsOrderParser;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme1.adapter.ModelAdapter;
import com.telmelix.android.user.ui.utils.IntentUtils;
import com.telmelix.android.user.ui.utils.ThemeUtils;
import com.telmelix.android.user.ui.utils.VideoHelper;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.io.File;
import java.util.ArrayList;

public class VideoDescriptionActivity extends BaseTheme1Activity implements VideoHelper.VideoFileListener {

    private static final String LOG_CLASS = "VideoDescriptionActivity";

    /**
     * Both ids default to 0 when the intent lacks the extra, and that 0 is then used as the
     * database key.
     */
    private int catalogId, videoId;
    private DBCatalogModel catalog;
    private DBVideoModel video;
    private SectionsOrderParser.SectionsOrder sectionsOrder;

    private LinearLayout llHeader, llVideoState;
    private TextView tvTitle, tvDescription, tvVideoStateTitle;
    private ImageView ivVideoStateIcon;
    private ListView lv;

    /**
     * products and categories are replaced by the database results; list is the one instance
     * handed to ModelAdapter, so it is refilled in place rather than reassigned.
     */
    private ArrayList<DBProductModel> products = new ArrayList<>();
    private ArrayList<DBCategoryModel> categories = new ArrayList<>();
    private ArrayList<ExpandableGridModel> list = new ArrayList<>();

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.theme1_layout_video_description, theme, AnalyticsConstants.PAGE.VIDEO_DETAIL);
    }

    @Override
    public void readIntent() {
        catalogId = getIntent().getIntExtra("catalogId", 0);
        videoId = getIntent().getIntExtra("videoId", 0);
    }

    @Override
    public void loadFromStorage() {
        // The video, products and categories are loaded only when the catalog exists; otherwise
        // video stays null and isValidActivity returns false.
        catalog = DatabaseClient.getCatalog(mContext, catalogId);
        if (catalog != null) {
            // sectionsOrder comes from the catalog's order and hidden strings; when it is null,
            // populateProductsAndCategories falls back to products first, then categories.
            sectionsOrder = SectionsOrderParser.parse(catalog.sections_order, catalog.sections_hidden);
            video = DatabaseClient.getVideo(mContext, videoId);
            products = DatabaseClient.getVideoProducts(mContext, videoId);
            categories = DatabaseClient.getVideoCategories(mContext, videoId);
        }
    }

    @Override
    public boolean isValidActivity() {
        return catalog != null && video != null;
    }

    @Override
    public void configData() {
        // Reads catalog and video without null checks; both are non-null only when isValidActivity
        // returned true.
        mColorBG = catalog.theme_bg_color;
        mColorText = catalog.theme_text_color;
        mColorScreen = catalog.theme_screen_color;
        mPageTitle = video.title;
    }

    @Override
    public void findView() {
        // The header is inflated once and then reused, so later calls only re-find its children
        // and the same header instance stays the one attached to the list.
        if (llHeader == null) {
            llHeader = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.theme1_layout_video_desc_header, null, false);
        }
        tvTitle = (TextView) llHeader.findViewById(R.id.title);
        llVideoState = (LinearLayout) llHeader.findViewById(R.id.video_state_layout);
        ivVideoStateIcon = (ImageView) llHeader.findViewById(R.id.video_state_icon);
        tvVideoStateTitle = (TextView) llHeader.findViewById(R.id.video_state_title);
        tvDescription = (TextView) llHeader.findViewById(R.id.description);
        lv = (ListView) findViewById(R.id.list_view);
    }

    @Override
    public void configView() {
        // Only a video that is already downloading or queued re-registers this activity as the
        // listener here; a video in DOWNLOAD state starts nothing until the state button is
        // tapped.
        if (video != null && video.state != null) {
            if (video.state == VideoHelper.VideoState.DOWNLOADING || video.state == VideoHelper.VideoState.ADDED_IN_QUEUE) {
                VideoHelper.getInstance(mContext).getVideoFile(video, catalogId, this);
            }
        }

        ViewUtils.setText(tvTitle, video.title);
        updateVideoIcon();
        ViewUtils.setText(tvDescription, video.description);
        // Removing before adding keeps repeated configView calls from stacking duplicate headers.
        // The header is added before setAdapter, which older ListView versions require, and from
        // then on getAdapter returns a HeaderViewListAdapter wrapper.
        lv.removeHeaderView(llHeader);
        lv.addHeaderView(llHeader);
        setAdapter(lv, list);
    }

    /**
     * Builds the adapter only on the first call; later calls keep the existing adapter, which
     * shares the list field filled by populateProductsAndCategories.
     */
    private void setAdapter(ListView layout, ArrayList<? extends ExpandableGridModel> list) {
        if (layout.getAdapter() == null) {
            ModelAdapter modelAdapter = new ModelAdapter(mContext, catalog, list, mTheme, mPage);
            layout.setAdapter(modelAdapter);
        }
    }

    @Override
    public void setListener() {
        AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count the header, and a header added with addHeaderView(View) has null
                // item data, so tapping the header fails this check and does nothing.
                Object object = parent.getItemAtPosition(position);
                if (object != null && object instanceof ExpandableGridModel) {
                    ExpandableGridModel data = (ExpandableGridModel) object;
                    if (data instanceof DBProductModel) {
                        DBProductModel product = (DBProductModel) data;
                        // Gathers the ids of every product in the displayed list, in display order
                        // and skipping categories. For example, the list [product 1, category 5,
                        // product 2] gives [1, 2].
                        ArrayList<Integer> productIds = new ArrayList<>();
                        if (!list.isEmpty()) {
                            int len = list.size();
                            for (int index=0; index<len; index++) {
                                ExpandableGridModel model = list.get(index);
                                if(model instanceof DBProductModel) {
                                    DBProductModel p = (DBProductModel) model;
                                    productIds.add(p.id);
                                }
                            }
                        }

                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.PRODUCT, mPage, AnalyticsConstants.TRIGGER.GRID), product);
                        IntentUtils.launchProductActivity(VideoDescriptionActivity.this, mTheme, mPage, catalog.id, product, catalog.theme, productIds);
                    } else if (data instanceof DBCategoryModel) {
                        DBCategoryModel category = (DBCategoryModel) data;
                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CATEGORY, mPage, AnalyticsConstants.TRIGGER.GRID), category);
                        // A category opens CategoryActivity through the catalog's theme, passing
                        // only the category id, and slides in from the right.
                        Intent intent = ThemeUtils.getIntent(getApplicationContext(), CategoryActivity.class, catalog.theme);
                        intent.putExtra("categoryId", category.id);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                }
            }
        };
        lv.setOnItemClickListener(clickListener);

        llVideoState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts on the video's current state. DOWNLOAD logs the event and asks VideoHelper
                // for the file with this activity as listener; the two busy states only toast;
                // PLAY logs the event and opens VideoActivity. Any other state does nothing.
                switch (video.state) {
                    case DOWNLOAD:
                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.VIDEO_DOWNLOAD, mPage, AnalyticsConstants.TRIGGER.BUTTON), video);
                        VideoHelper.getInstance(mContext).getVideoFile(video, catalogId, VideoDescriptionActivity.this);
                        break;
                    case DOWNLOADING:
                        toast(R.string.msg_downloading);
                        break;
                    case ADDED_IN_QUEUE:
                        toast(R.string.msg_downloading_queue);
                        break;
                    case PLAY:
                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.VIDEO_PLAY, mPage, AnalyticsConstants.TRIGGER.BUTTON), video);
                        Intent intent = ThemeUtils.getIntent(mContext, VideoActivity.class);
                        intent.putExtra("catalogId", catalogId);
                        intent.putExtra("videoId", video.id);
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    /**
     * Both icon and label are picked by VideoHelper from video.state as it is when this runs. The
     * callbacks pass no new state, so the button changes only if that field has been updated.
     * runOnUiThread runs at once on the UI thread and posts the work from any other thread.
     */
    private void updateVideoIcon() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewUtils.setThemeColor(llVideoState, getThemeBGColor(), getThemeTextColor());
                VideoHelper videoHelper = VideoHelper.getInstance(mContext);
                videoHelper.setImage(video.state, ivVideoStateIcon);
                ivVideoStateIcon.setColorFilter(getThemeTextColor());
                tvVideoStateTitle.setTextColor(getThemeTextColor());
                videoHelper.setText(video.state, tvVideoStateTitle);
            }
        });
    }

    @Override
    public void updateUI() {
        populateProductsAndCategories();
    }

    /**
     * Clears and refills the shared list, then notifies the adapter and scrolls to the top.
     */
    private void populateProductsAndCategories() {
        list.clear();

        if (sectionsOrder == null) {
            addProducts();
            addCategories();
        } else {
            ArrayList<SectionsOrderParser.SectionsData> ordersCategory = sectionsOrder.ordersCategory;
            // When a section order exists but has no category entries, the list stays empty rather
            // than falling back to products and categories.
            if (ordersCategory != null) {
                for (SectionsOrderParser.SectionsData sectionsData : ordersCategory) {
                    // Each section entry is matched by name. PRODUCTS and CATEGORIES append their
                    // items, and any other value adds nothing. An order of [CATEGORIES, PRODUCTS]
                    // lists categories first, and a repeated entry appends its items again.
                    SectionsOrderParser.SECTION_ORDER_CATEGORY order_category = SectionsOrderParser.SECTION_ORDER_CATEGORY.getByName(sectionsData.order);
                    switch (order_category) {
                        case PRODUCTS:
                            addProducts();
                            break;
                        case CATEGORIES:
                            addCategories();
                            break;
                    }
                }
            }
        }

        notifyAdapter(lv);
    }

    private void addProducts() {
        // Null entries are skipped so the adapter only receives real models; the same holds in
        // addCategories.
        if (products != null && !products.isEmpty()) {
            for (DBProductModel product : products) {
                if (product != null) {
                    list.add(product);
                }
            }
        }
    }

    private void addCategories() {
        if (categories != null && !categories.isEmpty()) {
            for (DBCategoryModel category : categories) {
                if (category != null) {
                    list.add(category);
                }
            }
        }
    }

    private void notifyAdapter(ListView layout) {
        ListAdapter adapter = layout.getAdapter();
        // Once the header is added, the list's adapter is a HeaderViewListAdapter, so it is
        // unwrapped to reach the ModelAdapter. Before setAdapter has run, nothing is notified.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter != null && adapter instanceof ModelAdapter) {
            ModelAdapter modelAdapter = (ModelAdapter) adapter;
            modelAdapter.notifyDataSetChanged();

            // Jumps back to the first row only when the list already has child views.
            int count = layout.getChildCount();
            if (count > 0) {
                layout.setSelection(0);
            }
        }
    }

    /**
     * All four download callbacks ignore their arguments and just redraw the state button.
     */
    @Override
    public void onSuccess(File videoFile) {
        updateVideoIcon();
    }

    @Override
    public void onFail(String reason) {
        updateVideoIcon();
    }

    @Override
    public void onDownloading() {
        updateVideoIcon();
    }

    @Override
    public void onAddedInQueue() {
        updateVideoIcon();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The tint is cleared on stop; the next updateVideoIcon call sets it again.
        if (ivVideoStateIcon != null) {
            ivVideoStateIcon.setColorFilter(null);
        }
    }
}
