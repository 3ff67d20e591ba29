/*
 * Holds one permission entry, a name, slug and description scoped by catalog_id, with no numeric
 * id of its own. clone() copies the four fields and print() logs them through ModelUtils.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;

public class DBPermissionModel {

    private static final String LOG_CLASS = "DBPermissionModel";

    public int catalog_id;

    public String name = "";

    public String slug = "";

    public String description = "";

    public DBPermissionModel clone(){
        DBPermissionModel o = new DBPermissionModel();

        o.catalog_id = this.catalog_id;
        o.name = this.name;
        o.slug = this.slug;
        o.description = this.description;

        return o;
    }

    public void print(String LOG_CLASS_SOURCE, String LOG_FUNCTION_SOURCE) {

        // Passes LOG_CLASS, a String, in the fourth slot, where the sibling models pass
        // catalog_id.
        ModelUtils modelUtils = new ModelUtils(LOG_CLASS_SOURCE,LOG_FUNCTION_SOURCE,LOG_CLASS,LOG_CLASS);

        modelUtils.print("catalog_id",this.catalog_id);
        modelUtils.print("name",this.name);
        modelUtils.print("slug",this.slug);
        modelUtils.print("description",this.description);
    }
}
