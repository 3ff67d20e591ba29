/*
 * Shows up to five catalog items, products or categories, as tiles with a logo and a title, and
 * turns a tap into an analytics event followed by navigation. The hosting screen builds the
 * adapter with the catalog, the theme colours and the analytics theme and page. It then supplies
 * items through setList and can set a home section through setTag. Binding picks each tile's logo
 * through a fallback chain that ends in a default drawable. The click handler reads the section
 * tag when the tile is tapped, so a tag set after binding still takes effect.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.ui.ExpandableGridModel;
import com.telmelix.android.user.model.ui.SectionsOrderParser;
import com.telmelix.android.user.ui.base.activity.BaseActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.CategoryActivity;
import com.telmelix.android.user.ui.utils.IntentUtils;
import com.telmelix.android.user.ui.utils.ThemeUtils;

import java.util.ArrayList;

public class ProductsRecyclerAdapter extends RecyclerView.Adapter implements AnalyticsConstants {

    private DBCatalogModel catalog;
    private ArrayList<? extends ExpandableGridModel> list;
    private LayoutInflater layoutInflater;
    private int themeBgColor, themeTextColor, themeScreenColor;
    private BaseActivity activity;
    private AnalyticsConstants.THEME mTheme;
    private AnalyticsConstants.PAGE mPage;
    /**
     * Home section the list belongs to; null is read as NONE, both for the analytics trigger and
     * for the section name passed when opening a product.
     */
    private SectionsOrderParser.SECTION_ORDER_CATALOG_HOME tag;

    public void setTag(SectionsOrderParser.SECTION_ORDER_CATALOG_HOME tag) {
        this.tag = tag;
    }

    public ProductsRecyclerAdapter(BaseActivity activity, DBCatalogModel catalog, int themeBgColor, int themeTextColor, int themeScreenColor, THEME theme, PAGE page) {
        this.activity = activity;
        this.catalog = catalog;
        // Starts empty so that getItemCount and binding work before setList is first called.
        this.list = new ArrayList<>();
        this.layoutInflater = LayoutInflater.from(activity);
        this.mTheme = theme;
        this.mPage = page;
        setThemeColor(themeBgColor, themeTextColor, themeScreenColor);
    }

    public void setThemeColor(int themeBgColor, int themeTextColor, int themeScreenColor) {
        this.themeBgColor = themeBgColor;
        this.themeTextColor = themeTextColor;
        this.themeScreenColor = themeScreenColor;
    }

    /**
     * Replaces the backing list by reference; items past the fifth are kept but never shown,
     * because getItemCount caps the count at five.
     */
    public void setList(ArrayList<? extends ExpandableGridModel> list) {
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.theme1_recent_item, parent, false);
        return new ProductsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ProductsViewHolder) {
            final ProductsViewHolder vh = (ProductsViewHolder) holder;

            final ExpandableGridModel expandableGridModel = list.get(position);

            // These defaults cover items that are neither products nor categories: there is no
            // logo and the title is empty, which leads to the default drawable below.
            DBImageModel logo = null;
            String title = "";

            if (expandableGridModel instanceof DBProductModel) {
                final DBProductModel productModel = (DBProductModel) expandableGridModel;
                // Logo fallback: the product's own logo, else the catalog logo, else null.
                if (productModel.hasLogo())
                    logo = productModel.logo();
                else if (catalog.hasLogo())
                    logo = catalog.logo();

                title = productModel.title;
            } else if (expandableGridModel instanceof DBCategoryModel) {
                final DBCategoryModel categoryModel = (DBCategoryModel) expandableGridModel;

                if (categoryModel.hasLogo()) {
                    logo = categoryModel.logo();
                } else if (catalog.hasLogo()) {
                    logo = catalog.logo();
                }

                title = categoryModel.title;
            }

            // A recycled holder may still show an earlier tile's image, so both branches set the
            // image view on every bind.
            if (logo == null) {
                vh.ivLogo.setImageResource(R.drawable.vp_default);
            } else {
                vh.ivLogo.setTag(1);
                ImageUtils.setImageLarge(activity, vh.ivLogo, logo);
            }
            vh.tvTitle.setText(title);

            vh.itemView.setOnClickListener(v -> {
                // Worked out when the tile is tapped, not when it is bound, so the tag current at
                // that moment is used.
                SectionsOrderParser.SECTION_ORDER_CATALOG_HOME section = tag == null ? SectionsOrderParser.SECTION_ORDER_CATALOG_HOME.NONE : tag;
                if (expandableGridModel instanceof DBProductModel) {
                    DBProductModel productModel = (DBProductModel) expandableGridModel;
                    //Analytics.
                    AnalyticsUtils.logEvent(activity, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.PRODUCT, mPage, section.getTrigger()), productModel);

                    // Opens the product screen with the catalog id and theme and the section name,
                    // falling back to NONE's name when no tag is set.
                    IntentUtils.launchProductActivity(activity, mTheme, mPage, catalog.id, productModel, catalog.theme, tag == null ? SectionsOrderParser.SECTION_ORDER_CATALOG_HOME.NONE.name : tag.name, false);
                } else if (expandableGridModel instanceof DBCategoryModel) {
                    DBCategoryModel categoryModel = (DBCategoryModel) expandableGridModel;
                    //Analytics.
                    AnalyticsUtils.logEvent(activity, new AnalyticsModel(mTheme, AnalyticsConstants.EVENT.CATEGORY, mPage, section.getTrigger()), categoryModel);

                    // Builds an intent for the category screen, resolved against the catalog's
                    // theme, and passes the category id as the categoryId extra.
                    Intent intent = ThemeUtils.getIntent(activity, CategoryActivity.class, catalog.theme);
                    intent.putExtra("categoryId", categoryModel.id);

                    activity.startActivity(intent);
                    // Must run right after startActivity so that the slide animation applies to
                    // this transition.
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });
        }
    }

    public class ProductsViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivLogo;
        private TextView tvTitle;

        public ProductsViewHolder(View view) {
            super(view);
            ivLogo = view.findViewById(R.id.logo);
            tvTitle = view.findViewById(R.id.title);
        }
    }

    @Override
    public int getItemCount() {
        // Caps the tile count at five: 8 items give 5, 3 items give 3 and an empty list gives 0.
        return list.size() <= 5 ? list.size() : 5;
    }
}
