/*
 * Shows one category of a catalog, read from the local database by the "categoryId" intent extra.
 * The screen has a list header with banners and a video list, then an expandable list of product
 * and subcategory groups, in the order set by the catalog's sections order, plus call-to-action
 * buttons. Fields filled by loadFromStorage are read by the later hooks, and those hooks assume
 * category and catalog are non-null, which is what isValidActivity reports. Tapping a subcategory
 * opens another instance of this activity with the child's id, and VideoHelper download callbacks
 * only refresh the video list on the UI thread.
 */
package com.telmelix.android.user.ui.theme.theme3.activity;

import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.api.client.APIClient;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants.EVENT;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants.PAGE;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants.TRIGGER;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.config.VirtuBoxPermission;
import com.telmelix.android.user.misc.util.BadgeUtils;
import com.telmelix.android.user.misc.util.HeadingUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.model.db.DBCartModel;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.db.DBPermissionModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.db.DBVideoModel;
import com.telmelix.android.user.model.ui.CtaModel;
import com.telmelix.android.user.model.ui.EnquiryType;
import com.telmelix.android.user.model.ui.ExpandableGridModel;
import com.telmelix.android.user.model.ui.GroupModel;
import com.telmelix.android.user.model.ui.SectionsOrderParser;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.helper.BannerLayoutHelper;
import com.telmelix.android.user.ui.theme.theme1.activity.SearchProductActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.VideoActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.VideoDescriptionActivity;
import com.telmelix.android.user.ui.theme.theme1.adapter.VideoAdapter;
import com.telmelix.android.user.ui.theme.theme3.adapter.ExpandableListAdapter;
import com.telmelix.android.user.ui.utils.IntentUtils;
import com.telmelix.android.user.ui.utils.ThemeUtils;
import com.telmelix.android.user.ui.utils.VideoHelper;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.TextUtils;

/**
 * Implements VideoHelper.VideoFileListener so that this activity is the listener passed to reCheck
 * and getVideoFile, and video download progress comes back through onSuccess, onFail,
 * onDownloading and onAddedInQueue.
 */
public class CategoryActivity extends BaseTheme3Activity implements VideoHelper.VideoFileListener {

    private static final String LOG_CLASS = "CategoryActivity-Theme3";

    /**
     * Id of the category shown, taken from the launching intent; it is 0 when the extra is absent.
     */
    private int categoryId;
    private DBCategoryModel category;
    /**
     * Products and direct subcategories as read from the database; the expandable list never shows
     * these objects, only clones of them.
     */
    private ArrayList<DBProductModel> products = new ArrayList<>();
    private ArrayList<DBCategoryModel> categories = new ArrayList<>();
    private BannerLayoutHelper bannerLayoutHelper;
    private ArrayList<DBImageModel> banners = new ArrayList<>();
    private ExpandableListView elv;
    private ExpandableListAdapter adapter;
    /**
     * These list instances are placed in dataMap and read by the adapter, so they are cleared and
     * refilled in place rather than reassigned.
     */
    private ArrayList<ExpandableGridModel> productsForUI = new ArrayList<>();
    private ArrayList<ExpandableGridModel> categoriesForUI = new ArrayList<>();
    /**
     * Passed to the adapter's constructor once, so populateProductsAndCategories must clear and
     * refill these same instances for the adapter to see new data.
     */
    private ArrayList<GroupModel> groups = new ArrayList<>();
    private Map<GroupModel, ArrayList<ExpandableGridModel>> dataMap = new HashMap<>();
    /**
     * Both stay null when the category is not found, because they are only loaded through the
     * category's catalog_id.
     */
    private ArrayList<DBCartModel> cartItems;
    private ArrayList<DBPermissionModel> permissions;
    private DBCatalogModel catalog;
    private MenuItem miCart;
    /**
     * Inflated once and kept across findView calls, so the same header view is reused instead of
     * stacking new ones.
     */
    private LinearLayout llHeader;
    private LinearLayout llSectionVideos, llVideoHeader;
    private RecyclerView rvVideos;
    private TextView tvHeadVideos;
    private View vShadowVideos;
    /**
     * videos holds the database rows; videosForUI holds non-null clones of them and is the list
     * the video adapter displays.
     */
    private ArrayList<DBVideoModel> videos = new ArrayList<>();
    private ArrayList<DBVideoModel> videosForUI = new ArrayList<>();
    private VideoAdapter videoAdapter;
    private ImageView ivPhone, ivCart, ivEnquiry;
    /**
     * Stays null when the catalog is missing; populateProductsAndCategories iterates it without a
     * null check.
     */
    private SectionsOrderParser.SectionsOrder sectionsOrder;
    /**
     * Kept in a field so the divider is added to rvVideos only once, however often configView
     * runs.
     */
    private DividerItemDecoration videoDivider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActivity(LOG_CLASS, R.layout.theme3_activity_category, theme, PAGE.CATEGORY);
    }

    @Override
    public void readIntent() {
        super.readIntent();

        // Missing extra gives 0, which loadFromStorage passes unchanged to every database lookup.
        categoryId = getIntent().getIntExtra("categoryId", 0);
    }

    @Override
    public void loadFromStorage() {
        category = DatabaseClient.getCategory(mContext, categoryId);
        banners = DatabaseClient.getCategoryBanners(mContext, categoryId);

        products = DatabaseClient.getProducts(mContext, categoryId);
        categories = DatabaseClient.getCategories(mContext, categoryId);

        // Cart, catalog and permission lookups need the category's catalog_id, so they are skipped
        // when the category is not found.
        if (category != null) {
            cartItems = DatabaseClient.getCarts(mContext, category.catalog_id);
            catalog = DatabaseClient.getCatalog(mContext, category.catalog_id);
            permissions = DatabaseClient.getPermissions(mContext, category.catalog_id);
        }

        // The previous helper, if any, goes through stopAndReturnNull before the field is replaced
        // by a helper built from the data just loaded.
        bannerLayoutHelper = BannerLayoutHelper.stopAndReturnNull(bannerLayoutHelper);
        bannerLayoutHelper = new BannerLayoutHelper(this, catalog, category, banners, mTheme, mPage);

        videos = DatabaseClient.getVideosByCategoryId(mContext, categoryId);

        // Sections order is parsed from the catalog's order and hidden-sections values together.
        if (catalog != null) {
            sectionsOrder = SectionsOrderParser.parse(catalog.sections_order, catalog.sections_hidden);
        }

    }

    @Override
    public boolean isValidActivity() {
        // Both must exist, because configData, configView, setListener and updateUI dereference
        // them directly.
        return category != null && catalog != null;
    }

    @Override
    public void configData() {
        super.configData();

        // The catalog's root category takes the catalog's own colours and title; any other
        // category takes its own title, and each colour comes from StringUtils.getThemeColor given
        // the category value first and the catalog value second.
        if (catalog.root_category_id == category.id) {
            mColorBG = catalog.theme_bg_color;
            mColorText = catalog.theme_text_color;
            mColorScreen = catalog.theme_screen_color;
            mPageTitle = catalog.title;

        } else {
            mColorBG = StringUtils.getThemeColor(category.theme_bg_color, catalog.theme_bg_color);
            mColorText = StringUtils.getThemeColor(category.theme_text_color, catalog.theme_text_color);
            mColorScreen = StringUtils.getThemeColor(category.theme_screen_color, catalog.theme_screen_color);
            mPageTitle = category.title;
        }

    }

    @Override
    public void findView() {
        // Header is inflated without a parent and with attach false, because it is added to the
        // expandable list as a header view in configView.
        if (llHeader == null) {
            llHeader = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.exp_header_category, null, false);
        }

        // The banner helper binds to the banner container inside the list header.
        bannerLayoutHelper.findView(llHeader.findViewById(R.id.exp_header));

        llSectionVideos = llHeader.findViewById(R.id.sectionVideos);
        llVideoHeader = llHeader.findViewById(R.id.layout_header_container);
        tvHeadVideos = llHeader.findViewById(R.id.text_videos);
        rvVideos = llHeader.findViewById(R.id.videos);
        vShadowVideos = llHeader.findViewById(R.id.shadow_videos);

        elv = findViewById(R.id.expandable_list_view);
        ivPhone = findViewById(R.id.cta_phone);
        ivCart = findViewById(R.id.cta_cart);
        ivEnquiry = findViewById(R.id.cta_enquiry);
    }

    @Override
    public void configView() {
        // Removing before adding keeps a repeated configView from attaching the same header twice.
        elv.removeHeaderView(llHeader);
        elv.addHeaderView(llHeader);

        bannerLayoutHelper.configView();

        // Adapter is created only once and holds references to groups and dataMap; later passes
        // only update its background colour.
        if (adapter == null) {
            adapter = new ExpandableListAdapter(mContext, catalog, groups, dataMap, mTheme, mPage);
            elv.setAdapter(adapter);
        }

        adapter.setThemeBgColor(getThemeBGColor());
        // Video heading tries the category's heading, then the catalog's; if the result is empty
        // only the heading bar is hidden, not the video list.
        String videoHeading = StringUtils.getStringWithFallbacks(mContext,
                category.getHeading(HeadingUtils.HeadingCategory.VIDEO),
                catalog.getHeading(HeadingUtils.HeadingCategory.VIDEO));

        if (TextUtils.isEmpty(videoHeading)) {
            llVideoHeader.setVisibility(View.GONE);
        } else {
            llVideoHeader.setVisibility(View.VISIBLE);
            tvHeadVideos.setText(videoHeading);
            setThemeBGColor(vShadowVideos);
        }

        // Visibility here depends only on the VIDEO permission; populateVideos also hides the
        // section when there are no videos.
        if (hasPermissions(permissions, VirtuBoxPermission.VIDEO)) {
            llSectionVideos.setVisibility(View.VISIBLE);
        } else {
            llSectionVideos.setVisibility(View.GONE);
        }

        // A new adapter over videosForUI is built on every configView, and setListener attaches
        // its click listener to whichever adapter is current.
        videoAdapter = new VideoAdapter(mContext, videosForUI);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        if (videoDivider == null) {
            videoDivider = new DividerItemDecoration(mContext, mLayoutManager.getOrientation());
            rvVideos.addItemDecoration(videoDivider);
        }
        rvVideos.setLayoutManager(mLayoutManager);
        rvVideos.setAdapter(videoAdapter);

        // Checks download state of the database video list here, while updateUI rechecks the
        // cloned list the adapter displays.
        VideoHelper.getInstance(mContext).reCheck(videos, catalog.id, this);

        // Buttons appear only with the CALL_TO_ACTION permission and the catalog's category CTA
        // flag. The phone button also needs a phone on the category or the catalog. The cart
        // button stays hidden in both branches.
        if (hasPermissions(permissions, VirtuBoxPermission.CALL_TO_ACTION) && catalog.is_cta_category_enabled) {
            ivPhone.setVisibility(TextUtils.isEmpty(category.phone) && TextUtils.isEmpty(catalog.phone) ? View.GONE : View.VISIBLE);
            ivCart.setVisibility(View.GONE);
            ivEnquiry.setVisibility(View.VISIBLE);

        } else {
            ivPhone.setVisibility(View.GONE);
            ivCart.setVisibility(View.GONE);
            ivEnquiry.setVisibility(View.GONE);
        }

        int defaultBgColor = getThemeBGColor();
        int defaultIconColor = getThemeTextColor();

        // Category CTA colours are passed as primary and catalog CTA colours as secondary, with
        // the theme colours as defaults.
        CtaModel primary = category.getCtaModel();
        CtaModel secondary = catalog.getCtaModel();

        ViewUtils.setCtaThemeColor(ivPhone, primary, secondary, defaultBgColor, defaultIconColor);
        ViewUtils.setCtaThemeColor(ivCart, primary, secondary, defaultBgColor, defaultIconColor);
        ViewUtils.setCtaThemeColor(ivEnquiry, primary, secondary, defaultBgColor, defaultIconColor);
    }

    @Override
    public void setListener() {

        adapter.setOnChildClickListener(new ExpandableListAdapter.ChildClickListener() {
            @Override
            public void onClick(ExpandableGridModel model, int groupPosition, int childPosition) {
                if (model instanceof DBProductModel) {
                    DBProductModel product = (DBProductModel) model;

                    // Collects the ids of every displayed product, in display order, and passes
                    // them along with the tapped product. The cast holds because addProducts fills
                    // productsForUI only with DBProductModel clones.
                    final ArrayList<Integer> productIds = new ArrayList<>();
                    if (!productsForUI.isEmpty()) {
                        for (int i = 0, len = productsForUI.size(); i < len; i++) {
                            DBProductModel p = (DBProductModel) productsForUI.get(i);
                            productIds.add(p.id);
                        }
                    }

                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, EVENT.PRODUCT, mPage, TRIGGER.GRID), product);
                    IntentUtils.launchProductActivity(CategoryActivity.this, mTheme, mPage, catalog.id, product, catalog.theme, productIds);

                } else if (model instanceof DBCategoryModel) {
                    // This local shadows the category field, so the new activity gets the tapped
                    // child's id, not the current category's.
                    DBCategoryModel category = (DBCategoryModel) model;
                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, EVENT.CATEGORY, mPage, TRIGGER.GRID), category);
                    Intent intent = ThemeUtils.getIntent(getApplicationContext(), CategoryActivity.class, catalog.theme);
                    intent.putExtra("categoryId", category.id);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        });

        bannerLayoutHelper.setListener();


        if (videoAdapter != null) {
            videoAdapter.setOnClickListener(new VideoAdapter.OnClickListener() {
                @Override
                public void onVideoStateClick(DBVideoModel video) {
                    // DOWNLOAD starts a fetch with this activity as the listener, PLAY opens the
                    // player with catalog and video ids, and DOWNLOADING and ADDED_IN_QUEUE only
                    // show a toast; any other state does nothing.
                    switch (video.state) {
                        case DOWNLOADING:
                            toast(R.string.msg_downloading);
                            break;
                        case DOWNLOAD:
                            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, EVENT.VIDEO_DOWNLOAD, mPage, TRIGGER.LIST),
                                    video, category);
                            VideoHelper.getInstance(mContext).getVideoFile(video, catalog.id, CategoryActivity.this);
                            break;
                        case PLAY:
                            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, EVENT.VIDEO_PLAY, mPage, TRIGGER.LIST),
                                    video, category);
                            Intent intent = ThemeUtils.getIntent(mContext, VideoActivity.class);
                            intent.putExtra("catalogId", catalog.id);
                            intent.putExtra("videoId", video.id);
                            startActivity(intent);
                            break;
                        case ADDED_IN_QUEUE:
                            toast(R.string.msg_downloading_queue);
                            break;
                    }
                }

                @Override
                public void onViewClick(DBVideoModel video) {
                    // Tapping the row itself, rather than its state control, opens the video
                    // description screen for the same catalog and video ids.
                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, EVENT.VIDEO_DETAIL, mPage, TRIGGER.LIST),
                            video, category);
                    Intent intent = ThemeUtils.getIntent(mContext, VideoDescriptionActivity.class);
                    intent.putExtra("catalogId", catalog.id);
                    intent.putExtra("videoId", video.id);
                    startActivity(intent);
                }
            });
        }

        // Listeners are attached under the same condition that makes the buttons visible in
        // configView.
        if (hasPermissions(permissions, VirtuBoxPermission.CALL_TO_ACTION) && catalog.is_cta_category_enabled) {

            ivPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, EVENT.CONTACT_PHONE, mPage, TRIGGER.CTA), category);
                    // The category phone wins when set, otherwise the catalog phone is used; with
                    // both empty the tap logs the event and places no call.
                    String phone = TextUtils.isEmpty(category.phone) ? catalog.phone : category.phone;
                    if (!TextUtils.isEmpty(phone)) {
                        IntentUtils.launchCallIntent(mContext, phone);
                    }
                }
            });

            ivEnquiry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Enquiry is sent with both catalog and category and tagged as a category
                    // enquiry.
                    IntentUtils.launchEnquiryIntent(mContext, catalog, category, EnquiryType.CATEGORY, mTheme, mPage, TRIGGER.CTA);
                }
            });

        }
    }

    /**
     * Every VideoHelper callback comes through here, and the refresh is posted with runOnUiThread
     * because adapter notification must happen on the UI thread; a null adapter is skipped.
     */
    private void notifyVideoAdapter() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (videoAdapter != null) {
                    videoAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void updateUI() {
        // Rebuilds the grouped lists and the video clones, then rechecks download state on the
        // clones the adapter actually shows.
        bannerLayoutHelper.updateUI();

        populateProductsAndCategories();
        populateVideos();
        VideoHelper.getInstance(mContext).reCheck(videosForUI, catalog.id, this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Banner helper is stopped on pause; loadFromStorage builds a new one on the next load.
        BannerLayoutHelper.stop(bannerLayoutHelper);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.category, menu);

        // Search and cart titles come from LocalizeStringUtils instead of the menu resource's own
        // strings.
        final MenuItem mi_search = menu.findItem(R.id.search_product);
        mi_search.setTitle(LocalizeStringUtils.getString(this, R.string.txt_search));

        final MenuItem mi_cart = menu.findItem(R.id.action_cart);
        mi_cart.setTitle(LocalizeStringUtils.getString(this, R.string.txt_cart));
        // The cart item is shown and remembered only with a catalog and the ORDER permission, so
        // the badge is drawn only in that case.
        if (mi_cart != null && catalog != null && hasPermissions(permissions, VirtuBoxPermission.ORDER)) {
            mi_cart.setVisible(true);
            miCart = mi_cart;
            setBadgeCountInMenuCart();
        }

        return true;
    }

    /**
     * Badge count is the number of cart rows loaded for the catalog; the menu icon must be a
     * LayerDrawable for the cast to succeed.
     */
    private void setBadgeCountInMenuCart() {
        if (miCart != null && cartItems != null) {
            final LayerDrawable icon = (LayerDrawable) miCart.getIcon();
            BadgeUtils.setBadgeCount(this, icon, getThemeBGColor(), getThemeTextColor(), cartItems.size());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        // Cart and search are handled here and return true; any other item goes to the base class.
        switch (item.getItemId()) {
            case R.id.action_cart:
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, EVENT.CART_ITEMS, mPage, TRIGGER.HEADER), category);
                IntentUtils.launchCart(mContext, catalog);
                break;
            case R.id.search_product:
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, EVENT.CATALOG_SEARCH, mPage, TRIGGER.HEADER), category);
                // Search is opened with the catalog's id field and its three theme colours as
                // extras.
                Intent intent = ThemeUtils.getIntent(mContext, SearchProductActivity.class, catalog.theme);
                intent.putExtra("catalogId", catalog.catalog_id);
                intent.putExtra("color_bg", catalog.theme_bg_color);
                intent.putExtra("color_screen", catalog.theme_screen_color);
                intent.putExtra("color_text", catalog.theme_text_color);
                startActivity(intent);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }


    private void populateProductsAndCategories() {
        // Both are emptied first so groups from an earlier pass don't pile up. For example, an
        // order of CATEGORIES then PRODUCTS, with 3 subcategories and no products, leaves one
        // group holding the 3 subcategories.
        groups.clear();
        dataMap.clear();

        for (SectionsOrderParser.SectionsData section : sectionsOrder.ordersCategory) {
            // Each section name maps to a section kind; kinds other than PRODUCTS and CATEGORIES
            // add nothing.
            SectionsOrderParser.SECTION_ORDER_CATEGORY section_order_category = SectionsOrderParser.SECTION_ORDER_CATEGORY.getByName(section.order);
            switch (section_order_category) {
                case PRODUCTS:
                    addProducts();
                    break;
                case CATEGORIES:
                    addCategories();
                    break;
                default:
                    break;
            }
        }
        // One notify after all groups are rebuilt, since the adapter reads the shared groups and
        // dataMap.
        adapter.notifyDataSetChanged();
    }

    private void addCategories() {
        // Clones are shown so the displayed objects are separate instances from the database
        // lists.
        categoriesForUI.clear();
        for (DBCategoryModel category : categories) {
            categoriesForUI.add(category.clone());
        }

        // A group is added only when there is at least one subcategory; its title tries the
        // category's heading, then the catalog's.
        if (categoriesForUI != null && categoriesForUI.size() > 0) {

            String groupNameCategories = StringUtils.getStringWithFallbacks(mContext,
                    category.getHeading(HeadingUtils.HeadingCategory.CATEGORY),
                    catalog.getHeading(HeadingUtils.HeadingCategory.CATEGORY));

            final GroupModel group = new GroupModel(groupNameCategories);
            groups.add(group);
            dataMap.put(group, categoriesForUI);
        }
    }

    private void addProducts() {
        productsForUI.clear();
        for (DBProductModel product : products) {
            productsForUI.add(product.clone());
        }

        // A product group is added only when at least one product exists, titled from the
        // category's product heading, then the catalog's.
        if (productsForUI != null && productsForUI.size() > 0) {

            String groupNameProducts = StringUtils.getStringWithFallbacks(mContext,
                    category.getHeading(HeadingUtils.HeadingCategory.PRODUCT),
                    catalog.getHeading(HeadingUtils.HeadingCategory.PRODUCT));

            final GroupModel group = new GroupModel(groupNameProducts);
            groups.add(group);
            dataMap.put(group, productsForUI);
        }

    }

    private void populateVideos() {
        // Null rows are skipped when cloning, so videosForUI can be shorter than videos.
        videosForUI.clear();
        if (videos != null && !videos.isEmpty()) {
            for (DBVideoModel video :
                    videos) {
                if (video != null) {
                    videosForUI.add(video.clone());

                }
            }
        }
        videoAdapter.notifyDataSetChanged();
        // The section shows only with the VIDEO permission and at least one video; for example, 2
        // stored videos with the permission missing still hide it.
        if (hasPermissions(permissions, VirtuBoxPermission.VIDEO)) {
            if (videosForUI != null && videosForUI.size() > 0) {
                llSectionVideos.setVisibility(View.VISIBLE);

            } else {
                llSectionVideos.setVisibility(View.GONE);
            }
        } else {
            llSectionVideos.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess(File videoFile) {
        // Success, failure, downloading and queued callbacks all do the same thing: refresh the
        // rows so the adapter redraws each video's state.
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

    @Override
    protected void callApi() {
        super.callApi();

        // The sync request carries the catalog's title and updated_at in a bundle alongside its
        // id.
        final Bundle bundle = new Bundle();
        bundle.putString("title", catalog.title);
        bundle.putString("updated_at", catalog.updated_at);
        APIClient.syncCatalog(mContext, apiClientCallBack, catalog.id, bundle);
    }

    @Override
    protected boolean isValidApiTag(APITag tag) {
        // Only catalog sync responses are handled by this screen.
        return tag == APITag.CATALOG_SYNC;
    }

    @Override
    protected int getCatalogId() {
        // -1 stands for no catalog loaded.
        return catalog != null ? catalog.id : -1;
    }

    @Override
    protected int getTypeId() {
        // The category id serves as this screen's type id.
        return categoryId;
    }

}
