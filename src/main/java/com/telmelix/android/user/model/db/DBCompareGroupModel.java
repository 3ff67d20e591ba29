/*
 * Holds a compare group's id, catalog and title. clone() copies these three fields into a new
 * instance, and print() logs them by name through ModelUtils, tagged with catalog_id.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;

public class DBCompareGroupModel {
    private static final String LOG_CLASS = "DBCompareGroupModel";
    public int id;
    public int catalog_id;
    public String title = "";

    public DBCompareGroupModel clone() {
        DBCompareGroupModel model = new DBCompareGroupModel();
        model.id = this.id;
        model.catalog_id = this.catalog_id;
        model.title = this.title;
        return model;
    }

    public void print(String callerClass, String callerFunction) {

        ModelUtils modelUtils = new ModelUtils(callerClass, callerFunction, LOG_CLASS, catalog_id);

        modelUtils.print("id", id);
        modelUtils.print("catalog_id", catalog_id);
        modelUtils.print("title",title);

    }
}
