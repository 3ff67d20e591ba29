/*
 * Feeds an ExpandableListView with headed groups of product and category tiles taken from a map
 * keyed by group. The constructor drops every group whose child list is missing or empty, so later
 * lookups through dataMap find a list. The group list and map are the caller's own objects and are
 * changed in place. Group headers are expanded each time they are bound. Each child tile loads a
 * logo, shows a title, and wires favourite, share and click handlers that report to analytics and
 * to an optional ChildClickListener.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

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
import com.telmelix.android.user.misc.util.DeviceUtils;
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
import com.telmelix.android.user.ui.view.GridSquareItemLayout;

import java.util.ArrayList;
import java.util.Map;

public class ExpandableGridAdapter extends BaseExpandableListAdapter implements AnalyticsConstants {

    /**
     * Theme and page tag every AnalyticsModel built by this adapter, together with TRIGGER.GRID.
     */
    private AnalyticsConstants.THEME mTheme;

    public AnalyticsConstants.PAGE mPage;

    /**
     * Maps each group to its tiles; removeEmptyGroup edits this map and the groups list in place.
     */
    private Map<GroupModel, ArrayList<ExpandableGridModel>> dataMap;
    private ArrayList<GroupModel> groups;
    private LayoutInflater layoutInflater;

    private ChildClickListener onChildClickListener;
    private DBCatalogModel catalog;
    private Context context;
    /**
     * Edge length applied to both sides of every tile, computed once in the constructor.
     */
    private int imageViewSize;
    /**
     * Tint for the header shadow. It stays 0 until setThemeBgColor is called, so set it before the
     * first header is drawn.
     */
    private int themeBgColor;

    public ExpandableGridAdapter(Context context, DBCatalogModel catalog, ArrayList<GroupModel> groups, Map<GroupModel, ArrayList<ExpandableGridModel>> dataMap,
                                 AnalyticsConstants.THEME theme, AnalyticsConstants.PAGE page) {
        this.context = context;
        this.catalog = catalog;
        this.groups = groups;
        this.dataMap = dataMap;
        this.layoutInflater = LayoutInflater.from(context);
        // Half the device width minus 10. For example, a width of 1080 gives 530.
        this.imageViewSize = DeviceUtils.getPhoneWidth(context) / 2 - 10;
        this.mTheme = theme;
        this.mPage = page;

        // Must run before any count or child lookup, because getChildrenCount and getChild call
        // methods on the map value without checking it for null.
        removeEmptyGroup();
    }

    public void setThemeBgColor(int themeBgColor) {
        this.themeBgColor = themeBgColor;
    }

    /**
     * Collects the groups first and removes them afterwards, because removing from groups inside
     * the for-each would throw ConcurrentModificationException.
     */
    private void removeEmptyGroup() {
        // remove empty group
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

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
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
            convertView = layoutInflater.inflate(R.layout.exp_group, parent, false);
        }
        GroupModel group = getGroup(groupPosition);

        LinearLayout llHeader = (LinearLayout) convertView.findViewById(R.id.layout_header_container);
        // A group without a heading hides its whole header. Visibility is set both ways because
        // header views are recycled.
        if (TextUtils.isEmpty(group.heading)) {
            llHeader.setVisibility(View.GONE);
        } else {
            llHeader.setVisibility(View.VISIBLE);

            TextView textView = (TextView) convertView.findViewById(R.id.tv_group_name);
            textView.setText(group.heading);

            View vShadow = convertView.findViewById(R.id.shadow);
            Drawable background = vShadow.getBackground();
            if (background != null) {
                // SRC_ATOP paints the theme colour over the shadow drawable's pixels and keeps its
                // alpha.
                background.setColorFilter(themeBgColor, PorterDuff.Mode.SRC_ATOP);
            }
        }
        ExpandableListView mExpandableListView = (ExpandableListView) parent;
        // Expands the group on every header bind, so groups are kept open. This relies on parent
        // being an ExpandableListView; any other parent makes the cast throw.
        mExpandableListView.expandGroup(groupPosition);

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.exp_child, parent, false);
        }

        final ExpandableGridModel model = getChild(groupPosition, childPosition);

        DBImageModel logo = null;
        String title = null;

        final ImageView ivFavourite = (ImageView) convertView.findViewById(R.id.favourite);

        // Products and categories both fall back to the catalog logo when they have none of their
        // own. Only products show the favourite toggle.
        if (model instanceof DBProductModel) {
            final DBProductModel product = (DBProductModel) model;
            if (product.hasLogo()) {
                logo = product.logo();
            } else {
                logo = catalog.logo();
            }
            title = product.title;

            ivFavourite.setVisibility(View.VISIBLE);
            ivFavourite.setImageResource(product.isFavourite ? R.drawable.banner_icon_favourite_on : R.drawable.banner_icon_favourite_off);
            ivFavourite.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The in-memory flag is flipped first, and the event choice, toast text, icon
                    // and database write all read the new value. The database receives the current
                    // time as text when the product is favourited, and an empty string otherwise.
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
            // The catalog's root category is labelled with the catalog title instead of its own.
            if (category.id == catalog.root_category_id) {
                title = catalog.title;
            } else {
                title = category.title;
            }

            ivFavourite.setVisibility(View.GONE);
        }

        GridSquareItemLayout gridSquareItemLayout = (GridSquareItemLayout) convertView.findViewById(R.id.img_layout);
        gridSquareItemLayout.getLayoutParams().height = imageViewSize;
        gridSquareItemLayout.getLayoutParams().width = imageViewSize;

        final ImageView ivLogo = (ImageView) convertView.findViewById(R.id.logo);
        // A new instance is made on each bind. A load callback from an earlier bind of this
        // recycled view therefore marks only its own instance, not the one that the current share
        // button reads.
        final ImageDownloadedInfo imageDownloadedInfo = new ImageDownloadedInfo();
        // Cleared first: a logo without a uri loads nothing, and a recycled view would keep the
        // previous item's image.
        ivLogo.setImageDrawable(null);
        if (logo != null) {
            ivLogo.setTag(1);
            ImageUtils.setImageLarge(context, ivLogo, logo, new Callback() {
                @Override
                public void onSuccess() {
                    // Marks the logo as loaded so that share can capture it. A failed load leaves
                    // the flag false.
                    imageDownloadedInfo.isImageSet = true;
                }

                @Override
                public void onError(Exception e) {

                }
            });
        }

        TextView tvTitle = (TextView) convertView.findViewById(R.id.title);
        tvTitle.setSelected(true);
        // A null or empty title clears the text, so a recycled tile never keeps the previous
        // item's title.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        } else {
            tvTitle.setText("");
        }

        // Click handlers are rebound on every call so they capture this bind's model and
        // positions. onChildClickListener is read at click time, so a listener set after binding
        // still receives clicks.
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
                // The bitmap is taken from whatever ivLogo shows, and only after a successful
                // load. Otherwise the share helpers receive null.
                if (imageDownloadedInfo.isImageSet) {
                    bitmap = ShareUtils.getBitmapFromView(ivLogo);
                }

                if (model instanceof DBProductModel) {
                    DBProductModel product = (DBProductModel) model;
                    ShareUtils.shareProduct(context, product, catalog, bitmap, new AnalyticsModel(mTheme, EVENT.PRODUCT_SHARE, mPage, TRIGGER.GRID));
                } else if (model instanceof DBCategoryModel) {
                    DBCategoryModel category = (DBCategoryModel) model;
                    ShareUtils.shareCategory(context, category, catalog, bitmap, new AnalyticsModel(mTheme, EVENT.CATEGORY_SHARE, mPage, TRIGGER.GRID));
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
     * Mutable holder, because the anonymous callbacks can capture only effectively final locals
     * but still need to set a flag that the share handler reads later.
     */
    private static class ImageDownloadedInfo {
        boolean isImageSet;

        ImageDownloadedInfo() {
            isImageSet = false;
        }
    }
}
