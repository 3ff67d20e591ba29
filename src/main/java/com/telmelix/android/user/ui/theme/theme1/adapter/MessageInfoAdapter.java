/*
 * Renders message threads as summary rows, resolving each thread's product, category and catalog
 * address through id-keyed maps that the caller supplies. getView shows the title, a product or
 * category line with a logo chosen by precedence, an optional location line and the thread's
 * update time. The catalog supplies a fallback logo and, for its root category, the displayed
 * title.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.model.db.DBAddressModel;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.db.DBMessageThreadModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.ui.utils.TimeUtils;
import com.telmelix.android.user.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Map;

public class MessageInfoAdapter extends BaseAdapter {
    private DBCatalogModel catalog;
    private Context context;
    private ArrayList<DBMessageThreadModel> list;
    private LayoutInflater inflater;
    /**
     * Lookups use the ids stored on each thread. A missing key hides the matching section of the
     * row.
     */
    private Map<Integer, DBProductModel> productMap;
    private Map<Integer, DBCategoryModel> categoryMap;
    private Map<Integer, DBAddressModel> addressMap;

    public MessageInfoAdapter(Context context, DBCatalogModel catalog, ArrayList<DBMessageThreadModel> list, Map<Integer, DBProductModel> productMap, Map<Integer, DBCategoryModel> categoryMap, Map<Integer, DBAddressModel> addressMap) {
        this.context = context;
        this.catalog = catalog;
        this.list = list;
        this.productMap = productMap;
        this.categoryMap = categoryMap;
        this.addressMap = addressMap;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public DBMessageThreadModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DBMessageThreadModel messageThread = getItem(position);

        // Only one layout is used, so any recycled view can be refilled as it is.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.message_header, parent, false);
        }

        TextView messageTitle = (TextView) convertView.findViewById(R.id.message_title);
        ViewUtils.setText(messageTitle, messageThread.title);

        DBProductModel productModel = productMap.get(messageThread.product_id);
        DBCategoryModel categoryModel = categoryMap.get(messageThread.category_id);
        LinearLayout productLayout = (LinearLayout) convertView.findViewById(R.id.product_layout);
        ImageView productIcon = (ImageView) convertView.findViewById(R.id.product_icon);
        TextView productTitle = (TextView) convertView.findViewById(R.id.product_title);
        // With neither a product nor a category found, the whole product line is hidden. When both
        // are found, the product wins over the category.
        if (productModel == null && categoryModel == null) {
            productLayout.setVisibility(View.GONE);
        } else {
            productLayout.setVisibility(View.VISIBLE);

            String title = "";
            DBImageModel logoImageModel = null;
            // The catalog logo is the default and is replaced by the product's logo or, when no
            // product is found, by the category's logo. For example, a thread whose product has no
            // logo shows the catalog logo beside the product title.
            if (catalog.hasLogo()) {
                logoImageModel = catalog.logo();
            }
            if (productModel != null) {
                if (productModel.hasLogo()) {
                    logoImageModel = productModel.logo();
                }
                title = productModel.title;
            } else if (categoryModel != null) {
                if (categoryModel.hasLogo()) {
                    logoImageModel = categoryModel.logo();
                }
                // The catalog's root category is shown under the catalog title rather than its
                // own.
                if (catalog.root_category_id == categoryModel.id) {
                    title = catalog.title;
                } else {
                    title = categoryModel.title;
                }
            }

            // With no logo at all the icon is hidden. Visibility is reset on each bind because
            // rows are recycled.
            if (logoImageModel == null) {
                productIcon.setVisibility(View.GONE);
            } else {
                productIcon.setVisibility(View.VISIBLE);
                productIcon.setTag(1);
                ImageUtils.setImage(context, productIcon, logoImageModel);
            }

            ViewUtils.setText(productTitle, title);
        }

        DBAddressModel addressModel = addressMap.get(messageThread.catalog_address_id);
        LinearLayout locationLayout = (LinearLayout) convertView.findViewById(R.id.location_layout);
        TextView location = (TextView) convertView.findViewById(R.id.location);
        // A thread whose catalog_address_id has no entry in addressMap gets no location line.
        if (addressModel == null) {
            locationLayout.setVisibility(View.GONE);
        } else {
            locationLayout.setVisibility(View.VISIBLE);
            ViewUtils.setText(location, addressModel.title);
        }

        TextView time = (TextView) convertView.findViewById(R.id.time);
        // updated_at is parsed as GMT with PATTERN_1 and reformatted with the DEFAULT pattern
        // before it is shown.
        String timeText = TimeUtils.getDateAsText(TimeUtils.getDateAsGmt(messageThread.updated_at, TimeUtils.Pattern.PATTERN_1), TimeUtils.Pattern.DEFAULT);
        ViewUtils.setText(time, timeText);

        return convertView;
    }
}
