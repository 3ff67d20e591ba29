package com.telmelix.android.user.storage.sqlite;

import android.content.ContentValues;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.telmelix.android.user.misc.config.AppConstants;
import com.telmelix.android.user.misc.util.LogUtils;
import com.telmelix.android.user.model.db.DBCloudFileModel;
import com.telmelix.android.user.model.db.DBCurrencyModel;
import com.telmelix.android.user.model.db.DBFormModel;
import com.telmelix.android.user.model.db.DBFormPageModel;
import com.telmelix.android.user.model.db.DBFormPivotModel;
import com.telmelix.android.user.model.db.DBFormQuestionModel;
import com.telmelix.android.user.model.db.DBPermissionModel;
import com.telmelix.android.user.model.db.DBResourceModel;
import com.telmelix.android.user.model.db.DBScriptModel;
import com.telmelix.android.user.model.db.DBScriptPivotModel;
import com.telmelix.android.user.model.db.DBVideoPivotModel;

import java.util.ArrayList;

/**
 * Table-specific inserts, updates and deletes layered over DatabaseHelperBase. Each batch method
 * pairs a table name, an ordered column list and a positional bind routine for
 * BatchInsertionHelper, and returns the count that helper reports.
 */
class DatabaseHelper extends DatabaseHelperBase implements AppConstants {


    /**
     * Sets _status on the form response row with this id. The id is an int, so the concatenated
     * where clause is always a plain number, e.g. "id=42". If no row has that id, nothing changes
     * and no exception is raised.
     */
    public void updateFormResponse(int id, String status){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv  = new ContentValues();

        try {
            cv.put("_status", status);
            db.update("_form_response", cv, "id" + "=" + id, null);
        }catch (SQLiteConstraintException e){
            LogUtils.ex("DatabaseHelper","updateFormResponse", e);
        }
        // This log line runs after every update that returns or is caught, whether or not a row
        // matched. The "submitted" text is a literal and does not reflect the previous status.
        LogUtils.d("DatabaseHelper","updateFormResponse", "Update Status [" +
                id +"] ["+ "submitted" +" / " + status + "]");
    }

    /**
     * Deletes the response row whose id matches. With an int id the condition is a numeric literal
     * such as "id = 7".
     */
    public void removeFormResponse(int id){
        delete("_form_response", "id" + " = " + id);
    }

    /**
     * Removes every answer row whose _form_id matches, not a single answer. Calling it for a form
     * with no answers deletes nothing.
     */
    public void removeFormAnswer(int formId){
        delete("_form_answer", "_form_id" + " = " + formId);
    }

    /*
    =========
    BATCH INSERTION
    =========
     */

    public int insertScripts(final ArrayList<DBScriptModel> script){
        // A null list skips the database entirely: nothing is opened or written, 0 is returned,
        // and the log reads "Added [0/0]". For a non-null list, i is whatever insertBatch reports.
        // size is only the list length, so the log compares the two, e.g. "Added [3/5]".
        int size = 0; int i = 0;
        if(script != null){
            size = script.size();
            i = BatchInsertionHelper.insertBatch(getWritableDatabase(),
                    new BatchInsertionHelper.BatchInterface<DBScriptModel>() {
                        @Override
                        public String getTableName() {
                            return "_scripts";
                        }

                        @Override
                        public String[] getColumns() {
                            return new String[]{"id", "published_at", "catalog_id", "rank",
                                    "title", "_code", "_is_available_for_user"};
                        }

                        // Values must be added in exactly the order of getColumns(): each bind is
                        // matched to a column by position, not by name. Adding, dropping or
                        // reordering a column in one method without doing the same in the other
                        // shifts every later value into the wrong column.
                        @Override
                        public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> listBindData, DBScriptModel item) {
                            listBindData.add(new BatchInsertionHelper.BindData(item.id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.published_at));
                            listBindData.add(new BatchInsertionHelper.BindData(item.catalog_id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.rank));
                            listBindData.add(new BatchInsertionHelper.BindData(item.title));
                            listBindData.add(new BatchInsertionHelper.BindData(item.code));
                            // The boolean is stored as the integer 1L for true and 0L for false,
                            // so queries on this column have to compare against 1 or 0.
                            listBindData.add(new BatchInsertionHelper.BindData(
                                    (item.is_available_for_user ? 1L : 0L)
                            ));
                        }

                        @Override
                        public ArrayList<DBScriptModel> getRows() {
                            // getRows hands back the same list the caller passed in, captured
                            // through the final parameter. Changing that list before insertBatch
                            // reads it changes what gets written.
                            return script;
                        }
                    });
        }
        LogUtils.d("DatabaseHelper","insertScripts", "Added ["+ i +"/"+size+"]");
        return i;
    }

    public int insertForms(final ArrayList<DBFormModel> forms){
        int size = 0; int i = 0;

        if(forms != null){
            size = forms.size();
            i= BatchInsertionHelper.insertBatch(getWritableDatabase(),
                    new BatchInsertionHelper.BatchInterface<DBFormModel>() {
                        @Override
                        public String getTableName() {
                            return "_forms";
                        }

                        @Override
                        public String[] getColumns() {
                            // Twelve columns are bound per form. The two trailing flags are stored
                            // as 1/0 and must stay last, matching the last two binds below.
                            return new String[]{"id", "catalog_id", "rank",
                                    "_version_id", "_archive_id", "title",
                                    "item_description", "_button_submit", "_thank_you_title",
                                    "_thank_you_message", "_is_available_for_user", "_is_auth_required"};
                        }

                        @Override
                        public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> listBindData, DBFormModel item) {
                            // Binds follow the column list above one-for-one. The model's
                            // version_id and form_archive_id fields go into _version_id and
                            // _archive_id.
                            listBindData.add(new BatchInsertionHelper.BindData(item.id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.catalog_id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.rank));
                            listBindData.add(new BatchInsertionHelper.BindData(item.version_id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.form_archive_id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.title));
                            listBindData.add(new BatchInsertionHelper.BindData(item.description));
                            listBindData.add(new BatchInsertionHelper.BindData(item.button_submit));
                            listBindData.add(new BatchInsertionHelper.BindData(item.thankyou_title));
                            listBindData.add(new BatchInsertionHelper.BindData(item.thankyou_message));
                            listBindData.add(new BatchInsertionHelper.BindData(
                                    (item.is_available_for_user ? 1L : 0L)
                            ));
                            listBindData.add(new BatchInsertionHelper.BindData(
                                    (item.is_auth_required ? 1L : 0L)
                            ));
                        }

                        @Override
                        public ArrayList<DBFormModel> getRows() {
                            return forms;
                        }
                    }
            );
        }

        LogUtils.d("DatabaseHelper","insertForms", "Added ["+ i +"/"+size+"]");
        return i;
    }

    public int insertFormPages(final ArrayList<DBFormPageModel> form_pages){
        int size = 0; int i = 0;

        if(form_pages != null) {
            size = form_pages.size();
            i = BatchInsertionHelper.insertBatch(getWritableDatabase(),
                    new BatchInsertionHelper.BatchInterface<DBFormPageModel>() {
                        @Override
                        public String getTableName() {
                            return "_form_pages";
                        }

                        @Override
                        public String[] getColumns() {
                            // Seven columns per page. _form_id links each page to its form row.
                            return new String[]{"id", "catalog_id", "_form_id",
                                    "_version_id", "_archive_id", "title", "item_description"};
                        }

                        @Override
                        public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> listBindData, DBFormPageModel item) {
                            // The page-specific version and archive ids on the model are stored
                            // under the generic _version_id and _archive_id columns, in the same
                            // positions as in getColumns().
                            listBindData.add(new BatchInsertionHelper.BindData(item.id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.catalog_id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.form_id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.form_page_version_id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.form_page_archive_id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.title));
                            listBindData.add(new BatchInsertionHelper.BindData(item.description));
                        }

                        @Override
                        public ArrayList<DBFormPageModel> getRows() {
                            return form_pages;
                        }
                    }
            );
        }

        LogUtils.d("DatabaseHelper","insertFormPages", "Added ["+ i +"/"+size+"]");
        return i;
    }

    public int insertFormQuestions(final ArrayList<DBFormQuestionModel> form_questions){
        int size = 0; int i = 0;

        if(form_questions != null) {
            size = form_questions.size();
            i = BatchInsertionHelper.insertBatch(getWritableDatabase(),
                    new BatchInsertionHelper.BatchInterface<DBFormQuestionModel>() {
                        @Override
                        public String getTableName() {
                            return "_form_questions";
                        }

                        @Override
                        public String[] getColumns() {
                            // Eleven columns per question. _is_required is stored as 1/0, and
                            // _config is bound last, after it.
                            return new String[]{"id", "catalog_id", "_form_id",
                                    "_form_page_id", "_version_id", "_archive_id",
                                    "_form_question_type_id", "title", "item_description", "_is_required", "_config"};
                        }

                        @Override
                        public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> listBindData, DBFormQuestionModel item) {
                            // Position matters here as in the other batches. The question version
                            // and archive ids fill _version_id and _archive_id, and the type id
                            // fills _form_question_type_id.
                            listBindData.add(new BatchInsertionHelper.BindData(item.id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.catalog_id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.form_id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.form_page_id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.form_question_version_id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.form_question_archive_id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.form_question_type_id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.title));
                            listBindData.add(new BatchInsertionHelper.BindData(item.description));
                            listBindData.add(new BatchInsertionHelper.BindData(
                                    (item.is_required ? 1L : 0L)
                            ));
                            listBindData.add(new BatchInsertionHelper.BindData(item.config));
                        }

                        @Override
                        public ArrayList<DBFormQuestionModel> getRows() {
                            return form_questions;
                        }
                    }
            );
        }

        LogUtils.d("DatabaseHelper","insertFormQuestions", "Added ["+ i +"/"+size+"]");
        return i;
    }

    public int insertPermissions(final ArrayList<DBPermissionModel> permissions){
        int size = 0; int i = 0;

        if(permissions != null) {
            size = permissions.size();
            i = BatchInsertionHelper.insertBatch(getWritableDatabase(),
                    new BatchInsertionHelper.BatchInterface<DBPermissionModel>() {
                        @Override
                        public String getTableName() {
                            return "permissions";
                        }

                        @Override
                        public String[] getColumns() {
                            // No id column is bound for permissions, so each row gets only
                            // catalog, name, slug and description from the model.
                            return new String[]{"catalog_id", "_name", "slug", "item_description"};
                        }

                        @Override
                        public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> listBindData, DBPermissionModel item) {
                            listBindData.add(new BatchInsertionHelper.BindData(item.catalog_id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.name));
                            listBindData.add(new BatchInsertionHelper.BindData(item.slug));
                            listBindData.add(new BatchInsertionHelper.BindData(item.description));
                        }

                        @Override
                        public ArrayList<DBPermissionModel> getRows() {
                            return permissions;
                        }
                    }
            );
        }

        LogUtils.d("DatabaseHelper","insertPermissions", "Added ["+ i +"/"+size+"]");
        return i;
    }

    public int insertResources(final ArrayList<DBResourceModel> resources){
        int size = 0 ; int i = 0;
        if(resources != null){
            size = resources.size();
            i = BatchInsertionHelper.insertBatch(getWritableDatabase(),
                    new BatchInsertionHelper.BatchInterface<DBResourceModel>() {
                        @Override
                        public String getTableName() {
                            return "resources";
                        }

                        @Override
                        public String[] getColumns() {
                            // Twenty-one columns per resource. The two boolean columns sit at
                            // positions 8 and 20 and are written as 1/0; _btn_data is last.
                            return new String[]{"id", "catalog_id", "created_at", "creator_user_id",
                                    "product_id", "resource_type_id", "hash_id", "_is_url_action_external", "rank",
                                    "title", "url", "url_scheme", "url_user", "url_pass", "url_host",
                                    "url_port", "url_path", "url_query", "url_fragment", "_is_available_for_user",
                                    "_btn_data"
                            };
                        }

                        @Override
                        public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> listBindData, DBResourceModel item) {
                            // This sequence must mirror the 21 names in getColumns() exactly.
                            // item.button supplies _btn_data, and item.is_url_action_external
                            // supplies _is_url_action_external.
                            listBindData.add(new BatchInsertionHelper.BindData(item.id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.catalog_id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.created_at));
                            listBindData.add(new BatchInsertionHelper.BindData(item.creator_user_id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.product_id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.resource_type_id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.hash_id));
                            listBindData.add(new BatchInsertionHelper.BindData(
                                    (item.is_url_action_external ? 1L : 0L)
                            ));
                            listBindData.add(new BatchInsertionHelper.BindData(item.rank));
                            listBindData.add(new BatchInsertionHelper.BindData(item.title));
                            listBindData.add(new BatchInsertionHelper.BindData(item.url));
                            listBindData.add(new BatchInsertionHelper.BindData(item.url_scheme));
                            listBindData.add(new BatchInsertionHelper.BindData(item.url_user));
                            listBindData.add(new BatchInsertionHelper.BindData(item.url_pass));
                            listBindData.add(new BatchInsertionHelper.BindData(item.url_host));
                            listBindData.add(new BatchInsertionHelper.BindData(item.url_port));
                            listBindData.add(new BatchInsertionHelper.BindData(item.url_path));
                            listBindData.add(new BatchInsertionHelper.BindData(item.url_query));
                            listBindData.add(new BatchInsertionHelper.BindData(item.url_fragment));
                            listBindData.add(new BatchInsertionHelper.BindData(
                                    (item.is_available_for_user ? 1L : 0L)
                            ));
                            listBindData.add(new BatchInsertionHelper.BindData(item.button));
                        }

                        @Override
                        public ArrayList<DBResourceModel> getRows() {
                            return resources;
                        }
                    });
        }
        LogUtils.d("DatabaseHelper","insertResources", "Added ["+ i +"/"+size+"]");
        return i;
    }

    public int insertCurrencies(final ArrayList<DBCurrencyModel> currencies){
        int size = 0; int i = 0;

        if(currencies != null){
            size = currencies.size();
            i = BatchInsertionHelper.insertBatch(getWritableDatabase(),
                    new BatchInsertionHelper.BatchInterface<DBCurrencyModel>() {
                        @Override
                        public String getTableName() {
                            return "currency";
                        }

                        @Override
                        public String[] getColumns() {
                            return new String[]{"id", "currency_id", "catalog_id", "title",
                                    "currency_code_iso", "unicodes_hex", "published_at",
                                    "preferred_rank", "country_codes_iso2"
                            };
                        }

                        // These binds line up by position with the nine names in getColumns(). The
                        // first bind fills "id" and the second fills "currency_id", so any edit to
                        // either list has to keep both in step.
                        @Override
                        public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> listBindData, DBCurrencyModel item) {
                            listBindData.add(new BatchInsertionHelper.BindData(item.catalog_id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.catalog_id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.title));
                            listBindData.add(new BatchInsertionHelper.BindData(item.currency_code_iso));
                            // The unicode values are joined into one comma-separated string and
                            // stored in the single unicodes_hex column, not as one row per value.
                            listBindData.add(new BatchInsertionHelper.BindData(item.getUnicodeCommaSep()));
                            listBindData.add(new BatchInsertionHelper.BindData(item.published_at));
                            listBindData.add(new BatchInsertionHelper.BindData(item.preferred_rank));
                            listBindData.add(new BatchInsertionHelper.BindData(item.country_codes_iso2));
                        }

                        @Override
                        public ArrayList<DBCurrencyModel> getRows() {
                            return currencies;
                        }
                    });
        }

        LogUtils.d("DatabaseHelper","insertCurrencies", "Added ["+ i +"/"+size+"]");
        return i;
    }

    public int insertProductVideoPivots(final ArrayList<DBVideoPivotModel> videoPivots){
        int size = 0; int i = 0;
        if(videoPivots != null) {
            size = videoPivots.size();
            i = BatchInsertionHelper.insertBatch(getWritableDatabase(),
                    new BatchInsertionHelper.BatchInterface<DBVideoPivotModel>() {
                        @Override
                        public String getTableName() {
                            // Product and category video pivots share DBVideoPivotModel and the
                            // same three columns. Only the target table differs, so rows land in
                            // whichever table the called method names.
                            return "product_video_pivots";
                        }

                        @Override
                        public String[] getColumns() {
                            return new String[]{"catalog_id", "owner_id", "video_id"};
                        }

                        @Override
                        public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> listBindData, DBVideoPivotModel item) {
                            listBindData.add(new BatchInsertionHelper.BindData(item.catalog_id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.owner_id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.video_id));
                        }

                        @Override
                        public ArrayList<DBVideoPivotModel> getRows() {
                            return videoPivots;
                        }
                    });
        }
        LogUtils.d("DatabaseHelper","insertProductVideoPivots", "Added ["+ i +"/"+size+"]");
        return i;
    }

    public int insertProductScriptPivots(final ArrayList<DBScriptPivotModel> productScriptPivots){
        int size = 0; int i = 0;
        if(productScriptPivots != null) {
            size = productScriptPivots.size();
            i = BatchInsertionHelper.insertBatch(getWritableDatabase(),
                    new BatchInsertionHelper.BatchInterface<DBScriptPivotModel>() {
                        @Override
                        public String getTableName() {
                            return "_product_script_pivots";
                        }

                        @Override
                        public String[] getColumns() {
                            // Each row links one product to one script within a catalog. The bind
                            // order below is product, catalog, script, matching this list.
                            return new String[]{"product_id", "catalog_id", "_script_id"};
                        }

                        @Override
                        public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> listBindData, DBScriptPivotModel item) {
                            listBindData.add(new BatchInsertionHelper.BindData(item.product_id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.catalog_id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.script_id));
                        }

                        @Override
                        public ArrayList<DBScriptPivotModel> getRows() {
                            return productScriptPivots;
                        }
                    });
        }
        LogUtils.d("DatabaseHelper","insertProductScriptPivots", "Added ["+ i +"/"+size+"]");
        return i;
    }

    public int insertFormProductPivots(final ArrayList<DBFormPivotModel> formPivots){
        int size = 0; int i = 0;
        if(formPivots != null) {
            size = formPivots.size();
            i = BatchInsertionHelper.insertBatch(getWritableDatabase(),
                    new BatchInsertionHelper.BatchInterface<DBFormPivotModel>() {
                        @Override
                        public String getTableName() {
                            return "_form_product_pivots";
                        }

                        @Override
                        public String[] getColumns() {
                            // Same shape as the script pivots, but the third column is _form_id
                            // and the table is _form_product_pivots.
                            return new String[]{"product_id", "catalog_id", "_form_id"};
                        }

                        @Override
                        public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> listBindData, DBFormPivotModel item) {
                            listBindData.add(new BatchInsertionHelper.BindData(item.product_id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.catalog_id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.form_id));
                        }

                        @Override
                        public ArrayList<DBFormPivotModel> getRows() {
                            return formPivots;
                        }
                    });
        }
        LogUtils.d("DatabaseHelper","insertFormProductPivots", "Added ["+ i +"/"+size+"]");
        return i;
    }

    public int insertCategoryVideoPivots(final ArrayList<DBVideoPivotModel> videoPivots){
        int size = 0; int i = 0;
        if(videoPivots != null) {
            size = videoPivots.size();
            i = BatchInsertionHelper.insertBatch(getWritableDatabase(),
                    new BatchInsertionHelper.BatchInterface<DBVideoPivotModel>() {
                        @Override
                        public String getTableName() {
                            // Writes to category_video_pivots. Here owner_id holds the owning
                            // category, whereas the product variant above uses the same field for
                            // a product.
                            return "category_video_pivots";
                        }

                        @Override
                        public String[] getColumns() {
                            return new String[]{"catalog_id", "owner_id", "video_id"};
                        }

                        @Override
                        public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> listBindData, DBVideoPivotModel item) {
                            listBindData.add(new BatchInsertionHelper.BindData(item.catalog_id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.owner_id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.video_id));
                        }

                        @Override
                        public ArrayList<DBVideoPivotModel> getRows() {
                            return videoPivots;
                        }
                    });
        }
        LogUtils.d("DatabaseHelper","insertCategoryVideoPivots", "Added ["+ i +"/"+size+"]");
        return i;
    }

    /*
    =========
    INSERTION
    =========
     */

    public int insertCloudFile(DBCloudFileModel cloudFile){
        // size is fixed at 1 because the call handles a single row. A null cloudFile writes
        // nothing, opens no database and logs "Added [0/1]".
        int size = 1; int i = 0;

        if(cloudFile != null){
            SQLiteDatabase db = getWritableDatabase();
            ContentValues cv = new ContentValues();

            try {
                cv.put("id", cloudFile.id);
                cv.put("catalog_id", cloudFile.catalog_id);
                cv.put("_status", cloudFile.status);
                cv.put("hash_id", cloudFile.hash_id);
                cv.put("uri", cloudFile.uri);
                cv.put("ext", cloudFile.ext);
                cv.put("_byte", cloudFile.byte_count);
                cv.put("_metadata", cloudFile.metadata);
                cv.put("_trigger_from", cloudFile.trigger_from);
                // CONFLICT_REPLACE makes this an upsert: a row that clashes on a unique or primary
                // key (for example the same id) is deleted and replaced by this one. Columns not
                // put into cv are not carried over from the old row.
                db.insertWithOnConflict("_cloud_file", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
                // The count becomes 1 as soon as insertWithOnConflict returns without a
                // SQLiteConstraintException. The row id it returns is not looked at.
                i++;
            }catch (SQLiteConstraintException e){ LogUtils.ex("DatabaseHelper","insertCloudFile", e); }
        }

        LogUtils.d("DatabaseHelper","insertCloudFile", "Added ["+ i +"/"+size+"]");
        return i;
    }

}
