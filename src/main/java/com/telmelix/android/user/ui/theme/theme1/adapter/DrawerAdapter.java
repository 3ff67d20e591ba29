/*
 * Renders navigation drawer rows from a list of UIDrawerModel entries, each with an icon, a
 * localized title and an optional badge count. The ArrayAdapter superclass holds the list and
 * returns items by position, while getView reuses a recycled row when one is passed in and
 * otherwise inflates layout_drawer_item.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.model.ui.UIDrawerModel;

import java.util.ArrayList;

public class DrawerAdapter extends ArrayAdapter<UIDrawerModel> {

    private Context mContext;
    private ArrayList<UIDrawerModel> drawerItems = new ArrayList<>();

    public DrawerAdapter(Context context, ArrayList<UIDrawerModel> drawerItems) {
        super(context, R.layout.layout_drawer_item, drawerItems);
        mContext = context;
        this.drawerItems = drawerItems;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        final UIDrawerModel dataModel = getItem(position);
        View view;
        if (convertView == null) {
            // Inflated with attachToRoot false so that the list view itself adds the row.
            view = LayoutInflater.from(getContext()).inflate(R.layout.layout_drawer_item, parent, false);
        } else {
            view = convertView;
        }

        ImageView ivIcon = (ImageView) view.findViewById(R.id.icon);
        ivIcon.setImageResource(dataModel.drawer_image_resource);

        TextView tvTitle = (TextView) view.findViewById(R.id.title);
        // The stored name is a resource id that LocalizeStringUtils resolves with the adapter's
        // context.
        tvTitle.setText(LocalizeStringUtils.getString(mContext, dataModel.drawer_name_resource));

        TextView tvCount = (TextView) view.findViewById(R.id.count);
        // Counts below 1 hide the badge, 1 to 99 show the exact number, and 100 or more are capped
        // to "99+". For example, 0 hides it, 42 shows "42" and 150 shows "99+". Visibility is set
        // in both branches because a recycled row may carry the previous item's state.
        if (dataModel.count < 1) {
            tvCount.setVisibility(View.GONE);
        } else {
            tvCount.setVisibility(View.VISIBLE);
            if (dataModel.count < 100) {
                tvCount.setText("" + dataModel.count);
            } else {
                tvCount.setText("99+");
            }
        }
        return view;
    }
}
