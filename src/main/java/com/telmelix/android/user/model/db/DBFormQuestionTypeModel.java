/*
 * Holds a question type's title and slug for one catalog. clone() copies its four fields into a
 * new instance, and print() logs them by name through ModelUtils, tagged with catalog_id.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;

public class DBFormQuestionTypeModel {
    private static final String LOG_CLASS = "DBFormQuestionTypeModel";
    public int id;
    public int catalog_id;
    public String title = "";
    public String slug = "";

    public DBFormQuestionTypeModel clone() {
        DBFormQuestionTypeModel model = new DBFormQuestionTypeModel();
        model.id = this.id;
        model.catalog_id = this.catalog_id;
        model.title = this.title;
        model.slug = this.slug;
        return model;
    }


    public void print(String callerClass, String callerFunction) {

        ModelUtils modelUtils = new ModelUtils(callerClass, callerFunction, LOG_CLASS, catalog_id);

        modelUtils.print("id", id);
        modelUtils.print("catalog_id", catalog_id);
        modelUtils.print("title", title);
        modelUtils.print("slug", slug);

    }
}
