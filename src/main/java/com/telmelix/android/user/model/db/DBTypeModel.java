/*
 * Models a type that belongs to a catalog, with title, slug, description and icon strings. clone
 * builds a new instance from this one's values, and print logs all six fields through ModelUtils,
 * keyed by catalog id.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;

@SuppressWarnings("unused")
public class DBTypeModel {
    private static final String LOG_CLASS = "DBTypeModel";
    public int id;
    public int catalog_id;
    public String title = "";
    public String slug = "";
    public String description = "";
    public String icon = "";

    public DBTypeModel clone() {
        DBTypeModel obj = new DBTypeModel();
        obj.id = id;
        obj.catalog_id = catalog_id;
        obj.title = title;
        obj.slug = slug;
        return obj;
    }

    public void print(String LOG_CLASS_SOURCE, String LOG_FUNCTION_SOURCE) {
        // Passes catalog_id as the fourth ModelUtils argument, next to the caller names.
        ModelUtils modelUtils = new ModelUtils(LOG_CLASS_SOURCE, LOG_FUNCTION_SOURCE, LOG_CLASS, catalog_id);
        modelUtils.print("id", id);
        modelUtils.print("catalog_id", catalog_id);
        modelUtils.print("title", title);
        modelUtils.print("slug", slug);
        modelUtils.print("description", description);
        modelUtils.print("icon", icon);
    }
}
