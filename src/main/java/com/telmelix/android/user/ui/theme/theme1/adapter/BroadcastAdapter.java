/*
 * Fills a list of broadcast messages. Each row shows the message title and text, the related
 * product's icon and title, the related address, and the creation time converted from the server's
 * UTC format. The product and the address come from maps supplied by the caller, and any part
 * without data is hidden. Text goes through setText, which hides empty values, so a row never
 * shows a blank label.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.content.Context;
import android.text.TextUtils;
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
import com.telmelix.android.user.model.db.DBMessageBroadcastUserModel;
import com.telmelix.android.user.model.db.DBProductModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Map;
import java.util.TimeZone;

public class BroadcastAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<DBMessageBroadcastUserModel> list;
    /**
     * Both maps are keyed by the message's product_id and catalog_address_id; a missing key hides
     * that part of the row instead of failing.
     */
    private Map<Integer, DBProductModel> productMap;
    private Map<Integer, DBAddressModel> addressMap;

    private LayoutInflater inflater;

    public BroadcastAdapter(Context context, ArrayList<DBMessageBroadcastUserModel> list, Map<Integer, DBProductModel> productMap, Map<Integer, DBAddressModel> addressMap) {
        this.context = context;
        this.list = list;
        this.productMap = productMap;
        this.addressMap = addressMap;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public DBMessageBroadcastUserModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DBMessageBroadcastUserModel messageBroadcastUser = getItem(position);

        // Rows are recycled, so each branch below sets visibility both ways; otherwise a reused
        // view could keep a previous message's product or address.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.broadcast_header, parent, false);
        }

        TextView tvMessageTitle = (TextView) convertView.findViewById(R.id.message_title);
        setText(tvMessageTitle, messageBroadcastUser.title);

        ImageView ivProductIcon = (ImageView) convertView.findViewById(R.id.product_icon);
        TextView tvProductTitle = (TextView) convertView.findViewById(R.id.product_title);
        DBProductModel product = productMap.get(messageBroadcastUser.product_id);
        if (product == null) {
            ivProductIcon.setVisibility(View.GONE);
            tvProductTitle.setVisibility(View.GONE);
        } else {
            ivProductIcon.setVisibility(View.VISIBLE);
            tvProductTitle.setVisibility(View.VISIBLE);
            // The ImageView gets tag 1 before the image call, the same way BannerAdapter tags its
            // image with 2.
            ivProductIcon.setTag(1);
            ImageUtils.setImage(context, ivProductIcon, product.logo());
            setText(tvProductTitle, product.title);
        }

        TextView tvBroadcastMessage = (TextView) convertView.findViewById(R.id.message);
        setText(tvBroadcastMessage, messageBroadcastUser.message);

        DBAddressModel address = addressMap.get(messageBroadcastUser.catalog_address_id);
        LinearLayout llAddress = (LinearLayout) convertView.findViewById(R.id.location_layout);
        TextView tvLocation = (TextView) convertView.findViewById(R.id.location);
        if (address == null) {
            // The whole location layout is hidden, so its icon or label does not stay on screen
            // without an address.
            llAddress.setVisibility(View.GONE);
        } else {
            llAddress.setVisibility(View.VISIBLE);
            setText(tvLocation, address.title);
        }

        TextView tvTime = (TextView) convertView.findViewById(R.id.time);
        setText(tvTime, getTimeInFormat(messageBroadcastUser.created_at));

        return convertView;
    }

    private SimpleDateFormat sdfServer = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat sdfDisplay = new SimpleDateFormat("MMM dd, yyyy HH:mm");
    /**
     * Converts a server timestamp in yyyy-MM-dd HH:mm:ss form to MMM dd, yyyy HH:mm for display.
     * Null, empty or unparseable input returns an empty string, which setText then hides.
     */
    public String getTimeInFormat(String timeInServerFormat) {
        String time = "";
        try {
            if (!TextUtils.isEmpty(timeInServerFormat)) {
                // Only the parser is set to UTC; sdfDisplay keeps the device's default zone, so
                // the shown time moves into local time. For example, 10:00 from the server shows
                // as 12:00 on a UTC+2 device.
                sdfServer.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
                time = sdfDisplay.format(sdfServer.parse(timeInServerFormat));
            }
        } catch (ParseException e) {
        }
        return time;
    }

    /**
     * Empty or null text hides the view; otherwise the view is shown again, which matters for
     * recycled rows.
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
