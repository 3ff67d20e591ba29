/*
 * Adapts a list of catalogs into simple rows showing each catalog's logo image and title,
 * inflating layout_catalog_list for every position.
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
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;

import java.util.ArrayList;

public class CatalogListAdapter extends ArrayAdapter<DBCatalogModel> {
    /**
     * The same list object passed to the superclass, which supplies the row count; getView reads
     * rows from this field.
     */
    private ArrayList<DBCatalogModel> catalogs;
    private Context mContext;

    public CatalogListAdapter(Context context, java.util.ArrayList<DBCatalogModel> catalogs) {
        super(context, R.layout.layout_catalog_list, catalogs);
        this.catalogs = catalogs;
        mContext = context;
    }

    @Override
    public @NonNull View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Get the data item for this position
        DBCatalogModel catalog = catalogs.get(position);

        // A fresh row is inflated on each call rather than reusing convertView, so nothing from an
        // earlier position carries into this one.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_catalog_list, parent, false);
        // Lookup view for data population
        TextView tvTitle = view.findViewById(R.id.title);
        ImageView ivLogo = view.findViewById(R.id.logo);
        // Population the data into the template
        ivLogo.setTag(1);
        ImageUtils.setImage(mContext, ivLogo, catalog.logo());
        tvTitle.setText(catalog.title);
        // Return the completed view to render on screen
        return view;
    }
}
