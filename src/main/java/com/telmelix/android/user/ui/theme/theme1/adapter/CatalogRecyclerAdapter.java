/*
 * Builds a catalog's home screen as a vertical list of sections, one per UIRecentItemModel, all
 * inflated from the same layout with parts shown or hidden. getItemViewType maps each item's tag
 * to one of three holder types: a full-catalog banner row driven by a single shared
 * BannerLayoutHelper, a view-all tile with the catalog logo, or a row holding a horizontal nested
 * ProductsRecyclerAdapter. onBindViewHolder fills the row and attaches a click listener that logs
 * an analytics event and opens either the recent-item screen or the category screen. The owner
 * calls destroyBannerLayoutHelper when finished so the helper is stopped.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.ui.SectionsOrderParser;
import com.telmelix.android.user.model.ui.UIRecentItemModel;
import com.telmelix.android.user.ui.base.activity.BaseActivity;
import com.telmelix.android.user.ui.base.helper.BannerLayoutHelper;
import com.telmelix.android.user.ui.theme.theme1.activity.CategoryActivity;
import com.telmelix.android.user.ui.utils.IntentUtils;
import com.telmelix.android.user.ui.utils.ThemeUtils;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.util.ArrayList;

public class CatalogRecyclerAdapter extends RecyclerView.Adapter implements AnalyticsConstants {
    /**
     * View types returned by getItemViewType and tested in onCreateViewHolder; any tag other than
     * VIEW_FULL_CATALOG or VIEW_ALL gets TYPE_OTHERS.
     */
    private static final int TYPE_FULL_CATALOG = 1;
    private static final int TYPE_OTHERS = 2;
    private static final int TYPE_VIEW_ALL = 3;
    private final THEME mTheme;
    private final PAGE mPage;
    private BaseActivity activity;
    private DBCatalogModel catalog;
    /**
     * One helper shared by the whole adapter, created lazily by the first full-catalog holder;
     * later full-catalog holders reuse it and point it at their own view through findView.
     */
    private BannerLayoutHelper bannerLayoutHelper;
    private DBCategoryModel category;
    private ArrayList<UIRecentItemModel> list;
    private LayoutInflater layoutInflater;
    private ArrayList<DBImageModel> banners;
    /**
     * Passed to each nested products adapter when it is created and again on every bind, and used
     * to style the more link.
     */
    private int themeBgColor, themeTextColor, themeScreenColor;

    /**
     * The helper exists only after a full-catalog holder has been created, so the field can still
     * be null when this runs.
     */
    public void destroyBannerLayoutHelper() {
        BannerLayoutHelper.stop(bannerLayoutHelper);
    }

    public CatalogRecyclerAdapter(BaseActivity activity, DBCatalogModel catalog, DBCategoryModel category,
                                  ArrayList<UIRecentItemModel> list, ArrayList<DBImageModel> banners,
                                  int themeBgColor, int themeTextColor, int themeScreenColor, THEME theme, PAGE page) {
        this.activity = activity;
        this.catalog = catalog;
        this.category = category;
        this.list = list;
        layoutInflater = LayoutInflater.from(activity);
        this.banners = banners;
        mTheme = theme;
        mPage = page;
        setThemeColor(themeBgColor, themeTextColor, themeScreenColor);
    }

    /**
     * Only stores the colors; rows already on screen pick them up on their next bind, since
     * onBindViewHolder reapplies them to the more link and the nested adapter.
     */
    public void setThemeColor(int themeBgColor, int themeTextColor, int themeScreenColor) {
        this.themeBgColor = themeBgColor;
        this.themeTextColor = themeTextColor;
        this.themeScreenColor = themeScreenColor;
    }

    /**
     * Inner rather than static so the full-catalog constructor can read and set the adapter's
     * activity, catalog, banners and bannerLayoutHelper fields. Each constructor serves one view
     * type, and each calls initView so all view references are filled.
     */
    public class CatalogViewHolder extends RecyclerView.ViewHolder {
        private final THEME mTheme;
        private final PAGE mPage;
        private ProductsRecyclerAdapter adapter;
        private TextView tvTitle, tvMore;
        private RecyclerView rv;
        private View bannerLayout;
        private LinearLayout llCatalogViewAll, llCatalog;
        private ImageView ivLogo;
        private TextView tvCatalogTitle;


        public CatalogViewHolder(View view, THEME theme, PAGE page) {
            super(view);
            mTheme = theme;
            mPage = page;
            initView(view);
        }

        /**
         * Used for TYPE_OTHERS; only this constructor sets adapter, which the recycler branch of
         * onBindViewHolder relies on.
         */
        public CatalogViewHolder(View view, ProductsRecyclerAdapter adapter, THEME theme, PAGE page) {
            super(view);
            this.adapter = adapter;
            mTheme = theme;
            mPage = page;
            initView(view);
        }

        /**
         * The category parameter shadows the adapter's field; onCreateViewHolder passes that
         * field, so both hold the same value.
         */
        public CatalogViewHolder(View view, DBCategoryModel category, THEME theme, PAGE page) {
            super(view);
            mTheme = theme;
            mPage = page;
            initView(view);
            // Hides the title view inside the banner layout, which the other two holder types
            // leave as it is.
            bannerLayout.findViewById(R.id.title).setVisibility(View.GONE);
            if (bannerLayoutHelper == null) {
                bannerLayoutHelper = new BannerLayoutHelper(activity, catalog, category, banners, theme, page);
            }
            bannerLayoutHelper.findView(view);
        }

        private void initView(View view) {
            llCatalog = view.findViewById(R.id.ll_catalog);
            tvTitle = view.findViewById(R.id.title);
            tvMore = view.findViewById(R.id.more);
            rv = view.findViewById(R.id.recycler_view);
            bannerLayout = view.findViewById(R.id.banner_layout);
            llCatalogViewAll = view.findViewById(R.id.ll_catalog_view_all);
            ivLogo = view.findViewById(R.id.logo);
            tvCatalogTitle = view.findViewById(R.id.catalog_title);
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type uses this one layout; the types differ only in which holder constructor
        // runs and which parts are later made visible.
        View view = layoutInflater.inflate(R.layout.theme1_recent_cat, parent, false);
        CatalogViewHolder holder;
        if (viewType == TYPE_FULL_CATALOG) {
            holder = new CatalogViewHolder(view, category, mTheme, mPage);
        } else if (viewType == TYPE_VIEW_ALL) {
            holder = new CatalogViewHolder(view, mTheme, mPage);
        } else {
            ProductsRecyclerAdapter adapter = new ProductsRecyclerAdapter(activity, catalog, themeBgColor, themeTextColor,
                    themeScreenColor, mTheme, mPage);
            holder = new CatalogViewHolder(view, adapter, mTheme, mPage);
        }
        return holder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // - get element from your data set at this position
        // - replace the contents of the view with that element
        if (holder instanceof CatalogViewHolder) {
            CatalogViewHolder vh = (CatalogViewHolder) holder;
            // The listener below captures this item, so each row's click acts on the section it
            // was bound with.
            final UIRecentItemModel item = list.get(position);

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recent-item sections log the tag's own event and open the recent-item screen
                    // for this catalog, passing 0 and the tag's name; root, full-catalog and
                    // view-all sections log a category event and open the category screen,
                    // differing only in the trigger recorded.
                    switch (item.tag) {
                        case RECENTLY_ADDED:
                        case FEATURED:
                        case RECENTLY_VIEWED:
                        case FAVOURITES:
                        case RECENTLY_ORDERED:
                        case RECENTLY_ENQUIRED:
                        case RECENTLY_UPDATED:
                            AnalyticsUtils.logEvent(activity, new AnalyticsModel(mTheme, item.tag.getEvent(), mPage, TRIGGER.MORE), catalog);
                            IntentUtils.launchRecentItemActivity(activity, catalog.id, 0, item.tag.name, catalog.theme);
                            break;
                        case ROOT_PRODUCTS:
                        case ROOT_CATEGORIES:
                        case VIEW_FULL_CATALOG:
                            AnalyticsUtils.logEvent(activity, new AnalyticsModel(mTheme, EVENT.CATEGORY, mPage, TRIGGER.MORE), category);
                            showAllCategories();
                            break;
                        case VIEW_ALL:
                            AnalyticsUtils.logEvent(activity, new AnalyticsModel(mTheme, EVENT.CATEGORY, mPage, TRIGGER.LIST), category);
                            showAllCategories();
                            break;
                        default:
                            break;
                    }
                }
            };
            vh.tvTitle.setText(item.title);
            // The more link appears only for sections with more than five models: six models show
            // it with the item's tagVisibility and attach the listener, while five or a null list
            // hide it and pass no listener.
            boolean hasMoreItem = item.models != null && item.models.size() > 5;
            ViewUtils.setThemeProperty(vh.tvMore, item.moreText, themeBgColor, themeTextColor, hasMoreItem ? listener : null);
            vh.tvMore.setVisibility(hasMoreItem ? item.tagVisibility : View.GONE);

            if (item.tag == SectionsOrderParser.SECTION_ORDER_CATALOG_HOME.VIEW_ALL) {
                // view logo
                vh.llCatalogViewAll.setOnClickListener(listener);
                vh.llCatalog.setVisibility(View.GONE);
                vh.llCatalogViewAll.setVisibility(View.VISIBLE);
                if (catalog.hasLogo()) {
                    vh.ivLogo.setTag(1);
                    ImageUtils.setImageMedium(activity, vh.ivLogo, catalog.logo());
                }
                vh.tvCatalogTitle.setText(TextUtils.isEmpty(item.title) ? item.moreText : item.title);
            } else if (item.tag == SectionsOrderParser.SECTION_ORDER_CATALOG_HOME.VIEW_FULL_CATALOG) {
                // bannerLayout
                vh.llCatalogViewAll.setVisibility(View.GONE);
                vh.llCatalog.setVisibility(View.VISIBLE);
                vh.rv.setVisibility(View.GONE);
                vh.bannerLayout.setVisibility(View.VISIBLE);
                // Both the whole row and the banners forward clicks to the same listener, which
                // for this tag opens the category screen.
                vh.itemView.setOnClickListener(listener);
                bannerLayoutHelper.setOnClickListener(listener);
                bannerLayoutHelper.configView();
                bannerLayoutHelper.setListener();
                bannerLayoutHelper.updateUI();
            } else {
                // recycler view
                vh.llCatalogViewAll.setVisibility(View.GONE);
                vh.llCatalog.setVisibility(View.VISIBLE);
                vh.rv.setVisibility(View.VISIBLE);
                vh.bannerLayout.setVisibility(View.GONE);
                // Holders of TYPE_OTHERS are recycled across sections with different tags, so the
                // nested adapter's tag, colors and models are reset on every bind and a fresh
                // horizontal layout manager is attached.
                vh.adapter.setTag(item.tag);
                vh.adapter.setThemeColor(themeBgColor, themeTextColor, themeScreenColor);
                vh.adapter.setList(item.models);
                RecyclerView.LayoutManager layoutManager =
                        new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
                vh.rv.setLayoutManager(layoutManager);
                vh.rv.setAdapter(vh.adapter);
            }
        }
    }

    /**
     * Opens the category screen at the catalog's root category whatever section was clicked, using
     * the intent built for the catalog's theme and a slide-in-from-right transition.
     */
    private void showAllCategories() {
        Intent intent = ThemeUtils.getIntent(activity, CategoryActivity.class, catalog.theme);
        intent.putExtra("categoryId", catalog.root_category_id);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        UIRecentItemModel uiRecentItemModel = list.get(position);
        int type = TYPE_OTHERS;
        switch (uiRecentItemModel.tag) {
            case VIEW_FULL_CATALOG:
                type = TYPE_FULL_CATALOG;
                break;
            case VIEW_ALL:
                type = TYPE_VIEW_ALL;
                break;
        }
        return type;
    }

}
