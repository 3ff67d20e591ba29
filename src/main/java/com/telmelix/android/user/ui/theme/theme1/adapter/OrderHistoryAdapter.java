/*
 * Feeds a ListView with a user's past orders, one row per order showing its id, item count, total
 * price in the given currency and last update time. setCurrency only swaps the reference, so the
 * caller must refresh the list for a new currency to appear.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.model.db.DBCurrencyModel;
import com.telmelix.android.user.model.db.DBOrderModel;
import com.telmelix.android.user.ui.utils.TimeUtils;

import java.util.ArrayList;

public class OrderHistoryAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater layoutInflater;

    private ArrayList<DBOrderModel> list;
    private DBCurrencyModel currency;

    public OrderHistoryAdapter(Context context, ArrayList<DBOrderModel> list, DBCurrencyModel currency) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
        this.currency = currency;
    }

    public void setCurrency(DBCurrencyModel currency) {
        this.currency = currency;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public DBOrderModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DBOrderModel order = getItem(position);

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_order_history, parent, false);
        }

        // The view with id order_id receives the localized label followed by a colon, and the view
        // with id order_id_label receives the numeric id; neither string is ever empty, so both
        // views are always visible.
        TextView tvOrderId = convertView.findViewById(R.id.order_id);
        setText(tvOrderId, LocalizeStringUtils.getString(context, R.string.txt_order_id) + ":");

        TextView tvOrderIdLabel = convertView.findViewById(R.id.order_id_label);
        setText(tvOrderIdLabel, String.valueOf(order.id));

        TextView tvItems = convertView.findViewById(R.id.items);
        // Example: total_items 2 renders as "2 " followed by the localized items word.
        setText(tvItems, order.total_items + " " + LocalizeStringUtils.getString(context, R.string.txt_items));

        TextView tvPrice = convertView.findViewById(R.id.price);
        String amount = StringUtils.getAmount(currency, order.total_price);
        setText(tvPrice, amount);

        TextView tvTime = convertView.findViewById(R.id.time);
        // The time is formatted from updated_at; if the formatter returns an empty string the time
        // view is hidden.
        setText(tvTime, TimeUtils.getTimeInDisplayOrderTime(order.updated_at));

        return convertView;
    }

    /**
     * Hides the view for null or empty text and makes it visible again otherwise, which matters
     * when a converted view was hidden for an earlier order.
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
