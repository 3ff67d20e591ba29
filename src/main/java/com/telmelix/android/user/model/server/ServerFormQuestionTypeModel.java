/*
 * Reads form question types (id, title, slug) from server JSON and copies each one to a
 * DBFormQuestionTypeModel. Unlike the other form models, these types are parsed without any
 * catalog or form id passed in, so a type is not tied to a particular form. Questions refer to a
 * type through the form_question_type_id stored on each question's archive.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBFormQuestionTypeModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerFormQuestionTypeModel {
    public int id;
    public String title;
    public String slug;

    /**
     * Copies all three fields one for one. Nothing is derived or defaulted here beyond what parse
     * stored.
     */
    public DBFormQuestionTypeModel getDBModel() {
        DBFormQuestionTypeModel formQuestionType = new DBFormQuestionTypeModel();
        formQuestionType.id = this.id;
        formQuestionType.title = this.title;
        formQuestionType.slug = this.slug;

        return formQuestionType;
    }

    public static ArrayList<ServerFormQuestionTypeModel> parses(JSONObject json, String key_root) {
        JSONArray jFormQuestionTypes = JSONReader.getJSONArray(json, key_root);
        return parses(jFormQuestionTypes);
    }

    /**
     * A null array gives an empty list, never null. Slots that do not resolve to an object are
     * skipped, so the list can be shorter than the array, and the order of the remaining entries
     * is kept.
     */
    public static ArrayList<ServerFormQuestionTypeModel> parses(JSONArray jFormQuestionTypes) {
        ArrayList<ServerFormQuestionTypeModel> serverFormQuestionTypeModels = new ArrayList<>();

        if (jFormQuestionTypes != null) {
            for (int i = 0; i < jFormQuestionTypes.length(); i++) {
                JSONObject jFormQuestionType = JSONReader.getJSONObject(jFormQuestionTypes, i);
                if (jFormQuestionType != null) {
                    ServerFormQuestionTypeModel serverFormQuestionTypeModel = parse(jFormQuestionType);
                    if (serverFormQuestionTypeModel != null)
                        serverFormQuestionTypeModels.add(serverFormQuestionTypeModel);
                }
            }
        }
        return serverFormQuestionTypeModels;
    }

    public static ServerFormQuestionTypeModel parse(JSONObject json, String key_root) {
        JSONObject jFormQuestionType = JSONReader.getJSONObject(json, key_root);
        return parse(jFormQuestionType);
    }

    /**
     * Returns null only when the object is null. Keys missing from a present object still produce
     * a model, holding whatever JSONReader returns for those keys.
     */
    public static ServerFormQuestionTypeModel parse(JSONObject jFormQuestionType) {
        ServerFormQuestionTypeModel serverFormQuestionTypeModel = null;
        if (jFormQuestionType != null) {
            serverFormQuestionTypeModel = new ServerFormQuestionTypeModel();
            serverFormQuestionTypeModel.id = JSONReader.getInt(jFormQuestionType, "id");
            serverFormQuestionTypeModel.title = JSONReader.getString(jFormQuestionType, "title");
            serverFormQuestionTypeModel.slug = JSONReader.getString(jFormQuestionType, "slug");
        }
        return serverFormQuestionTypeModel;
    }
}
