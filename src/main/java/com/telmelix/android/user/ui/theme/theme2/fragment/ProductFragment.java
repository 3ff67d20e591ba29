/*
 * Shows one product's detail page. `loadFromStorage` reads the product and its related records
 * from the local database into source lists. `findView` inflates one detached section per content
 * type and attaches only those named in the catalog's sections order. `configView` binds adapters
 * and hides sections the catalog lacks permission for, and `updateUI` copies the source lists into
 * the lists the adapters show. Video download state comes back through the `VideoFileListener`
 * callbacks, which refresh the video list on the UI thread. Phone, cart and enquiry call-to-action
 * buttons sit beside the sections.
 */
package com.telmelix.android.user.ui.theme.theme2.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants.EVENT;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants.TRIGGER;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.config.VirtuBoxPermission;
import com.telmelix.android.user.misc.util.DataSetUtils;
import com.telmelix.android.user.misc.util.HeadingUtils;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.ResourceUtils;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.model.db.DBCartModel;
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
import com.telmelix.android.user.ui.theme.theme1.activity.CategoryActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.VideoActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.VideoDescriptionActivity;
import com.telmelix.android.user.ui.theme.theme1.adapter.FormAdapter;
import com.telmelix.android.user.ui.theme.theme1.adapter.PackageAdapter;
import com.telmelix.android.user.ui.theme.theme1.adapter.ProductImageAdapter;
import com.telmelix.android.user.ui.theme.theme1.adapter.ReferencePageAdapter;
import com.telmelix.android.user.ui.theme.theme1.adapter.ResourceAdapter;
import com.telmelix.android.user.ui.theme.theme1.adapter.ScriptAdapter;
import com.telmelix.android.user.ui.theme.theme1.adapter.SpecificationAdapter;
import com.telmelix.android.user.ui.theme.theme1.adapter.VideoAdapter;
import com.telmelix.android.user.ui.theme.theme2.listener.ProductActivityListener;
import com.telmelix.android.user.ui.utils.IntentUtils;
import com.telmelix.android.user.ui.utils.LoginUtils;
import com.telmelix.android.user.ui.utils.ThemeUtils;
import com.telmelix.android.user.ui.utils.VideoHelper;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.util.TextUtils;

/**
 * Implements `VideoHelper.VideoFileListener` so `VideoHelper` can report download progress for the
 * videos passed to `reCheck` and `getVideoFile`; each callback only refreshes the video list.
 */
public class ProductFragment extends BaseFragment implements VideoHelper.VideoFileListener {
    /**
     * Argument key written by `newInstance` and read back in `readArguments`, so both must keep
     * using this constant.
     */
    private static final String PRODUCT_ID = "product_id";
    /**
     * Column that receives the section views, in the order given by the catalog's sections order.
     */
    private LinearLayout llContent;
    /**
     * Root views of the sections. They are inflated detached in `findView` and exist even when not
     * attached, so `configView` and the populate methods can set their visibility without null
     * checks.
     */
    private LinearLayout llSectionPackages;
    private LinearLayout llSectionDescription;
    private LinearLayout llSectionDataSets;
    private LinearLayout llSectionResources;
    private LinearLayout llSectionVideos;
    private LinearLayout llSectionForms;
    private LinearLayout llSectionScripts;
    private LinearLayout llSectionSpecifications;
    private LinearLayout llSectionReferenceProducts;
    private LinearLayout llSectionReferenceCategories;
    private LinearLayout llSectionNavigationMaps;
    private LinearLayout llNavigationMapContent;
    private LinearLayout llSectionImages;
    private RecyclerView rvVideos;
    private RecyclerView rvForms;
    private RecyclerView rvScripts, rvResources, rvSpecifications, rvPackages;
    private RecyclerView rvRefProducts;
    private RecyclerView rvRefCategories;
    private TextView tvDescription;
    private TextView tvHeadPackages;
    private TextView tvHeadDescription;
    private TextView tvHeadSpecifications;
    private TextView tvHeadResources;
    private TextView tvHeadVideos;
    private TextView tvHeadForms;
    private TextView tvHeadScripts;
    private TextView tvHeadNavigationMaps;
    private TextView tvHeadImages;
    private TextView tvMapTitle;
    private ImageView ivMapLogo;
    private ImageView ivTakeMeThere;
    private ImageView ivPhone;
    private ImageView ivCart;
    private ImageView ivEnquiry;
    private View vShadowPackages;
    private View vShadowDescription;
    private View vShadowSpecification;
    private View vShadowResources;
    private View vShadowVideos;
    private View vShadowForms;
    private View vShadowScripts;
    private View vShadowNavigationMaps;
    private RecyclerView rvImages;
    private View vShadowImages;
    /**
     * Null when the product mode is `NO_BANNER`; `findView` hides the banner layout in that case.
     */
    private BannerLayoutHelper bannerLayoutHelper;
    private int productId;
    private DBProductModel product;
    /**
     * Can be whatever `getProductImages` returns; `populateImages` null-checks it before copying.
     */
    private ArrayList<DBImageModel> images;
    /**
     * Source lists as loaded from the database; the matching *ForUI lists below hold clones of
     * their items.
     */
    private ArrayList<DBImageModel> banners = new ArrayList<>();
    private ArrayList<DBPackageModel> packages = new ArrayList<>();
    private ArrayList<DBSpecificationModel> specifications = new ArrayList<>();
    private ArrayList<DBResourceModel> resources = new ArrayList<>();
    private ArrayList<DBVideoModel> videos = new ArrayList<>();
    private ArrayList<DBFormModel> forms = new ArrayList<>();
    private ArrayList<DBScriptModel> scripts = new ArrayList<>();
    /**
     * Display lists bound to adapters. The populate methods clear and refill these same instances
     * instead of replacing them, because the video, form, script and image adapters are built once
     * in `configView` around these exact objects.
     */
    private ArrayList<DBImageModel> bannersForUI = new ArrayList<>();
    private ArrayList<DBPackageModel> packagesForUI = new ArrayList<>();
    private ArrayList<DBSpecificationModel> specificationsForUI = new ArrayList<>();
    private ArrayList<DBResourceModel> resourcesForUI = new ArrayList<>();
    private ArrayList<DBVideoModel> videosForUI = new ArrayList<>();
    private ArrayList<DBFormModel> formsForUI = new ArrayList<>();
    private ArrayList<DBScriptModel> scriptsForUI = new ArrayList<>();
    private ArrayList<DBImageModel> imagesForUI = new ArrayList<>();
    /**
     * Cart record per package id, filled in `loadFromStorage` and handed to every `PackageAdapter`
     * and to `listener.addInCart`, so all of them see the same cart state.
     */
    private HashMap<Integer, DBCartModel> mapCarts = new HashMap<>();
    private DBCurrencyModel currency;
    private VideoAdapter videoAdapter;
    private FormAdapter formAdapter;
    private ScriptAdapter scriptAdapter;
    private ProductActivityListener listener;
    /**
     * Last datasets string that was parsed; lets `loadFromStorage` skip reparsing and rebuilding
     * the data set views when the product's datasets are unchanged.
     */
    private String prevDataSets;
    private ArrayList<DataSetParser.DataSet> dataSets;
    private ArrayList<DBPermissionModel> permissions;
    private HashMap<Integer, DBResourceTypeModel> resourceTypesMap;
    /**
     * When true, the next `populateDataSets` rebuilds the data set views. It starts true so the
     * first pass always builds them, and it is cleared after a rebuild.
     */
    private boolean updateDataSets = true;
    private LayoutInflater inflater;
    private ReferencePageAdapter adapterRefProducts;
    private ReferencePageAdapter adapterRefCategories;
    private ArrayList<DBReferenceGroupModel> referenceGroups;
    private HashMap<Integer, ArrayList<DBProductModel>> refProducts;
    /**
     * Raw lists mixing `GroupModel` headers with the referenced `DBProductModel` or
     * `DBCategoryModel` items; `populateRef` refills them in place for the `ReferencePageAdapter`
     * that holds them.
     */
    private ArrayList listRefProducts = new ArrayList<>();
    private ArrayList listRefCategories = new ArrayList<>();
    private HashMap<Integer, ArrayList<DBCategoryModel>> refCategories;
    /**
     * Set only while a product is loaded; if a later load finds no product, the previous value
     * stays.
     */
    private boolean hasBanner;
    private SectionsOrderParser.SectionsOrder sectionsOrder;
    private ProductImageAdapter imageAdapter;
    private DBMapModel map;
    private DBCompareGroupModel compareGroup;
    /**
     * The comparison icon needs this list to hold at least two products.
     */
    private ArrayList<DBProductModel> compareGroupProducts;

    /**
     * Builds the fragment with catalog id, product id and the analytics page kind in its
     * arguments; nothing is loaded until the fragment's lifecycle runs.
     */
    public static ProductFragment newInstance(int catalogId, int productId) {
        Bundle args = new Bundle();
        args.putInt("catalog_id", catalogId);
        args.putInt(PRODUCT_ID, productId);
        args.putSerializable("mPage", AnalyticsConstants.PAGE.PRODUCT);
        ProductFragment fragment = new ProductFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached because `findView` inflates a dozen section layouts with it.
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes the field as it stands, which is null when the product has no banner.
        BannerLayoutHelper.reset(bannerLayoutHelper);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Counterpart of the reset in `onResume`, so the banner does not keep running while the
        // fragment is paused.
        BannerLayoutHelper.stop(bannerLayoutHelper);
    }

    @Override
    @LayoutRes
    public int getLayoutResId() {
        return R.layout.activity_product;
    }

    @Override
    public void readArguments(Bundle args) {
        super.readArguments(args);
        // `loadFromStorage` uses this id for every product-specific query, so it must be read
        // first.
        this.productId = args.getInt(PRODUCT_ID);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Only a host implementing `ProductActivityListener` gets cart adds; with any other host,
        // `addInCart` and the package cart listener skip the add without any message.
        if (activity instanceof ProductActivityListener) {
            listener = (ProductActivityListener) activity;
        }
    }

    @Override
    public void loadFromStorage() {
        super.loadFromStorage();
        // May be null; `isValidFragment` then returns false, and `configData` and the later steps
        // would dereference it.
        this.product = DatabaseClient.getProduct(mContext, productId);
        if (product != null && catalog != null) {
            applyFragmentColorOnActivity();
        }

        if (product != null) {
            // Any mode other than `NO_BANNER` means a banner helper is built further down.
            hasBanner = ProductMode.getProductMode(product.mode) != ProductMode.NO_BANNER;
            this.compareGroup = DatabaseClient.getCompareGroup(mContext, product.catalog_id, product.compare_group_id);
            this.compareGroupProducts = DatabaseClient.getCompareGroupProducts(mContext, product.catalog_id, product.compare_group_id, 2);
        }
        // Banners are only refreshed when a banner is shown; otherwise the previous list stays.
        if (hasBanner)
            banners = DatabaseClient.getProductBanners(mContext, productId);
        packages = DatabaseClient.getPackages(mContext, productId);
        currency = DatabaseClient.getCurrency(mContext, catalogId);
        permissions = DatabaseClient.getPermissions(mContext, catalogId);
        // Cleared first so carts of packages that were removed do not remain. Then one entry is
        // added per non-null package, keyed by package id; a repeated id keeps the last cart read.
        mapCarts.clear();
        if (packages != null && !packages.isEmpty()) {
            for (DBPackageModel packageModel : packages) {
                if (packageModel != null) {
                    DBCartModel cart = DatabaseClient.getCart(mContext, packageModel.catalog_id, packageModel.id);
                    mapCarts.put(packageModel.id, cart);
                }
            }
        }
        specifications = DatabaseClient.getSpecifications(mContext, productId);
        resources = DatabaseClient.getResources(mContext, productId);
        videos = DatabaseClient.getVideosByProductId(mContext, productId);
        forms = DatabaseClient.getProductForms(mContext, productId);
        scripts = DatabaseClient.getProductScripts(mContext, productId);

        if (product != null && product.map_point_id > 0)
            map = DatabaseClient.getMapByPointId(mContext, product.map_point_id);

        if (product != null)
            product.isFavourite = DatabaseClient.isProductInFavourites(mContext, productId);

        // The old helper goes through `stopAndReturnNull` before any new one is made, so a reload
        // does not leave the previous banner running. With no banner, the field keeps that call's
        // result, and `findView` treats null as no banner.
        bannerLayoutHelper = BannerLayoutHelper.stopAndReturnNull(bannerLayoutHelper);
        if (hasBanner)
            bannerLayoutHelper = new BannerLayoutHelper(baseActivity, catalog, product, banners, mTheme, mPage);

        resourceTypesMap = DatabaseClient.getResourceTypes(mContext);
        // Reparses only when the string differs from the last one parsed. On the first load
        // `prevDataSets` is null, so `"abc".equals(null)` is false and parsing happens. A reload
        // with the same `"abc"` skips this and keeps the existing views.
        if (product != null && !product.datasets.equals(prevDataSets)) {
            dataSets = DataSetParser.parse(product.datasets);
            prevDataSets = product.datasets;
            updateDataSets = true;
        }

        if (catalog != null) {
            // `findView` iterates `sectionsOrder.ordersProduct` unconditionally, so it relies on a
            // catalog being present here.
            sectionsOrder = SectionsOrderParser.parse(catalog.sections_order, catalog.sections_hidden);
        }

        images = DatabaseClient.getProductImages(mContext, productId);

        // reference groups with their referenced products and categories
        if (baseActivity.hasPermissions(permissions, VirtuBoxPermission.PRODUCT_REFERENCE)) {
            referenceGroups = DatabaseClient.getReferenceGroups(mContext);
            refProducts = DatabaseClient.getReferenceProducts(mContext, productId);
            refCategories = DatabaseClient.getReferenceCategories(mContext, productId);
        }
    }

    @Override
    protected boolean isValidFragment() {
        // Both records are dereferenced without checks in `configData`, `configView` and
        // `applyThemeColor`.
        return catalog != null && product != null;
    }

    @Override
    public void configData() {
        // Each color prefers the product's theme value and falls back to the catalog's.
        mColorBG = StringUtils.getThemeColor(product.theme_bg_color, catalog.theme_bg_color);
        mColorText = StringUtils.getThemeColor(product.theme_text_color, catalog.theme_text_color);
        mColorScreen = StringUtils.getThemeColor(product.theme_screen_color, catalog.theme_screen_color);
        this.mPageTitle = product.title;
    }

    @Override
    public void findView(View view) {
        {
            // The banner area is shown exactly when `loadFromStorage` built a helper.
            View bannerLayout = view.findViewById(R.id.banner_layout);
            if (bannerLayoutHelper != null) {
                bannerLayout.setVisibility(View.VISIBLE);
                bannerLayoutHelper.findView(bannerLayout);
            } else {
                bannerLayout.setVisibility(View.GONE);
            }
        }
        {
            llContent = view.findViewById(R.id.ll_content);
            // Inflated with `attachToRoot` false, so every section stays detached until the order
            // loop below adds it to `llContent`. Sections missing from the order never appear, yet
            // their fields are still set.
            View innerView = inflater.inflate(R.layout.activity_product_packages, llContent, false);
            llSectionPackages = innerView.findViewById(R.id.sectionPackages);
            tvHeadPackages = innerView.findViewById(R.id.text_packages);
            rvPackages = innerView.findViewById(R.id.packages);
            vShadowPackages = innerView.findViewById(R.id.shadow_packages);
        }
        {
            View innerView = inflater.inflate(R.layout.activity_product_description, llContent, false);
            llSectionDescription = innerView.findViewById(R.id.sectionDescription);
            tvHeadDescription = innerView.findViewById(R.id.text_description);
            tvDescription = innerView.findViewById(R.id.description);
            vShadowDescription = innerView.findViewById(R.id.shadow_description);
        }
        {
            View innerView = inflater.inflate(R.layout.activity_product_data_sets, llContent, false);
            llSectionDataSets = innerView.findViewById(R.id.sectionDataSets);
        }
        {
            View innerView = inflater.inflate(R.layout.activity_product_specification, llContent, false);
            llSectionSpecifications = innerView.findViewById(R.id.sectionSpecifications);
            tvHeadSpecifications = innerView.findViewById(R.id.text_specifications);
            rvSpecifications = innerView.findViewById(R.id.specifications);
            vShadowSpecification = innerView.findViewById(R.id.shadow_specification);
        }
        {
            View innerView = inflater.inflate(R.layout.activity_product_resources, llContent, false);
            llSectionResources = innerView.findViewById(R.id.sectionResources);
            tvHeadResources = innerView.findViewById(R.id.text_resources);
            rvResources = innerView.findViewById(R.id.resources);
            vShadowResources = innerView.findViewById(R.id.shadow_resources);
        }
        {
            View innerView = inflater.inflate(R.layout.activity_product_videos, llContent, false);
            llSectionVideos = innerView.findViewById(R.id.sectionVideos);
            tvHeadVideos = innerView.findViewById(R.id.text_videos);
            rvVideos = innerView.findViewById(R.id.videos);
            vShadowVideos = innerView.findViewById(R.id.shadow_videos);
        }
        {
            View innerView = inflater.inflate(R.layout.activity_product_forms, llContent, false);
            llSectionForms = innerView.findViewById(R.id.sectionForms);
            tvHeadForms = innerView.findViewById(R.id.text_forms);
            rvForms = innerView.findViewById(R.id.forms);
            vShadowForms = innerView.findViewById(R.id.shadow_forms);
        }
        {
            View innerView = inflater.inflate(R.layout.activity_product_scripts, llContent, false);
            llSectionScripts = innerView.findViewById(R.id.sectionScripts);
            tvHeadScripts = innerView.findViewById(R.id.text_scripts);
            rvScripts = innerView.findViewById(R.id.scripts);
            vShadowScripts = innerView.findViewById(R.id.shadow_scripts);
        }

        {
            View innerView = inflater.inflate(R.layout.activity_product_navigation_maps, llContent, false);
            llSectionNavigationMaps = innerView.findViewById(R.id.section_navigation_maps);
            llNavigationMapContent = innerView.findViewById(R.id.layout_navigation_map_content);
            tvHeadNavigationMaps = innerView.findViewById(R.id.text_navigation_maps);
            ivMapLogo = innerView.findViewById(R.id.map_logo);
            tvMapTitle = innerView.findViewById(R.id.map_title);
            ivTakeMeThere = innerView.findViewById(R.id.take_me_there);
            vShadowNavigationMaps = innerView.findViewById(R.id.shadow_navigation_maps);
        }

        {
            View innerView = inflater.inflate(R.layout.activity_product_images, llContent, false);
            llSectionImages = innerView.findViewById(R.id.sectionImages);
            tvHeadImages = innerView.findViewById(R.id.text_images);
            rvImages = innerView.findViewById(R.id.images);
            vShadowImages = innerView.findViewById(R.id.shadow_images);
        }
        {
            // Both reference layouts use the same `recycler_view` id. Each lookup runs on its own
            // inflated view, so the two RecyclerViews do not collide.
            View innerView = inflater.inflate(R.layout.activity_product_ref_products, llContent, false);
            llSectionReferenceProducts = innerView.findViewById(R.id.sectionRefProducts);
            rvRefProducts = innerView.findViewById(R.id.recycler_view);
        }

        {
            View innerView = inflater.inflate(R.layout.activity_product_ref_categories, llContent, false);
            llSectionReferenceCategories = innerView.findViewById(R.id.sectionRefCategories);
            rvRefCategories = innerView.findViewById(R.id.recycler_view);
        }

        // The call-to-action buttons come from the main layout, not from a section, so they show
        // whatever the section order is.
        ivPhone = view.findViewById(R.id.cta_phone);
        ivCart = view.findViewById(R.id.cta_cart);
        ivEnquiry = view.findViewById(R.id.cta_enquiry);

        // Attaches sections in the catalog's listed order. For example, an order of `DESCRIPTION`,
        // `PACKAGES` puts the description above the packages, and a section not listed stays
        // detached.
        for (SectionsOrderParser.SectionsData sectionsData : sectionsOrder.ordersProduct) {
            switch (SectionsOrderParser.SECTION_ORDER_PRODUCT.getByName(sectionsData.order)) {
                case PACKAGES:
                    ViewUtils.addView(llContent, llSectionPackages);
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
                case NAVIGATION_MAPS:
                    ViewUtils.addView(llContent, llSectionNavigationMaps);
                    break;
                case IMAGES:
                    ViewUtils.addView(llContent, llSectionImages);
                    break;
                case REFERENCE_PRODUCTS:
                    ViewUtils.addView(llContent, llSectionReferenceProducts);
                    break;
                case REFERENCE_CATEGORIES:
                    ViewUtils.addView(llContent, llSectionReferenceCategories);
                    break;
            }
        }
    }

    @Override
    public void configView() {
        // The compare icon is shown only when `isProductAllowComparision` passes; the helper may
        // not have that icon, hence the null check.
        if (bannerLayoutHelper != null) {
            bannerLayoutHelper.configView();
            if (bannerLayoutHelper.ivCompare != null) {
                if (isProductAllowComparision())
                    bannerLayoutHelper.ivCompare.setVisibility(View.VISIBLE);
                else
                    bannerLayoutHelper.ivCompare.setVisibility(View.GONE);
            }
        }

        // Each heading is resolved in order: the product's own heading, then the catalog's
        // heading, then the built-in string resource.
        tvHeadPackages.setText(StringUtils.getStringWithFallbacksCap(mContext, product.getHeading(HeadingUtils.HeadingProduct.PACKAGE), catalog.getHeading(HeadingUtils.HeadingProduct.PACKAGE), R.string.txt_packages));
        tvHeadDescription.setText(StringUtils.getStringWithFallbacksCap(mContext, product.getHeading(HeadingUtils.HeadingProduct.DESCRIPTION), catalog.getHeading(HeadingUtils.HeadingProduct.DESCRIPTION), R.string.txt_description));
        tvHeadSpecifications.setText(StringUtils.getStringWithFallbacksCap(mContext, product.getHeading(HeadingUtils.HeadingProduct.SPECIFICATION), catalog.getHeading(HeadingUtils.HeadingProduct.SPECIFICATION), R.string.txt_specifications));
        tvHeadResources.setText(StringUtils.getStringWithFallbacksCap(mContext, product.getHeading(HeadingUtils.HeadingProduct.RESOURCE), catalog.getHeading(HeadingUtils.HeadingProduct.RESOURCE), R.string.txt_resources));
        tvHeadVideos.setText(StringUtils.getStringWithFallbacksCap(mContext, product.getHeading(HeadingUtils.HeadingProduct.VIDEO), catalog.getHeading(HeadingUtils.HeadingProduct.VIDEO), R.string.txt_videos));
        tvHeadForms.setText(StringUtils.getStringWithFallbacksCap(mContext, product.getHeading(HeadingUtils.HeadingProduct.FORM), catalog.getHeading(HeadingUtils.HeadingProduct.FORM), R.string.txt_forms));
        tvHeadScripts.setText(StringUtils.getStringWithFallbacksCap(mContext, product.getHeading(HeadingUtils.HeadingProduct.SCRIPT), catalog.getHeading(HeadingUtils.HeadingProduct.SCRIPT), R.string.txt_scripts));
        tvHeadImages.setText(StringUtils.getStringWithFallbacksCap(mContext, product.getHeading(HeadingUtils.HeadingProduct.IMAGE), catalog.getHeading(HeadingUtils.HeadingProduct.IMAGE), R.string.txt_images));
        tvHeadNavigationMaps.setText(StringUtils.getStringWithFallbacksCap(mContext, product.getHeading(HeadingUtils.HeadingProduct.MAP), catalog.getHeading(HeadingUtils.HeadingProduct.MAP), R.string.txt_map));

        // An empty description hides its section. Otherwise web, email, phone and map text in the
        // description become links colored with the link color resource.
        if (StringUtils.isEmptyString(product.item_description))
            llSectionDescription.setVisibility(View.GONE);
        else {
            tvDescription.setLinkTextColor(ContextCompat.getColor(mContext, R.color.vp_link_color));
            tvDescription.setAutoLinkMask(Linkify.ALL);
            tvDescription.setText(product.item_description);
        }

        {
            // Parallel arrays: `permissionSlugs[i]` gates `llSections[i]`. `PRODUCT_REFERENCE`
            // appears twice because it gates both reference sections, so the two arrays must keep
            // the same length and order.
            VirtuBoxPermission[] permissionSlugs = new VirtuBoxPermission[]{
                    VirtuBoxPermission.RESOURCE,
                    VirtuBoxPermission.VIDEO,
                    VirtuBoxPermission.FORM,
                    VirtuBoxPermission.SCRIPT,
                    VirtuBoxPermission.PRODUCT_REFERENCE,
                    VirtuBoxPermission.PRODUCT_REFERENCE
            };
            LinearLayout[] llSections = new LinearLayout[]{
                    llSectionResources,
                    llSectionVideos,
                    llSectionForms,
                    llSectionScripts,
                    llSectionReferenceProducts,
                    llSectionReferenceCategories
            };
            int len = permissionSlugs.length;
            for (int i = 0; i < len; i++) {
                VirtuBoxPermission permissionSlug = permissionSlugs[i];
                LinearLayout llSection = llSections[i];
                if (baseActivity.hasPermissions(permissions, permissionSlug))
                    llSection.setVisibility(View.VISIBLE);
                else
                    llSection.setVisibility(View.GONE);
            }
        }

        // The map section needs both the `MAP` permission and a map record. `map` is only loaded
        // when the product has a `map_point_id` above zero.
        if ((!baseActivity.hasPermissions(permissions, VirtuBoxPermission.MAP) || map == null))
            llSectionNavigationMaps.setVisibility(View.GONE);
        else {
            llSectionNavigationMaps.setVisibility(View.VISIBLE);
            ivMapLogo.setTag(1);
            // Logo choice: the map's own logo, else the catalog logo, else the view is left as it
            // is.
            if (map.hasMapLogo())
                ImageUtils.setImageMedium(mContext, ivMapLogo, map.mapLogo());
            else if (catalog.hasLogo())
                ImageUtils.setImageMedium(mContext, ivMapLogo, catalog.logo());
            tvMapTitle.setText(map.title);
            ivTakeMeThere.setColorFilter(baseActivity.getThemeBGColor());
        }

        // The adapters are bound to the *ForUI lists, which are still empty here; `updateUI` fills
        // them later. It also calls `notifyDataSetChanged` on these adapters without null checks,
        // so this method must run before it.
        videoAdapter = new VideoAdapter(mContext, videosForUI);
        setLinearVerticalRecycleAdapter(rvVideos, videoAdapter);
        // Checks download state for the source video list; `updateUI` checks again on the cloned
        // list the adapter shows.
        VideoHelper.getInstance(mContext).reCheck(videos, catalog.id, this);

        formAdapter = new FormAdapter(mContext, formsForUI);
        setLinearVerticalRecycleAdapter(rvForms, formAdapter);

        scriptAdapter = new ScriptAdapter(mContext, scriptsForUI);
        setLinearVerticalRecycleAdapter(rvScripts, scriptAdapter);

        // `setRefPages` reuses an existing adapter when the RecyclerView already has one, so
        // repeated calls do not reset it.
        adapterRefProducts = setRefPages(rvRefProducts, adapterRefProducts, listRefProducts);

        adapterRefCategories = setRefPages(rvRefCategories, adapterRefCategories, listRefCategories);

        imageAdapter = new ProductImageAdapter(mContext, imagesForUI);
        rvImages.setAdapter(imageAdapter);

        {
            // The buttons need the `CALL_TO_ACTION` permission and the catalog's product CTA flag.
            // Inside that, phone needs a product or catalog phone number, cart needs `ORDER` plus
            // at least one package, and enquiry always shows. `setListener` uses the same gate.
            if (baseActivity.hasPermissions(permissions, VirtuBoxPermission.CALL_TO_ACTION) && catalog.is_cta_product_enabled) {
                ivPhone.setVisibility(TextUtils.isEmpty(product.phone) && TextUtils.isEmpty(catalog.phone) ? View.GONE : View.VISIBLE);
                ivCart.setVisibility(baseActivity.hasPermissions(permissions, VirtuBoxPermission.ORDER) && (packages != null && !packages.isEmpty()) ? View.VISIBLE : View.GONE);
                ivEnquiry.setVisibility(View.VISIBLE);
            } else {
                ivPhone.setVisibility(View.GONE);
                ivCart.setVisibility(View.GONE);
                ivEnquiry.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Non-scrolling vertical list, for lists nested in the scrolling product page.
     */
    private void setLinearVerticalRecycleAdapter(RecyclerView rv, final RecyclerView.Adapter adapter) {
        setLinearVerticalRecycleAdapter(rv, adapter, false, false);
    }

    /**
     * Scrolling is fixed by the flags captured in the layout manager. Sections pass false for both
     * because the page itself scrolls; the package dialog passes vertical true because its list
     * scrolls alone.
     */
    private void setLinearVerticalRecycleAdapter(RecyclerView rv, final RecyclerView.Adapter adapter, final boolean canScrollVertically, final boolean canScrollHorizontally) {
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

        // The divider is added only the first time this RecyclerView gets a layout manager.
        // `populatePackages` calls this again on every `updateUI`, and a check like this keeps
        // dividers from stacking.
        if (rv.getLayoutManager() == null)
            rv.addItemDecoration(new DividerItemDecoration(mContext, mLayoutManager.getOrientation()));
        rv.setLayoutManager(mLayoutManager);
        rv.setAdapter(adapter);
    }

    private ReferencePageAdapter setRefPages(RecyclerView rv, ReferencePageAdapter adapter, ArrayList list) {
        // Builds a new non-scrolling setup only when the RecyclerView has no adapter or none was
        // passed; otherwise the given adapter is kept and only its color is updated.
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
        adapter.setThemeBgColor(baseActivity.getThemeBGColor());
        return adapter;
    }

    private boolean isProductAllowComparision() {
        // Comparison needs the `COMPARE` permission, a compare group, at least two group products,
        // and non-empty specifications or packages. For example, a group with 3 products and 0
        // specifications but 1 package qualifies, while 1 group product never does.
        return baseActivity.hasPermissions(permissions, VirtuBoxPermission.COMPARE) && compareGroup != null && compareGroupProducts != null && compareGroupProducts.size() >= 2 && ((specifications != null && !specifications.isEmpty()) || (packages != null && !packages.isEmpty()));
    }


    @Override
    protected void applyThemeColor() {
        super.applyThemeColor();

        baseActivity.setThemeBGColor(vShadowDescription);
        baseActivity.setThemeBGColor(vShadowSpecification);
        baseActivity.setThemeBGColor(vShadowPackages);
        baseActivity.setThemeBGColor(vShadowResources);
        baseActivity.setThemeBGColor(vShadowVideos);
        baseActivity.setThemeBGColor(vShadowForms);
        baseActivity.setThemeBGColor(vShadowScripts);
        baseActivity.setThemeBGColor(vShadowImages);
        baseActivity.setThemeBGColor(vShadowNavigationMaps);

        // Default CTA colors use the same product-then-catalog fallback as `configData`, resolved
        // through the activity with theme color resources as the last fallback.
        int defaultBgColor = baseActivity.getColor(StringUtils.getThemeColor(product.theme_bg_color, catalog.theme_bg_color), R.color.vp_theme_bg);
        int defaultIconColor = baseActivity.getColor(StringUtils.getThemeColor(product.theme_text_color, catalog.theme_text_color), R.color.vp_theme_text);

        CtaModel productCtaModel = product.getCtaModel();
        CtaModel catalogCtaModel = catalog.getCtaModel();
        // Each button gets the product's CTA colors, else the catalog's, else these defaults, as
        // decided inside `ViewUtils`.
        ViewUtils.setCtaThemeColor(ivPhone, productCtaModel, catalogCtaModel, defaultBgColor, defaultIconColor);
        ViewUtils.setCtaThemeColor(ivCart, productCtaModel, catalogCtaModel, defaultBgColor, defaultIconColor);
        ViewUtils.setCtaThemeColor(ivEnquiry, productCtaModel, catalogCtaModel, defaultBgColor, defaultIconColor);
    }

    @Override
    public void setListener() {
        super.setListener();

        if (bannerLayoutHelper != null)
            bannerLayoutHelper.setListener();

        // The map click below is registered inside this block, so it is attached only when
        // `videoAdapter` exists.
        if (videoAdapter != null) {
            videoAdapter.setOnClickListener(new VideoAdapter.OnClickListener() {
                @Override
                public void onVideoStateClick(DBVideoModel video) {
                    // The action follows the video's download state: start a download, play the
                    // file, or toast that it is downloading or queued. Other states do nothing.
                    switch (video.state) {
                        case DOWNLOAD:
                            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, EVENT.VIDEO_DOWNLOAD, mPage, TRIGGER.LIST), video, product);
                            // The fragment is the listener, so progress comes back through the
                            // four `VideoFileListener` callbacks at the end of the class.
                            VideoHelper.getInstance(mContext).getVideoFile(video, catalog.id, ProductFragment.this);
                            break;
                        case PLAY:
                            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, EVENT.VIDEO_PLAY, mPage, TRIGGER.LIST), video, product);
                            Intent videoIntent = ThemeUtils.getIntent(mContext, VideoActivity.class);
                            videoIntent.putExtra("catalogId", catalog.id);
                            videoIntent.putExtra("videoId", video.id);
                            startActivity(videoIntent);
                            break;
                        case DOWNLOADING:
                            baseActivity.toast(R.string.msg_downloading);
                            break;
                        case ADDED_IN_QUEUE:
                            baseActivity.toast(R.string.msg_downloading_queue);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onViewClick(DBVideoModel video) {
                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, EVENT.VIDEO_DETAIL, mPage, TRIGGER.LIST), video, product);
                    Intent videoIntent = ThemeUtils.getIntent(mContext, VideoDescriptionActivity.class);
                    videoIntent.putExtra("catalogId", catalog.id);
                    videoIntent.putExtra("videoId", video.id);
                    startActivity(videoIntent);
                }
            });
            llNavigationMapContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, EVENT.NAVIGATION_MAP, mPage, TRIGGER.NAVIGATION_MAPS_ICON), map);
                    // Uses `map.id`; the map section is only visible when a map was loaded.
                    IntentUtils.launchMapPointsActivity(mContext, catalog, product.id, map.id, product.map_point_id);
                }
            });
        }

        if (formAdapter != null) {
            formAdapter.setOnClickListener(new FormAdapter.OnClickListener() {
                @Override
                public void onViewClick(DBFormModel form) {
                    IntentUtils.launchForm(mContext, catalog.id, productId, EnquiryType.PRODUCT, form, "", mTheme, mPage, EVENT.FORM, TRIGGER.LIST);
                }
            });
        }

        if (scriptAdapter != null) {
            scriptAdapter.setOnClickListener(new ScriptAdapter.OnClickListener() {
                @Override
                public void onViewClick(DBScriptModel script) {
                    IntentUtils.launchScript(mContext, catalog.id, script, mTheme, mPage, EVENT.SCRIPT, TRIGGER.LIST);
                }
            });
        }


        if (imageAdapter != null) {
            imageAdapter.setOnClickListener(new ProductImageAdapter.OnClickListener() {
                @Override
                public void onViewClick(DBImageModel image, int position) {
                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, EVENT.PRODUCT_IMAGES, mPage, TRIGGER.LIST), image);
                    // Passes the same `imagesForUI` list the grid shows, so `position` indexes the
                    // same image in the zoom screen.
                    ImageZoomActivity.start(mContext, imagesForUI, position, productId, catalog.id, product.title, product.theme_bg_color, product.theme_text_color);
                }
            });
        }

        // Same condition as the button visibility in `configView`, so hidden buttons have no click
        // listener.
        if (baseActivity.hasPermissions(permissions, VirtuBoxPermission.CALL_TO_ACTION) && catalog.is_cta_product_enabled) {
            ivPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, EVENT.CONTACT_PHONE, mPage, TRIGGER.CTA), product);
                    // The product's phone number takes precedence over the catalog's; with
                    // neither, the tap is logged but no call starts.
                    String phone = TextUtils.isEmpty(product.phone) ? catalog.phone : product.phone;
                    if (!TextUtils.isEmpty(phone))
                        IntentUtils.launchCallIntent(mContext, phone);
                }
            });
            ivCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, EVENT.CART_ADD, mPage, TRIGGER.CTA), product);
                    cartCallToAction();
                }
            });
            ivEnquiry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentUtils.launchEnquiryIntent(mContext, catalog, product, EnquiryType.PRODUCT, mTheme, mPage, TRIGGER.CTA);
                }
            });
        }

        if (adapterRefProducts != null) {
            adapterRefProducts.setOnChildClickListener(new ReferencePageAdapter.ChildClickListener() {
                @Override
                public void onClick(Object obj, int position) {
                    if (obj instanceof DBProductModel) {
                        // This local `product` shadows the field; it is the tapped reference, not
                        // the product on this page.
                        DBProductModel product = (DBProductModel) obj;
                        ArrayList<Integer> productIds = new ArrayList<>();
                        // Collects the ids of every referenced product in list order, skipping
                        // group headers, and passes them along with the tapped product to the
                        // product screen.
                        if (!listRefProducts.isEmpty()) {
                            int len = listRefProducts.size();
                            for (int i = 0; i < len; i++) {
                                Object item = listRefProducts.get(i);
                                if (item instanceof DBProductModel) {
                                    DBProductModel refProduct = (DBProductModel) item;
                                    productIds.add(refProduct.id);
                                }
                            }
                        }
                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, EVENT.PRODUCT, mPage, TRIGGER.REFERENCE_PRODUCTS), product);
                        IntentUtils.launchProductActivity(baseActivity, mTheme, mPage, catalog.id, product, catalog.theme, productIds);
                    }
                }
            });
        }

        if (adapterRefCategories != null) {
            adapterRefCategories.setOnChildClickListener(new ReferencePageAdapter.ChildClickListener() {
                @Override
                public void onClick(Object obj, int position) {
                    // Group headers in the list are not categories and are ignored by this check.
                    if (obj instanceof DBCategoryModel) {
                        DBCategoryModel category = (DBCategoryModel) obj;
                        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, EVENT.CATEGORY, mPage, TRIGGER.REFERENCE_CATEGORIES), category);
                        Intent categoryIntent = ThemeUtils.getIntent(mContext, CategoryActivity.class, catalog.theme);
                        categoryIntent.putExtra("categoryId", category.id);
                        startActivity(categoryIntent);
                    }
                }
            });
        }

    }

    /**
     * Reads `packagesForUI`, which `updateUI` fills. No packages does nothing, one package is
     * added directly, and more than one opens a chooser dialog.
     */
    private void cartCallToAction() {
        if (packagesForUI.isEmpty())
            return;
        if (packagesForUI.size() > 1) {
            showPackagesListDialog();
        } else {
            DBPackageModel packageModel = packagesForUI.get(0);
            addInCart(packageModel);
        }
    }

    /**
     * Logged-in users add through the host listener, and then the package list is refreshed to
     * show the new cart state. Others are sent to login with the request code for add-in-cart.
     */
    private void addInCart(DBPackageModel packageModel) {
        if (SettingClient.isUserLoggedIn(mContext)) {
            if (listener != null) {
                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, EVENT.CART_ADD, mPage, TRIGGER.LIST), packageModel);
                listener.addInCart(mapCarts, product, packageModel);
                // Refreshes whatever adapter `rvPackages` currently has, which `populatePackages`
                // replaces on each `updateUI`.
                notifyAdapter(rvPackages);
            }
        } else {
            AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, EVENT.LOGOUT, mPage, TRIGGER.AUTH), packageModel);
            LoginUtils.login(baseActivity, LoginUtils.RC_LOGIN_WITH_ADD_IN_CART, catalog.theme);
        }
    }

    private void notifyAdapter(RecyclerView rv) {
        RecyclerView.Adapter adapter = rv.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void showPackagesListDialog() {
        // The dialog adapter shares `mapCarts` and `packagesForUI` with the page, so both show the
        // same cart state; its cart button goes through `addInCart`.
        PackageAdapter adapter = new PackageAdapter(mContext, catalog, currency, packagesForUI, mapCarts,
                new PackageAdapter.CartListener() {
                    @Override
                    public void addCart(DBPackageModel packageModel) {
                        addInCart(packageModel);
                    }
                }, baseActivity.hasPermissions(permissions, VirtuBoxPermission.ORDER));

        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list_rv);
        // Not cancelable, so the close button wired below is the only way to dismiss it.
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView tvTitle = dialog.findViewById(R.id.title);
        tvTitle.setText(LocalizeStringUtils.getString(mContext, R.string.txt_add_to_cart));

        EditText etSearch = dialog.findViewById(R.id.et_search);
        etSearch.setHint(LocalizeStringUtils.getString(mContext, R.string.txt_search));
        // The shared dialog layout has search and an empty message; neither is used for packages,
        // so both are hidden.
        etSearch.setVisibility(View.GONE);

        RecyclerView rv = dialog.findViewById(R.id.recycler_view);
        setLinearVerticalRecycleAdapter(rv, adapter, true, false);

        TextView tvEmptyMsg = dialog.findViewById(R.id.empty_msg);
        tvEmptyMsg.setText(LocalizeStringUtils.getString(mContext, R.string.msg_no_result_found));
        tvEmptyMsg.setVisibility(View.GONE);

        TextView tvDismiss = dialog.findViewById(R.id.btn_dismiss);
        ViewUtils.setThemeProperty(tvDismiss, LocalizeStringUtils.getString(mContext, R.string.txt_close), baseActivity.getThemeTextColor(), baseActivity.getThemeBGColor(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void notifyVideoAdapter() {
        // Posts to the UI thread so the adapter is always notified on the main thread, whichever
        // thread the video callback ran on.
        baseActivity.runOnUiThread(new Runnable() {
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
        if (bannerLayoutHelper != null)
            bannerLayoutHelper.updateUI();
        // Each populate step rebuilds one section from the source lists loaded by
        // `loadFromStorage`; call it after `configView`, whose adapters the video, form, script,
        // image and reference steps notify without null checks.
        populateDataSets();
        populatePackages();
        populateSpecifications();
        populateResources();
        populateVideos();
        // Rechecks the clones just copied into `videosForUI`, so the state seen by `videoAdapter`
        // belongs to the items it shows.
        VideoHelper.getInstance(mContext).reCheck(videosForUI, catalog.id, this);
        populateForms();
        populateScripts();
        populateImages();
        populateRefProducts();
        populateRefCategories();
    }

    private void populateDataSets() {
        // Deferred to the view's message queue, so the views are built on a later pass of the main
        // thread.
        llSectionDataSets.post(new Runnable() {
            @Override
            public void run() {
                llSectionDataSets.setVisibility(View.GONE);
                if (dataSets != null && !dataSets.isEmpty()) {
                    llSectionDataSets.setVisibility(View.VISIBLE);
                    // Rebuilds only when flagged or when the section is empty. For example, a
                    // reload with the same datasets string leaves the flag false and the existing
                    // child views in place.
                    if (updateDataSets || llSectionDataSets.getChildCount() < 1) {
                        updateDataSets = false;
                        llSectionDataSets.removeAllViews();
                        for (DataSetParser.DataSet dataSet : dataSets) {
                            DataSetUtils.addDataSet(baseActivity, llSectionDataSets, dataSet, catalog, product, currency, mTheme, mPage);
                        }
                    }
                } else {
                    llSectionDataSets.setVisibility(View.GONE);
                }
            }
        });
    }

    private void populatePackages() {
        // Copies clones so the display list is independent of the loaded list. A new adapter and
        // listener are built on every call.
        packagesForUI.clear();
        for (DBPackageModel packageModel : packages) {
            packagesForUI.add(packageModel.clone());
        }
        if (packagesForUI != null && packagesForUI.size() > 0) {
            llSectionPackages.setVisibility(View.VISIBLE);
            PackageAdapter adapter = new PackageAdapter(mContext, catalog, currency, packagesForUI, mapCarts,
                    new PackageAdapter.CartListener() {
                        @Override
                        public void addCart(DBPackageModel packageModel) {
                            // Same logic as `addInCart`, but without refreshing `rvPackages` after
                            // the add.
                            if (SettingClient.isUserLoggedIn(mContext)) {
                                if (listener != null) {
                                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, EVENT.CART_ADD, mPage, TRIGGER.LIST), packageModel);
                                    listener.addInCart(mapCarts, product, packageModel);
                                }
                            } else {
                                AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, EVENT.LOGOUT, mPage, TRIGGER.AUTH), packageModel);
                                LoginUtils.login(baseActivity, LoginUtils.RC_LOGIN_WITH_ADD_IN_CART, catalog.theme);
                            }
                        }
                    }, baseActivity.hasPermissions(permissions, VirtuBoxPermission.ORDER));
            setLinearVerticalRecycleAdapter(rvPackages, adapter);
        } else {
            llSectionPackages.setVisibility(View.GONE);
        }
    }

    private void populateSpecifications() {
        specificationsForUI.clear();
        for (DBSpecificationModel specification : specifications) {
            specificationsForUI.add(specification.clone());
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
        // Items are always copied, but the section is shown only with the `RESOURCE` permission
        // and at least one resource.
        if (resources != null && !resources.isEmpty()) {
            for (DBResourceModel resource : resources) {
                resourcesForUI.add(resource.clone());
            }
        }
        if (baseActivity.hasPermissions(permissions, VirtuBoxPermission.RESOURCE)) {
            if (resourcesForUI != null && resourcesForUI.size() > 0) {
                llSectionResources.setVisibility(View.VISIBLE);
                ResourceAdapter adapter = new ResourceAdapter(mContext, catalog, resourcesForUI, resourceTypesMap, baseActivity.getThemeBGColor(), baseActivity.getThemeTextColor(),
                        new ResourceAdapter.OnClickListener() {
                            @Override
                            public void onViewClick(DBResourceModel resource) {
                                // The resource's type is looked up by id in the map loaded in
                                // `loadFromStorage` and passed to the handler with the resource.
                                ResourceUtils.handleResource(baseActivity, resourceTypesMap.get(resource.resource_type_id), resource, mTheme, mPage, TRIGGER.LIST);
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

    private void populateVideos() {
        // Null entries are dropped; the adapter is notified before the visibility check because it
        // holds `videosForUI` itself.
        videosForUI.clear();
        if (videos != null && !videos.isEmpty()) {
            for (DBVideoModel video : videos) {
                if (video != null)
                    videosForUI.add(video.clone());
            }
        }
        videoAdapter.notifyDataSetChanged();
        if (baseActivity.hasPermissions(permissions, VirtuBoxPermission.VIDEO)) {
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
                if (form != null)
                    formsForUI.add(form.clone());
            }
        }
        formAdapter.notifyDataSetChanged();
        if (baseActivity.hasPermissions(permissions, VirtuBoxPermission.FORM)) {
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
                if (script != null)
                    scriptsForUI.add(script.clone());
            }
        }
        scriptAdapter.notifyDataSetChanged();
        if (baseActivity.hasPermissions(permissions, VirtuBoxPermission.SCRIPT)) {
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
                if (image != null)
                    imagesForUI.add(image.clone());
            }
        }
        // `imageAdapter` is created in `configView`, which must already have run.
        imageAdapter.notifyDataSetChanged();
        if (imagesForUI != null && imagesForUI.size() > 0) {
            llSectionImages.setVisibility(View.VISIBLE);
            // With fewer than three images, they sit in one non-scrolling horizontal row; with
            // three or more, they use a three-column grid. For example, 2 images give one row of
            // 2, and 7 images give rows of 3, 3 and 1.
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

    /**
     * Flattens reference groups into one list: for each group, in `referenceGroups` order, a
     * `GroupModel` header followed by that group's items. A group with no entry or an empty list
     * adds nothing. For example, groups A(2 items) and B(0 items) give [header A, a1, a2]. The
     * section is shown only if the list ends up non-empty.
     */
    private void populateRef(LinearLayout llSection, ReferencePageAdapter adapter, HashMap refPages, ArrayList list) {
        list.clear();
        if (refPages != null && !refPages.isEmpty() && this.referenceGroups != null) {
            for (DBReferenceGroupModel referenceGroup : referenceGroups) {
                if (referenceGroup != null) {
                    // The map is keyed by reference group id; a group missing from the map returns
                    // null and fails the `instanceof` check.
                    Object object = refPages.get(referenceGroup.id);
                    if (object instanceof ArrayList) {
                        ArrayList content = (ArrayList) object;
                        if (content != null && !content.isEmpty()) {
                            GroupModel groupModel = new GroupModel(referenceGroup.title);
                            list.add(groupModel);
                            list.addAll(content);
                        }
                    }
                }
            }
        }
        // The adapter holds this same list instance, so notifying is enough for it to show the
        // refilled content.
        adapter.notifyDataSetChanged();
        if (list != null && !list.isEmpty()) {
            llSection.setVisibility(View.VISIBLE);
        } else
            llSection.setVisibility(View.GONE);
    }

    /**
     * All four download callbacks just refresh the video list, which redraws each video's current
     * state.
     */
    @Override
    public void onSuccess(File f) {
        notifyVideoAdapter();
    }

    @Override
    public void onFail(String message) {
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
    public void onFragmentSelected() {
        super.onFragmentSelected();
        // Logs a product view each time this page becomes the selected one, with the swipe
        // trigger.
        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, EVENT.PRODUCT, mPage, TRIGGER.SWEEP), product);
    }
}
