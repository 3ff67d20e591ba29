/*
 * Parses one page of a form version, its page archive and its list of question versions, and turns
 * the page into a DBFormPageModel. catalog_id and form_id come from the caller, not from this
 * JSON. The page id that questions need is taken from the page archive, so the archive is parsed
 * before the questions.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBFormPageModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerFormPageVersionModel {
    public int id;
    public int catalog_id;
    public int form_id;
    public ServerFormPageArchiveModel form_page_archive;
    public ArrayList<ServerFormQuestionVersionModel> form_question_versions;

    /**
     * The two ids come from different places. This object's own id becomes form_page_version_id,
     * while formPage.id is the archive's form_page_id. For version 55 with an archive for page 40
     * (archive id 90), the result has form_page_version_id 55, id 40 and form_page_archive_id 90.
     * Without an archive, id and the text fields are left at DBFormPageModel's initial values.
     */
    public DBFormPageModel getDBModel() {
        DBFormPageModel formPage = new DBFormPageModel();
        formPage.form_page_version_id = this.id;
        formPage.catalog_id = this.catalog_id;
        formPage.form_id = this.form_id;

        if (form_page_archive != null) {
            formPage.id = this.form_page_archive.form_page_id;
            formPage.form_page_archive_id = this.form_page_archive.id;
            formPage.title = this.form_page_archive.title;
            formPage.description = this.form_page_archive.description;
        }

        return formPage;
    }

    public static ArrayList<ServerFormPageVersionModel> parses(JSONObject json, String key_root, int catalog_id, int form_id) {
        JSONArray jFormPageVersions = JSONReader.getJSONArray(json, key_root);
        return parses(jFormPageVersions, catalog_id, form_id);
    }

    /**
     * Returns a new list, empty when the array is null. The same catalog_id and form_id are
     * stamped on every page, and slots that are not objects are skipped.
     */
    public static ArrayList<ServerFormPageVersionModel> parses(JSONArray jFormPageVersions, int catalog_id, int form_id) {
        ArrayList<ServerFormPageVersionModel> serverFormPageVersionModels = new ArrayList<>();

        if (jFormPageVersions != null) {
            for (int i = 0; i < jFormPageVersions.length(); i++) {
                JSONObject jFormPageVersion = JSONReader.getJSONObject(jFormPageVersions, i);
                if (jFormPageVersion != null) {
                    ServerFormPageVersionModel serverFormPageVersionModel = parse(jFormPageVersion, catalog_id, form_id);
                    if (serverFormPageVersionModel != null)
                        serverFormPageVersionModels.add(serverFormPageVersionModel);
                }
            }
        }
        return serverFormPageVersionModels;
    }

    public static ServerFormPageVersionModel parse(JSONObject json, String key_root, int catalog_id, int form_id) {
        JSONObject jFormPageVersion = JSONReader.getJSONObject(json, key_root);
        return parse(jFormPageVersion, catalog_id, form_id);
    }

    /**
     * Returns null only for a null object.
     */
    public static ServerFormPageVersionModel parse(JSONObject jFormPageVersion, int catalog_id, int form_id) {
        ServerFormPageVersionModel serverFormPageVersionModel = null;
        if (jFormPageVersion != null) {
            serverFormPageVersionModel = new ServerFormPageVersionModel();
            serverFormPageVersionModel.id = JSONReader.getInt(jFormPageVersion, "id");
            serverFormPageVersionModel.catalog_id = catalog_id;
            serverFormPageVersionModel.form_id = form_id;
            serverFormPageVersionModel.form_page_archive = ServerFormPageArchiveModel.parse(jFormPageVersion, "form_page_archive");
            // Depends on form_page_archive already being set on the line above. Each question gets
            // the archive's form_page_id, for example 40, or 0 when the archive is missing, so
            // questions under an archive-less page all share form_page_id 0.
            serverFormPageVersionModel.form_question_versions = ServerFormQuestionVersionModel.parses(jFormPageVersion, "form_question_versions", catalog_id, form_id, (serverFormPageVersionModel.form_page_archive == null ? 0 : serverFormPageVersionModel.form_page_archive.form_page_id));
        }
        return serverFormPageVersionModel;
    }

    /**
     * Private helper. Its form_page_id is the link between a page and its questions, and is what
     * getDBModel uses as the page's id.
     */
    private static class ServerFormPageArchiveModel {
        public int id;
        public String title;
        public String description;
        public int form_page_id;

        public static ServerFormPageArchiveModel parse(JSONObject json, String key_root) {
            JSONObject jFormPageArchive = JSONReader.getJSONObject(json, key_root);
            return parse(jFormPageArchive);
        }

        public static ServerFormPageArchiveModel parse(JSONObject jFormPageArchive) {
            ServerFormPageArchiveModel serverFormPageArchive = null;
            if (jFormPageArchive != null) {
                serverFormPageArchive = new ServerFormPageArchiveModel();
                serverFormPageArchive.id = JSONReader.getInt(jFormPageArchive, "id");
                serverFormPageArchive.title = JSONReader.getString(jFormPageArchive, "title");
                serverFormPageArchive.description = JSONReader.getString(jFormPageArchive, "description");
                serverFormPageArchive.form_page_id = JSONReader.getInt(jFormPageArchive, "form_page_id");
            }
            return serverFormPageArchive;
        }
    }
}
