/*
 * Reads reference groups (id, catalog, title, rank) from server JSON and converts them to database
 * models. Unlike the page, package and permission parsers, this one takes the catalog id from each
 * JSON object rather than from the caller. The key_root overloads fetch the nested array or object
 * and delegate to the per-object parse. A null object gives null, and null array entries are
 * skipped.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBReferenceGroupModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerReferenceGroupModel {
    public int id, catalog_id, rank;
    public String title;

    /**
     * All four parsed fields are carried over one-to-one, so the row matches what the server sent.
     */
    public DBReferenceGroupModel getDBModel() {
        DBReferenceGroupModel referenceGroup = new DBReferenceGroupModel();
        referenceGroup.id = this.id;
        referenceGroup.catalog_id = this.catalog_id;
        referenceGroup.title = title;
        referenceGroup.rank = this.rank;
        return referenceGroup;
    }

    public static ArrayList<ServerReferenceGroupModel> parses(JSONObject json, String key_root) {
        JSONArray jReferenceGroups = JSONReader.getJSONArray(json, key_root);
        return parses(jReferenceGroups);
    }

    public static ArrayList<ServerReferenceGroupModel> parses(JSONArray jReferenceGroups) {
        // Always returned, empty when the array is missing, so callers need no null check. Array
        // order is kept, and duplicate ids are not merged.
        ArrayList<ServerReferenceGroupModel> serverReferenceGroupModels = new ArrayList<>();
        if (jReferenceGroups != null) {
            for (int i = 0; i < jReferenceGroups.length(); i++) {
                JSONObject jReferenceGroup = JSONReader.getJSONObject(jReferenceGroups, i);
                if (jReferenceGroup != null) {
                    ServerReferenceGroupModel serverReferenceGroupModel = parse(jReferenceGroup);
                    if (serverReferenceGroupModel != null) {
                        serverReferenceGroupModels.add(serverReferenceGroupModel);
                    }
                }
            }
        }
        return serverReferenceGroupModels;
    }

    public static ServerReferenceGroupModel parse(JSONObject json, String key_root) {
        JSONObject jReferenceGroup = JSONReader.getJSONObject(json, key_root);
        return parse(jReferenceGroup);
    }

    public static ServerReferenceGroupModel parse(JSONObject jReferenceGroup) {
        ServerReferenceGroupModel serverReferenceGroupModel = null;
        if (jReferenceGroup != null) {
            serverReferenceGroupModel = new ServerReferenceGroupModel();
            serverReferenceGroupModel.id = JSONReader.getInt(jReferenceGroup, "id");
            // Read from the group's own JSON, so each group carries the catalog id the server sent
            // with it rather than one supplied by the caller.
            serverReferenceGroupModel.catalog_id = JSONReader.getInt(jReferenceGroup, "catalog_id");
            serverReferenceGroupModel.title = JSONReader.getString(jReferenceGroup, "title");
            serverReferenceGroupModel.rank = JSONReader.getInt(jReferenceGroup, "rank");
        }
        return serverReferenceGroupModel;
    }
}
