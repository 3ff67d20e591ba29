/*
 * Holds one form's ids, its texts for the submit button and the thank-you screen, and two flags,
 * as public fields. Its strings start empty, and its ints and booleans start at zero and false. It
 * implements ExpandableGridModel and declares nothing beyond the fields, clone() and print().
 * clone() copies every field into a new instance, and print() logs them through ModelUtils.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;
import com.telmelix.android.user.model.ui.ExpandableGridModel;

public class DBFormModel implements ExpandableGridModel {
    private static final String LOG_CLASS = "DBFormModel";
    public int id;
    public int catalog_id;
    public int rank;
    public int version_id;
    public int form_archive_id;
    public String title = "";
    public String description = "";
    public String button_submit = "";
    public String thankyou_title = "";
    public String thankyou_message = "";
    public boolean is_available_for_user;
    public boolean is_auth_required;

    /**
     * Field-by-field copy; the strings are shared references to immutable values, so the copy can
     * be changed without affecting this model.
     */
    public DBFormModel clone() {
        DBFormModel model = new DBFormModel();
        model.id = this.id;
        model.catalog_id = this.catalog_id;
        model.rank = this.rank;
        model.version_id = this.version_id;
        model.form_archive_id = this.form_archive_id;
        model.title = this.title;
        model.description = this.description;
        model.button_submit = this.button_submit;
        model.thankyou_title = this.thankyou_title;
        model.thankyou_message = this.thankyou_message;
        model.is_available_for_user = this.is_available_for_user;
        model.is_auth_required = this.is_auth_required;
        return model;
    }


    /**
     * Logs all twelve fields in declaration order, each under its own name, with catalog_id as the
     * log context.
     */
    public void print(String callerClass, String callerFunction) {

        ModelUtils modelUtils = new ModelUtils(callerClass, callerFunction, LOG_CLASS, catalog_id);

        modelUtils.print("id", id);
        modelUtils.print("catalog_id", catalog_id);
        modelUtils.print("rank", rank);
        modelUtils.print("version_id", version_id);
        modelUtils.print("form_archive_id", form_archive_id);
        modelUtils.print("title", title);
        modelUtils.print("description", description);
        modelUtils.print("button_submit", button_submit);
        modelUtils.print("thankyou_title", thankyou_title);
        modelUtils.print("thankyou_message", thankyou_message);
        modelUtils.print("is_available_for_user", is_available_for_user);
        modelUtils.print("is_auth_required", is_auth_required);
    }
}
