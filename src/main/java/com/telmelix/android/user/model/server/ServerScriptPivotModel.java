/*
 * Reads the link rows that tie a product to a script within a catalog and converts them to
 * DBScriptPivotModel. The array parser runs each entry through the object parser, dropping null
 * entries. The key_root overloads first look up a nested array or object. Only product_id and
 * script_id come from the JSON; catalog_id is always the value the caller passes.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBScriptPivotModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerScriptPivotModel {
    public int product_id;
    public int catalog_id;
    public int script_id;

    /**
     * Copies the three ids into a new DBScriptPivotModel.
     */
    public DBScriptPivotModel getDBModel() {
        DBScriptPivotModel scriptPivot = new DBScriptPivotModel();
        scriptPivot.product_id = product_id;
        scriptPivot.catalog_id = catalog_id;
        scriptPivot.script_id = script_id;
        return scriptPivot;
    }

    public static ArrayList<ServerScriptPivotModel> parses(JSONObject json, String key_root, int catalog_id) {
        JSONArray jScriptPivots = JSONReader.getJSONArray(json, key_root);
        return parses(jScriptPivots, catalog_id);
    }

    /**
     * Every pivot in the returned list shares the caller's catalog_id; the list is empty, not
     * null, for a null array.
     */
    public static ArrayList<ServerScriptPivotModel> parses(JSONArray jScriptPivots, int catalog_id) {
        ArrayList<ServerScriptPivotModel> serverScriptPivotModels = new ArrayList<>();
        if (jScriptPivots != null) {
            for (int i = 0; i < jScriptPivots.length(); i++) {
                JSONObject jScriptPivot = JSONReader.getJSONObject(jScriptPivots, i);
                if (jScriptPivot != null) {
                    ServerScriptPivotModel serverScriptPivotModel = parse(jScriptPivot, catalog_id);
                    if (serverScriptPivotModel != null) {
                        serverScriptPivotModels.add(serverScriptPivotModel);
                    }
                }
            }
        }
        return serverScriptPivotModels;
    }

    public static ServerScriptPivotModel parse(JSONObject json, String key_root, int catalog_id) {
        JSONObject jScriptPivot = JSONReader.getJSONObject(json, key_root);
        return parse(jScriptPivot, catalog_id);
    }

    /**
     * For an object with product_id 5 and script_id 9, parsed with catalog_id 2, the result holds
     * 5, 2 and 9; a null object gives null.
     */
    public static ServerScriptPivotModel parse(JSONObject jScriptPivot, int catalog_id) {
        ServerScriptPivotModel serverScriptPivotModel = null;
        if (jScriptPivot != null) {
            serverScriptPivotModel = new ServerScriptPivotModel();
            serverScriptPivotModel.product_id = JSONReader.getInt(jScriptPivot, "product_id");
            serverScriptPivotModel.catalog_id = catalog_id;
            serverScriptPivotModel.script_id = JSONReader.getInt(jScriptPivot, "script_id");
        }
        return serverScriptPivotModel;
    }
}
