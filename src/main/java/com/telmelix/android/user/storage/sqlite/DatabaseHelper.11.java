package com.telmelix.android.user.storage.sqlite;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.telmelix.android.user.misc.config.AppConstants;
import com.telmelix.android.user.misc.util.LogUtils;
import com.telmelix.android.user.model.db.DBCompareGroupModel;
import com.telmelix.android.user.model.db.DBFormAnswerModel;
import com.telmelix.android.user.model.db.DBFormModel;
import com.telmelix.android.user.model.db.DBFormPageModel;
import com.telmelix.android.user.model.db.DBFormQuestionModel;
import com.telmelix.android.user.model.db.DBFormResponseModel;
import com.telmelix.android.user.model.db.DBMapTrackModel;
import com.telmelix.android.user.model.db.DBReferenceGroupModel;
import com.telmelix.android.user.model.db.DBScriptModel;
import com.telmelix.android.user.model.db.DBTypeModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Read helpers for the catalog tables. Each public finder builds a query string and passes it to a
 * private reader, which maps every row to a model. The string must name the table first. Only int
 * values are concatenated into these queries, apart from the quoted trigger text.
 */
class DatabaseHelper extends DatabaseHelperBase implements AppConstants {

    //==========
    //MapTracks
    //==========

    public ArrayList<DBMapTrackModel> getAllMapTracks(int catalog_id) throws SQLException {
        String query = "_map_tracks WHERE catalog_id = " + catalog_id + " ORDER BY rank ASC";

        return getMapTracks(query);
    }

    /**
     * This overload takes a map id, not a catalog id; getAllMapTracks covers the catalog case. A
     * track is included when either its start or its end point lies on the map, so a track joining
     * two maps shows up for both.
     */
    public ArrayList<DBMapTrackModel> getMapTracks(int map_id) throws SQLException {
        String query = "_map_tracks WHERE " +
                "_start_map_point_id IN (SELECT id FROM _map_points WHERE _map_id = " + map_id + ") " +
                "OR _end_map_point_id IN (SELECT id FROM _map_points WHERE _map_id = " + map_id + ") " +
                "ORDER BY rank ASC";

        return getMapTracks(query);
    }

    public ArrayList<DBMapTrackModel> getMapTracks(String query) throws SQLException {
        SQLiteDatabase db = this.getReadableDatabase();

        // The whole "table WHERE ... ORDER BY ..." string goes in as the table argument, and null
        // columns select every column. Android builds "SELECT * FROM " plus this string, so
        // callers must pass text that starts with a table name and has no leading SELECT.
        Cursor cursor = db.query(query, null, null, null, null, null, null);
        ArrayList<DBMapTrackModel> map_tracks = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                // The cursor starts before the first row, so the first moveToNext lands on row 0
                // and each later call advances one row per iteration.
                cursor.moveToNext();

                DBMapTrackModel map_track = new DBMapTrackModel();
                // Each name read here must be a column of the queried table, because the getters
                // take the index getColumnIndex returns.
                map_track.id = cursor.getInt(cursor.getColumnIndex("id"));
                map_track.created_at = cursor.getString(cursor.getColumnIndex("created_at"));
                map_track.updated_at = cursor.getString(cursor.getColumnIndex("updated_at"));
                map_track.creator_user_id = cursor.getInt(cursor.getColumnIndex("creator_user_id"));
                map_track.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                map_track.start_map_point_id = cursor.getInt(cursor.getColumnIndex("_start_map_point_id"));
                map_track.end_map_point_id = cursor.getInt(cursor.getColumnIndex("_end_map_point_id"));
                map_track.published_at = cursor.getString(cursor.getColumnIndex("published_at"));
                // Only the value 1 counts as true. 0, 2 or NULL all give false.
                map_track.is_oneway = cursor.getInt(cursor.getColumnIndex("_is_one_way")) == 1;
                map_track.rank = cursor.getInt(cursor.getColumnIndex("rank"));

                map_tracks.add(map_track);
            }
        }

        cursor.close();

        LogUtils.d("DatabaseHelper", "getMapTracks", "Found [" + map_tracks.size() + "]");

        return map_tracks;
    }

    //==============
    //CompareGroups
    //==============

    public DBCompareGroupModel getCompareGroup(int catalog_id, int compare_group_id) throws SQLException {
        String query = "_compare_groups WHERE catalog_id = " + catalog_id + " AND id = " + compare_group_id;

        HashMap<Integer, DBCompareGroupModel> compareGroups = getCompareGroups(query);

        // Returns null when no group matches both the catalog and the id.
        return compareGroups != null && compareGroups.containsKey(compare_group_id) ? compareGroups.get(compare_group_id) : null;
    }

    public HashMap<Integer, DBCompareGroupModel> getCompareGroups(int catalog_id) throws SQLException {
        String query = "_compare_groups WHERE catalog_id = " + catalog_id;

        return getCompareGroups(query);
    }

    public HashMap<Integer, DBCompareGroupModel> getCompareGroups(String query) throws SQLException {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(query, null, null, null, null, null, null);
        HashMap<Integer, DBCompareGroupModel> compare_groups = new HashMap<>();

        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();

                DBCompareGroupModel compare_group = new DBCompareGroupModel();

                compare_group.id = cursor.getInt(cursor.getColumnIndex("id"));
                compare_group.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                compare_group.title = cursor.getString(cursor.getColumnIndex("title"));

                // Rows are keyed by id, so a repeated id keeps only the last row read.
                compare_groups.put(compare_group.id, compare_group);
            }
        }

        cursor.close();

        LogUtils.d("DatabaseHelper", "getCompareGroups", "Found [" + compare_groups.size() + "]");

        return compare_groups;
    }

    //==========
    //CloudFile
    //==========

    public void removeCloudFile(int catalog_id, String triggerFrom) {
        // Single quotes are doubled so the value stays inside the SQL string literal
        String safeTriggerFrom = triggerFrom == null ? null : triggerFrom.replace("'", "''");
        // A null triggerFrom is concatenated as the text null inside quotes. It then matches rows
        // whose _trigger_from is the string 'null', not SQL NULL. Doubling turns it's into
        // 'it''s'.
        String whereClause = "catalog_id = " + catalog_id + " AND _trigger_from = '" + safeTriggerFrom + "'";

        delete("_cloud_file", whereClause);
    }

    //===========
    //DBScriptModel
    //===========

    public DBScriptModel getScript(int scriptId) {
        // Scripts with _is_available_for_user other than 1 are excluded, so an existing but
        // unavailable script gives null.
        String query = "_scripts WHERE id = " + scriptId + " AND _is_available_for_user = 1";

        ArrayList<DBScriptModel> scripts = getScripts(query);

        return scripts != null && !scripts.isEmpty() ? scripts.get(0) : null;
    }

    public DBScriptModel getProductFirstScript(int product_id) {
        String query = "_scripts WHERE id IN ( SELECT _script_id FROM _product_script_pivots WHERE product_id = " + product_id + " )" +
                " AND _is_available_for_user = 1" +
                " ORDER BY rank ASC" +
                " LIMIT 1";

        ArrayList<DBScriptModel> scripts = getScripts(query);

        return scripts != null && !scripts.isEmpty() ? scripts.get(0) : null;
    }

    public ArrayList<DBScriptModel> getProductScripts(int product_id, int limit) {
        String query = "_scripts WHERE id IN ( SELECT _script_id FROM _product_script_pivots WHERE product_id = " + product_id + " )" +
                " AND _is_available_for_user = 1" +
                " ORDER BY rank ASC" +
                (limit < 1 ? "" : " LIMIT " + limit);

        return getScripts(query);
    }

    private ArrayList<DBScriptModel> getScripts(String query) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(query, null, null, null, null, null, null);

        ArrayList<DBScriptModel> scripts = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();

                DBScriptModel script = new DBScriptModel();

                script.id = cursor.getInt(cursor.getColumnIndex("id"));
                script.published_at = cursor.getString(cursor.getColumnIndex("published_at"));
                script.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                script.rank = cursor.getInt(cursor.getColumnIndex("rank"));
                script.title = cursor.getString(cursor.getColumnIndex("title"));
                script.code = cursor.getString(cursor.getColumnIndex("_code"));
                script.is_available_for_user = cursor.getInt(cursor.getColumnIndex("_is_available_for_user")) == 1;

                scripts.add(script);
            }
        }

        cursor.close();

        LogUtils.d("DatabaseHelper", "getScripts", "Found [" + scripts.size() + "]");

        return scripts;
    }

    //=========
    //FormModel
    //=========

    public DBFormModel getForm(int form_id) {
        // Forms with _version_id of 0 or below are excluded as well as unavailable ones. The first
        // row wins if several share the id.
        String query = "_forms WHERE id = " + form_id + " AND _is_available_for_user = 1 AND _version_id > 0 " + " ORDER BY rank ASC";

        ArrayList<DBFormModel> forms = getForms(query);

        return forms != null && forms.size() != 0 ? forms.get(0) : null;
    }

    public ArrayList<Integer> getProductFormIds(int product_id) {
        // Uses the same availability and version filter as getProductForms, so the ids match the
        // forms that call would return, in rank order.
        String query = "_forms WHERE id IN ( SELECT _form_id FROM _form_product_pivots WHERE product_id = " + product_id + " )" +
                " AND _is_available_for_user = 1 AND _version_id > 0 " +
                " ORDER BY rank ASC";

        return getRowIds(query);
    }

    public ArrayList<DBFormModel> getProductForms(int product_id, int limit) {
        String query = "_forms WHERE id IN ( SELECT _form_id FROM _form_product_pivots WHERE product_id = " + product_id + " )" +
                " AND _is_available_for_user = 1 AND _version_id > 0 " +
                " ORDER BY rank ASC" + (limit < 1 ? "" : " LIMIT " + limit);

        return getForms(query);
    }

    //==============
    //FormAnswerModel
    //==============

    public DBFormAnswerModel getFormAnswer(int catalogId, int formId) {
        // LIMIT 1 means only one stored answer is read per catalog and form, even if several rows
        // exist.
        String query = "_form_answer WHERE catalog_id = " + catalogId + " AND _form_id = " + formId + " LIMIT 1";

        ArrayList<DBFormAnswerModel> formAnswer = getFormAnswers(query);

        return formAnswer != null && !formAnswer.isEmpty() ? formAnswer.get(0) : null;
    }

    private ArrayList<DBFormAnswerModel> getFormAnswers(String query) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(query, null, null, null, null, null, null);

        ArrayList<DBFormAnswerModel> formAnswers = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();

                DBFormAnswerModel formAnswer = new DBFormAnswerModel();

                formAnswer.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                formAnswer.form_id = cursor.getInt(cursor.getColumnIndex("_form_id"));
                formAnswer.answers = cursor.getString(cursor.getColumnIndex("_answers"));

                formAnswers.add(formAnswer);
            }
        }

        cursor.close();

        LogUtils.d("DatabaseHelper", "getFormAnswer", "Found [" + formAnswers.size() + "]");

        return formAnswers;
    }

    //================
    //FormResponseModel
    //================

    public ArrayList<DBFormResponseModel> getPendingFormResponses(int catalogId) {
        // Every response of the catalog is returned whatever its _status, newest _submitted_at
        // first. No pending filter is applied here.
        String query = "_form_response WHERE catalog_id = " + catalogId + " ORDER BY _submitted_at DESC";

        return getFormResponses(query);
    }

    public DBFormResponseModel getFormResponse(int id) {
        String query = "_form_response WHERE id = " + id;

        ArrayList<DBFormResponseModel> formResponses = getFormResponses(query);

        // Returns null when no response has this id.
        return formResponses != null && !formResponses.isEmpty() ? formResponses.get(0) : null;
    }

    private ArrayList<DBFormResponseModel> getFormResponses(String query) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(query, null, null, null, null, null, null);

        ArrayList<DBFormResponseModel> formResponses = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();

                DBFormResponseModel form = new DBFormResponseModel();

                form.id = cursor.getInt(cursor.getColumnIndex("id"));
                form.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                form.form_id = cursor.getInt(cursor.getColumnIndex("_form_id"));

                form.title = cursor.getString(cursor.getColumnIndex("title"));
                form.product_id = cursor.getInt(cursor.getColumnIndex("product_id"));
                form.category_id = cursor.getInt(cursor.getColumnIndex("category_id"));
                // The submission time is read as a long, not as text like the other timestamps in
                // this class.
                form.submitted_at = cursor.getLong(cursor.getColumnIndex("_submitted_at"));

                form.questionsInfo = cursor.getString(cursor.getColumnIndex("_questions_info"));

                form.status = cursor.getString(cursor.getColumnIndex("_status"));
                form.response = cursor.getString(cursor.getColumnIndex("_response"));

                formResponses.add(form);
            }
        }

        cursor.close();

        LogUtils.d("DatabaseHelper", "getFormResponses", "Found [" + formResponses.size() + "]");

        return formResponses;
    }

    private ArrayList<DBFormModel> getForms(String query) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(query, null, null, null, null, null, null);

        ArrayList<DBFormModel> forms = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();

                DBFormModel form = new DBFormModel();

                form.id = cursor.getInt(cursor.getColumnIndex("id"));
                form.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                form.rank = cursor.getInt(cursor.getColumnIndex("rank"));

                form.version_id = cursor.getInt(cursor.getColumnIndex("_version_id"));
                form.form_archive_id = cursor.getInt(cursor.getColumnIndex("_archive_id"));
                form.title = cursor.getString(cursor.getColumnIndex("title"));
                form.description = cursor.getString(cursor.getColumnIndex("item_description"));
                form.button_submit = cursor.getString(cursor.getColumnIndex("_button_submit"));
                form.thankyou_title = cursor.getString(cursor.getColumnIndex("_thank_you_title"));
                form.thankyou_message = cursor.getString(cursor.getColumnIndex("_thank_you_message"));

                form.is_available_for_user = cursor.getInt(cursor.getColumnIndex("_is_available_for_user")) == 1;
                form.is_auth_required = cursor.getInt(cursor.getColumnIndex("_is_auth_required")) == 1;

                forms.add(form);
            }
        }

        cursor.close();

        LogUtils.d("DatabaseHelper", "getForms", "Found [" + forms.size() + "]");

        return forms;
    }

    //==============
    //FormPageModel
    //==============

    public ArrayList<DBFormPageModel> getFormPages(int form_id) {
        // Pages come back in _version_id order, not by rank.
        String query = "_form_pages WHERE _form_id = " + form_id + " ORDER BY _version_id ASC";

        return getFormPages(query);
    }

    private ArrayList<DBFormPageModel> getFormPages(String query) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(query, null, null, null, null, null, null);

        ArrayList<DBFormPageModel> formPages = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();

                DBFormPageModel formPage = new DBFormPageModel();

                formPage.id = cursor.getInt(cursor.getColumnIndex("id"));
                formPage.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                formPage.form_id = cursor.getInt(cursor.getColumnIndex("_form_id"));

                formPage.form_page_version_id = cursor.getInt(cursor.getColumnIndex("_version_id"));
                formPage.form_page_archive_id = cursor.getInt(cursor.getColumnIndex("_archive_id"));
                formPage.title = cursor.getString(cursor.getColumnIndex("title"));
                formPage.description = cursor.getString(cursor.getColumnIndex("item_description"));

                formPages.add(formPage);
            }
        }

        cursor.close();

        LogUtils.d("DatabaseHelper", "getFormPages", "Found [" + formPages.size() + "]");

        return formPages;
    }

    //==============
    //FormQuestionModel
    //==============

    public HashMap<Integer, ArrayList<DBFormQuestionModel>> getFormQuestions(int form_id) {
        String query = "_form_questions WHERE _form_id = " + form_id + " ORDER BY _version_id ASC";

        return getFormQuestions(query);
    }

    private HashMap<Integer, ArrayList<DBFormQuestionModel>> getFormQuestions(String query) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(query, null, null, null, null, null, null);

        HashMap<Integer, ArrayList<DBFormQuestionModel>> mapQuestions = new HashMap<>();

        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();

                DBFormQuestionModel formQuestion = new DBFormQuestionModel();

                formQuestion.id = cursor.getInt(cursor.getColumnIndex("id"));
                formQuestion.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                formQuestion.form_id = cursor.getInt(cursor.getColumnIndex("_form_id"));
                formQuestion.form_page_id = cursor.getInt(cursor.getColumnIndex("_form_page_id"));

                formQuestion.form_question_version_id = cursor.getInt(cursor.getColumnIndex("_version_id"));
                formQuestion.form_question_archive_id = cursor.getInt(cursor.getColumnIndex("_archive_id"));
                formQuestion.form_question_type_id = cursor.getInt(cursor.getColumnIndex("_form_question_type_id"));
                formQuestion.title = cursor.getString(cursor.getColumnIndex("title"));
                formQuestion.description = cursor.getString(cursor.getColumnIndex("item_description"));
                formQuestion.is_required = cursor.getInt(cursor.getColumnIndex("_is_required")) == 1;
                formQuestion.config = cursor.getString(cursor.getColumnIndex("_config"));

                // Questions are grouped by page id. Each page's list keeps cursor order, which is
                // _version_id ascending.
                int pageId = formQuestion.form_page_id;

                ArrayList<DBFormQuestionModel> list = mapQuestions.get(pageId);

                if (list == null) {
                    list = new ArrayList<>();
                }

                list.add(formQuestion);

                // The put is needed when the list was just created. For an existing list it stores
                // the same reference again.
                mapQuestions.put(pageId, list);
            }
        }

        cursor.close();

        // This counts pages, not questions. Three questions on two pages log Found [2].
        LogUtils.d("DatabaseHelper", "getFormQuestions", "Found [" + mapQuestions.size() + "]");

        return mapQuestions;
    }

    //===================
    //FormQuestionTypeModel
    //===================

    public HashMap<Integer, DBTypeModel> getFormQuestionTypes() {
        String query = "_form_question_types";

        return getFormQuestionTypes(query);
    }

    private HashMap<Integer, DBTypeModel> getFormQuestionTypes(String query) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(query, null, null, null, null, null, null);

        HashMap<Integer, DBTypeModel> mapQuestionTypes = new HashMap<>();

        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();

                DBTypeModel questionType = new DBTypeModel();

                questionType.id = cursor.getInt(cursor.getColumnIndex("id"));
                questionType.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                questionType.title = cursor.getString(cursor.getColumnIndex("title"));
                questionType.slug = cursor.getString(cursor.getColumnIndex("slug"));

                // Types are keyed by id across every catalog in the table, because this query has
                // no catalog filter.
                mapQuestionTypes.put(questionType.id, questionType);
            }
        }

        cursor.close();

        LogUtils.d("DatabaseHelper", "getFormQuestionTypes", "Found [" + mapQuestionTypes.size() + "]");

        return mapQuestionTypes;
    }

    //==========================
    //ReferenceGroup
    //==========================

    public ArrayList<DBReferenceGroupModel> getReferenceGroups() throws SQLException {
        // This table name has no leading underscore, unlike the other tables here, and the query
        // has no catalog filter, so it returns every reference group.
        String query = "reference_groups ORDER BY rank ASC";

        return getReferenceGroups(query);
    }

    private ArrayList<DBReferenceGroupModel> getReferenceGroups(String query) throws SQLException {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(query, null, null, null, null, null, null);
        ArrayList<DBReferenceGroupModel> referenceGroups = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();

                DBReferenceGroupModel referenceGroup = new DBReferenceGroupModel();

                referenceGroup.id = cursor.getInt(cursor.getColumnIndex("id"));
                referenceGroup.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                referenceGroup.title = cursor.getString(cursor.getColumnIndex("title"));
                referenceGroup.rank = cursor.getInt(cursor.getColumnIndex("rank"));

                referenceGroups.add(referenceGroup);
            }
        }

        cursor.close();

        LogUtils.d("DatabaseHelper", "getReferenceGroups", "Found [" + referenceGroups.size() + "]");

        return referenceGroups;
    }
}
