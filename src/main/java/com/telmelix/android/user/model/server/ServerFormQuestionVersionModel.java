/*
 * Parses the question versions of a form page, each with an optional question archive, and turns
 * each one into a DBFormQuestionModel. A question's catalog_id, form_id and form_page_id are not
 * read from its own JSON. They are handed down from ServerFormPageVersionModel, so a question is
 * placed in the database by its ancestors' ids. The question's type, text, required flag and
 * config all come from the archive.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBFormQuestionModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerFormQuestionVersionModel {
    public int id;
    public int catalog_id;
    public int form_id;
    public int form_page_id;
    public ServerFormQuestionArchiveModel form_question_archive;

    /**
     * The ancestor ids and this version's id are always copied, and everything else only when an
     * archive exists. formQuestion.id is the archive's form_question_id, not the version id. For
     * version 301 whose archive (id 77) names question 19 of type 4, the result has
     * form_question_version_id 301, form_question_archive_id 77, id 19 and form_question_type_id
     * 4.
     */
    public DBFormQuestionModel getDBModel() {
        DBFormQuestionModel formQuestion = new DBFormQuestionModel();
        formQuestion.form_question_version_id = this.id;
        formQuestion.catalog_id = this.catalog_id;
        formQuestion.form_id = this.form_id;
        formQuestion.form_page_id = this.form_page_id;

        if (form_question_archive != null) {
            formQuestion.form_question_archive_id = this.form_question_archive.id;
            formQuestion.id = this.form_question_archive.form_question_id;
            formQuestion.form_question_type_id = this.form_question_archive.form_question_type_id;
            formQuestion.title = this.form_question_archive.title;
            formQuestion.description = this.form_question_archive.description;
            formQuestion.is_required = this.form_question_archive.is_required;
            // config is stored as the raw string from the JSON, with no parsing or checks here.
            formQuestion.config = this.form_question_archive.config;
        }

        return formQuestion;
    }

    public static ArrayList<ServerFormQuestionVersionModel> parses(JSONObject json, String key_root, int catalog_id, int form_id, int form_page_id) {
        JSONArray jFormQuestionVersions = JSONReader.getJSONArray(json, key_root);
        return parses(jFormQuestionVersions, catalog_id, form_id, form_page_id);
    }

    /**
     * Returns a new list, empty when the array is null. All three ancestor ids are applied to
     * every entry, and slots that are not objects are skipped.
     */
    public static ArrayList<ServerFormQuestionVersionModel> parses(JSONArray jFormQuestionVersions, int catalog_id, int form_id, int form_page_id) {
        ArrayList<ServerFormQuestionVersionModel> serverFormQuestionVersionModels = new ArrayList<>();

        if (jFormQuestionVersions != null) {
            for (int i = 0; i < jFormQuestionVersions.length(); i++) {
                JSONObject jFormQuestionVersion = JSONReader.getJSONObject(jFormQuestionVersions, i);
                if (jFormQuestionVersion != null) {
                    ServerFormQuestionVersionModel serverFormQuestionVersionModel = parse(jFormQuestionVersion, catalog_id, form_id, form_page_id);
                    if (serverFormQuestionVersionModel != null)
                        serverFormQuestionVersionModels.add(serverFormQuestionVersionModel);
                }
            }
        }
        return serverFormQuestionVersionModels;
    }

    public static ServerFormQuestionVersionModel parse(JSONObject json, String key_root, int catalog_id, int form_id, int form_page_id) {
        JSONObject jFormQuestionVersion = JSONReader.getJSONObject(json, key_root);
        return parse(jFormQuestionVersion, catalog_id, form_id, form_page_id);
    }

    /**
     * Returns null only for a null object. The three ancestor ids are assigned as given, including
     * 0 when the page had no archive.
     */
    public static ServerFormQuestionVersionModel parse(JSONObject jFormQuestionVersion, int catalog_id, int form_id, int form_page_id) {
        ServerFormQuestionVersionModel serverFormQuestionVersionModel = null;
        if (jFormQuestionVersion != null) {
            serverFormQuestionVersionModel = new ServerFormQuestionVersionModel();
            serverFormQuestionVersionModel.id = JSONReader.getInt(jFormQuestionVersion, "id");
            serverFormQuestionVersionModel.catalog_id = catalog_id;
            serverFormQuestionVersionModel.form_id = form_id;
            serverFormQuestionVersionModel.form_page_id = form_page_id;
            serverFormQuestionVersionModel.form_question_archive = ServerFormQuestionArchiveModel.parse(jFormQuestionVersion, "form_question_archive");
        }
        return serverFormQuestionVersionModel;
    }

    /**
     * Private, so its fields reach the rest of the program only through getDBModel.
     * form_question_type_id ties a question to a ServerFormQuestionTypeModel entry by id.
     */
    private static class ServerFormQuestionArchiveModel {
        public int id;
        public int form_question_type_id;
        public String title;
        public String description;
        public boolean is_required;
        public String config;
        public int form_question_id;

        public static ServerFormQuestionArchiveModel parse(JSONObject json, String key_root) {
            JSONObject jFormQuestionArchive = JSONReader.getJSONObject(json, key_root);
            return parse(jFormQuestionArchive);
        }

        /**
         * Reads every field from the archive object, including form_question_id, which becomes the
         * question's own id in the DB model.
         */
        public static ServerFormQuestionArchiveModel parse(JSONObject jFormQuestionArchive) {
            ServerFormQuestionArchiveModel serverQuestionArchive = null;
            if (jFormQuestionArchive != null) {
                serverQuestionArchive = new ServerFormQuestionArchiveModel();
                serverQuestionArchive.id = JSONReader.getInt(jFormQuestionArchive, "id");
                serverQuestionArchive.form_question_type_id = JSONReader.getInt(jFormQuestionArchive, "form_question_type_id");
                serverQuestionArchive.title = JSONReader.getString(jFormQuestionArchive, "title");
                serverQuestionArchive.description = JSONReader.getString(jFormQuestionArchive, "description");
                serverQuestionArchive.is_required = JSONReader.getBoolean(jFormQuestionArchive, "is_required");
                serverQuestionArchive.config = JSONReader.getString(jFormQuestionArchive, "config");
                serverQuestionArchive.form_question_id = JSONReader.getInt(jFormQuestionArchive, "form_question_id");
            }
            return serverQuestionArchive;
        }
    }
}
