/*
 * Holds what a banner view needs: its images, the catalog and optional product they belong to, a
 * title, and background and text colours kept as strings.
 */
package com.telmelix.android.user.model.ui;

import android.content.Context;

import com.telmelix.android.user.model.db.DBImageModel;

import java.util.ArrayList;

public class UIBannersModel {
    public Context               context;
    public ArrayList<DBImageModel> images = new ArrayList<>();
    public int                      catalogId;
    public int                       productId;
    public String                       colorBG;
    public String                         title;
    public String                     colorText;

    /**
     * Stores the given list itself in place of the field's initial empty list, so passing null
     * leaves images null.
     */
    public UIBannersModel(Context context, ArrayList<DBImageModel> images, int catalogId, int productId, String title, String colorBG, String colorText) {
        this.context = context;
        this.images = images;
        this.catalogId = catalogId;
        this.productId = productId;
        this.title = title;
        this.colorBG = colorBG;
        this.colorText = colorText;
    }

    /**
     * Passes 0 as productId, for banners not tied to a product.
     */
    public UIBannersModel(Context context, ArrayList<DBImageModel> images, int catalogId, String title, String colorBG, String colorText) {
        this(context, images, catalogId, 0, title, colorBG, colorText);
    }
}
