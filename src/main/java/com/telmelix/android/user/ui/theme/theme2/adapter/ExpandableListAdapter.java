/*
 * Shows catalog items, products or categories, under group headers, and expands each group as its
 * header is drawn. The constructor takes the caller's group list and group-to-children map and
 * drops groups without children, so the count and lookup methods can index the map for every
 * remaining group. getGroupView draws the header, tinted with the color from setThemeBgColor.
 * getChildView fills a row with logo, title and description, sends row clicks to the listener from
 * setOnChildClickListener and sends the share button to ShareUtils. The theme and page values
 * passed in tag every share event.
 */
package com.telmelix.android.user.ui.theme.theme2.adapter;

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
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.misc.util.ShareUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.ui.ExpandableGridModel;
import com.telmelix.android.user.model.ui.GroupModel;

import java.util.ArrayList;
import java.util.Map;

public class ExpandableListAdapter extends BaseExpandableListAdapter implements AnalyticsConstants {

    private Context context;
    private LayoutInflater layoutInflater;

    /**
     * Holds the caller's own list, so removeEmptyGroup removes entries from it and from dataMap
     * directly.
     */
    private ArrayList<GroupModel> groups;
    private Map<GroupModel, ArrayList<ExpandableGridModel>> dataMap;
    private DBCatalogModel catalog;
    private ChildClickListener onChildClickListener;
    /**
     * Stays 0 until setThemeBgColor is called and is read only when a header is drawn, so it
     * should be set before the list is shown.
     */
    private int themeBgColor;

    /**
     * Both values are passed unchanged into every share AnalyticsModel built by the rows.
     */
    private AnalyticsConstants.THEME mTheme;
    private AnalyticsConstants.PAGE mPage;

    public ExpandableListAdapter(Context context,
                                 DBCatalogModel catalog,
                                 ArrayList<GroupModel> groups,
                                 Map<GroupModel, ArrayList<ExpandableGridModel>> dataMap,
                                 AnalyticsConstants.THEME mTheme,
                                 AnalyticsConstants.PAGE mPage) {
        this.context = context;
        this.catalog = catalog;
        this.groups = groups;
        this.dataMap = dataMap;

        layoutInflater = LayoutInflater.from(context);

        this.mTheme = mTheme;
        this.mPage = mPage;

        // Runs before any view is requested, so getChildrenCount and getChild never meet a group
        // without a list in dataMap.
        removeEmptyGroup();
    }

    public void setThemeBgColor(int themeBgColor) {
        this.themeBgColor = themeBgColor;
    }

    /**
     * Groups are gathered first and removed in a second loop, because removing from groups while
     * iterating over it would throw ConcurrentModificationException. Example: groups A, B, C with
     * B mapped to an empty list end as A, C, and B's key leaves dataMap too.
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
        // Non-null for every group still in the list, since removeEmptyGroup dropped those without
        // children.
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

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds reports false.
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
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.theme2_exp_group, parent, false);
        }

        GroupModel group = getGroup(groupPosition);

        LinearLayout llHeader = (LinearLayout) convertView.findViewById(R.id.layout_header_container);
        // A null or empty heading hides the whole header container, so the group shows only its
        // children.
        if (TextUtils.isEmpty(group.heading)) {
            llHeader.setVisibility(View.GONE);
        } else {
            llHeader.setVisibility(View.VISIBLE);
            TextView textView = (TextView) convertView.findViewById(R.id.tv_group_name);
            textView.setText(group.heading);

            // Update theme dynamic colors
            View vShadow = convertView.findViewById(R.id.shadow);
            Drawable background_shadow = vShadow.getBackground();
            if (background_shadow != null) {
                // SRC_ATOP paints themeBgColor over the shadow drawable's opaque pixels, keeping
                // its shape while changing its color.
                background_shadow.setColorFilter(themeBgColor, PorterDuff.Mode.SRC_ATOP);
            }
        }

        // The parent is cast to ExpandableListView, so this adapter only works attached to one;
        // because each group is expanded as its header is drawn, a collapsed group opens again
        // when redrawn.
        ExpandableListView mExpandableListView = (ExpandableListView) parent;
        mExpandableListView.expandGroup(groupPosition);

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.theme2_exp_child, parent, false);
        }

        final ExpandableGridModel model = getChild(groupPosition, childPosition);

        // A child that is neither a product nor a category leaves logo, title and description
        // null, so no image is requested and both texts are cleared.
        DBImageModel logo = null;
        String title = null;
        String desc = null;
        if (model instanceof DBProductModel) {
            DBProductModel product = (DBProductModel) model;

            // Falls back to the catalog logo when the product has none; categories below do the
            // same.
            if (product.hasLogo()) {
                logo = product.logo();
            } else {
                logo = catalog.logo();
            }

            title = product.title;
            desc = product.item_description;
        } else if (model instanceof DBCategoryModel) {
            DBCategoryModel category = (DBCategoryModel) model;

            if (category.hasLogo()) {
                logo = category.logo();
            } else {
                logo = catalog.logo();
            }

            title = category.title;
            desc = category.item_description;
        }

        final ImageView ivLogo = (ImageView) convertView.findViewById(R.id.logo);
        // A new holder for each bind: only this bind's load callback sets its flag and only this
        // bind's share listener reads it, so a late success from an earlier bind of a recycled
        // view cannot mark this row.
        final ImageDownloadedInfo imageDownloadedInfo = new ImageDownloadedInfo();
        // Cleared first: a logo without a uri loads nothing, and a recycled view would keep the
        // previous item's image.
        ivLogo.setImageDrawable(null);
        if (logo != null) {
            ivLogo.setTag(1);
            ImageUtils.setImageLarge(context, ivLogo, logo, new Callback() {
                @Override
                public void onSuccess() {
                    imageDownloadedInfo.isImageSet = true;
                }

                @Override
                public void onError(Exception ex) {
                }
            });
        }

        TextView tvTitle = (TextView) convertView.findViewById(R.id.title);
        // The selected state lets text scroll if the layout gives it marquee ellipsizing.
        tvTitle.setSelected(true);
        // Empty text is set explicitly so a recycled view drops the previous row's title.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        } else {
            tvTitle.setText("");
        }

        TextView tvDesc = (TextView) convertView.findViewById(R.id.description);
        tvDesc.setSelected(true);
        if (!TextUtils.isEmpty(desc)) {
            tvDesc.setText(desc);
        } else {
            tvDesc.setText("");
        }

        // Listeners are replaced on every bind so a recycled view reports the item it now shows;
        // with no listener set, row clicks are ignored.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChildClickListener != null) {
                    onChildClickListener.onClick(model, groupPosition, childPosition);
                }
            }
        });
        convertView.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = null;
                // The logo is captured from the view only after a successful load; otherwise
                // ShareUtils receives a null bitmap.
                if (imageDownloadedInfo.isImageSet) {
                    bitmap = ShareUtils.getBitmapFromView(ivLogo);
                }

                // Only products and categories are shared; for any other model the share button
                // does nothing.
                if (model instanceof DBProductModel) {
                    DBProductModel product = (DBProductModel) model;

                    ShareUtils.shareProduct(context, product, catalog, bitmap, new AnalyticsModel(
                            mTheme, EVENT.PRODUCT_SHARE, mPage, TRIGGER.LIST
                    ));
                } else if (model instanceof DBCategoryModel) {
                    DBCategoryModel category = (DBCategoryModel) model;

                    ShareUtils.shareCategory(context, category, catalog, bitmap, new AnalyticsModel(
                            mTheme, EVENT.CATEGORY_SHARE, mPage, TRIGGER.LIST
                    ));
                }
            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * May be set or replaced at any time, because rows read the field when clicked rather than
     * when bound.
     */
    public void setOnChildClickListener(ChildClickListener onChildClickListener) {
        this.onChildClickListener = onChildClickListener;
    }

    /**
     * Receives the clicked model together with the group and child positions it was bound at.
     */
    public interface ChildClickListener {
        void onClick(ExpandableGridModel model, int groupPosition, int childPosition);
    }

    /**
     * A mutable holder, because the anonymous callback and listener may capture only effectively
     * final locals, yet the flag changes after binding.
     */
    private static class ImageDownloadedInfo {
        boolean isImageSet = false;
    }

}
