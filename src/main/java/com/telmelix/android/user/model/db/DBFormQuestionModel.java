/*
 * Holds one form question, tied to its form, page and question type by id, with a title, a
 * description, a required flag and a config text. clone() and print() follow the shared pattern of
 * the other models.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;

public class DBFormQuestionModel {
    private static final String LOG_CLASS = "DBFormQuestionModel";
    public int id;
    public int catalog_id;
    public int form_id;
    public int form_page_id;
    public int form_question_type_id;
    public int form_question_version_id;
    public int form_question_archive_id;
    public String title = "";
    public String description = "";
    public boolean is_required;
    public String config = "";

    /**
     * Copies all eleven fields into a new instance, with the strings shared as immutable values.
     */
    public DBFormQuestionModel clone() {
        DBFormQuestionModel model = new DBFormQuestionModel();
        model.id = this.id;
        model.catalog_id = this.catalog_id;
        model.form_id = this.form_id;
        model.form_page_id = this.form_page_id;
        model.form_question_type_id = this.form_question_type_id;
        model.form_question_version_id = this.form_question_version_id;
        model.form_question_archive_id = this.form_question_archive_id;
        model.title = this.title;
        model.description = this.description;
        model.is_required = this.is_required;
        model.config = this.config;
        return model;
    }


    /**
     * Logs id, the catalog, form, page and type ids, the texts, the flag and config, the last one
     * under the label configs.
     */
    public void print(String callerClass, String callerFunction) {

        ModelUtils modelUtils = new ModelUtils(callerClass, callerFunction, LOG_CLASS, catalog_id);

        modelUtils.print("id", id);
        modelUtils.print("catalog_id", catalog_id);
        modelUtils.print("form_id", form_id);
        modelUtils.print("form_page_id", form_page_id);
        modelUtils.print("form_question_type_id", form_question_type_id);
        modelUtils.print("title", title);
        modelUtils.print("description", description);
        modelUtils.print("is_required", is_required);
        modelUtils.print("configs", config);
    }
}
