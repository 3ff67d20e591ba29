/*
 * Shows one catalog product as a page of sections, reading everything from the local database and
 * placing the sections in the order the catalog gives. loadFromStorage fills the model fields.
 * findView inflates every section and attaches only those named in the catalog's section order.
 * configView sets headings, permission-based visibility and adapters, and setListener wires the
 * clicks. updateUI then copies the stored lists into the ForUI lists the adapters are bound to.
 * Each step reads fields set by the one before, so they must run in that order, and only after
 * isValidActivity confirms a product and a catalog were found. Cart actions write cart rows
 * through DatabaseClient and keep mapCarts, cartItems and the menu badge in step, while
 * VideoHelper callbacks refresh the video list.
 */
package com.telmelix.android.user.ui.theme.theme1.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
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
import com.telmelix.android.user.misc.util.DataSetUtils;
import com.telmelix.android.user.misc.util.HeadingUtils;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.ResourceUtils;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.model.db.DBCartModel;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBCompareGroupModel;
import com.telmelix.android.user.model.db.DBCurrencyModel;
import com.telmelix.android.user.model.db.DBFormModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.db.DBMapModel;
import com.telmelix.android.user.model.db.DBPackageModel;
import com.telmelix.android.user.model.db.DBPermissionModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.db.DBReferenceGroupModel;
import com.telmelix.android.user.model.db.DBResourceModel;
import com.telmelix.android.user.model.db.DBResourceTypeModel;
import com.telmelix.android.user.model.db.DBScriptModel;
import com.telmelix.android.user.model.db.DBSpecificationModel;
import com.telmelix.android.user.model.db.DBVideoModel;
import com.telmelix.android.user.model.ui.CtaModel;
import com.telmelix.android.user.model.ui.DataSetParser;
import com.telmelix.android.user.model.ui.EnquiryType;
import com.telmelix.android.user.model.ui.GroupModel;
import com.telmelix.android.user.model.ui.ProductMode;
import com.telmelix.android.user.model.ui.SectionsOrderParser;
import com.telmelix.android.user.storage.setting.SettingClient;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.activity.ImageZoomActivity;
import com.telmelix.android.user.ui.base.helper.BannerLayoutHelper;
import com.telmelix.android.user.ui.theme.theme1.adapter.FormAdapter;
import com.telmelix.android.user.ui.theme.theme1.adapter.PackageAdapter;
import com.telmelix.android.user.ui.theme.theme1.adapter.ProductImageAdapter;
import com.telmelix.android.user.ui.theme.theme1.adapter.ReferencePageAdapter;
import com.telmelix.android.user.ui.theme.theme1.adapter.ResourceAdapter;
import com.telmelix.android.user.ui.theme.theme1.adapter.ScriptAdapter;
import com.telmelix.android.user.ui.theme.theme1.adapter.SpecificationAdapter;
import com.telmelix.android.user.ui.theme.theme1.adapter.VideoAdapter;
import com.telmelix.android.user.ui.theme.theme1.dialog.AppAlertDialogs;
import com.telmelix.android.user.ui.utils.IntentUtils;
import com.telmelix.android.user.ui.utils.LoginUtils;
import com.telmelix.android.user.ui.utils.ThemeUtils;
import com.telmelix.android.user.ui.utils.TimeUtils;
import com.telmelix.android.user.ui.utils.VideoHelper;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.util.TextUtils;

/**
 * Implements VideoHelper.VideoFileListener so download progress for this page's videos comes back
 * through onSuccess, onFail, onDownloading and onAddedInQueue, each of which only refreshes the
 * video list.
 */
public class ProductActivity extends BaseTheme1Activity implements VideoHelper.VideoFileListener {
    /**
     * Tag handed to setupActivity in onCreate.
     */
    private static final String LOG_CLASS = "ProductActivity";
    // fixed data
    private LayoutInflater inflater;
    /**
     * Product to show, taken from the "productId" extra; it is 0 when the extra is absent, and the
     * page then shows whatever DatabaseClient.getProduct returns for 0, or is invalid if that is
     * null.
     */
    private int productId;
    /**
     * Non-null only while the product has a banner and a catalog was found; findView shows or
     * hides the banner layout by testing this field.
     */
    private BannerLayoutHelper bannerLayoutHelper;
    private ArrayList<DBImageModel> banners = new ArrayList<>();
    /**
     * Both product and catalog must be non-null for isValidActivity, and every later step
     * dereferences them without checks.
     */
    private DBProductModel product;
    private DBCatalogModel catalog;
    private DBCompareGroupModel compareGroup;
    /**
     * Fetched with a final argument of 2; isProductAllowComparision offers comparison only when
     * this list holds at least two products.
     */
    private ArrayList<DBProductModel> compareGroupProducts;
    /**
     * Parsed from the catalog's order and hidden-section strings; findView attaches the sections
     * in the order of its ordersProduct list.
     */
    private SectionsOrderParser.SectionsOrder sectionsOrder;
    private DBCurrencyModel currency;
    /**
     * Assigned only when the product has a positive map_point_id; otherwise it keeps its previous
     * value, which is null on the first load.
     */
    private DBMapModel map;
    private ArrayList<DBPackageModel> packages = new ArrayList<>();
    private ArrayList<DBSpecificationModel> specifications = new ArrayList<>();
    private ArrayList<DBResourceModel> resources = new ArrayList<>();
    private ArrayList<DBVideoModel> videos = new ArrayList<>();
    private ArrayList<DBFormModel> forms;
    private ArrayList<DBScriptModel> scripts;
    /**
     * True for every product mode except NO_BANNER; it gates both the banner query and the
     * creation of bannerLayoutHelper.
     */
    private boolean hasBanner;

    // state based data
    private ArrayList<DBPermissionModel> permissions;
    // ui data
    private ArrayList<DBPackageModel> packagesForUI = new ArrayList<>();
    /**
     * Like the other ForUI lists, this one is filled in place by its populate method with clones
     * of the stored models. Adapters built on it see new content after notifyDataSetChanged, so
     * the list object itself must not be replaced.
     */
    private ArrayList<DBSpecificationModel> specificationsForUI = new ArrayList<>();
    private ArrayList<DBResourceModel> resourcesForUI = new ArrayList<>();
    private ArrayList<DBVideoModel> videosForUI = new ArrayList<>();
    private ArrayList<DBFormModel> formsForUI = new ArrayList<>();
    private ArrayList<DBScriptModel> scriptsForUI = new ArrayList<>();
    private ArrayList<DBImageModel> imagesForUI = new ArrayList<>();

    /**
     * Cart row per package id, rebuilt in loadFromStorage and shared with every PackageAdapter. A
     * null value means the package is not in the cart yet, which addInCart treats as an insert
     * rather than an update.
     */
    private HashMap<Integer, DBCartModel> mapCarts = new HashMap<>();
    /**
     * Every cart row of this catalog; only its size is used, as the number on the menu cart badge.
     */
    private ArrayList<DBCartModel> cartItems;
    /**
     * Stays null unless onCreateOptionsMenu showed the cart item; setBadgeCountInMenuCart does
     * nothing while it is null.
     */
    private MenuItem miCart;

    // adapter
    private VideoAdapter videoAdapter;
    private FormAdapter formAdapter;
    private ScriptAdapter scriptAdapter;
    private ProductImageAdapter imageAdapter;
    /**
     * Reused across configView calls by setRefPages; each wraps its own list, listRefProducts or
     * listRefCategories, which populateRef fills.
     */
    private ReferencePageAdapter adapterRefProducts;
    private ReferencePageAdapter adapterRefCategories;


    // views part
    private LinearLayout llContent;

    private LinearLayout llSectionDescription;
    private TextView tvHeadDescription;
    private TextView tvDescription;
    private View vShadowDescription;

    private LinearLayout llSectionPackages;
    private TextView tvHeadPackages;
    private RecyclerView rvPackages;
    private View vShadowPackages;

    private LinearLayout llSectionSpecifications;
    private TextView tvHeadSpecifications;
    private RecyclerView rvSpecifications;
    private View vShadowSpecification;

    private LinearLayout llSectionResources;
    private TextView tvHeadResources;
    private RecyclerView rvResources;
    private View vShadowResources;

    private LinearLayout llSectionVideos;
    private TextView tvHeadVideos;
    private RecyclerView rvVideos;
    private View vShadowVideos;

    private LinearLayout llSectionForms;
    private TextView tvHeadForms;
    private RecyclerView rvForms;
    private View vShadowForms;

    private LinearLayout llSectionScripts;
    private TextView tvHeadScripts;
    private RecyclerView rvScripts;
    private View vShadowScripts;

    private LinearLayout llSectionNavigationMaps;
    private LinearLayout llNavigationMapContent;
    private TextView tvHeadNavigationMaps;
    private ImageView ivMapLogo;
    private TextView tvMapTitle;
    private ImageView ivTakeMeThere;
    private View vShadowNavigationMaps;

    private LinearLayout llSectionImages;
    private TextView tvHeadImages;
    private RecyclerView rvImages;
    private View vShadowImages;

    private LinearLayout llSectionReferenceProducts;
    private RecyclerView rvRefProducts;

    private LinearLayout llSectionReferenceCategories;
    private RecyclerView rvRefCategories;

    private ImageView ivPhone;
    private ImageView ivCart;
    private ImageView ivEnquiry;
    /**
     * Loaded only with PRODUCT_REFERENCE permission; the two maps are keyed by reference group id,
     * and populateRef walks referenceGroups to read them in group order.
     */
    private ArrayList<DBReferenceGroupModel> referenceGroups;
    private HashMap<Integer, ArrayList<DBProductModel>> refProducts;
    private HashMap<Integer, ArrayList<DBCategoryModel>> refCategories;
    /**
     * Inflated only once (see findView), so the data-set views built into it survive later
     * findView calls.
     */
    private LinearLayout llSectionDataSets;

    /**
     * Parsed form of product.datasets; replaced only when that string changes.
     */
    private ArrayList<DataSetParser.DataSet> dataSets;
    /**
     * Dataset string that was last parsed; loadFromStorage reparses only when product.datasets
     * differs from it.
     */
    private String prevDataSets;
    /**
     * True when dataSets was reparsed and its views must be rebuilt; populateDataSets sets it back
     * to false after rebuilding. It starts true so the first pass always builds.
     */
    private boolean updateDataSets = true;
    /**
     * Resource types keyed by their id, used to resolve resource.resource_type_id when a resource
     * is opened.
     */
    private HashMap<Integer, DBResourceTypeModel> resourceTypesMap;
    private ArrayList<DBImageModel> images;
    /**
     * Flat list of GroupModel headers, each followed by that group's items, rebuilt by
     * populateRef. Because it mixes types, readers check each element with instanceof.
     */
    private ArrayList listRefProducts = new ArrayList();
    private ArrayList listRefCategories = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_product, theme, AnalyticsConstants.PAGE.PRODUCT);

        // readIntent reads the same extra again; the value here is needed at once for the
        // recent-view update below.
        productId = getIntent().getIntExtra("productId", 0);

        // update product last view time
        DatabaseClient.updateProductRecentView(mContext, productId, TimeUtils.getCurrentTimeAsText());

        // findView inflates every section with this inflater, so it has to be set before findView
        // runs.
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public void readIntent() {
        super.readIntent();
        // loadFromStorage queries with this id, so it reflects the intent that is current when
        // this runs.
        productId = getIntent().getIntExtra("productId", 0);
    }

    @Override
    public void loadFromStorage() {
        // A missing product leaves every other field untouched, and isValidActivity then reports
        // the page invalid.
        product = DatabaseClient.getProduct(mContext, productId);
        if (product != null) {
            hasBanner = ProductMode.getProductMode(product.mode) != ProductMode.NO_BANNER;
            // Without a catalog nothing else is loaded, and isValidActivity also fails.
            catalog = DatabaseClient.getCatalog(mContext, product.catalog_id);
            if (catalog != null) {
                compareGroup = DatabaseClient.getCompareGroup(mContext, product.catalog_id, product.compare_group_id);
                compareGroupProducts = DatabaseClient.getCompareGroupProducts(mContext, product.catalog_id, product.compare_group_id, 2);
                sectionsOrder = SectionsOrderParser.parse(catalog.sections_order, catalog.sections_hidden);
                currency = DatabaseClient.getCurrency(mContext, product.catalog_id);
                if (hasBanner) {
                    banners = DatabaseClient.getProductBanners(mContext, productId);
                }
                // packages is assigned whatever getPackages returns; the cart loop below and
                // isProductAllowComparision both check it for null.
                packages = DatabaseClient.getPackages(mContext, productId);
                permissions = DatabaseClient.getPermissions(mContext, catalog.id);

                // Cleared first so packages removed since the previous load leave no stale
                // entries. Each package id then maps to what getCart returns for it, which may be
                // null when the package has no cart row.
                mapCarts.clear();
                if (packages != null && !packages.isEmpty()) {
                    DBCartModel cart;
                    for (DBPackageModel packageItem : packages) {
                        if (packageItem != null) {
                            cart = DatabaseClient.getCart(mContext, packageItem.catalog_id, packageItem.id);
                            mapCarts.put(packageItem.id, cart);
                        }
                    }
                }

                specifications = DatabaseClient.getSpecifications(mContext, productId);
                resources = DatabaseClient.getResources(mContext, productId);
                videos = DatabaseClient.getVideosByProductId(mContext, productId);
                forms = DatabaseClient.getProductForms(mContext, productId);
                scripts = DatabaseClient.getProductScripts(mContext, productId);
                if (product.map_point_id > 0) {
                    map = DatabaseClient.getMapByPointId(mContext, product.map_point_id);
                }
                // Only the size of this list matters here, as the cart badge count.
                cartItems = DatabaseClient.getCarts(mContext, product.catalog_id);

                // Stored on the product model itself for code that reads product.isFavourite.
                product.isFavourite = DatabaseClient.isProductInFavourites(mContext, productId);

                // The old helper is stopped and dropped before a new one is made, so a reload
                // never leaves two helpers running. When hasBanner is false the field ends null
                // and findView hides the banner layout.
                bannerLayoutHelper = BannerLayoutHelper.stopAndReturnNull(bannerLayoutHelper);
                if (hasBanner) {
                    bannerLayoutHelper = new BannerLayoutHelper(this, catalog, product, banners, mTheme, mPage);
                }
                resourceTypesMap = DatabaseClient.getResourceTypes(mContext);

                // prevDataSets starts null, so the first load always parses. Later loads skip
                // reparsing when the string is unchanged, which lets populateDataSets keep the
                // views it already built.
                if (!product.datasets.equals(prevDataSets)) {
                    dataSets = DataSetParser.parse(product.datasets);
                    prevDataSets = product.datasets;
                    updateDataSets = true;
                }
                images = DatabaseClient.getProductImages(mContext, productId);
                // Without this permission the three reference fields keep their previous values,
                // null on the first load, and populateRef then finds nothing to show.
                if (hasPermissions(permissions, VirtuBoxPermission.PRODUCT_REFERENCE)) {
                    referenceGroups = DatabaseClient.getReferenceGroups(mContext);
                    refProducts = DatabaseClient.getReferenceProducts(mContext, productId);
                    refCategories = DatabaseClient.getReferenceCategories(mContext, productId);
                }
            }
        }
    }

    @Override
    public boolean isValidActivity() {
        // configData, findView and configView dereference both fields, so they may run only while
        // this returns true.
        return product != null && catalog != null;
    }

    @Override
    public void configData() {
        super.configData();

        // set color
        mColorBG = StringUtils.getThemeColor(product.theme_bg_color, catalog.theme_bg_color);
        mColorText = StringUtils.getThemeColor(product.theme_text_color, catalog.theme_text_color);
        mColorScreen = StringUtils.getThemeColor(product.theme_screen_color, catalog.theme_screen_color);

        // set page title
        mPageTitle = product.title;
    }

    @Override
    public void findView() {
        // banner layout
        View bannerLayout = findViewById(R.id.banner_layout);
        // bannerLayoutHelper exists only when the product has a banner, so the banner view is
        // shown in just that case.
        if (bannerLayoutHelper != null) {
            bannerLayout.setVisibility(View.VISIBLE);
            bannerLayoutHelper.findView(bannerLayout);
        } else {
            bannerLayout.setVisibility(View.GONE);
        }

        llContent = (LinearLayout) findViewById(R.id.ll_content);

        // package layout
        View innerLayout = inflater.inflate(R.layout.activity_product_packages, llContent, false);
        // Each section is inflated with llContent only as the parent for layout params and is not
        // attached to it. Nothing appears until the section-order loop at the end adds the section
        // view.
        llSectionPackages = (LinearLayout) innerLayout.findViewById(R.id.sectionPackages);
        tvHeadPackages = (TextView) innerLayout.findViewById(R.id.text_packages);
        rvPackages = (RecyclerView) innerLayout.findViewById(R.id.packages);
        vShadowPackages = innerLayout.findViewById(R.id.shadow_packages);

        // description layout
        innerLayout = inflater.inflate(R.layout.activity_product_description, llContent, false);
        llSectionDescription = (LinearLayout) innerLayout.findViewById(R.id.sectionDescription);
        tvHeadDescription = (TextView) innerLayout.findViewById(R.id.text_description);
        tvDescription = (TextView) innerLayout.findViewById(R.id.description);
        vShadowDescription = innerLayout.findViewById(R.id.shadow_description);

        // The data-set section is inflated only the first time; later calls keep the same view and
        // its children. Every other section is inflated again on each call, replacing the view
        // fields.
        if (llSectionDataSets == null) {
            innerLayout = inflater.inflate(R.layout.activity_product_data_sets, llContent, false);
            llSectionDataSets = (LinearLayout) innerLayout.findViewById(R.id.sectionDataSets);
        }

        // specifications layout
        innerLayout = inflater.inflate(R.layout.activity_product_specification, llContent, false);
        llSectionSpecifications = (LinearLayout) innerLayout.findViewById(R.id.sectionSpecifications);
        tvHeadSpecifications = (TextView) innerLayout.findViewById(R.id.text_specifications);
        rvSpecifications = (RecyclerView) innerLayout.findViewById(R.id.specifications);
        vShadowSpecification = innerLayout.findViewById(R.id.shadow_specification);

        // resources layout
        innerLayout = inflater.inflate(R.layout.activity_product_resources, llContent, false);
        llSectionResources = (LinearLayout) innerLayout.findViewById(R.id.sectionResources);
        tvHeadResources = (TextView) innerLayout.findViewById(R.id.text_resources);
        rvResources = (RecyclerView) innerLayout.findViewById(R.id.resources);
        vShadowResources = innerLayout.findViewById(R.id.shadow_resources);

        // videos layout
        innerLayout = inflater.inflate(R.layout.activity_product_videos, llContent, false);
        llSectionVideos = (LinearLayout) innerLayout.findViewById(R.id.sectionVideos);
        tvHeadVideos = (TextView) innerLayout.findViewById(R.id.text_videos);
        rvVideos = (RecyclerView) innerLayout.findViewById(R.id.videos);
        vShadowVideos = innerLayout.findViewById(R.id.shadow_videos);

        // forms layout
        innerLayout = inflater.inflate(R.layout.activity_product_forms, llContent, false);
        llSectionForms = (LinearLayout) innerLayout.findViewById(R.id.sectionForms);
        tvHeadForms = (TextView) innerLayout.findViewById(R.id.text_forms);
        rvForms = (RecyclerView) innerLayout.findViewById(R.id.forms);
        vShadowForms = innerLayout.findViewById(R.id.shadow_forms);

        // scripts layout
        innerLayout = inflater.inflate(R.layout.activity_product_scripts, llContent, false);
        llSectionScripts = (LinearLayout) innerLayout.findViewById(R.id.sectionScripts);
        tvHeadScripts = (TextView) innerLayout.findViewById(R.id.text_scripts);
        rvScripts = (RecyclerView) innerLayout.findViewById(R.id.scripts);
        vShadowScripts = innerLayout.findViewById(R.id.shadow_scripts);

        // navigation maps layout
        innerLayout = inflater.inflate(R.layout.activity_product_navigation_maps, llContent, false);
        llSectionNavigationMaps = (LinearLayout) innerLayout.findViewById(R.id.section_navigation_maps);
        llNavigationMapContent = (LinearLayout) innerLayout.findViewById(R.id.layout_navigation_map_content);
        tvHeadNavigationMaps = (TextView) innerLayout.findViewById(R.id.text_navigation_maps);
        ivMapLogo = (ImageView) innerLayout.findViewById(R.id.map_logo);
        tvMapTitle = (TextView) innerLayout.findViewById(R.id.map_title);
        ivTakeMeThere = (ImageView) innerLayout.findViewById(R.id.take_me_there);
        vShadowNavigationMaps = innerLayout.findViewById(R.id.shadow_navigation_maps);

        // product images layout
        innerLayout = inflater.inflate(R.layout.activity_product_images, llContent, false);
        llSectionImages = (LinearLayout) innerLayout.findViewById(R.id.sectionImages);
        tvHeadImages = (TextView) innerLayout.findViewById(R.id.text_images);
        rvImages = (RecyclerView) innerLayout.findViewById(R.id.images);
        vShadowImages = innerLayout.findViewById(R.id.shadow_images);

        // product reference products layout
        innerLayout = inflater.inflate(R.layout.activity_product_ref_products, llContent, false);
        llSectionReferenceProducts = (LinearLayout) innerLayout.findViewById(R.id.sectionRefProducts);
        // Both reference layouts use the id recycler_view; each lookup runs on its own inflated
        // layout, so the two fields get different lists.
        rvRefProducts = (RecyclerView) innerLayout.findViewById(R.id.recycler_view);

        // product reference categories layout
        innerLayout = inflater.inflate(R.layout.activity_product_ref_categories, llContent, false);
        llSectionReferenceCategories = (LinearLayout) innerLayout.findViewById(R.id.sectionRefCategories);
        rvRefCategories = (RecyclerView) innerLayout.findViewById(R.id.recycler_view);

        // The call-to-action buttons live in the activity layout itself, not in an inflated
        // section.
        ivPhone = (ImageView) findViewById(R.id.cta_phone);
        ivCart = (ImageView) findViewById(R.id.cta_cart);
        ivEnquiry = (ImageView) findViewById(R.id.cta_enquiry);

        // Only sections listed in ordersProduct are added, in list order. A section missing from
        // it is still configured later but never shown; for example, an order of DESCRIPTION then
        // PACKAGES puts the description above the packages.
        for (SectionsOrderParser.SectionsData sectionsData : sectionsOrder.ordersProduct) {
            // Turns the section name from the catalog string into the key that picks which
            // inflated section to add.
            SectionsOrderParser.SECTION_ORDER_PRODUCT key = SectionsOrderParser.SECTION_ORDER_PRODUCT.getByName(sectionsData.order);

            switch (key) {
                case PACKAGES:
                    ViewUtils.addView(llContent, llSectionPackages);
                    break;
                case REFERENCE_PRODUCTS:
                    ViewUtils.addView(llContent, llSectionReferenceProducts);
                    break;
                case REFERENCE_CATEGORIES:
                    ViewUtils.addView(llContent, llSectionReferenceCategories);
                    break;
                case DESCRIPTION:
                    ViewUtils.addView(llContent, llSectionDescription);
                    break;
                case DATA_SETS:
                    ViewUtils.addView(llContent, llSectionDataSets);
                    break;
                case SPECIFICATION:
                    ViewUtils.addView(llContent, llSectionSpecifications);
                    break;
                case RESOURCES:
                    ViewUtils.addView(llContent, llSectionResources);
                    break;
                case VIDEOS:
                    ViewUtils.addView(llContent, llSectionVideos);
                    break;
                case FORMS:
                    ViewUtils.addView(llContent, llSectionForms);
                    break;
                case SCRIPTS:
                    ViewUtils.addView(llContent, llSectionScripts);
                    break;
                case IMAGES:
                    ViewUtils.addView(llContent, llSectionImages);
                    break;
                case NAVIGATION_MAPS:
                    ViewUtils.addView(llContent, llSectionNavigationMaps);
                    break;
            }
        }
    }

    @Override
    public void configView() {
        // Banner setup runs only when a banner helper exists; its compare icon follows
        // isProductAllowComparision.
        if (bannerLayoutHelper != null) {
            bannerLayoutHelper.configView();
            if (bannerLayoutHelper.ivCompare != null) {
                if (isProductAllowComparision()) {
                    bannerLayoutHelper.ivCompare.setVisibility(View.VISIBLE);
                } else {
                    bannerLayoutHelper.ivCompare.setVisibility(View.GONE);
                }
            }
        }
        // Each heading is passed the product heading, the catalog heading and a default string
        // resource, in that order, so product settings are offered before catalog settings.
        tvHeadPackages.setText(StringUtils.getStringWithFallbacksCap(mContext, product.getHeading(HeadingUtils.HeadingProduct.PACKAGE), catalog.getHeading(HeadingUtils.HeadingProduct.PACKAGE), R.string.txt_packages));
        tvHeadDescription.setText(StringUtils.getStringWithFallbacksCap(mContext, product.getHeading(HeadingUtils.HeadingProduct.DESCRIPTION), catalog.getHeading(HeadingUtils.HeadingProduct.DESCRIPTION), R.string.txt_description));
        tvHeadSpecifications.setText(StringUtils.getStringWithFallbacksCap(mContext, product.getHeading(HeadingUtils.HeadingProduct.SPECIFICATION), catalog.getHeading(HeadingUtils.HeadingProduct.SPECIFICATION), R.string.txt_specifications));
        tvHeadResources.setText(StringUtils.getStringWithFallbacksCap(mContext, product.getHeading(HeadingUtils.HeadingProduct.RESOURCE), catalog.getHeading(HeadingUtils.HeadingProduct.RESOURCE), R.string.txt_resources));
        tvHeadVideos.setText(StringUtils.getStringWithFallbacksCap(mContext, product.getHeading(HeadingUtils.HeadingProduct.VIDEO), catalog.getHeading(HeadingUtils.HeadingProduct.VIDEO), R.string.txt_videos));
        tvHeadForms.setText(StringUtils.getStringWithFallbacksCap(mContext, product.getHeading(HeadingUtils.HeadingProduct.FORM), catalog.getHeading(HeadingUtils.HeadingProduct.FORM), R.string.txt_forms));
        tvHeadScripts.setText(StringUtils.getStringWithFallbacksCap(mContext, product.getHeading(HeadingUtils.HeadingProduct.SCRIPT), catalog.getHeading(HeadingUtils.HeadingProduct.SCRIPT), R.string.txt_scripts));
        tvHeadImages.setText(StringUtils.getStringWithFallbacksCap(mContext, product.getHeading(HeadingUtils.HeadingProduct.IMAGE), catalog.getHeading(HeadingUtils.HeadingProduct.IMAGE), R.string.txt_images));
        tvHeadNavigationMaps.setText(StringUtils.getStringWithFallbacksCap(mContext, product.getHeading(HeadingUtils.HeadingProduct.MAP), catalog.getHeading(HeadingUtils.HeadingProduct.MAP), R.string.txt_map));

        // An empty description hides the whole section; otherwise links of every kind Linkify
        // recognises are made clickable in the link colour.
        if (StringUtils.isEmptyString(product.item_description)) {
            llSectionDescription.setVisibility(View.GONE);
        } else {
            tvDescription.setLinkTextColor(ContextCompat.getColor(mContext, R.color.vp_link_color));
            tvDescription.setAutoLinkMask(Linkify.ALL);
            tvDescription.setText(product.item_description);
        }

        // apply shadow color
        setThemeBGColor(vShadowDescription);
        setThemeBGColor(vShadowSpecification);
        setThemeBGColor(vShadowPackages);
        setThemeBGColor(vShadowResources);
        setThemeBGColor(vShadowVideos);
        setThemeBGColor(vShadowForms);
        setThemeBGColor(vShadowScripts);
        setThemeBGColor(vShadowImages);
        setThemeBGColor(vShadowNavigationMaps);

        // slugs and llSections are parallel arrays: the permission at index i decides the section
        // at index i. PRODUCT_REFERENCE appears twice because it controls both reference sections,
        // and the loop length comes from slugs, so both arrays must keep the same length and
        // order.
        VirtuBoxPermission[] slugs = new VirtuBoxPermission[]{
                VirtuBoxPermission.RESOURCE
                , VirtuBoxPermission.VIDEO
                , VirtuBoxPermission.FORM
                , VirtuBoxPermission.SCRIPT
                , VirtuBoxPermission.PRODUCT_REFERENCE
                , VirtuBoxPermission.PRODUCT_REFERENCE};

        LinearLayout[] llSections = new LinearLayout[]{
                llSectionResources
                , llSectionVideos
                , llSectionForms
                , llSectionScripts
                , llSectionReferenceProducts
                , llSectionReferenceCategories};

        int len = slugs.length;
        VirtuBoxPermission slug;
        LinearLayout llSection;

        // This sets only a first visibility. updateUI's populate methods set these sections again,
        // the resource, video, form and script ones from permission and content, and the reference
        // ones from content alone.
        for (int i = 0; i < len; i++) {
            slug = slugs[i];
            llSection = llSections[i];

            if (hasPermissions(permissions, slug)) {
                llSection.setVisibility(View.VISIBLE);
            } else {
                llSection.setVisibility(View.GONE);
            }
        }
        // The map section needs both the MAP permission and a map loaded for the product's map
        // point.
        if (hasPermissions(permissions, VirtuBoxPermission.MAP) && map != null) {
            llSectionNavigationMaps.setVisibility(View.VISIBLE);
            ivMapLogo.setTag(Integer.valueOf(1));
            // The map's own logo is used first, then the catalog logo; with neither, the image
            // view is left as it is.
            if (map.hasMapLogo()) {
                ImageUtils.setImageMedium(mContext, ivMapLogo, map.mapLogo());
            } else if (catalog.hasLogo()) {
                ImageUtils.setImageMedium(mContext, ivMapLogo, catalog.logo());
            }
            tvMapTitle.setText(map.title);
            ivTakeMeThere.setColorFilter(getThemeBGColor());
        } else {
            llSectionNavigationMaps.setVisibility(View.GONE);
        }
        // The video, form, script and image adapters are bound to the ForUI lists, which updateUI
        // fills in place afterwards.
        videoAdapter = new VideoAdapter(mContext, videosForUI);
        setLinearVerticalRecycleAdapter(rvVideos, videoAdapter);
        // Download states are checked here against the stored videos and again in updateUI against
        // the clones the adapter shows.
        VideoHelper.getInstance(mContext).reCheck(videos, catalog.id, this);

        formAdapter = new FormAdapter(mContext, formsForUI);
        setLinearVerticalRecycleAdapter(rvForms, formAdapter);

        scriptAdapter = new ScriptAdapter(mContext, scriptsForUI);
        setLinearVerticalRecycleAdapter(rvScripts, scriptAdapter);

        // Stored back into the fields so later configView calls reuse these adapters instead of
        // making new ones.
        adapterRefProducts = setRefPages(rvRefProducts, adapterRefProducts, listRefProducts);
        adapterRefCategories = setRefPages(rvRefCategories, adapterRefCategories, listRefCategories);

        imageAdapter = new ProductImageAdapter(mContext, imagesForUI);
        // No layout manager is set here; populateImages chooses one from the image count.
        rvImages.setAdapter(imageAdapter);

        // Same condition as in setListener, so the buttons get click listeners exactly when they
        // can be shown.
        if (hasPermissions(permissions, VirtuBoxPermission.CALL_TO_ACTION) && catalog.is_cta_product_enabled) {

            // Phone shows when either the product or the catalog has a number; cart needs the
            // ORDER permission and at least one package; enquiry always shows once call-to-action
            // is allowed.
            ivPhone.setVisibility(TextUtils.isEmpty(product.phone) && TextUtils.isEmpty(catalog.phone) ? View.GONE : View.VISIBLE);
            ivCart.setVisibility((hasPermissions(permissions, VirtuBoxPermission.ORDER) && packages != null && !packages.isEmpty()) ? View.VISIBLE : View.GONE);
            ivEnquiry.setVisibility(View.VISIBLE);
        } else {
            ivPhone.setVisibility(View.GONE);
            ivCart.setVisibility(View.GONE);
            ivEnquiry.setVisibility(View.GONE);
        }

        int defaultBgColor = getThemeBGColor();
        int defaultIconColor = getThemeTextColor();

        // Button colours come from the product's CTA model first and the catalog's second, with
        // the theme colours as defaults.
        CtaModel primary = product.getCtaModel();
        CtaModel secondary = catalog.getCtaModel();

        ViewUtils.setCtaThemeColor(ivPhone, primary, secondary, defaultBgColor, defaultIconColor);
        ViewUtils.setCtaThemeColor(ivCart, primary, secondary, defaultBgColor, defaultIconColor);
        ViewUtils.setCtaThemeColor(ivEnquiry, primary, secondary, defaultBgColor, defaultIconColor);
    }

    private void setLinearVerticalRecycleAdapter(RecyclerView rv, RecyclerView.Adapter adapter) {
        // Section lists pass false for both scroll directions, so each list lays out all its rows
        // instead of scrolling by itself.
        setLinearVerticalRecycleAdapter(rv, adapter, false, false);
    }

    /**
     * A new LinearLayoutManager is made on each call, with its scroll directions fixed by the two
     * flags; the package dialog passes true for vertical so its list scrolls inside the dialog.
     */
    private void setLinearVerticalRecycleAdapter(RecyclerView rv, RecyclerView.Adapter adapter, final boolean canScrollVertically, final boolean canScrollHorizontally) {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return canScrollVertically;
            }

            @Override
            public boolean canScrollHorizontally() {
                return canScrollHorizontally;
            }
        };
        // The divider is added with the first layout manager only, since a RecyclerView keeps every
        // decoration added to it.
        if (rv.getLayoutManager() == null)
            rv.addItemDecoration(new DividerItemDecoration(mContext, mLayoutManager.getOrientation()));
        // Replacing the layout manager drops the previous one; the divider is not added again
        // because the list already had a manager.
        rv.setLayoutManager(mLayoutManager);
        rv.setAdapter(adapter);
    }


    /**
     * Creates the adapter and a non-scrolling layout manager only when the list has no adapter or
     * the passed adapter is null; otherwise the existing one is kept. In both cases its theme
     * colour is refreshed. The caller must store the returned adapter, or the next call builds
     * another.
     */
    private ReferencePageAdapter setRefPages(RecyclerView rv, ReferencePageAdapter adapter, ArrayList list) {

        if (rv.getAdapter() == null || adapter == null) {
            LinearLayoutManager llm = new LinearLayoutManager(mContext) {
                @Override
                public boolean canScrollHorizontally() {
                    return false;
                }

                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            adapter = new ReferencePageAdapter(mContext, mTheme, mPage, catalog, list);
            rv.setLayoutManager(llm);
            rv.setAdapter(adapter);
        }
        adapter.setThemeBgColor(getThemeBGColor());
        return adapter;
    }

    /**
     * Comparison needs the COMPARE permission, a compare group with at least two products, and
     * some specifications or packages to compare. For example, three products, no specifications
     * and two packages return true; one product returns false whatever the content.
     */
    private boolean isProductAllowComparision() {

        if (hasPermissions(permissions, VirtuBoxPermission.COMPARE)
                && compareGroup != null && compareGroupProducts != null
                && compareGroupProducts.size() >= 2) {

            boolean isContentEmpty = true;
            if ((specifications != null && !specifications.isEmpty())
                    || (packages != null && !packages.isEmpty())) {
                isContentEmpty = false;
            }
            return !isContentEmpty;
        }
        return false;
    }

    @Override
    public void setListener() {
        if (bannerLayoutHelper != null) {
            bannerLayoutHelper.setListener();
        }
        // Adapters are created in configView, so these listeners attach only after it has run.
        if (videoAdapter != null) {
            videoAdapter.setOnClickListener(new VideoAdapter.OnClickListener() {
                @Override
                public void onVideoStateClick(DBVideoModel video) {
                    // DOWNLOAD starts a download whose progress comes back through the
                    // VideoFileListener methods, PLAY opens the player, and the two busy states
                    // only show a message.
                    switch (video.state) {
                        case DOWNLOAD:
                            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.VIDEO_DOWNLOAD, mPage, AnalyticsConstants.TRIGGER.LIST), video, product);
                            VideoHelper.getInstance(mContext).getVideoFile(video, catalog.id, ProductActivity.this);
                            break;
                        case PLAY:
                            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.VIDEO_PLAY, mPage, AnalyticsConstants.TRIGGER.LIST), video, product);
                            // The player receives only catalog and video ids and loads the video
                            // itself.
                            Intent intent = ThemeUtils.getIntent(mContext, VideoActivity.class);
                            intent.putExtra("catalogId", catalog.id);
                            intent.putExtra("videoId", video.id);
                            startActivity(intent);
                            break;
                        case DOWNLOADING:
                            toast(R.string.msg_downloading);
                            break;
                        case ADDED_IN_QUEUE:
                            toast(R.string.msg_downloading_queue);
                            break;
                    }

                }

                @Override
                public void onViewClick(DBVideoModel video) {
                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.VIDEO_DETAIL, mPage, AnalyticsConstants.TRIGGER.LIST), video, product);
                    // Tapping the row instead of the state icon opens the video's description
                    // page.
                    Intent intent = ThemeUtils.getIntent(mContext, VideoDescriptionActivity.class);
                    intent.putExtra("catalogId", catalog.id);
                    intent.putExtra("videoId", video.id);
                    startActivity(intent);
                }
            });
        }
        if (formAdapter != null) {
            formAdapter.setOnClickListener(new FormAdapter.OnClickListener() {
                @Override
                public void onViewClick(DBFormModel form) {
                    // Forms open tied to this product, with EnquiryType.PRODUCT.
                    IntentUtils.launchForm(mContext, catalog.id, productId, EnquiryType.PRODUCT
                            , form, "", mTheme, mPage, AnalyticsConstants.EVENT.FORM, AnalyticsConstants.TRIGGER.LIST);
                }
            });
        }
        if (scriptAdapter != null) {
            scriptAdapter.setOnClickListener(new ScriptAdapter.OnClickListener() {
                @Override
                public void onViewClick(DBScriptModel script) {
                    IntentUtils.launchScript(mContext, catalog.id, script, mTheme, mPage, AnalyticsConstants.EVENT.SCRIPT, AnalyticsConstants.TRIGGER.LIST);

                }
            });
        }
        if (imageAdapter != null) {
            imageAdapter.setOnClickListener(new ProductImageAdapter.OnClickListener() {

                @Override
                public void onViewClick(DBImageModel image, int position) {
                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.PRODUCT_IMAGES, mPage, AnalyticsConstants.TRIGGER.LIST), image);
                    // The zoom screen gets the whole image list and the tapped position, so it can
                    // page through the other images.
                    ImageZoomActivity.start(mContext, imagesForUI, position, productId, catalog.id, product.title
                            , product.theme_bg_color, product.theme_text_color);

                }
            });
        }

        if (hasPermissions(permissions, VirtuBoxPermission.CALL_TO_ACTION) && catalog.is_cta_product_enabled) {
            ivPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CONTACT_PHONE, mPage, AnalyticsConstants.TRIGGER.CTA), product);

                    // The product's number is preferred over the catalog's; when both are empty
                    // only the analytics event is logged.
                    String phone = TextUtils.isEmpty(product.phone) ? catalog.phone : product.phone;
                    if (!TextUtils.isEmpty(phone)) {
                        IntentUtils.launchCallIntent(mContext, phone);
                    }
                }
            });
            ivCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CART_ADD, mPage, AnalyticsConstants.TRIGGER.CTA), product);

                    cartCallToAction();
                }
            });
            ivEnquiry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.launchEnquiryIntent(mContext, catalog, product, EnquiryType.PRODUCT, mTheme, mPage, AnalyticsConstants.TRIGGER.CTA);
                }
            });
        }

        llNavigationMapContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.NAVIGATION_MAP, mPage, AnalyticsConstants.TRIGGER.NAVIGATION_MAPS_ICON), map);

                // Reachable only through the navigation section, which configView shows only when
                // map is non-null and the MAP permission is held.
                IntentUtils.launchMapPointsActivity(mContext, catalog, product.id, map.id, product.map_point_id);
            }
        });
        if (adapterRefProducts != null) {
            adapterRefProducts.setOnChildClickListener(new ReferencePageAdapter.ChildClickListener() {
                @Override
                public void onClick(Object item, int position) {
                    // The list mixes GroupModel headers with items, so only product rows react to
                    // a tap.
                    if (item instanceof DBProductModel) {
                        // This local product is the tapped reference product and shadows the field
                        // for the rest of this method.
                        DBProductModel product = (DBProductModel) item;
                        ArrayList<Integer> productIds = new ArrayList<>();

                        // Collects the ids of every reference product, skipping headers, and
                        // passes them with the tapped one. For example, a list of header, product
                        // 7, product 9 gives ids 7 and 9.
                        if (!listRefProducts.isEmpty()) {
                            int len = listRefProducts.size();
                            for (int i = 0; i < len; i++) {
                                Object o = listRefProducts.get(i);
                                if (o instanceof DBProductModel) {
                                    DBProductModel p = (DBProductModel) o;
                                    productIds.add(p.id);
                                }
                            }
                        }
                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.PRODUCT, mPage, AnalyticsConstants.TRIGGER.REFERENCE_PRODUCTS), product);
                        IntentUtils.launchProductActivity(ProductActivity.this, mTheme, mPage, catalog.id, product, catalog.theme, productIds);
                    }
                }
            });
        }
        if (adapterRefCategories != null) {
            adapterRefCategories.setOnChildClickListener(new ReferencePageAdapter.ChildClickListener() {
                @Override
                public void onClick(Object item, int position) {
                    if (item instanceof DBCategoryModel) {
                        DBCategoryModel category = (DBCategoryModel) item;
                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CATEGORY, mPage, AnalyticsConstants.TRIGGER.REFERENCE_CATEGORIES), category);
                        // The category page is opened with the catalog's theme.
                        Intent intent = ThemeUtils.getIntent(getApplicationContext(), CategoryActivity.class, catalog.theme);
                        intent.putExtra("categoryId", category.id);
                        startActivity(intent);
                    }
                }
            });
        }
    }


    /**
     * With no packages nothing happens, with more than one the user picks from a dialog, and with
     * exactly one it is added at once. For example, a product with three packages opens the
     * dialog.
     */
    private void cartCallToAction() {
        if (!packagesForUI.isEmpty()) {
            if (packagesForUI.size() > 1) {
                showPackagesListDialog();

            } else {
                DBPackageModel packageItem = packagesForUI.get(0);
                if (SettingClient.isUserLoggedIn(mContext)) {
                    addInCart(packageItem);

                } else {
                    // A logged-out user is sent to login with RC_LOGIN_WITH_ADD_IN_CART; the
                    // package is not added here.
                    LoginUtils.login(ProductActivity.this, LoginUtils.RC_LOGIN_WITH_ADD_IN_CART, catalog.theme);
                }
            }
        }
    }

    private void showPackagesListDialog() {
        // The dialog adapter shares mapCarts and packagesForUI with the inline package list, so
        // both show the same cart state.
        PackageAdapter adapter = new PackageAdapter(mContext, catalog, currency, packagesForUI, mapCarts, new PackageAdapter.CartListener() {
            @Override
            public void addCart(DBPackageModel packageItem) {
                if (SettingClient.isUserLoggedIn(mContext)) {
                    addInCart(packageItem);

                } else {
                    LoginUtils.login(ProductActivity.this, LoginUtils.RC_LOGIN_WITH_ADD_IN_CART, catalog.theme);
                }
            }
        }, hasPermissions(permissions, VirtuBoxPermission.ORDER));

        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list_rv);
        // Not cancelable, so back presses and outside taps don't close it; only the close button
        // does.
        dialog.setCancelable(false);
        // full width, height wrapped to the content
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // set title
        TextView tvTitle = (TextView) dialog.findViewById(R.id.title);
        tvTitle.setText(LocalizeStringUtils.getString(mContext, R.string.txt_add_to_cart));

        // search views
        EditText etSearch = (EditText) dialog.findViewById(R.id.et_search);
        etSearch.setHint(LocalizeStringUtils.getString(mContext, R.string.txt_search));
        // Search is hidden, and the empty message can stay hidden because this dialog opens only
        // when there are at least two packages.
        etSearch.setVisibility(View.GONE);

        // set recycle view
        RecyclerView rv = (RecyclerView) dialog.findViewById(R.id.recycler_view);
        setLinearVerticalRecycleAdapter(rv, adapter, true, false);

        // set message when there is no items
        TextView tvEmptyMsg = (TextView) dialog.findViewById(R.id.empty_msg);
        tvEmptyMsg.setText(LocalizeStringUtils.getString(mContext, R.string.msg_no_result_found));
        tvEmptyMsg.setVisibility(View.GONE);

        TextView tvDismiss = (TextView) dialog.findViewById(R.id.btn_dismiss);
        ViewUtils.setThemeProperty(tvDismiss, LocalizeStringUtils.getString(mContext, R.string.txt_close), getThemeTextColor(), getThemeBGColor(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void notifyVideoAdapter() {
        // Posts to the UI thread so the refresh works whichever thread the VideoHelper callback
        // runs on.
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
        if (bannerLayoutHelper != null) {
            bannerLayoutHelper.updateUI();
        }
        // Each populate method copies its stored list into the matching ForUI list and sets the
        // section's visibility from its content.
        populatePackages();
        populateSpecifications();
        populateResources();
        populateVideos();
        // Runs after populateVideos so the state check covers the clones the adapter actually
        // shows.
        VideoHelper.getInstance(mContext).reCheck(videosForUI, catalog.id, this);
        populateForms();
        populateScripts();
        populateImages();
        populateRefProducts();
        populateRefCategories();
        // Data sets are built in a posted runnable, so they appear after the other sections are
        // filled.
        populateDataSets();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the banner helper when the page leaves the foreground.
        BannerLayoutHelper.stop(bannerLayoutHelper);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.product, menu);

        MenuItem item = menu.findItem(R.id.search_product);
        item.setTitle(LocalizeStringUtils.getString(this, R.string.txt_search));

        MenuItem miCart = menu.findItem(R.id.action_cart);
        miCart.setTitle(LocalizeStringUtils.getString(this, R.string.txt_cart));

        // The cart item is shown, and its reference kept, only when a catalog is loaded and the
        // ORDER permission is held.
        if (miCart != null && catalog != null && hasPermissions(permissions, VirtuBoxPermission.ORDER)) {
            miCart.setVisible(true);
            this.miCart = miCart;
            setBadgeCountInMenuCart();
        }
        return true;
    }

    private void setBadgeCountInMenuCart() {
        // set badge in cart
        if (miCart != null && cartItems != null) {
            // The cast needs the cart icon to be a LayerDrawable; the badge counts cart rows, not
            // units, so two packages with three units each show 2.
            LayerDrawable icon = (LayerDrawable) miCart.getIcon();
            BadgeUtils.setBadgeCount(this, icon, getThemeBGColor(), getThemeTextColor(), cartItems.size());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_cart:
                // Opens the cart of this product's catalog.
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CART_ITEMS, mPage, AnalyticsConstants.TRIGGER.HEADER), product);
                IntentUtils.launchCart(mContext, catalog);
                return true;

            case R.id.search_product:
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CATALOG_SEARCH, mPage, AnalyticsConstants.TRIGGER.HEADER), product);
                // The search page gets the catalog's catalog_id field and its three theme colours
                // as extras.
                Intent intent = ThemeUtils.getIntent(mContext, SearchProductActivity.class, catalog.theme);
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


    private void populatePackages() {
        packagesForUI.clear();
        // Packages are cloned, so the adapter works on copies rather than on the models loaded by
        // loadFromStorage.
        for (DBPackageModel packageModel : packages) {
            packagesForUI.add(packageModel.clone());
        }

        if (packagesForUI != null && packagesForUI.size() > 0) {
            llSectionPackages.setVisibility(View.VISIBLE);
            // A new adapter is made on every call; it shares mapCarts, so cart changes made
            // through addInCart show up in its rows.
            PackageAdapter adapter = new PackageAdapter(mContext, catalog, currency, packagesForUI, mapCarts, new PackageAdapter.CartListener() {
                @Override
                public void addCart(DBPackageModel packageItem) {
                    if (SettingClient.isUserLoggedIn(mContext)) {
                        addInCart(packageItem);

                    } else {
                        LoginUtils.login(ProductActivity.this, LoginUtils.RC_LOGIN_WITH_ADD_IN_CART, catalog.theme);
                    }
                }
            }, hasPermissions(permissions, VirtuBoxPermission.ORDER));

            setLinearVerticalRecycleAdapter(rvPackages, adapter);
        } else {
            llSectionPackages.setVisibility(View.GONE);
        }
    }

    private void addInCart(DBPackageModel packageItem) {
        if (packageItem != null) {
            // An existing cart row means the quantity is raised by one; no row means a new one is
            // inserted.
            DBCartModel cart = mapCarts.get(packageItem.id);
            if (cart == null) {
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CART_ADD, mPage, AnalyticsConstants.TRIGGER.BUTTON), packageItem);

                cart = new DBCartModel();
                cart.catalog_id = packageItem.catalog_id;
                cart.package_id = packageItem.id;
                cart.product_id = product.id;
                // A new cart row starts at the package's derived minimum quantity, not at 1.
                cart.quantity = packageItem.derived_min_quantity;
                cart.price = packageItem.price;
                cart.package_title = packageItem.title;
                cart.product_title = product.title;

                // The row goes into mapCarts, the database and cartItems, so the badge count set
                // next grows by one.
                mapCarts.put(packageItem.id, cart);
                DatabaseClient.insertCart(mContext, cart);
                if (cartItems != null) {
                    cartItems.add(cart);
                }
                setBadgeCountInMenuCart();
            } else {
                int max_quantity = packageItem.derived_max_quantity;
                // For example, with a maximum of 5, a quantity of 5 would become 6, so the alert
                // is shown instead; a quantity of 4 becomes 5.
                if (cart.quantity + 1 > max_quantity) {

                    LocalizeStringUtils.StringParamData param = new LocalizeStringUtils.StringParamData();
                    param.add(LocalizeStringUtils.StringParam.PACKAGE_QUANTITY_MAX, String.valueOf(max_quantity));

                    String message = LocalizeStringUtils.getString(mContext, R.string.msg_cart_quantity_max, param);
                    AppAlertDialogs.showAlertMessageDialog(dialogContextWrapper, LocalizeStringUtils.getString(mContext, R.string.txt_sorry), message, LocalizeStringUtils.getString(mContext, R.string.txt_ok), "", null, null);
                    // Returning here skips the list refresh and the added message.
                    return;
                }
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CART_UPDATE, mPage, AnalyticsConstants.TRIGGER.BUTTON), packageItem);

                cart.quantity++;
                // Price and titles are refreshed from the current package and product before
                // saving.
                cart.price = packageItem.price;
                cart.package_title = packageItem.title;
                cart.product_title = product.title;

                // The badge is left alone because the number of cart rows has not changed.
                DatabaseClient.updateCart(mContext, cart);
            }

            // Only the inline package list is refreshed; an open package dialog has its own
            // adapter.
            notifyAdapter(rvPackages);
            toast(R.string.msg_cart_added);
        }
    }

    private void notifyAdapter(RecyclerView rv) {
        // Returns quietly when the list has no adapter yet.
        RecyclerView.Adapter adapter = rv.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The section is hidden when there are no specifications and shown again when there are.
     */
    private void populateSpecifications() {
        specificationsForUI.clear();
        // Unlike resources, videos, forms and scripts, this section has no permission check, and a
        // new adapter is made on each call.
        for (DBSpecificationModel specificationModel : specifications) {
            specificationsForUI.add(specificationModel.clone());
        }
        if (specificationsForUI != null && specificationsForUI.size() > 0) {
            llSectionSpecifications.setVisibility(View.VISIBLE);
            SpecificationAdapter adapter = new SpecificationAdapter(mContext, specificationsForUI);
            setLinearVerticalRecycleAdapter(rvSpecifications, adapter);
        } else {
            llSectionSpecifications.setVisibility(View.GONE);
        }
    }

    private void populateResources() {
        resourcesForUI.clear();
        // A null or empty resources list leaves resourcesForUI empty, which hides the section.
        if (resources != null && !resources.isEmpty()) {
            for (DBResourceModel resource : resources) {
                resourcesForUI.add(resource.clone());
            }
        }
        if (hasPermissions(permissions, VirtuBoxPermission.RESOURCE)) {
            if (resourcesForUI != null && resourcesForUI.size() > 0) {
                llSectionResources.setVisibility(View.VISIBLE);
                ResourceAdapter adapter = new ResourceAdapter(mContext, catalog, resourcesForUI, resourceTypesMap, getThemeBGColor(), getThemeTextColor(), new ResourceAdapter.OnClickListener() {
                    @Override
                    public void onViewClick(DBResourceModel resource) {
                        // The resource type is looked up by id so ResourceUtils can decide how to
                        // open the resource.
                        ResourceUtils.handleResource(ProductActivity.this, resourceTypesMap.get(resource.resource_type_id),
                                resource, mTheme, mPage, AnalyticsConstants.TRIGGER.LIST);
                    }
                });
                setLinearVerticalRecycleAdapter(rvResources, adapter);
            } else {
                llSectionResources.setVisibility(View.GONE);
            }
        } else {
            llSectionResources.setVisibility(View.GONE);
        }
    }

    private void populateDataSets() {
        // The work is posted to the section view's queue, so it runs on the UI thread after the
        // current work finishes.
        llSectionDataSets.post(new Runnable() {
            @Override
            public void run() {
                llSectionDataSets.setVisibility(View.GONE);
                if (dataSets != null && !dataSets.isEmpty()) {
                    llSectionDataSets.setVisibility(View.VISIBLE);

                    // Views are rebuilt only when the datasets were reparsed or the section is
                    // empty. For example, an unchanged dataset string on a second load keeps the
                    // views already built.
                    if (updateDataSets || llSectionDataSets.getChildCount() < 1) {
                        updateDataSets = false;
                        llSectionDataSets.removeAllViews();
                        for (DataSetParser.DataSet dataSet : dataSets) {
                            DataSetUtils.addDataSet(ProductActivity.this, llSectionDataSets, dataSet, catalog, product, currency, mTheme, mPage);
                        }
                    }
                } else {
                    llSectionDataSets.setVisibility(View.GONE);
                }
            }
        });
    }

    private void populateVideos() {
        videosForUI.clear();
        if (videos != null && !videos.isEmpty()) {
            for (DBVideoModel video : videos) {
                if (video != null) {
                    // Null entries are skipped, so videosForUI can be shorter than videos.
                    videosForUI.add(video.clone());
                }
            }
        }

        // videoAdapter is used without a null check, so configView must have run before updateUI.
        videoAdapter.notifyDataSetChanged();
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

    private void populateForms() {
        formsForUI.clear();
        if (forms != null && !forms.isEmpty()) {
            for (DBFormModel form : forms) {
                if (form != null) {
                    formsForUI.add(form.clone());
                }
            }
        }
        // formAdapter is created in configView and must exist here.
        formAdapter.notifyDataSetChanged();
        if (hasPermissions(permissions, VirtuBoxPermission.FORM)) {
            if (formsForUI != null && formsForUI.size() > 0) {
                llSectionForms.setVisibility(View.VISIBLE);
            } else {
                llSectionForms.setVisibility(View.GONE);
            }
        } else {
            llSectionForms.setVisibility(View.GONE);
        }
    }

    private void populateScripts() {
        scriptsForUI.clear();
        if (scripts != null && !scripts.isEmpty()) {
            for (DBScriptModel script : scripts) {
                if (script != null) {
                    scriptsForUI.add(script.clone());
                }
            }
        }
        // scriptAdapter is created in configView and must exist here.
        scriptAdapter.notifyDataSetChanged();
        if (hasPermissions(permissions, VirtuBoxPermission.SCRIPT)) {
            if (scriptsForUI != null && scriptsForUI.size() > 0) {
                llSectionScripts.setVisibility(View.VISIBLE);
            } else {
                llSectionScripts.setVisibility(View.GONE);
            }
        } else {
            llSectionScripts.setVisibility(View.GONE);
        }
    }

    private void populateImages() {
        imagesForUI.clear();
        if (images != null && !images.isEmpty()) {
            for (DBImageModel image : images) {
                if (image != null) {
                    imagesForUI.add(image.clone());
                }
            }
        }
        // imageAdapter is created in configView and must exist here.
        imageAdapter.notifyDataSetChanged();
        if (imagesForUI != null && imagesForUI.size() > 0) {
            llSectionImages.setVisibility(View.VISIBLE);

            // Fewer than three images sit in one horizontal row; three or more use a three-column
            // grid. For example, seven images give rows of 3, 3 and 1. Neither layout scrolls by
            // itself.
            if (imagesForUI.size() < 3) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }

                    @Override
                    public boolean canScrollHorizontally() {
                        return false;
                    }
                };
                rvImages.setLayoutManager(linearLayoutManager);
            } else {
                GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }

                    @Override
                    public boolean canScrollHorizontally() {
                        return false;
                    }
                };
                rvImages.setLayoutManager(gridLayoutManager);
            }

        } else {
            llSectionImages.setVisibility(View.GONE);
        }
    }

    private void populateRefProducts() {
        populateRef(llSectionReferenceProducts, adapterRefProducts, refProducts, listRefProducts);
    }

    private void populateRefCategories() {
        populateRef(llSectionReferenceCategories, adapterRefCategories, refCategories, listRefCategories);
    }

    private void populateRef(LinearLayout llSection, ReferencePageAdapter adapter, HashMap refPages, ArrayList list) {
        // The list is cleared and refilled in place because the adapter holds this same list
        // object.
        list.clear();
        if (refPages != null && !refPages.isEmpty() && referenceGroups != null) {
            // Groups follow the order of referenceGroups, not of the map; each group with items
            // adds its title header and then its items, and empty groups are skipped. For example,
            // groups 1 and 2 with only group 1 holding two products give header, product, product.
            for (DBReferenceGroupModel group : referenceGroups) {
                if (group != null) {
                    Object object = refPages.get(group.id);
                    if (object instanceof ArrayList) {
                        ArrayList content = (ArrayList) object;
                        if (content != null && !content.isEmpty()) {
                            GroupModel groupModel = new GroupModel(group.title);
                            list.add(groupModel);
                            list.addAll(content);
                        }
                    }
                }
            }
        }
        // setRefPages always returns an adapter, so configView must have run first.
        adapter.notifyDataSetChanged();

        // Visibility here follows content only and overrides the permission check in configView.
        if (list != null && !list.isEmpty()) {
            llSection.setVisibility(View.VISIBLE);
        } else {
            llSection.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess(File videoFile) {
        // Every download callback just redraws the video list so the rows show the new state; the
        // file itself is not used here.
        notifyVideoAdapter();
    }

    @Override
    public void onFail(String error) {
        // A failed download also only redraws the list; the error text is not shown here.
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

        // The sync request carries the catalog's title and updated_at in a Bundle.
        Bundle data = new Bundle();
        data.putString("title", catalog.title);
        data.putString("updated_at", catalog.updated_at);
        APIClient.syncCatalog(mContext, apiClientCallBack, catalog.id, data);
    }

    @Override
    protected boolean isValidApiTag(APITag tag) {
        // Only catalog sync responses are accepted for this page.
        return tag == APITag.CATALOG_SYNC;
    }

    @Override
    protected int getCatalogId() {
        // -1 stands for no catalog loaded.
        return (catalog != null) ? catalog.id : -1;
    }

    @Override
    protected int getTypeId() {
        // The product id is reported as the type id.
        return productId;
    }
}
