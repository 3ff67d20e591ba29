/*
 * Parses a form from server JSON through three levels: the form, its form_version, and that
 * version's form_archive and page versions. getDBModel flattens the form's own fields, the version
 * id and the archive's text into one DBFormModel. The form's catalog_id and id are handed down
 * while parsing, so every page version (and, through it, every question) carries the ids of the
 * form that contains it. The page versions stay on form_version.form_page_versions for callers;
 * the DB row does not include them.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBFormModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerFormModel {
    public int id;
    public int catalog_id;
    public int rank;
    public boolean is_available_for_user;
    public boolean is_auth_required;
    public ServerFormVersionModel form_version;

    /**
     * Copies the form's own fields first, then fills the version and archive fields only when
     * those objects exist. Without a form_version, version_id and every archive field are left at
     * DBFormModel's initial values. For example, form 7 with version 3 and archive 12 gives id 7,
     * version_id 3 and form_archive_id 12, along with the archive's title and thank-you texts.
     */
    public DBFormModel getDBModel() {
        DBFormModel form = new DBFormModel();
        form.id = this.id;
        form.catalog_id = this.catalog_id;
        form.rank = this.rank;
        form.is_available_for_user = this.is_available_for_user;
        form.is_auth_required = this.is_auth_required;
        if (form_version != null) {
            form.version_id = form_version.id;
            ServerFormArchiveModel form_archive = this.form_version.form_archive;
            if (form_archive != null) {
                form.form_archive_id = form_archive.id;
                form.title = form_archive.title;
                form.description = form_archive.description;
                form.button_submit = form_archive.button_submit;
                form.thankyou_title = form_archive.thankyou_title;
                form.thankyou_message = form_archive.thankyou_message;
            }
        }

        return form;
    }

    public static ArrayList<ServerFormModel> parses(JSONObject json, String key_root) {
        JSONArray jForms = JSONReader.getJSONArray(json, key_root);
        return parses(jForms);
    }

    /**
     * Always returns a new list, empty when jForms is null. Entries that are not objects, or that
     * parse to null, are dropped, and the order of the rest is kept.
     */
    public static ArrayList<ServerFormModel> parses(JSONArray jForms) {
        ArrayList<ServerFormModel> serverFormModels = new ArrayList<>();

        if (jForms != null) {
            for (int i = 0; i < jForms.length(); i++) {
                JSONObject jForm = JSONReader.getJSONObject(jForms, i);
                if (jForm != null) {
                    ServerFormModel serverFormModel = parse(jForm);
                    if (serverFormModel != null)
                        serverFormModels.add(serverFormModel);
                }
            }
        }
        return serverFormModels;
    }

    public static ServerFormModel parse(JSONObject json, String key_root) {
        JSONObject jForm = JSONReader.getJSONObject(json, key_root);
        return parse(jForm);
    }

    /**
     * Returns null only when jForm is null. Otherwise a model is built from whatever JSONReader
     * returns for each key.
     */
    public static ServerFormModel parse(JSONObject jForm) {
        ServerFormModel serverFormModel = null;
        if (jForm != null) {
            serverFormModel = new ServerFormModel();
            serverFormModel.id = JSONReader.getInt(jForm, "id");
            serverFormModel.catalog_id = JSONReader.getInt(jForm, "catalog_id");
            serverFormModel.rank = JSONReader.getInt(jForm, "rank");
            // This call must stay after id and catalog_id are read, because both are passed down
            // to the page versions. If it were moved above those two reads, every nested page and
            // question would receive the int default 0 in place of the real ids.
            serverFormModel.form_version = ServerFormVersionModel.parse(jForm, "form_version", serverFormModel.catalog_id, serverFormModel.id);
            serverFormModel.is_available_for_user = JSONReader.getBoolean(jForm, "is_available_for_user");
            serverFormModel.is_auth_required = JSONReader.getBoolean(jForm, "is_auth_required");
        }
        return serverFormModel;
    }

    /**
     * Holds the version id, the archive with the display text, and the parsed page versions of one
     * form version.
     */
    public static class ServerFormVersionModel {
        public int id;
        public ServerFormArchiveModel form_archive;
        public ArrayList<ServerFormPageVersionModel> form_page_versions;

        public static ServerFormVersionModel parse(JSONObject json, String key_root, int catalog_id, int form_id) {
            JSONObject jFormVersion = JSONReader.getJSONObject(json, key_root);
            return parse(jFormVersion, catalog_id, form_id);
        }

        /**
         * catalog_id and form_id are not read from this object. They are passed straight through
         * to each page version, which has no other way to learn which form it belongs to.
         */
        public static ServerFormVersionModel parse(JSONObject jFormVersion, int catalog_id, int form_id) {
            ServerFormVersionModel serverFormVersion = null;
            if (jFormVersion != null) {
                serverFormVersion = new ServerFormVersionModel();
                serverFormVersion.id = JSONReader.getInt(jFormVersion, "id");
                serverFormVersion.form_archive = ServerFormArchiveModel.parse(jFormVersion, "form_archive");
                serverFormVersion.form_page_versions = ServerFormPageVersionModel.parses(jFormVersion, "form_page_versions", catalog_id, form_id);
            }
            return serverFormVersion;
        }
    }

    /**
     * Private, so only ServerFormModel can build it or read its fields, and it reaches the DB
     * model only through getDBModel's copy.
     */
    private static class ServerFormArchiveModel {
        public int id;
        public String title;
        public String description;
        public String button_submit;
        public String thankyou_title;
        public String thankyou_message;
        public int form_id;

        public static ServerFormArchiveModel parse(JSONObject json, String key_root) {
            JSONObject jFormArchive = JSONReader.getJSONObject(json, key_root);
            return parse(jFormArchive);
        }

        public static ServerFormArchiveModel parse(JSONObject jFormArchive) {
            ServerFormArchiveModel serverFormArchive = null;
            if (jFormArchive != null) {
                serverFormArchive = new ServerFormArchiveModel();
                serverFormArchive.id = JSONReader.getInt(jFormArchive, "id");
                serverFormArchive.title = JSONReader.getString(jFormArchive, "title");
                serverFormArchive.description = JSONReader.getString(jFormArchive, "description");
                serverFormArchive.button_submit = JSONReader.getString(jFormArchive, "button_submit");
                serverFormArchive.form_id = JSONReader.getInt(jFormArchive, "form_id");
                serverFormArchive.thankyou_title = JSONReader.getString(jFormArchive, "thankyou_title");
                serverFormArchive.thankyou_message = JSONReader.getString(jFormArchive, "thankyou_message");
            }
            return serverFormArchive;
        }
    }
}
