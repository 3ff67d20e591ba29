/*
 * Parses the rows that tie a video to a catalog and an owner, and converts them into
 * DBVideoPivotModel. The catalog id comes from the caller, not from the JSON. The owner id is read
 * from whatever key the caller names. The array parse applies the same catalog_id and key_owner to
 * every entry.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBVideoPivotModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerVideoPivotModel {
    public int video_id;
    public int catalog_id;
    public int owner_id;

    /**
     * Builds a new DBVideoPivotModel with the same three ids and nothing else.
     */
    public DBVideoPivotModel getDBModel() {
        DBVideoPivotModel videoPivot = new DBVideoPivotModel();
        videoPivot.catalog_id = catalog_id;
        videoPivot.owner_id = owner_id;
        videoPivot.video_id = video_id;
        return videoPivot;
    }

    public static ServerVideoPivotModel parse(JSONObject json, String key_root, int catalog_id, String key_owner) {
        JSONObject jVideoPivotModel = JSONReader.getJSONObject(json, key_root);
        return parse(jVideoPivotModel, catalog_id, key_owner);
    }

    /**
     * catalog_id is taken as given. Only video_id and the owner id under key_owner are read from
     * the object. A null object gives null.
     */
    public static ServerVideoPivotModel parse(JSONObject jVideoPivotModel, int catalog_id, String key_owner) {
        ServerVideoPivotModel videoPivot = null;
        if (jVideoPivotModel != null) {
            videoPivot = new ServerVideoPivotModel();
            videoPivot.catalog_id = catalog_id;
            videoPivot.owner_id = JSONReader.getInt(jVideoPivotModel, key_owner);
            videoPivot.video_id = JSONReader.getInt(jVideoPivotModel, "video_id");

        }
        return videoPivot;
    }

    /**
     * Fetches the array under key_root; if there is none, the result is an empty list.
     */
    public static ArrayList<ServerVideoPivotModel> parses(JSONObject json, String key_root, int catalog_id, String key_owner) {
        JSONArray jVideoPivots = JSONReader.getJSONArray(json, key_root);
        return parses(jVideoPivots, catalog_id, key_owner);
    }

    /**
     * Every resulting pivot shares the passed catalog_id. Entries that JSONReader does not return
     * as objects are skipped, so the list can be shorter than the array.
     */
    public static ArrayList<ServerVideoPivotModel> parses(JSONArray jVideoPivots, int catalog_id, String key_owner) {
        ArrayList<ServerVideoPivotModel> videoPivots = new ArrayList<>();

        if (jVideoPivots != null) {
            for (int i = 0; i < jVideoPivots.length(); i++) {
                JSONObject jImage = JSONReader.getJSONObject(jVideoPivots, i);

                if (jImage != null) {
                    ServerVideoPivotModel videoPivot = ServerVideoPivotModel.parse(jImage, catalog_id, key_owner);
                    if (videoPivot != null) {
                        videoPivots.add(videoPivot);
                    }
                }
            }
        }

        return videoPivots;
    }
}
