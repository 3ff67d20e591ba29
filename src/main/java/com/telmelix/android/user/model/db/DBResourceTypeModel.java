/*
 * Describes one resource type by id, title, slug, description and icon. clone returns a
 * field-by-field copy, and print writes each field to the log via ModelUtils under the caller's
 * class and function names.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;

@SuppressWarnings("unused")
public class DBResourceTypeModel {
    private static final String LOG_CLASS = "DBResourceTypeModel";
    public int id;
    public String title = "";
    public String slug = "";
    public String description = "";
    public String icon = "";

    public DBResourceTypeModel clone() {
        DBResourceTypeModel obj = new DBResourceTypeModel();
        obj.id = id;
        obj.title = title;
        obj.slug = slug;
        obj.description = description;
        obj.icon = icon;
        return obj;
    }

    public void print(String LOG_CLASS_SOURCE, String LOG_FUNCTION_SOURCE) {
        // Having no catalog id, this model passes its own class name as the ModelUtils context
        // value.
        ModelUtils modelUtils = new ModelUtils(LOG_CLASS_SOURCE, LOG_FUNCTION_SOURCE, LOG_CLASS, LOG_CLASS);
        modelUtils.print("id", id);
        modelUtils.print("title", title);
        modelUtils.print("slug", slug);
        modelUtils.print("description", description);
        modelUtils.print("icon", icon);
    }
}
