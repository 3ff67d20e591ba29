/*
 * Feeds a ListView with the items of one order, showing for each the product icon, product and
 * package titles, quantity and package price. The item's product_id is looked up in productsMap to
 * choose the icon, and the currency is applied when formatting the price. The setters only replace
 * references and do not call notifyDataSetChanged, so the caller must do so after changing data.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCurrencyModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.db.DBOrderItemModel;
import com.telmelix.android.user.model.db.DBPackageModel;
import com.telmelix.android.user.model.db.DBProductModel;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderDetailsAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater layoutInflater;

    private ArrayList<DBOrderItemModel> list;
    private DBCatalogModel catalog;
    private DBCurrencyModel currency;

    /**
     * Keyed by product id; it must be non-null because getView calls get on it for every row. An
     * item whose product is missing still shows its titles but falls back to the catalog logo.
     */
    private HashMap<Integer, DBProductModel> productsMap;
    private HashMap<Integer, DBPackageModel> packageMap;

    public OrderDetailsAdapter(Context context, DBCatalogModel catalog, ArrayList<DBOrderItemModel> list, DBCurrencyModel currency,
                               HashMap<Integer, DBProductModel> productsMap, HashMap<Integer, DBPackageModel> packageMap) {
        this.context = context;
        this.catalog = catalog;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
        this.currency = currency;
        this.productsMap = productsMap;
        this.packageMap = packageMap;
    }

    public void setList(ArrayList<DBOrderItemModel> list) {
        this.list = list;
    }

    public void setPackageMap(HashMap<Integer, DBPackageModel> packageMap) {
        this.packageMap = packageMap;
    }

    public void setProductsMap(HashMap<Integer, DBProductModel> productsMap) {
        this.productsMap = productsMap;
    }

    public void setCurrency(DBCurrencyModel currency) {
        this.currency = currency;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public DBOrderItemModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DBOrderItemModel orderItem = getItem(position);

        // A recycled view is reused as is; every view below is reset on each call, so no content
        // from an earlier row carries over.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_order_details, parent, false);
        }

        ImageView ivProductIcon = convertView.findViewById(R.id.product_icon);
        TextView tvProductTitle = convertView.findViewById(R.id.product_title);
        TextView tvPackageTitle = convertView.findViewById(R.id.package_title);

        TextView tvItems = convertView.findViewById(R.id.items);
        // The quantity is always prefixed, so this line is never hidden; quantity 3 gives "3 "
        // followed by the localized items word.
        setText(tvItems, orderItem.quantity + " " + LocalizeStringUtils.getString(context, R.string.txt_items));

        TextView tvAmount = convertView.findViewById(R.id.amount);

        DBProductModel product = productsMap.get(orderItem.product_id);

        // Icon precedence is product logo, then catalog logo (the catalog may be null); with
        // neither, the icon is hidden.
        DBImageModel logo = null;
        if (catalog != null && catalog.hasLogo())
            logo = catalog.logo();

        if (product != null && product.hasLogo())
            logo = product.logo();

        if (logo == null) {
            ivProductIcon.setVisibility(View.GONE);
        } else {
            ivProductIcon.setVisibility(View.VISIBLE);
            ImageUtils.setImageLarge(context, ivProductIcon, logo);
        }

        setText(tvProductTitle, orderItem.product_title);
        setText(tvPackageTitle, orderItem.package_title);

        String amount = StringUtils.getAmount(currency, orderItem.package_price);
        setText(tvAmount, amount);

        return convertView;
    }

    /**
     * Null or empty text hides the view instead of leaving a blank line; the VISIBLE branch is
     * needed to undo a hide on a recycled view.
     */
    private void setText(TextView tv, String text) {
        if (TextUtils.isEmpty(text)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
        }
    }

}
