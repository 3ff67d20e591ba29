/*
 * Shows the home screen of one catalog: a recycler list of banners and product or category
 * sections, a side drawer of catalog actions, and a header menu with search, cart and, in
 * enterprise builds, settings. loadFromStorage reads the catalog, its root category and up to six
 * items per home section from DatabaseClient into fields. configView builds the list adapter from
 * those fields, and updateUI turns them into the ordered section rows and the drawer entries, so
 * the catalog, permission and section fields must be loaded before the view and menu methods run,
 * and populateRecentItems needs the adapter that configView creates. After setup, onCreate also
 * consumes any pending notification payload and opens the screen it points to. Drawer taps, header
 * taps and notification routing log analytics events or start other activities using the catalog's
 * theme.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.api.location.CurrentLocation;
import com.telmelix.android.user.contact.CountryUtil;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants.EVENT;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants.TRIGGER;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.config.VirtuBoxPermission;
import com.telmelix.android.user.misc.util.AnswersUtils;
import com.telmelix.android.user.misc.util.AppUtils;
import com.telmelix.android.user.misc.util.BadgeUtils;
import com.telmelix.android.user.misc.util.HeadingUtils;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.ShareUtils;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.model.db.DBAddressModel;
import com.telmelix.android.user.model.db.DBCartModel;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBFormResponseModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.db.DBMapModel;
import com.telmelix.android.user.model.db.DBPermissionModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.db.DBVideoModel;
import com.telmelix.android.user.model.ui.ExpandableGridModel;
import com.telmelix.android.user.model.ui.NotificationCustomDataModel;
import com.telmelix.android.user.model.ui.SectionsOrderParser;
import com.telmelix.android.user.model.ui.SectionsOrderParser.SECTION_ORDER_CATALOG_HOME;
import com.telmelix.android.user.model.ui.SectionsOrderParser.SectionsData;
import com.telmelix.android.user.model.ui.SectionsOrderParser.SectionsOrder;
import com.telmelix.android.user.model.ui.UIDrawerModel;
import com.telmelix.android.user.model.ui.UIRecentItemModel;
import com.telmelix.android.user.storage.setting.SettingClient;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.activity.SettingsActivity;
import com.telmelix.android.user.ui.base.activity.TelmeLixHomeActivity;
import com.telmelix.android.user.ui.theme.theme1.adapter.CatalogRecyclerAdapter;
import com.telmelix.android.user.ui.theme.theme1.adapter.DrawerAdapter;
import com.telmelix.android.user.ui.utils.IntentUtils;
import com.telmelix.android.user.ui.utils.LoginUtils;
import com.telmelix.android.user.ui.utils.ThemeUtils;
import com.telmelix.android.user.ui.utils.VideoHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CatalogActivity extends BaseTheme1Activity {
    private static final String LOG_CLASS = "CatalogActivity";
    /**
     * Catalog whose home is shown; read from the "catalogId" extra, with 0 used when the extra is
     * absent, and replaced by the notification's catalog id when a payload is routed.
     */
    private int catalogId;
    private ArrayList<DBImageModel> banners = new ArrayList<>();
    private DBCategoryModel root_category;
    private RecyclerView rv;
    private CatalogRecyclerAdapter adapter;
    /**
     * Rows of the home list, rebuilt by populateRecentItems; this same list object is handed to
     * the adapter in configView, so it is cleared and refilled in place rather than reassigned.
     */
    private ArrayList<UIRecentItemModel> recentItems = new ArrayList<>();
    private DBCatalogModel catalog;
    /**
     * Entries of the side drawer; the click listener looks an entry up by its list position, so
     * this list and the DrawerAdapter built from it must keep the same order.
     */
    private ArrayList<UIDrawerModel> drawerItems = new ArrayList<>();
    private DrawerLayout dlDrawerLayout;
    private ListView lvDrawerItems;
    private ImageView ivDrawerLogo;
    private TextView tvDrawerTitle;
    private ArrayList<DBAddressModel> addresses = new ArrayList<>();
    private TextView tvPoweredBy;
    /**
     * May be null when the database returns null; the menu badge skips it and the drawer treats it
     * as a count of 0.
     */
    private ArrayList<DBCartModel> cartItems;
    /**
     * Checked with hasPermissions to decide whether the cart, order history, videos and maps
     * entries are offered.
     */
    private ArrayList<DBPermissionModel> permissions;
    private ArrayList<DBVideoModel> videos;
    private ArrayList<DBMapModel> maps;
    /**
     * Items for each home section, keyed by section and filled in loadFromStorage; a section with
     * no items has no key, which is how addRecentItem knows to leave its row out.
     */
    private Map<SECTION_ORDER_CATALOG_HOME, ArrayList<? extends ExpandableGridModel>> dataMap = new HashMap<>();
    /**
     * Order and visibility of the home sections, parsed from the catalog's sections_order and
     * sections_hidden values.
     */
    private SectionsOrder sectionsOrder;
    /**
     * Number of pending form responses for this catalog; zero hides the Outbox drawer entry.
     */
    private int outboxCount;

    /**
     * handleNotificationCustomData runs only after setupActivity has returned, and it overwrites
     * catalogId and catalog with the notification's catalog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_catalog, theme, AnalyticsConstants.PAGE.CATALOG);
        handleNotificationCustomData();
    }

    /**
     * Routes a pending notification payload to the screen for its type, using type_id as the id of
     * the order, order item, thread, product or category. Once the payload is present it is
     * destroyed on every path: when its catalog is missing, when its target is not found, and
     * after an activity was started, so this method does not route the same payload twice. For
     * example, a PRODUCT payload whose product id is not in the database starts nothing but is
     * still cleared.
     */
    private void handleNotificationCustomData() {
        NotificationCustomDataModel notificationCustomDataModel = NotificationCustomDataModel.getInstance();
        if (notificationCustomDataModel != null) {
            int id = notificationCustomDataModel.type_id;
            DBCatalogModel notificationCatalog = DatabaseClient.getCatalog(mContext, notificationCustomDataModel.catalog_id);
            if (notificationCatalog == null) {
                NotificationCustomDataModel.destroy();
                return;
            }
            // These fields are set before the switch because each launch below reads
            // catalog.theme, and the ORDER and BROADCAST cases pass catalogId.
            catalogId = notificationCustomDataModel.catalog_id;
            catalog = notificationCatalog;
            Intent intent;
            // ORDER and BROADCAST pass the catalog id with their extras, MESSAGE_THREAD passes the
            // catalog object, while ORDER_ITEM and CATEGORY pass only the target id.
            switch (notificationCustomDataModel.type) {
                case ORDER:
                    intent = ThemeUtils.getIntent(this, OrderDetailsActivity.class, catalog.theme);
                    intent.putExtra("update_activity", true);
                    intent.putExtra("catalogId", catalogId);
                    intent.putExtra("orderId", id);
                    startActivity(intent);
                    break;
                case ORDER_ITEM:
                    intent = ThemeUtils.getIntent(this, OrderItemDetailsActivity.class, catalog.theme);
                    intent.putExtra("update_activity", true);
                    intent.putExtra("orderItemId", id);
                    startActivity(intent);
                    break;
                case MESSAGE_THREAD:
                    IntentUtils.launchMessageActivity(this, catalog, id, true);
                    break;
                // Products and categories are looked up first; an id no longer in the database
                // opens nothing.
                case PRODUCT:
                    DBProductModel product = DatabaseClient.getProduct(mContext, id);
                    if (product != null) {
                        IntentUtils.launchProductActivity(this, mTheme, mPage, catalog.id, product, catalog.theme, true);
                    }
                    break;
                case CATEGORY:
                    DBCategoryModel category = DatabaseClient.getCategory(mContext, id);
                    if (category != null) {
                        intent = ThemeUtils.getIntent(this, CategoryActivity.class, catalog.theme);
                        intent.putExtra("update_activity", true);
                        intent.putExtra("categoryId", id);
                        startActivity(intent);
                    }
                    break;
                case BROADCAST:
                    // A broadcast notification is dropped when no user is logged in, in line with
                    // the drawer, which asks for a login before opening the broadcasts screen.
                    if (SettingClient.isUserLoggedIn(mContext)) {
                        intent = ThemeUtils.getIntent(getApplicationContext(), BroadcastsActivity.class, catalog.theme);
                        intent.putExtra("update_activity", true);
                        intent.putExtra("catalogId", catalogId);
                        startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
            NotificationCustomDataModel.destroy();
        }
    }

    @Override
    public void readIntent() {
        // 0 is used when the launching intent carries no catalog id.
        catalogId = getIntent().getIntExtra("catalogId", 0);
    }

    /**
     * Loads everything the screen shows in one pass. When the catalog or its root category is not
     * found, the remaining fields keep their earlier values and isValidActivity reports false.
     */
    @Override
    public void loadFromStorage() {
        catalog = DatabaseClient.getCatalog(mContext, catalogId);
        if (catalog != null) {
            sectionsOrder = SectionsOrderParser.parse(catalog.sections_order, catalog.sections_hidden);
            root_category = DatabaseClient.getCategory(mContext, catalog.root_category_id);
            if (root_category != null) {
                ArrayList<DBFormResponseModel> pendingFormResponses = DatabaseClient.getPendingFormResponses(mContext, catalogId);
                // A null result counts as zero; for example three pending responses give an Outbox
                // drawer entry with a count of 3.
                outboxCount = pendingFormResponses == null ? 0 : pendingFormResponses.size();
                banners = DatabaseClient.getCategoryBanners(mContext, catalog.root_category_id);
                addresses = DatabaseClient.getAddresses(mContext, catalogId);
                cartItems = DatabaseClient.getCarts(mContext, catalogId);
                permissions = DatabaseClient.getPermissions(mContext, catalogId);
                videos = DatabaseClient.getVideos(mContext, catalogId);
                maps = DatabaseClient.getMaps(mContext, catalogId);
                // Cleared first so a section whose query now returns nothing does not keep items
                // from an earlier load.
                dataMap.clear();
                // Every home section below asks the database for at most this many items.
                int limit = 6;
                // The order of these calls does not set the display order; populateRecentItems
                // walks sectionsOrder for that.
                addInDataListMap(SECTION_ORDER_CATALOG_HOME.FEATURED,
                        DatabaseClient.getFeaturedProducts(mContext, catalogId, limit));
                addInDataListMap(SECTION_ORDER_CATALOG_HOME.FAVOURITES,
                        DatabaseClient.getFavouriteProducts(mContext, catalogId, limit));
                addInDataListMap(SECTION_ORDER_CATALOG_HOME.ROOT_CATEGORIES,
                        DatabaseClient.getCategories(mContext, catalog.root_category_id, limit));
                addInDataListMap(SECTION_ORDER_CATALOG_HOME.ROOT_PRODUCTS,
                        DatabaseClient.getProducts(mContext, catalog.root_category_id, limit));
                addInDataListMap(SECTION_ORDER_CATALOG_HOME.RECENTLY_VIEWED,
                        DatabaseClient.getRecentViewProducts(mContext, catalogId, limit));
                addInDataListMap(SECTION_ORDER_CATALOG_HOME.RECENTLY_UPDATED,
                        DatabaseClient.getUpdatedProducts(mContext, catalogId, limit));
                addInDataListMap(SECTION_ORDER_CATALOG_HOME.RECENTLY_ORDERED,
                        DatabaseClient.getRecentOrderProducts(mContext, catalogId, limit));
                addInDataListMap(SECTION_ORDER_CATALOG_HOME.RECENTLY_ENQUIRED,
                        DatabaseClient.getEnquiredProducts(mContext, catalogId, limit));
                addInDataListMap(SECTION_ORDER_CATALOG_HOME.RECENTLY_ADDED,
                        DatabaseClient.getRecentlyAddedProducts(mContext, catalogId, limit));
            }
        }
    }

    /**
     * Stores a section's items only when there is at least one, so null and empty results both
     * leave the section without a key.
     */
    private void addInDataListMap(SECTION_ORDER_CATALOG_HOME tag, ArrayList<? extends ExpandableGridModel> list) {
        if (list != null && !list.isEmpty()) {
            dataMap.put(tag, list);
        }
    }

    @Override
    public boolean isValidActivity() {
        // root_category is only looked up once catalog was found, so both being non-null means
        // every lookup in loadFromStorage ran.
        return root_category != null && catalog != null;
    }

    @Override
    public void configData() {
        // Copies the catalog's theme colors and title into the base-class fields and hands its
        // language and country codes to LocalizeStringUtils for the localized labels used in this
        // class; catalog must be non-null here.
        mColorBG = catalog.theme_bg_color;
        mColorText = catalog.theme_text_color;
        mColorScreen = catalog.theme_screen_color;
        mPageTitle = catalog.title;
        LocalizeStringUtils.setCode(catalog.language_code, catalog.country_code);
    }

    @Override
    public void findView() {
        rv = (RecyclerView) findViewById(R.id.recycler_view);
        dlDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ivDrawerLogo = (ImageView) findViewById(R.id.drawer_logo);
        tvDrawerTitle = (TextView) findViewById(R.id.drawer_title);
        lvDrawerItems = (ListView) findViewById(R.id.drawer_items);
        tvPoweredBy = (TextView) findViewById(R.id.powered_by);
    }

    @Override
    public void configView() {
        // Enterprise builds set mFinishOnBack on this screen.
        if (AppUtils.isEnterpriseApp(mContext)) {
            mFinishOnBack = true;
        }

        // The adapter is recreated on each call so it gets the banners list reassigned by the
        // latest load; the replaced adapter's banner helper is released before the adapter is
        // dropped.
        if (adapter != null) {
            adapter.destroyBannerLayoutHelper();
        }
        adapter = new CatalogRecyclerAdapter(this, catalog, root_category, recentItems, banners, getThemeBGColor(),
                getThemeTextColor(), getScreenColor(), mTheme, mPage);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        rv.setLayoutManager(mLayoutManager);
        rv.setAdapter(adapter);
        tvPoweredBy.setText(LocalizeStringUtils.getString(mContext, com.telmelix.android.user.R.string.msg_powered_by));
        lvDrawerItems.setFooterDividersEnabled(false);
        // ColorDrawable(0) is fully transparent, so together with the disabled footer dividers the
        // end of the drawer list draws nothing extra.
        lvDrawerItems.setOverscrollFooter(new ColorDrawable(0));
    }

    @Override
    public void setListener() {
        // Each case logs an analytics event with TRIGGER.MENU before acting. Messages, outbox,
        // order history and broadcasts go through checkLoginAndLaunchActivity; the cart goes
        // through IntentUtils.launchCart and share through ShareUtils. The drawer closes after
        // every tap, including NONE.
        lvDrawerItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes drawerItems directly, which holds because the DrawerAdapter was
                // built from this same list in populateDrawer.
                UIDrawerModel drawer = drawerItems.get(position);
                switch (drawer.tag) {
                    case ABOUT:
                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, EVENT.CATALOG_ABOUT, mPage, TRIGGER.MENU), catalog);
                        launchActivity(AboutCatalogActivity.class, drawer.tag);
                        break;
                    case CART:
                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, EVENT.CART_ITEMS, mPage, TRIGGER.MENU), catalog);
                        IntentUtils.launchCart(mContext, catalog);
                        break;
                    case MESSAGES:
                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, EVENT.MESSAGE_LIST, mPage, TRIGGER.MENU), catalog);
                        checkLoginAndLaunchActivity(MessagesActivity.class, LoginUtils.RC_LOGIN_WITH_MESSAGES, UIDrawerModel.TAG.MESSAGES);
                        break;
                    case OUTBOX:
                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, EVENT.OUTBOX_LIST, mPage, TRIGGER.MENU), catalog);
                        checkLoginAndLaunchActivity(OutboxListActivity.class, LoginUtils.RC_LOGIN_WITH_OUTBOX,
                                UIDrawerModel.TAG.OUTBOX);
                        break;
                    case SHARE:
                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, EVENT.CATALOG_SHARE, mPage, TRIGGER.MENU), catalog);
                        ShareUtils.shareCatalog(mContext, catalog, new AnalyticsModel(mTheme, EVENT.CATALOG_SHARE, mPage, TRIGGER.MENU));
                        break;
                    case MANAGE_CATALOG:
                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, EVENT.CATALOG_SETTINGS, mPage, TRIGGER.MENU), catalog);
                        launchActivity(CatalogSettingsActivity.class, drawer.tag);
                        break;
                    case LOCATE_US:
                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, EVENT.CATALOG_ADDRESS_LIST, mPage, TRIGGER.MENU), catalog);
                        launchActivity(LocateUsListActivity.class, drawer.tag);
                        break;
                    case ORDER_HISTORY:
                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, EVENT.ORDER_HISTORY, mPage, TRIGGER.MENU), catalog);
                        checkLoginAndLaunchActivity(OrderHistoryActivity.class, LoginUtils.RC_LOGIN_WITH_ORDER_HISTORY,
                                UIDrawerModel.TAG.ORDER_HISTORY);
                        break;
                    case VIDEOS:
                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, EVENT.VIDEO_LIST, mPage, TRIGGER.MENU), catalog);
                        launchActivity(VideoListActivity.class, drawer.tag);
                        break;

                    case MAPS:
                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, EVENT.NAVIGATION_MAP_LIST, mPage, TRIGGER.MENU), catalog);
                        launchActivity(NavigationMapListActivity.class, drawer.tag);
                        break;

                    case BROADCASTS:
                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, EVENT.BROADCASTS, mPage, TRIGGER.MENU), catalog);
                        checkLoginAndLaunchActivity(BroadcastsActivity.class, LoginUtils.RC_LOGIN_WITH_BROADCASTS,
                                UIDrawerModel.TAG.BROADCASTS);
                        break;

                    case NONE:
                    default:
                        break;

                }
                dlDrawerLayout.closeDrawers();
            }
        });
    }

    /**
     * Sends the Answers event for the tag, then starts the themed activity with catalogId as its
     * only extra.
     */
    private void launchActivity(Class<?> cls, UIDrawerModel.TAG tag) {
        trackActivity(tag);
        Intent intent = ThemeUtils.getIntent(getApplicationContext(), cls, catalog.theme);
        intent.putExtra("catalogId", catalogId);
        startActivity(intent);
    }

    /**
     * Sends one Answers event per tag with the catalog's catalog_id and title; NONE, which
     * checkLoginAndLaunchActivity passes for RC_NONE, sends nothing.
     */
    private void trackActivity(UIDrawerModel.TAG tag) {
        switch (tag) {
            case ABOUT:
                AnswersUtils.trackAboutCatalog(catalog.catalog_id, catalog.title);
                break;
            case BROADCASTS:
                AnswersUtils.trackBroadcastsCatalog(catalog.catalog_id, catalog.title);
                break;
            case CART:
                AnswersUtils.trackCartCatalog(catalog.catalog_id, catalog.title);
                break;
            case LOCATE_US:
                AnswersUtils.trackLocateUsCatalog(catalog.catalog_id, catalog.title);
                break;
            case MANAGE_CATALOG:
                AnswersUtils.trackSettingCatalog(catalog.catalog_id, catalog.title);
                break;
            case MESSAGES:
                AnswersUtils.trackMessagesCatalog(catalog.catalog_id, catalog.title);
                break;
            case OUTBOX:
                AnswersUtils.trackOutboxCatalog(catalog.catalog_id, catalog.title);
                break;
            case ORDER_HISTORY:
                AnswersUtils.trackOrderHistoryCatalog(catalog.catalog_id, catalog.title);
                break;
            case VIDEOS:
                AnswersUtils.trackVideosCatalog(catalog.catalog_id, catalog.title);
                break;
            case MAPS:
                AnswersUtils.trackMapsCatalog(catalog.catalog_id, catalog.title);
                break;
            case NONE:
            default:
                break;

        }
    }

    @Override
    public void updateUI() {
        // Both steps read fields set by loadFromStorage, and populateRecentItems also needs the
        // adapter created in configView.
        populateRecentItems();
        populateDrawer();
    }

    @Override
    public void processor() {
        isMissingMandatoryPermissions(catalog);
    }

    /**
     * Holds the cart item only once it has been made visible, so setBadgeCountInMenuCart does
     * nothing when the catalog lacks the ORDER permission.
     */
    private MenuItem miCart;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Enterprise builds inflate a menu that also holds a settings item; in both menus the
        // titles come from LocalizeStringUtils.
        if (AppUtils.isEnterpriseApp(mContext)) {
            getMenuInflater().inflate(R.menu.catalog_enterprise, menu);
            menu.findItem(R.id.search_product).setTitle(LocalizeStringUtils.getString(this, R.string.txt_search));
            menu.findItem(R.id.action_cart).setTitle(LocalizeStringUtils.getString(this, R.string.txt_cart));
            menu.findItem(R.id.settings).setTitle(LocalizeStringUtils.getString(this, R.string.txt_settings));
        } else {
            getMenuInflater().inflate(R.menu.catalog, menu);
            menu.findItem(R.id.search_product).setTitle(LocalizeStringUtils.getString(this, R.string.txt_search));
            menu.findItem(R.id.action_cart).setTitle(LocalizeStringUtils.getString(this, R.string.txt_cart));
        }

        MenuItem miCart = menu.findItem(R.id.action_cart);
        // The cart item is shown, stored and badged only when a catalog is loaded and its
        // permissions include ORDER.
        if (miCart != null && catalog != null && hasPermissions(permissions, VirtuBoxPermission.ORDER)) {
            miCart.setVisible(true);
            this.miCart = miCart;
            setBadgeCountInMenuCart();
        }
        return true;
    }

    /**
     * The cart icon must be a LayerDrawable for the badge to be drawn into it, otherwise the cast
     * throws ClassCastException. The badge shows cartItems.size() in the theme colors, so two
     * carts give a badge of 2.
     */
    private void setBadgeCountInMenuCart() {
        if (miCart != null && cartItems != null) {
            LayerDrawable icon = (LayerDrawable) miCart.getIcon();
            BadgeUtils.setBadgeCount(this, icon, getThemeBGColor(), getThemeTextColor(), cartItems.size());
        }
    }

    /**
     * Header actions log an event with TRIGGER.HEADER. Search passes the catalog's catalog_id and
     * its three theme colors as extras. Home starts the app home with FLAG_ACTIVITY_CLEAR_TOP, so
     * if that activity is already in the task, the activities above it, this one included, are
     * finished. Any other id goes to the drawer toggle, which consumes taps on the drawer
     * indicator, and otherwise to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_cart:
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, EVENT.CART_ITEMS, mPage, TRIGGER.HEADER), catalog);
                IntentUtils.launchCart(mContext, catalog);
                break;
            case R.id.search_product:
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, EVENT.CATALOG_SEARCH, mPage, TRIGGER.HEADER), catalog);
                Intent intent = ThemeUtils.getIntent(mContext, SearchProductActivity.class, catalog.theme);
                intent.putExtra("catalogId", catalog.catalog_id);
                intent.putExtra("color_bg", catalog.theme_bg_color);
                intent.putExtra("color_screen", catalog.theme_screen_color);
                intent.putExtra("color_text", catalog.theme_text_color);
                startActivity(intent);
                break;
            case R.id.settings:
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, EVENT.APP_SETTINGS, mPage, TRIGGER.HEADER), catalog);
                intent = ThemeUtils.getIntent(mContext, SettingsActivity.class, catalog.theme);
                startActivity(intent);
                break;
            case R.id.home:
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, EVENT.TELMELIX_HOME, mPage, TRIGGER.HEADER), catalog);
                intent = ThemeUtils.getIntent(mContext, TelmeLixHomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            default:
                if (abDrawerToggle.onOptionsItemSelected(item)) {
                    result = true;
                } else {
                    result = super.onOptionsItemSelected(item);
                }
        }
        return result;
    }

    /**
     * Created in populateDrawer and used by onConfigurationChanged and by the default branch of
     * onOptionsItemSelected.
     */
    private ActionBarDrawerToggle abDrawerToggle;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // ActionBarDrawerToggle has to be told about configuration changes so its indicator stays
        // in step with the new configuration.
        abDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Rows always start with the full-catalog row (built with an extra argument of 4) and the
     * view-all row, followed by one row per section that sectionsOrder marks as displayed and that
     * has items. For example, with FEATURED and RECENTLY_VIEWED displayed, four featured products
     * and no viewed ones, the rows are full catalog, view all and featured.
     */
    private void populateRecentItems() {
        recentItems.clear();
        recentItems.add(new UIRecentItemModel(SECTION_ORDER_CATALOG_HOME.VIEW_FULL_CATALOG, catalog.title, LocalizeStringUtils.getString(mContext, com.telmelix.android.user.R.string.txt_view_all), null, 4));
        recentItems.add(new UIRecentItemModel(SECTION_ORDER_CATALOG_HOME.VIEW_ALL, catalog.getHeading(HeadingUtils.HeadingCatalog.VIEW_ALL), LocalizeStringUtils.getString(mContext, com.telmelix.android.user.R.string.txt_view_all), null));

        ArrayList<SectionsData> ordersCatalog = sectionsOrder.ordersCatalog;
        for (SectionsData section : ordersCatalog) {
            if (section.display) {
                // getByName maps the section's order string to the enum; VIEW_ALL and
                // VIEW_FULL_CATALOG add nothing in addSection, so those two rows never appear
                // twice.
                addSection(SECTION_ORDER_CATALOG_HOME.getByName(section.order));
            }
        }
        // The adapter is told to redraw because its list was changed in place.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The banner helper is released whenever the screen pauses; configView builds a new
        // adapter and helper when the view is configured again.
        if (adapter != null) {
            adapter.destroyBannerLayoutHelper();
        }
    }

    /**
     * Fixed sections take their title and "more" text from string resources. The root category and
     * root product headings fall back from the root category's heading to the catalog's, and then
     * to the catalog title when both are empty.
     */
    private void addSection(SECTION_ORDER_CATALOG_HOME tag) {
        switch (tag) {
            case RECENTLY_ADDED:
                addRecentItem(SECTION_ORDER_CATALOG_HOME.RECENTLY_ADDED, com.telmelix.android.user.R.string.txt_recently_added, com.telmelix.android.user.R.string.txt_more);
                break;
            case RECENTLY_ENQUIRED:
                addRecentItem(SECTION_ORDER_CATALOG_HOME.RECENTLY_ENQUIRED, com.telmelix.android.user.R.string.txt_recently_enquired, com.telmelix.android.user.R.string.txt_more);
                break;
            case RECENTLY_ORDERED:
                addRecentItem(SECTION_ORDER_CATALOG_HOME.RECENTLY_ORDERED, com.telmelix.android.user.R.string.txt_recently_ordered, com.telmelix.android.user.R.string.txt_more);
                break;
            case RECENTLY_UPDATED:
                addRecentItem(SECTION_ORDER_CATALOG_HOME.RECENTLY_UPDATED, com.telmelix.android.user.R.string.txt_recently_updated, com.telmelix.android.user.R.string.txt_more);
                break;
            case RECENTLY_VIEWED:
                addRecentItem(SECTION_ORDER_CATALOG_HOME.RECENTLY_VIEWED, com.telmelix.android.user.R.string.txt_recently_viewed, com.telmelix.android.user.R.string.txt_more);
                break;
            case FEATURED:
                addRecentItem(SECTION_ORDER_CATALOG_HOME.FEATURED, com.telmelix.android.user.R.string.txt_featured, com.telmelix.android.user.R.string.txt_more);
                break;
            case FAVOURITES:
                addRecentItem(SECTION_ORDER_CATALOG_HOME.FAVOURITES, com.telmelix.android.user.R.string.txt_favourites, com.telmelix.android.user.R.string.txt_more);
                break;
            case ROOT_CATEGORIES:
                String category_heading = StringUtils.getStringWithFallbacks(mContext, root_category.getHeading(HeadingUtils.HeadingCategory.CATEGORY), catalog.getHeading(HeadingUtils.HeadingCategory.CATEGORY));
                if (TextUtils.isEmpty(category_heading)) {
                    category_heading = catalog.title;
                }
                addRecentItem(SECTION_ORDER_CATALOG_HOME.ROOT_CATEGORIES, category_heading, getString(com.telmelix.android.user.R.string.txt_more));
                break;
            case ROOT_PRODUCTS:
                String product_heading = StringUtils.getStringWithFallbacks(mContext, root_category.getHeading(HeadingUtils.HeadingCategory.PRODUCT), catalog.getHeading(HeadingUtils.HeadingCategory.PRODUCT));
                if (TextUtils.isEmpty(product_heading)) {
                    product_heading = catalog.title;
                }
                addRecentItem(SECTION_ORDER_CATALOG_HOME.ROOT_PRODUCTS, product_heading, getString(com.telmelix.android.user.R.string.txt_more));
                break;
            case VIEW_ALL:
                break;
            case VIEW_FULL_CATALOG:
                break;
            default:
                break;

        }
    }

    private void addRecentItem(SECTION_ORDER_CATALOG_HOME tag, @StringRes int title, @StringRes int moreText) {
        // Resolves both string resources through LocalizeStringUtils and hands the texts to the
        // String overload.
        addRecentItem(tag, LocalizeStringUtils.getString(mContext, title), LocalizeStringUtils.getString(mContext, moreText));
    }

    /**
     * Adds a row only when dataMap holds items for the tag, so a displayed section with no data is
     * left out with no placeholder.
     */
    private void addRecentItem(SECTION_ORDER_CATALOG_HOME tag, String title, String moreText) {
        ArrayList<? extends ExpandableGridModel> dataList = dataMap.get(tag);
        if (dataList != null && !dataList.isEmpty()) {
            recentItems.add(new UIRecentItemModel(tag, title, moreText, dataList));
        }
    }

    private void populateDrawer() {
        // Builds the drawer in a fixed order: About, Messages, Outbox only with pending responses
        // and badged with their count, Broadcasts, then Cart badged with the cart count and Order
        // History when ORDER is permitted, Videos and Maps when permitted and non-empty, Share,
        // Locate Us when there is an address, and Manage. For example, with ORDER permitted and no
        // outbox, videos, maps or addresses, the drawer lists About, Messages, Broadcasts, Cart,
        // Order History, Share and Manage.
        DBImageModel logo = catalog.logo();
        ImageUtils.setImage(mContext, ivDrawerLogo, logo);
        tvDrawerTitle.setText(catalog.title);

        drawerItems.clear();
        drawerItems.add(new UIDrawerModel(R.drawable.icon_about, com.telmelix.android.user.R.string.txt_about, UIDrawerModel.TAG.ABOUT));
        drawerItems.add(new UIDrawerModel(R.drawable.icon_message, com.telmelix.android.user.R.string.txt_messages, UIDrawerModel.TAG.MESSAGES));
        if (outboxCount > 0) {
            drawerItems.add(new UIDrawerModel(R.drawable.icon_outbox, com.telmelix.android.user.R.string.txt_outbox, UIDrawerModel.TAG.OUTBOX, outboxCount));
        }
        drawerItems.add(new UIDrawerModel(R.drawable.icon_broadcast, com.telmelix.android.user.R.string.txt_broadcasts, UIDrawerModel.TAG.BROADCASTS));

        if (hasPermissions(permissions, VirtuBoxPermission.ORDER)) {
            drawerItems.add(new UIDrawerModel(R.drawable.icon_cart, com.telmelix.android.user.R.string.txt_cart, UIDrawerModel.TAG.CART,
                    cartItems == null ? 0 : cartItems.size()));
            drawerItems.add(new UIDrawerModel(R.drawable.icon_order_history, com.telmelix.android.user.R.string.txt_order_history, UIDrawerModel.TAG.ORDER_HISTORY));
        }
        if (hasPermissions(permissions, VirtuBoxPermission.VIDEO)) {
            if (videos != null && !videos.isEmpty()) {
                drawerItems.add(new UIDrawerModel(R.drawable.icon_video, com.telmelix.android.user.R.string.txt_videos, UIDrawerModel.TAG.VIDEOS));
            }
        }
        if (hasPermissions(permissions, VirtuBoxPermission.MAP)) {
            if (maps != null && !maps.isEmpty()) {
                drawerItems.add(new UIDrawerModel(R.drawable.icon_map, com.telmelix.android.user.R.string.txt_maps, UIDrawerModel.TAG.MAPS));
            }
        }
        drawerItems.add(new UIDrawerModel(R.drawable.icon_share, com.telmelix.android.user.R.string.txt_share, UIDrawerModel.TAG.SHARE));
        if (addresses != null && !addresses.isEmpty()) {
            drawerItems.add(new UIDrawerModel(R.drawable.icon_locate_us, com.telmelix.android.user.R.string.txt_locate_us, UIDrawerModel.TAG.LOCATE_US));
        }
        drawerItems.add(new UIDrawerModel(R.drawable.icon_manage_catalog, com.telmelix.android.user.R.string.txt_manage, UIDrawerModel.TAG.MANAGE_CATALOG));
        DrawerAdapter adapter = new DrawerAdapter(this, drawerItems);
        lvDrawerItems.setAdapter(adapter);


        // Each call creates a new toggle that replaces the drawer's listener; syncState sets the
        // indicator to match whether the drawer is currently open.
        abDrawerToggle = new ActionBarDrawerToggle(this, dlDrawerLayout,
                com.telmelix.android.user.R.string.txt_open, com.telmelix.android.user.R.string.txt_close);
        abDrawerToggle.setDrawerIndicatorEnabled(true);
        dlDrawerLayout.setDrawerListener(abDrawerToggle);
        abDrawerToggle.syncState();

    }

    /**
     * RC_NONE is checked first and launches without tracking; otherwise a logged-in user goes
     * straight to the screen with its tag tracked, and anyone else gets a LOGIN event and the
     * login flow started with this screen's request code and the catalog theme.
     */
    private void checkLoginAndLaunchActivity(Class activityClass, int reqCode, UIDrawerModel.TAG tag) {
        // RC_NONE opens the screen without requiring a login
        if (reqCode == LoginUtils.RC_NONE) {
            launchActivity(activityClass, UIDrawerModel.TAG.NONE);
        } else if (SettingClient.isUserLoggedIn(mContext)) {
            launchActivity(activityClass, tag);
        } else {
            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, EVENT.LOGIN, mPage, TRIGGER.AUTH), catalog);
            LoginUtils.login(this, reqCode, catalog.theme);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only enterprise builds release the shared country, image, video and location helpers
        // when this screen is destroyed.
        if (AppUtils.isEnterpriseApp(mContext)) {
            CountryUtil.onDestroy();
            ImageUtils.freeMemory();
            VideoHelper.onDestroy();
            CurrentLocation.onDestroy();
        }
    }
}
