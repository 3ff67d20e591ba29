/*
 * Shows one category as an expandable list whose groups are its subcategories and its products,
 * ordered by the catalog's section order, with optional phone and enquiry call-to-action icons.
 * loadFromStorage reads the products, subcategories and permissions. updateUI clears the groups
 * and item map, refills them section by section and then notifies the adapter. Tapping a product
 * opens the product screen with the ids of all listed products; tapping a subcategory starts a
 * CategoryActivity for it. The icons are shown and wired only when the CALL_TO_ACTION permission
 * is held and the catalog enables category CTAs.
 */
package com.telmelix.android.user.ui.theme.theme2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.config.VirtuBoxPermission;
import com.telmelix.android.user.misc.util.HeadingUtils;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBPermissionModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.ui.CtaModel;
import com.telmelix.android.user.model.ui.EnquiryType;
import com.telmelix.android.user.model.ui.ExpandableGridModel;
import com.telmelix.android.user.model.ui.GroupModel;
import com.telmelix.android.user.model.ui.SectionsOrderParser;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.theme.theme2.activity.CategoryActivity;
import com.telmelix.android.user.ui.theme.theme2.adapter.ExpandableListAdapter;
import com.telmelix.android.user.ui.utils.IntentUtils;
import com.telmelix.android.user.ui.utils.ThemeUtils;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.TextUtils;

public class CategoryFragment extends VideoListFragment {

    /**
     * Packs the catalog id, the category id and the CATEGORY page into the arguments that
     * readArguments reads back.
     */
    public static CategoryFragment newInstance(int catalogId, final int categoryId) {

        Bundle bundle = new Bundle();
        bundle.putInt(CATALOG_ID, catalogId);
        bundle.putInt(CATEGORY_ID, categoryId);
        bundle.putSerializable(M_PAGE, PAGE.CATEGORY);

        final CategoryFragment fragment = new CategoryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /*
     * Variable
     */

    private ImageView ivPhone, ivCart, ivEnquiry;

    private ExpandableListView elv;
    private ExpandableListAdapter adapter;

    private SectionsOrderParser.SectionsOrder sectionsOrder;

    /**
     * Group headers and their items, filled in populateProductsAndCategories. They are cleared and
     * refilled in place, so the same objects handed to the adapter stay in use.
     */
    private ArrayList<GroupModel> groups = new ArrayList<>();
    private Map<GroupModel, ArrayList<ExpandableGridModel>> dataMap = new HashMap<>();

    private ArrayList<DBProductModel> products = new ArrayList<>();
    private ArrayList<DBCategoryModel> categories = new ArrayList<>();
    private ArrayList<DBPermissionModel> permissions = new ArrayList<>();

    /**
     * Cloned copies of the loaded rows, rebuilt on each update; productsForUI also supplies the id
     * list passed to the product screen.
     */
    private ArrayList<ExpandableGridModel> productsForUI = new ArrayList<>();
    private ArrayList<ExpandableGridModel> categoriesForUI = new ArrayList<>();

    /*
     * Data
     */

    @Override
    public void loadFromStorage() {
        super.loadFromStorage();

        products = DatabaseClient.getProducts(baseActivity, category_id);
        categories = DatabaseClient.getCategories(baseActivity, category_id);
        // Permissions are looked up per catalog, not per category.
        permissions = DatabaseClient.getPermissions(mContext, catalogId);

        // sectionsOrder stays unset when no catalog loaded; isValidFragment then stops the flow
        // before updateUI reads it.
        if (catalog != null) {
            sectionsOrder = SectionsOrderParser.parse(catalog.sections_order, catalog.sections_hidden);
        }
    }

    @Override
    protected boolean isValidFragment() {
        // configData, applyThemeColor and the listeners all dereference both catalog and category,
        // so the flow stops here when either is missing.
        return catalog != null && category != null;
    }

    /*
     * Layout
     */

    @Override
    public int getLayoutResId() {
        return R.layout.theme2_category_fragment;
    }

    @Override
    protected ListView getListView() {
        return elv;
    }

    /*
     * View
     */

    @Override
    public void findView(View view) {
        super.findView(view);

        elv = view.findViewById(R.id.expandable_list_view);

        ivPhone = view.findViewById(R.id.cta_phone);
        ivCart = view.findViewById(R.id.cta_cart);
        ivEnquiry = view.findViewById(R.id.cta_enquiry);
    }

    @Override
    public void configView() {
        super.configView();

        // Created once and reused when the view is recreated; only its binding to the new list
        // view is redone.
        if (adapter == null) {
            adapter = new ExpandableListAdapter(baseActivity, catalog, groups, dataMap, mTheme, mPage);
        }
        elv.setAdapter(adapter);

        // The same condition decides whether setListener wires the icons. The phone icon shows if
        // either the category or the catalog has a phone, and the cart icon is hidden in both
        // branches.
        if (baseActivity.hasPermissions(permissions, VirtuBoxPermission.CALL_TO_ACTION)
                && catalog.is_cta_category_enabled) {
            ivPhone.setVisibility(TextUtils.isEmpty(category.phone) && TextUtils.isEmpty(catalog.phone) ?
                    View.GONE : View.VISIBLE);
            ivCart.setVisibility(View.GONE);
            ivEnquiry.setVisibility(View.VISIBLE);
        } else {
            ivPhone.setVisibility(View.GONE);
            ivCart.setVisibility(View.GONE);
            ivEnquiry.setVisibility(View.GONE);
        }
    }

    @Override
    protected void applyThemeColor() {
        super.applyThemeColor();
        // Setting for CTA
        int themeBgColor = baseActivity.getColor(
                StringUtils.getThemeColor(category.theme_bg_color, catalog.theme_bg_color), R.color.vp_theme_bg);
        int themeTextColor = baseActivity.getColor(
                StringUtils.getThemeColor(category.theme_text_color, catalog.theme_text_color), R.color.vp_theme_text);

        adapter.setThemeBgColor(themeBgColor);

        CtaModel ctaModelCategory = category.getCtaModel();
        CtaModel ctaModelCatalog = catalog.getCtaModel();

        // All three icons are colored, including any that configView hid.
        ViewUtils.setCtaThemeColor(ivPhone, ctaModelCategory, ctaModelCatalog, themeBgColor, themeTextColor);
        ViewUtils.setCtaThemeColor(ivCart, ctaModelCategory, ctaModelCatalog, themeBgColor, themeTextColor);
        ViewUtils.setCtaThemeColor(ivEnquiry, ctaModelCategory, ctaModelCatalog, themeBgColor, themeTextColor);

    }

    /*
     * Listener
     */

    @Override
    public void setListener() {
        super.setListener();

        adapter.setOnChildClickListener(new ExpandableListAdapter.ChildClickListener() {
            @Override
            public void onClick(final ExpandableGridModel ui, final int groupPosition, final int childPosition) {
                if (ui instanceof DBProductModel) {
                    DBProductModel product = (DBProductModel) ui;
                    ArrayList<Integer> productIds = new ArrayList<>();

                    // Ids are taken in list order from the clones shown in the product group; for
                    // example, products 7, 3 and 9 give [7, 3, 9].
                    if (!productsForUI.isEmpty()) {
                        int len = productsForUI.size();
                        for (int i = 0; i < len; i++) {
                            DBProductModel uiProduct = (DBProductModel) productsForUI.get(i);
                            productIds.add(uiProduct.id);
                        }
                    }

                    AnalyticsUtils.logEvent(baseActivity, new AnalyticsModel(mTheme, EVENT.PRODUCT, mPage, TRIGGER.LIST), product);
                    IntentUtils.launchProductActivity(baseActivity, mTheme, mPage, catalog.id, product, catalog.theme, productIds);
                } else if (ui instanceof DBCategoryModel) {
                    // This local hides the category field only inside this branch.
                    DBCategoryModel category = (DBCategoryModel) ui;
                    AnalyticsUtils.logEvent(baseActivity, new AnalyticsModel(mTheme, EVENT.CATEGORY, mPage, TRIGGER.LIST), category);
                    Intent intent = ThemeUtils.getIntent(baseActivity, CategoryActivity.class, catalog.theme);
                    // The tapped subcategory's id travels under the categoryId extra.
                    intent.putExtra("categoryId", category.id);

                    baseActivity.startActivity(intent);
                    baseActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        });

        if (baseActivity.hasPermissions(permissions, VirtuBoxPermission.CALL_TO_ACTION)
                && catalog.is_cta_category_enabled) {
            ivPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, EVENT.CONTACT_PHONE, mPage, TRIGGER.CTA), category);

                    // The category's own phone wins and the catalog's is the fallback. The call is
                    // skipped when both are empty, but the event above is still logged.
                    String phone = TextUtils.isEmpty(category.phone) ? catalog.phone : category.phone;

                    if (!TextUtils.isEmpty(phone)) {
                        IntentUtils.launchCallIntent(mContext, phone);
                    }
                }
            });

            ivEnquiry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    IntentUtils.launchEnquiryIntent(mContext, catalog, category, EnquiryType.CATEGORY, mTheme, mPage, TRIGGER.CTA);
                }
            });
        }
    }

    /*
     * Populate data
     */

    @Override
    public void updateUI() {
        super.updateUI();
        populateProductsAndCategories();
    }

    private void populateProductsAndCategories() {
        groups.clear();
        dataMap.clear();

        // Sections are added in the parsed order, so an order of CATEGORIES before PRODUCTS puts
        // the subcategory group on top. Section names other than these two add nothing.
        for (SectionsOrderParser.SectionsData ordersCategory : sectionsOrder.ordersCategory) {
            SectionsOrderParser.SECTION_ORDER_CATEGORY section = SectionsOrderParser.SECTION_ORDER_CATEGORY.getByName(ordersCategory.order);

            switch (section) {
                case PRODUCTS:
                    addProducts();
                    break;

                case CATEGORIES:
                    addCategories();
                    break;
            }
        }

        // A single notify runs after every group has been rebuilt.
        adapter.notifyDataSetChanged();
    }

    private void addCategories() {
        categoriesForUI.clear();
        if (categories != null && !categories.isEmpty()) {
            for (DBCategoryModel category : categories) {
                categoriesForUI.add((ExpandableGridModel) category.clone());
            }
        }
        // A group is added only when it has items, so an empty section leaves no header.
        if (categoriesForUI != null && categoriesForUI.size() > 0) {
            // The heading comes from the category, with the catalog's heading passed as the
            // fallback.
            String groupNameCategories = StringUtils.getStringWithFallbacks(baseActivity, category.getHeading(HeadingUtils.HeadingCategory.CATEGORY),
                    catalog.getHeading(HeadingUtils.HeadingCategory.CATEGORY));
            GroupModel groupCategories = new GroupModel(groupNameCategories);

            groups.add(groupCategories);
            dataMap.put(groupCategories, categoriesForUI);
        }
    }

    private void addProducts() {
        productsForUI.clear();
        if (products != null && !products.isEmpty()) {
            for (DBProductModel product : products) {
                productsForUI.add((ExpandableGridModel) product.clone());
            }
        }
        // Same rule as for subcategories: no products means no product group, and the heading
        // falls back from the category to the catalog.
        if (productsForUI != null && productsForUI.size() > 0) {
            String groupNameProducts = StringUtils.getStringWithFallbacks(baseActivity,
                    category.getHeading(HeadingUtils.HeadingCategory.PRODUCT), catalog.getHeading(HeadingUtils.HeadingCategory.PRODUCT));
            GroupModel groupProducts = new GroupModel(groupNameProducts);
            groups.add(groupProducts);
            dataMap.put(groupProducts, productsForUI);
        }
    }

    /*
     * Fragment Flow
     */
    @Override
    public void onFragmentSelected() {
        super.onFragmentSelected();
        // Logged with the SWEEP trigger each time this page is selected, after super has copied
        // its colors onto the activity.
        AnalyticsUtils.logEvent(mContext, new AnalyticsModel(mTheme, EVENT.CATEGORY, mPage, TRIGGER.SWEEP), category);
    }

}
