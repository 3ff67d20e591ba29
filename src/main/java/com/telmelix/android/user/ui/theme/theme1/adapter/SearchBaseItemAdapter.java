/*
 * Searchable rows for the products, categories and maps of one catalog, each shown with a logo and
 * a title. getView, isValidQuery and getItemIdForSelectedId branch on the same three model types.
 * An object of any other type gets id -1 and an empty title, and it never matches a query. A row's
 * logo is the item's own logo if it has one, otherwise the catalog's logo, otherwise the default
 * drawable.
 */
package com.telmelix.android.user.ui.theme.theme1.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.db.DBMapModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.ui.ExpandableGridModel;

import java.util.ArrayList;

public class SearchBaseItemAdapter extends SearchBaseAdapter {

    /**
     * Source of the fallback logo for items that have none of their own.
     */
    private DBCatalogModel catalog;

    public SearchBaseItemAdapter(Context context,
                                 DBCatalogModel catalog,
                                 ArrayList<? extends ExpandableGridModel> list,
                                 int selectedId,
                                 int selectedColor,
                                 int selectedTextColor,
                                 int unselectedColor) {
        super(context, list, selectedId, selectedColor, selectedTextColor, unselectedColor);
        this.catalog = catalog;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The item comes from the displayed list, so after filtering a position refers to the
        // filtered results.
        Object object = (Object) this.getItem(i);
        View vi = view;

        // Reuses the recycled row when there is one; every widget is then reset below.
        if (vi == null) {
            vi = this.inflater.inflate(R.layout.layout_search_base_item, viewGroup,false);
        }

        ImageView ivLogo = vi.findViewById(R.id.logo);
        TextView tvTitle = vi.findViewById(R.id.title);

        // Defaults for unrecognised objects: the empty text makes setText hide the title, and id
        // -1 drives the selection color.
        int id = -1;
        DBImageModel logoImage = null;
        String text = "";

        if (object instanceof DBProductModel) {
            DBProductModel product = (DBProductModel) object;
            id = product.id;
            logoImage = product.hasLogo() ? product.logo() : null;
            text = product.title;
        } else if (object instanceof DBCategoryModel) {
            DBCategoryModel category = (DBCategoryModel) object;
            id = category.id;
            logoImage = category.hasLogo() ? category.logo() : null;
            text = category.title;
        } else if (object instanceof DBMapModel) {
            DBMapModel map = (DBMapModel) object;
            id = map.id;
            logoImage = map.hasMapLogo() ? map.mapLogo() : null;
            text = map.title;
        }

        if (logoImage == null) {
            logoImage = this.catalog.hasLogo() ? this.catalog.logo() : null;
        }

        // The placeholder is set first so a recycled row never shows the previous item's image
        // while a new one loads, or when there is none.
        ivLogo.setImageResource(R.drawable.vp_default);
        if (logoImage != null) {
            ivLogo.setTag(1);
            ImageUtils.setImage(this.context, ivLogo, logoImage);
        }

        // Applies selected or black text color and hides the title when it is empty; checkSelected
        // then sets the row background.
        this.setText(id, tvTitle, text);

        return this.checkSelected(vi, id);
    }

    @Override
    protected boolean isValidQuery(Object object, String query) {
        boolean valid = false;

        // Only the title is searched, case-insensitively, for each of the three types.
        if (object instanceof DBProductModel) {
            DBProductModel product = (DBProductModel) object;
            valid = this.isStringContains(product.title, query);
        } else if (object instanceof DBCategoryModel) {
            DBCategoryModel category = (DBCategoryModel) object;
            valid = this.isStringContains(category.title, query);
        } else if (object instanceof DBMapModel) {
            DBMapModel map = (DBMapModel) object;
            valid = this.isStringContains(map.title, query);
        }

        return valid;
    }

    @Override
    int getItemIdForSelectedId(Object object) {
        // -1 is returned for any object that is not one of the three handled types.
        int id = -1;

        if (object instanceof DBProductModel) {
            DBProductModel dbProductModel = (DBProductModel) object;
            id = dbProductModel.id;
        } else if (object instanceof DBCategoryModel) {
            DBCategoryModel dbCategoryModel = (DBCategoryModel) object;
            id = dbCategoryModel.id;
        } else if (object instanceof DBMapModel) {
            DBMapModel dbMapModel = (DBMapModel) object;
            id = dbMapModel.id;
        }

        return id;
    }
}
