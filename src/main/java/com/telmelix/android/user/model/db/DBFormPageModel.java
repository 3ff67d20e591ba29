/*
 * Holds one page of a form, tied to it by form_id, with the page's version id, archive id and
 * display texts. It implements ExpandableGridModel and adds only clone() and print().
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;
import com.telmelix.android.user.model.ui.ExpandableGridModel;

public class DBFormPageModel implements ExpandableGridModel {
    private static final String LOG_CLASS = "DBFormPageModel";
    public int id;
    public int catalog_id;
    public int form_id;
    public int form_page_version_id;
    public int form_page_archive_id;
    public String title = "";
    public String description = "";

    /**
     * Copies all seven fields into a new instance; this class keeps no cached state, so the copy
     * is complete.
     */
    public DBFormPageModel clone() {
        DBFormPageModel model = new DBFormPageModel();
        model.id = this.id;
        model.catalog_id = this.catalog_id;
        model.form_id = this.form_id;
        model.form_page_version_id = this.form_page_version_id;
        model.form_page_archive_id = this.form_page_archive_id;
        model.title = this.title;
        model.description = this.description;
        return model;
    }

    /**
     * Logs each field under its own name, with catalog_id as the log context.
     */
    public void print(String callerClass, String callerFunction) {

        ModelUtils modelUtils = new ModelUtils(callerClass, callerFunction, LOG_CLASS, catalog_id);

        modelUtils.print("id", id);
        modelUtils.print("catalog_id", catalog_id);
        modelUtils.print("form_id", form_id);
        modelUtils.print("form_page_version_id", form_page_version_id);
        modelUtils.print("form_page_archive_id", form_page_archive_id);
        modelUtils.print("title", title);
        modelUtils.print("description", description);
    }
}
