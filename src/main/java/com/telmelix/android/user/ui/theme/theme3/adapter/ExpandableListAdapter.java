/*
 * Backs an ExpandableListView whose groups are headed sections and whose children are product or
 * category rows, each group's children looked up in a map keyed by the group. The constructor
 * drops groups with no children from both the given list and the map, so every remaining group has
 * at least one child and the count and child lookups never meet a missing entry. getGroupView
 * forces each group open as it is drawn. getChildView binds the logo, title and description, a
 * favourite toggle for products and a share button, and reports favourite and share actions to
 * analytics. Row clicks go to the optional ChildClickListener.
 */
package com.telmelix.android.user.ui.theme.theme3.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.telmelix.android.user.R;
import com.telmelix.android.user.integration.analytics.AnalyticsConstants;
import com.telmelix.android.user.integration.analytics.AnalyticsModel;
import com.telmelix.android.user.integration.analytics.AnalyticsUtils;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.misc.util.ShareUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.ui.ExpandableGridModel;
import com.telmelix.android.user.model.ui.GroupModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.base.activity.BaseActivity;
import com.telmelix.android.user.ui.utils.TimeUtils;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Map;

public class ExpandableListAdapter extends BaseExpandableListAdapter implements AnalyticsConstants {

    private Context                                             context;
    /**
     * The list and map are the caller's own objects, so the constructor's pruning changes them for
     * the caller too.
     */
    private Map<GroupModel, ArrayList<ExpandableGridModel>>     dataMap;
    private ArrayList<GroupModel>                               groups;
    private DBCatalogModel                                      catalog;
    private ChildClickListener                                  onChildClickListener;
    private AnalyticsConstants.THEME mTheme;
    private AnalyticsConstants.PAGE  mPage;
    private LayoutInflater                                      layoutInflater;
    /**
     * Tint for the header shadows; it stays 0 until setThemeBgColor is called, and it is read only
     * when a group view is bound, so set it before the list draws.
     */
    private int themeBgColor;
    public ExpandableListAdapter(Context context, DBCatalogModel catalog, ArrayList<GroupModel> groups, Map<GroupModel, ArrayList<ExpandableGridModel>> dataMap, THEME theme, PAGE page) {
        this.context = context;
        this.catalog = catalog;
        this.groups = groups;
        this.dataMap = dataMap;
        layoutInflater = LayoutInflater.from(context);
        mTheme = theme;
        mPage = page;
        // Must run before any count is requested, because getChildrenCount and getChild call size
        // and get on the map value without a null check.
        removeEmptyGroup();
    }

    public void setThemeBgColor(int themeBgColor) {
        this.themeBgColor = themeBgColor;
    }

    /**
     * Collects first and removes afterwards, because removing from groups while iterating it with
     * for-each would throw ConcurrentModificationException. A group whose map value is null or
     * empty is dropped from both collections; for example, groups A, B and C with B mapped to an
     * empty list leave A and C.
     */
    private void removeEmptyGroup() {
        ArrayList<GroupModel> removeList = new ArrayList<>();
        for (GroupModel group : groups) {
            ArrayList<ExpandableGridModel> list = dataMap.get(group);
            if (list == null || list.isEmpty()) {
                removeList.add(group);
            }
        }

        for (GroupModel group : removeList) {
            groups.remove(group);
            dataMap.remove(group);
        }
        removeList.clear();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int childCount = dataMap.get(getGroup(groupPosition)).size();
        return childCount;
    }

    @Override
    public GroupModel getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public ExpandableGridModel getChild(int groupPosition, int childPosition) {
        return dataMap.get(getGroup(groupPosition)).get(childPosition);
    }

    /**
     * Ids are plain positions, so child ids repeat across groups (the first child of every group
     * is 0); hasStableIds returning false tells the list not to rely on them across data changes.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.theme3_exp_group, parent, false);
        }

        GroupModel group = getGroup(groupPosition);
        LinearLayout llHeader = (LinearLayout) convertView.findViewById(R.id.layout_header_container);

        // A group without a heading hides the whole header, so only its children show.
        if (TextUtils.isEmpty(group.heading)) {
            llHeader.setVisibility(View.GONE);
        } else {
            llHeader.setVisibility(View.VISIBLE);
            TextView textView = (TextView) convertView.findViewById(R.id.tv_group_name);
            textView.setText(group.heading);

            // The shadow's background drawable is tinted with themeBgColor, and SRC_ATOP applies
            // the colour only where the drawable already has pixels.
            View vShadow = convertView.findViewById(R.id.shadow);
            Drawable background = vShadow.getBackground();
            if (background != null) {
                background.setColorFilter(themeBgColor, PorterDuff.Mode.SRC_ATOP);
            }
        }

        // Groups are always shown expanded
        ExpandableListView mExpandableListView = (ExpandableListView) parent;
        // parent is cast to ExpandableListView, so this adapter must only be set on one; the call
        // runs every time the header is bound.
        mExpandableListView.expandGroup(groupPosition);

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Rows are recycled, so each bind sets everything again: the favourite icon's visibility,
        // the logo placeholder, both texts and all click listeners.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.theme3_exp_child, parent, false);
        }

        final ExpandableGridModel model = getChild(groupPosition, childPosition);
        DBImageModel logo = null;
        String title = null;
        String desc = null;
        final ImageView ivFavourite = (ImageView) convertView.findViewById(R.id.favourite);

        // Products and categories fall back to the catalog's logo when they have none; a model of
        // any other type leaves logo, title and description null.
        if (model instanceof DBProductModel) {
            final DBProductModel product = (DBProductModel) model;

            if (product.hasLogo()) {
                logo = product.logo();
            } else {
                logo = catalog.logo();
            }

            title = product.title;
            desc = product.item_description;

            ivFavourite.setVisibility(View.VISIBLE);
            ivFavourite.setImageResource(product.isFavourite ? R.drawable.banner_icon_favourite_on : R.drawable.banner_icon_favourite_off);

            // The listener captures this product object and flips its flag in memory. It then logs
            // the matching analytics event, shows a toast, redraws the icon and stores the new
            // state through DatabaseClient, passing the current time when the product becomes a
            // favourite.
            ivFavourite.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    product.isFavourite = !product.isFavourite;

                    EVENT event;
                    if (product.isFavourite) {
                        event = EVENT.PRODUCT_FAVOURITE;
                    } else {
                        event = EVENT.PRODUCT_UNFAVOURITE;
                    }

                    AnalyticsUtils.logEvent(context, new AnalyticsModel(mTheme, event, mPage, TRIGGER.GRID), product);

                    BaseActivity.toast(context, product.isFavourite ? R.string.msg_added_to_favourites : R.string.msg_removed_from_favourites);
                    ivFavourite.setImageResource(product.isFavourite ? R.drawable.banner_icon_favourite_on : R.drawable.banner_icon_favourite_off);
                    DatabaseClient.addProductInFavourites(context, product.id, product.isFavourite ? TimeUtils.getCurrentTimeAsText() : "");
                }
            });
        } else if (model instanceof DBCategoryModel) {
            final DBCategoryModel category = (DBCategoryModel) model;

            if (category.hasLogo()) {
                logo = category.logo();
            } else {
                logo = catalog.logo();
            }

            // The catalog's root category is shown under the catalog's title instead of its own.
            if (category.id == catalog.root_category_id) {
                title = catalog.title;
            } else {
                title = category.title;
            }

            desc = category.item_description;

            ivFavourite.setVisibility(View.GONE);
        }

        final ImageView ivLogo = (ImageView) convertView.findViewById(R.id.logo);
        // A fresh holder for each bind, because the anonymous callback can only capture final
        // locals but must still record success; a recycled row therefore never inherits an earlier
        // row's loaded flag.
        final ImageDownloadedInfo imageDownloadedInfo = new ImageDownloadedInfo();

        // The placeholder goes first, so a recycled row does not keep the previous row's image
        // while the new one loads or when there is no logo.
        ivLogo.setImageResource(R.drawable.vp_default);
        if (logo != null) {
            ivLogo.setTag(1);
            ImageUtils.setImageLarge(context, ivLogo, logo, new Callback() {
                @Override
                public void onSuccess() {
                    imageDownloadedInfo.isImageSet = true;
                }

                @Override
                public void onError(Exception e) {

                }
            });
        }

        TextView tvTitle = (TextView) convertView.findViewById(R.id.title);
        ViewUtils.setText(tvTitle, title);

        TextView tvDesc = (TextView) convertView.findViewById(R.id.description);
        ViewUtils.setText(tvDesc, desc);

        // onChildClickListener is read at click time, not at bind time, so a listener set after
        // the rows are drawn still gets clicks; with none set, clicks do nothing.
        convertView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChildClickListener != null) {
                    onChildClickListener.onClick(model, groupPosition, childPosition);
                }
            }
        });

        convertView.findViewById(R.id.share).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only share the logo once it has actually been loaded
                Bitmap bitmap = null;
                if (imageDownloadedInfo.isImageSet) {
                    // Otherwise bitmap stays null and the share call gets no image, for example on
                    // a tap while the placeholder still shows.
                    bitmap = ShareUtils.getBitmapFromView(ivLogo);
                }

                if (model instanceof DBProductModel) {
                    DBProductModel product = (DBProductModel) model;
                    ShareUtils.shareProduct(context, product, catalog, bitmap,
                            new AnalyticsModel(mTheme, EVENT.PRODUCT_SHARE, mPage, TRIGGER.GRID));
                } else if (model instanceof DBCategoryModel) {
                    DBCategoryModel category = (DBCategoryModel) model;
                    ShareUtils.shareCategory(context, category, catalog, bitmap,
                            new AnalyticsModel(mTheme, EVENT.CATEGORY_SHARE, mPage, TRIGGER.GRID));
                }
            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void setOnChildClickListener(ChildClickListener onChildClickListener) {
        this.onChildClickListener = onChildClickListener;
    }

    public interface ChildClickListener {
        void onClick(ExpandableGridModel model, int groupPosition, int childPosition);
    }

    /**
     * Mutable box shared by one row's image callback and its share listener.
     */
    private static class ImageDownloadedInfo {
        boolean isImageSet = false;
    }
}
