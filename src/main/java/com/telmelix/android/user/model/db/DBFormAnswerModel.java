/*
 * Holds the answers text for one form in a catalog. clone() copies catalog_id, form_id and answers
 * into a new instance, and print() logs those three fields through ModelUtils, tagged with
 * catalog_id.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;

public class DBFormAnswerModel {
    private static final String LOG_CLASS = "DBFormAnswerModel";
    public int catalog_id;
    public int form_id;
    public String answers = "";

    public DBFormAnswerModel clone() {
        DBFormAnswerModel model = new DBFormAnswerModel();
        model.catalog_id = this.catalog_id;
        model.form_id = this.form_id;
        model.answers = this.answers;
        return model;
    }

    public void print(String callerClass, String callerFunction) {

        ModelUtils modelUtils = new ModelUtils(callerClass, callerFunction, LOG_CLASS, catalog_id);

        modelUtils.print("catalog_id", catalog_id);
        modelUtils.print("form_id", form_id);
        modelUtils.print("answers", answers);

    }
}
