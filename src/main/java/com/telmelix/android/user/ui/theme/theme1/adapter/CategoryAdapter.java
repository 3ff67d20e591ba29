/*
 * Adapts categories into rows showing a square logo and a title, using the catalog's logo for any
 * category that has none of its own.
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
import com.telmelix.android.user.misc.util.DeviceUtils;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBImageModel;

import java.util.ArrayList;

public class CategoryAdapter extends ArrayAdapter<DBCategoryModel> {
    private Context mContext;
    private ArrayList<DBCategoryModel> categories;
    /**
     * Supplies the fallback logo for categories without one.
     */
    private DBCatalogModel catalog;

    public CategoryAdapter(@NonNull Context context, ArrayList<DBCategoryModel> categories, DBCatalogModel catalog) {
        super(context, R.layout.layout_category, categories);
        this.mContext = context;
        this.categories = categories;
        this.catalog = catalog;
    }

    @Override
    public @NonNull
    View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Get the data item for this position
        DBCategoryModel category = categories.get(position);
        // Each call inflates a new row; convertView is not reused.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_category, parent, false);
        DBImageModel model = category.hasLogo() ? category.logo() : catalog.logo();
        // The square side is half the phone width minus 10: a width of 1080 gives 530. Height and
        // width are written onto the existing layout params before the image loads.
        int imageViewSize = DeviceUtils.getPhoneWidth(mContext) / 2 - 10;
        ImageView ivLogo = view.findViewById(R.id.logo);
        ivLogo.getLayoutParams().height = imageViewSize;
        ivLogo.getLayoutParams().width = imageViewSize;
        ivLogo.setTag(1);
        ImageUtils.setImage(mContext, ivLogo, model);
        TextView tvTitle = view.findViewById(R.id.title);
        // A marquee-ellipsized TextView scrolls only while selected, so the title is marked
        // selected here.
        tvTitle.setSelected(true);
        tvTitle.setText(category.title);
        // Return the completed view to render on screen
        return view;
    }
}
