/*
 * Parses scripts sent by the server and maps them to DBScriptModel rows. The array parsers pass
 * each entry through the single-object parse and keep only non-null results. The key_root
 * overloads first look up the nested object or array in a parent. Unlike the resource,
 * specification and type parsers, catalog_id here is read from the JSON itself instead of being
 * passed by the caller.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBScriptModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerScriptModel {
    public int id;
    public String published_at;
    public int catalog_id;
    public int rank;
    public String title;
    public String code;
    public boolean is_available_for_user;

    /**
     * Copies all seven fields one to one; published_at stays a string and is not parsed as a date.
     */
    public DBScriptModel getDBModel() {
        DBScriptModel script = new DBScriptModel();
        script.id = id;
        script.published_at = published_at;
        script.catalog_id = catalog_id;
        script.rank = rank;
        script.title = title;
        script.code = code;
        script.is_available_for_user = is_available_for_user;
        return script;
    }

    public static ArrayList<ServerScriptModel> parses(JSONObject json, String key_root) {
        JSONArray jScripts = JSONReader.getJSONArray(json, key_root);
        return parses(jScripts);
    }

    /**
     * Returns an empty list, never null: a null array, or one whose entries
     * JSONReader.getJSONObject returns null for, yields zero scripts.
     */
    public static ArrayList<ServerScriptModel> parses(JSONArray jScripts) {
        ArrayList<ServerScriptModel> serverScriptModels = new ArrayList<>();
        if (jScripts != null) {
            for (int i = 0; i < jScripts.length(); i++) {
                JSONObject jScript = JSONReader.getJSONObject(jScripts, i);
                if (jScript != null) {
                    ServerScriptModel serverScriptModel = parse(jScript);
                    if (serverScriptModel != null) {
                        serverScriptModels.add(serverScriptModel);
                    }
                }
            }
        }
        return serverScriptModels;
    }

    public static ServerScriptModel parse(JSONObject json, String key_root) {
        JSONObject jScript = JSONReader.getJSONObject(json, key_root);
        return parse(jScript);
    }

    public static ServerScriptModel parse(JSONObject jScript) {
        ServerScriptModel serverScriptModel = null;
        if (jScript != null) {
            serverScriptModel = new ServerScriptModel();
            serverScriptModel.id = JSONReader.getInt(jScript, "id");
            serverScriptModel.published_at = JSONReader.getString(jScript, "published_at");
            // catalog_id comes from the script object, so a script whose object carries catalog_id
            // 3 is stored under 3 no matter which request returned it.
            serverScriptModel.catalog_id = JSONReader.getInt(jScript, "catalog_id");
            serverScriptModel.rank = JSONReader.getInt(jScript, "rank");
            serverScriptModel.title = JSONReader.getString(jScript, "title");
            serverScriptModel.code = JSONReader.getString(jScript, "code");
            serverScriptModel.is_available_for_user = JSONReader.getBoolean(jScript, "is_available_for_user");
        }
        return serverScriptModel;
    }
}
