package com.telmelix.android.user.ui.theme.theme1.activity;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.api.client.APIClient;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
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
import com.telmelix.android.user.ui.theme.theme1.adapter.ExpandableGridAdapter;
import com.telmelix.android.user.ui.theme.theme1.adapter.VideoAdapter;
import com.telmelix.android.user.ui.utils.IntentUtils;
import com.telmelix.android.user.ui.utils.ThemeUtils;
import com.telmelix.android.user.ui.utils.VideoHelper;
import com.telmelix.android.user.ui.utils.ViewUtils;
import com.telmelix.android.user.ui.view.ExpandableGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.TextUtils;

/**
 * Shows one category: a header with banners and a video list, then a grid of subcategories and
 * products grouped in the catalog's section order, with call-to-action buttons and cart/search
 * menu items. It implements VideoFileListener so video download progress refreshes the list.
 * configData and the later hooks dereference category and catalog without null checks. They rely
 * on running only after loadFromStorage has filled them and isValidActivity has returned true.
 */
public class CategoryActivity extends BaseTheme1Activity implements VideoHelper.VideoFileListener {

    /**
     * Tag passed to setupActivity together with the layout and analytics page.
     */
    private static final String LOG_CLASS = "CategoryActivity";

    // UI
    private LinearLayout llHeader;
    /**
     * Rebuilt on every loadFromStorage call; the previous helper is handed to stopAndReturnNull
     * before the replacement is created.
     */
    private BannerLayoutHelper bannerLayoutHelper;

    /**
     * The video section views live inside the inflated llHeader, not in the activity layout, so
     * findView looks them up there.
     */
    private LinearLayout llSectionVideos;
    private LinearLayout llVideoHeader;
    private TextView tvHeadVideos;
    private RecyclerView rvVideos;
    private View vShadowVideos;

    /**
     * The adapter is created once and keeps references to groups and dataMap;
     * populateProductsAndCategories mutates those collections in place and then notifies it.
     */
    private ExpandableGridView egv;
    private ExpandableGridAdapter adapter;

    private ImageView ivPhone;
    private ImageView ivCart;
    private ImageView ivEnquiry;
    /**
     * Assigned only when the cart item is made visible, so a null value means no badge is drawn.
     */
    private MenuItem miCart;

    // Passed Data
    private int categoryId;

    // Internal Data
    private DBCategoryModel category;
    /**
     * Stays null when the category lookup fails, because permissions are fetched by the category's
     * catalog_id.
     */
    private ArrayList<DBPermissionModel> permissions;
    private ArrayList<DBImageModel> banners = new ArrayList<>();
    private ArrayList<DBProductModel> products = new ArrayList<>();
    private ArrayList<DBCategoryModel> categories = new ArrayList<>();
    /**
     * Null when no category was found; setBadgeCountInMenuCart checks this before reading the
     * size.
     */
    private ArrayList<DBCartModel> cartItems;
    private DBCatalogModel catalog;
    /**
     * Set only when catalog is non-null; populateProductsAndCategories reads ordersCategory from
     * it without a check.
     */
    private SectionsOrderParser.SectionsOrder sectionsOrder;

    // Internal Data (For UI)
    private ArrayList<ExpandableGridModel> productsForUI = new ArrayList<>();
    /**
     * Copies of the child categories shown in the grid, rebuilt by addCategories.
     */
    private ArrayList<ExpandableGridModel> categoriesForUI = new ArrayList<>();
    /**
     * Grid groups in display order; each group is a key into dataMap for its items.
     */
    private ArrayList<GroupModel> groups = new ArrayList<>();
    /**
     * Cleared together with groups on each populate, so stale GroupModel keys from earlier runs do
     * not linger.
     */
    private Map<GroupModel, ArrayList<ExpandableGridModel>> dataMap = new HashMap<>();

    /**
     * Raw rows from the database for this category.
     */
    private ArrayList<DBVideoModel> videos = new ArrayList<>();
    /**
     * Clones of videos that the VideoAdapter displays; reCheck in updateUI works on these same
     * objects so the adapter sees their updated states.
     */
    private ArrayList<DBVideoModel> videosForUI = new ArrayList<>();

    // Components
    private VideoAdapter videoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_category, theme, AnalyticsConstants.PAGE.CATEGORY);
    }

    @Override
    public void readIntent() {
        super.readIntent();
        // A missing extra yields 0, and that value is then used for every lookup in
        // loadFromStorage.
        categoryId = getIntent().getIntExtra("categoryId", 0);
    }

    @Override
    public void loadFromStorage() {
        // Banners, products, subcategories and videos are all keyed by categoryId. Cart, catalog
        // and permissions need the category's catalog_id, so they load only when the category
        // exists.
        category = DatabaseClient.getCategory(mContext, categoryId);
        banners = DatabaseClient.getCategoryBanners(mContext, categoryId);
        products = DatabaseClient.getProducts(mContext, categoryId);
        categories = DatabaseClient.getCategories(mContext, categoryId);

        if (category != null) {
            cartItems = DatabaseClient.getCarts(mContext, category.catalog_id);
            catalog = DatabaseClient.getCatalog(mContext, category.catalog_id);
            permissions = DatabaseClient.getPermissions(mContext, category.catalog_id);
        }

        bannerLayoutHelper = BannerLayoutHelper.stopAndReturnNull(bannerLayoutHelper);
        // Constructed even when catalog or category is null; the activity is then rejected by
        // isValidActivity.
        bannerLayoutHelper = new BannerLayoutHelper(this, catalog, category, banners, mTheme, mPage);

        videos = DatabaseClient.getVideosByCategoryId(mContext, categoryId);

        if (catalog != null) {
            // Parses which sections to show and in what order; populateProductsAndCategories walks
            // ordersCategory to order the grid groups.
            sectionsOrder = SectionsOrderParser.parse(catalog.sections_order, catalog.sections_hidden);
        }
    }

    @Override
    public boolean isValidActivity() {
        // Both models are required because every later hook dereferences them directly.
        return category != null && catalog != null;
    }

    @Override
    public void configData() {
        super.configData();

        // The catalog's root category uses the catalog theme and title as they are. Any other
        // category passes its own colour first and the catalog's second to getThemeColor, and uses
        // its own title.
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
        // Inflated once with no parent and reused, so repeated findView calls keep the same header
        // instance; it is attached later through addHeaderView.
        if (llHeader == null) {
            llHeader = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.exp_header_category, null, false);
        }
        // The banner helper binds to the exp_header view inside the shared header.
        bannerLayoutHelper.findView(llHeader.findViewById(R.id.exp_header));

        llSectionVideos = (LinearLayout) llHeader.findViewById(R.id.sectionVideos);
        llVideoHeader = (LinearLayout) llHeader.findViewById(R.id.layout_header_container);
        tvHeadVideos = (TextView) llHeader.findViewById(R.id.text_videos);
        rvVideos = (RecyclerView) llHeader.findViewById(R.id.videos);
        vShadowVideos = llHeader.findViewById(R.id.shadow_videos);

        // The grid and CTA buttons come from the activity layout itself, unlike the header views
        // above.
        egv = (ExpandableGridView) findViewById(R.id.expandable_grid_view);

        ivPhone = (ImageView) findViewById(R.id.cta_phone);
        ivCart = (ImageView) findViewById(R.id.cta_cart);
        ivEnquiry = (ImageView) findViewById(R.id.cta_enquiry);
    }

    @Override
    public void configView() {
        // Removing before adding keeps repeated configView calls from attaching the header twice.
        egv.removeHeaderView(llHeader);
        egv.addHeaderView(llHeader);

        bannerLayoutHelper.configView();

        // Created only once so the grid keeps a single adapter bound to the shared groups/dataMap
        // collections.
        if (adapter == null) {
            adapter = new ExpandableGridAdapter(mContext, catalog, groups, dataMap, mTheme, mPage);
            egv.setAdapter(adapter);
        }
        adapter.setThemeBgColor(getThemeBGColor());

        // The category's video heading is tried first, then the catalog's; StringUtils resolves
        // the fallbacks.
        String videoHeading = StringUtils.getStringWithFallbacks(mContext,
                category.getHeading(HeadingUtils.HeadingCategory.VIDEO),
                catalog.getHeading(HeadingUtils.HeadingCategory.VIDEO));

        // An empty heading hides only the heading row; the section itself is controlled by the
        // permission check below and by populateVideos.
        if (TextUtils.isEmpty(videoHeading)) {
            llVideoHeader.setVisibility(View.GONE);
        } else {
            llVideoHeader.setVisibility(View.VISIBLE);
            tvHeadVideos.setText(videoHeading);
            setThemeBGColor(vShadowVideos);
        }

        // Visibility here depends on the permission alone; populateVideos later also hides the
        // section when there are no videos.
        if (hasPermissions(permissions, VirtuBoxPermission.VIDEO)) {
            llSectionVideos.setVisibility(View.VISIBLE);
        } else {
            llSectionVideos.setVisibility(View.GONE);
        }

        // The guard matters because addItemDecoration appends each time; a second call would stack
        // another divider.
        if (videoAdapter == null) {
            videoAdapter = new VideoAdapter(mContext, videosForUI);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
            rvVideos.addItemDecoration(new DividerItemDecoration(mContext, mLayoutManager.getOrientation()));
            rvVideos.setLayoutManager(mLayoutManager);
            rvVideos.setAdapter(videoAdapter);
        }

        // Asks VideoHelper to refresh download states of the raw video list, reporting back
        // through this activity's listener callbacks.
        VideoHelper.getInstance(mContext).reCheck(videos, catalog.id, this);

        // Buttons show only with the CALL_TO_ACTION permission and the catalog's category CTA
        // flag. Phone is shown when either the category or the catalog has a number; cart is
        // always hidden here.
        if (hasPermissions(permissions, VirtuBoxPermission.CALL_TO_ACTION) && catalog.is_cta_category_enabled) {
            ivPhone.setVisibility(TextUtils.isEmpty(category.phone) && TextUtils.isEmpty(catalog.phone) ? View.GONE : View.VISIBLE);
            ivCart.setVisibility(View.GONE);
            ivEnquiry.setVisibility(View.VISIBLE);
        } else {
            ivPhone.setVisibility(View.GONE);
            ivCart.setVisibility(View.GONE);
            ivEnquiry.setVisibility(View.GONE);
        }

        // Category CTA settings take priority, catalog settings come second, and theme colours are
        // the defaults; colours are applied to all three buttons even when they are hidden.
        int defaultBgColor = getThemeBGColor();
        int defaultIconColor = getThemeTextColor();
        CtaModel primary = category.getCtaModel();
        CtaModel secondary = catalog.getCtaModel();

        ViewUtils.setCtaThemeColor(ivPhone, primary, secondary, defaultBgColor, defaultIconColor);
        ViewUtils.setCtaThemeColor(ivCart, primary, secondary, defaultBgColor, defaultIconColor);
        ViewUtils.setCtaThemeColor(ivEnquiry, primary, secondary, defaultBgColor, defaultIconColor);
    }

    @Override
    public void setListener() {
        adapter.setOnChildClickListener(new ExpandableGridAdapter.ChildClickListener() {
            @Override
            public void onClick(ExpandableGridModel model, int groupPosition, int childPosition) {
                // A grid child is either a product or a subcategory, and each type opens a
                // different screen.
                if (model instanceof DBProductModel) {
                    final DBProductModel product = (DBProductModel) model;
                    // Collects the ids of every product in display order and passes them with the
                    // tapped product to the product screen.
                    ArrayList<Integer> productIds = new ArrayList<>();

                    if (!productsForUI.isEmpty()) {
                        for (int i = 0, len = productsForUI.size(); i < len; i++) {
                            // The cast holds because addProducts fills productsForUI only with
                            // product clones.
                            DBProductModel p = (DBProductModel) productsForUI.get(i);
                            productIds.add(p.id);
                        }
                    }

                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme,
                            AnalyticsConstants.EVENT.PRODUCT, mPage, AnalyticsConstants.TRIGGER.GRID), product);

                    IntentUtils.launchProductActivity(CategoryActivity.this, mTheme, mPage, catalog.id, product, catalog.theme, productIds);
                } else if (model instanceof DBCategoryModel) {
                    // This local shadows the category field, so the analytics event and the intent
                    // below refer to the tapped child.
                    final DBCategoryModel category = (DBCategoryModel) model;
                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme,
                            AnalyticsConstants.EVENT.CATEGORY, mPage, AnalyticsConstants.TRIGGER.GRID), category);

                    // Opens a new instance of this same activity for the child category, stacking
                    // screens as the user drills down.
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
                public void onVideoStateClick(final DBVideoModel video) {
                    // DOWNLOAD starts fetching the file, with this activity as listener; PLAY
                    // opens the player; the two in-progress states only show a toast. Any other
                    // state does nothing.
                    switch (video.state) {
                        case DOWNLOAD:
                            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme,
                                    AnalyticsConstants.EVENT.VIDEO_DOWNLOAD, mPage, AnalyticsConstants.TRIGGER.LIST), video, category);
                            VideoHelper.getInstance(mContext).getVideoFile(video, catalog.id, CategoryActivity.this);
                            break;
                        case PLAY:
                            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme,
                                    AnalyticsConstants.EVENT.VIDEO_PLAY, mPage, AnalyticsConstants.TRIGGER.LIST), video, category);
                            Intent videoIntent = ThemeUtils.getIntent(mContext, VideoActivity.class);
                            videoIntent.putExtra("catalogId", catalog.id);
                            videoIntent.putExtra("videoId", video.id);
                            startActivity(videoIntent);
                            break;
                        case DOWNLOADING:
                            toast(R.string.msg_downloading);
                            break;
                        case ADDED_IN_QUEUE:
                            toast(R.string.msg_downloading_queue);
                            break;
                    }
                }

                // Tapping the row itself, rather than its state button, opens the description
                // screen for that video.
                @Override
                public void onViewClick(final DBVideoModel video) {
                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme,
                            AnalyticsConstants.EVENT.VIDEO_DETAIL, mPage, AnalyticsConstants.TRIGGER.LIST), video, category);

                    Intent videoDescriptionIntent = ThemeUtils.getIntent(mContext, VideoDescriptionActivity.class);
                    videoDescriptionIntent.putExtra("catalogId", catalog.id);
                    videoDescriptionIntent.putExtra("videoId", video.id);
                    startActivity(videoDescriptionIntent);
                }
            });
        }

        // Listeners are attached under the same condition that made the buttons visible in
        // configView.
        if (hasPermissions(permissions, VirtuBoxPermission.CALL_TO_ACTION) && catalog.is_cta_category_enabled) {
            ivPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme,
                            AnalyticsConstants.EVENT.CONTACT_PHONE, mPage, AnalyticsConstants.TRIGGER.CTA), category);
                    // The category number takes precedence over the catalog's; when both are empty
                    // the tap only logs the event.
                    String phone = TextUtils.isEmpty(category.phone) ? catalog.phone : category.phone;
                    if (!TextUtils.isEmpty(phone)) IntentUtils.launchCallIntent(mContext, phone);
                }
            });
            ivEnquiry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.launchEnquiryIntent(mContext, catalog, category, EnquiryType.CATEGORY, mTheme, mPage, AnalyticsConstants.TRIGGER.CTA);
                }
            });
        }
    }

    /**
     * Every VideoHelper callback funnels here and posts the refresh to the UI thread, whatever
     * thread it arrived on. The null check covers callbacks that arrive before configView has
     * built the adapter.
     */
    private void notifyVideoAdapter() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (videoAdapter != null) videoAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void updateUI() {
        // Order matters: the grid and the video clones are rebuilt first, then reCheck runs on the
        // new clones so their states land on the objects the adapter shows.
        bannerLayoutHelper.updateUI();
        populateProductsAndCategories();
        populateVideos();
        VideoHelper.getInstance(mContext).reCheck(videosForUI, catalog.id, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Halts the banner helper while paused; loadFromStorage builds a fresh one.
        BannerLayoutHelper.stop(bannerLayoutHelper);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.category, menu);
        // Menu titles are replaced with localized strings.
        menu.findItem(R.id.search_product).setTitle(LocalizeStringUtils.getString(this, R.string.txt_search));

        // This local shadows the field; it is stored in the field only when the cart item is made
        // visible.
        MenuItem miCart = menu.findItem(R.id.action_cart);
        miCart.setTitle(LocalizeStringUtils.getString(this, R.string.txt_cart));
        // The cart appears only with the ORDER permission and a loaded catalog, and its badge is
        // drawn immediately.
        if (miCart != null && catalog != null && hasPermissions(permissions, VirtuBoxPermission.ORDER)) {
            miCart.setVisible(true);
            this.miCart = miCart;
            setBadgeCountInMenuCart();
        }
        return true;
    }

    /**
     * The cast requires the action_cart icon to be a LayerDrawable; the badge shows the number of
     * cart rows, coloured with the theme background and text colours.
     */
    private void setBadgeCountInMenuCart() {
        if (miCart != null && cartItems != null) {
            LayerDrawable icon = (LayerDrawable) miCart.getIcon();
            BadgeUtils.setBadgeCount(this, icon, getThemeBGColor(), getThemeTextColor(), cartItems.size());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_cart:
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme,
                        AnalyticsConstants.EVENT.CART_ITEMS, mPage, AnalyticsConstants.TRIGGER.HEADER), category);
                IntentUtils.launchCart(mContext, catalog);
                return true;
            case R.id.search_product:
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme,
                        AnalyticsConstants.EVENT.CATALOG_SEARCH, mPage, AnalyticsConstants.TRIGGER.HEADER), category);
                Intent intent = ThemeUtils.getIntent(mContext, SearchProductActivity.class, catalog.theme);
                // Search receives catalog.catalog_id, not catalog.id, plus the catalog's raw theme
                // colours rather than this category's resolved ones.
                intent.putExtra("catalogId", catalog.catalog_id);
                intent.putExtra("color_bg", catalog.theme_bg_color);
                intent.putExtra("color_screen", catalog.theme_screen_color);
                intent.putExtra("color_text", catalog.theme_text_color);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Groups are rebuilt from scratch in the order of ordersCategory, and each section appends a
     * group only if it has items. Example: order [CATEGORIES, PRODUCTS] with 3 subcategories and 0
     * products gives a single categories group.
     */
    private void populateProductsAndCategories() {
        groups.clear();
        dataMap.clear();

        for (SectionsOrderParser.SectionsData section : sectionsOrder.ordersCategory) {
            SectionsOrderParser.SECTION_ORDER_CATEGORY section_order_category = SectionsOrderParser.SECTION_ORDER_CATEGORY.getByName(section.order);
            switch (section_order_category) {
                case PRODUCTS:
                    addProducts();
                    break;
                case CATEGORIES:
                    addCategories();
                    break;
            }
        }

        adapter.notifyDataSetChanged();
    }

    private void addCategories() {
        // Clones are shown, so the grid items are separate objects from the lists loaded from
        // storage.
        categoriesForUI.clear();
        for (DBCategoryModel category : categories) {
            categoriesForUI.add(category.clone());
        }
        if (categoriesForUI != null && categoriesForUI.size() > 0) {
            // Group title resolves from the category's heading first, then the catalog's.
            String groupNameCategories = StringUtils.getStringWithFallbacks(mContext,
                    category.getHeading(HeadingUtils.HeadingCategory.CATEGORY),
                    catalog.getHeading(HeadingUtils.HeadingCategory.CATEGORY));

            GroupModel group = new GroupModel(groupNameCategories);
            groups.add(group);
            dataMap.put(group, categoriesForUI);
        }
    }

    private void addProducts() {
        // Cleared before refilling, so rebuilding the grid does not duplicate products.
        productsForUI.clear();
        for (DBProductModel product : products) {
            productsForUI.add(product.clone());
        }
        if (productsForUI != null && productsForUI.size() > 0) {
            // Same heading fallback as categories, using the PRODUCT heading type.
            String groupNameProducts = StringUtils.getStringWithFallbacks(mContext,
                    category.getHeading(HeadingUtils.HeadingCategory.PRODUCT),
                    catalog.getHeading(HeadingUtils.HeadingCategory.PRODUCT));

            GroupModel group = new GroupModel(groupNameProducts);
            groups.add(group);
            dataMap.put(group, productsForUI);
        }

    }

    private void populateVideos() {
        // Null rows are skipped and the rest are cloned for display.
        videosForUI.clear();
        if (videos != null && !videos.isEmpty()) {
            for (DBVideoModel video : videos) {
                if (video != null) videosForUI.add(video.clone());
            }
        }

        // Assumes configView has already created videoAdapter.
        videoAdapter.notifyDataSetChanged();

        // The section is visible only when the VIDEO permission is present and at least one video
        // survived the copy.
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

    /**
     * Every download callback, including a failure, just refreshes the list so the rows reflect
     * the new video state.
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

    @Override
    protected void callApi() {
        // Syncs this catalog, sending its title and updated_at in the bundle for the API client.
        super.callApi();
        Bundle bundle = new Bundle();
        bundle.putString("title", catalog.title);
        bundle.putString("updated_at", catalog.updated_at);

        APIClient.syncCatalog(mContext, apiClientCallBack, catalog.id, bundle);
    }

    @Override
    protected boolean isValidApiTag(APITag tag) {
        // Only catalog-sync responses are treated as belonging to this screen.
        return tag == APITag.CATALOG_SYNC;
    }

    @Override
    protected int getCatalogId() {
        // Returns -1 when the catalog has not been loaded.
        return catalog != null ? catalog.id : -1;
    }

    @Override
    protected int getTypeId() {
        // The category id serves as the type id reported to the base class.
        return categoryId;
    }
}
