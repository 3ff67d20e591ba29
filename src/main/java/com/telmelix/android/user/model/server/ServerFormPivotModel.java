/*
 * Parses the links between products and forms from server JSON and copies each link to a
 * DBFormPivotModel. Only product_id and form_id are read from each JSON object. catalog_id is
 * supplied by the caller and is the same for every link in one call, so a list parsed for catalog
 * 5 has catalog_id 5 on every entry, whatever its JSON holds.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBFormPivotModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerFormPivotModel {
    public int product_id;
    public int catalog_id;
    public int form_id;

    /**
     * A straight field-for-field copy with no lookups. The result always has all three ids, with
     * catalog_id being whatever the parser was given.
     */
    public DBFormPivotModel getDBModel() {
        DBFormPivotModel formPivot = new DBFormPivotModel();
        formPivot.product_id = this.product_id;
        formPivot.catalog_id = this.catalog_id;
        formPivot.form_id = this.form_id;

        return formPivot;
    }

    public static ArrayList<ServerFormPivotModel> parses(JSONObject json, String key_root, int catalog_id) {
        JSONArray jFormPivots = JSONReader.getJSONArray(json, key_root);
        return parses(jFormPivots, catalog_id);
    }

    /**
     * Returns a new list, empty when the array is null. It keeps array order and drops slots that
     * do not resolve to an object.
     */
    public static ArrayList<ServerFormPivotModel> parses(JSONArray jFormPivots, int catalog_id) {
        ArrayList<ServerFormPivotModel> serverFormPivotModels = new ArrayList<>();

        if (jFormPivots != null) {
            for (int i = 0; i < jFormPivots.length(); i++) {
                JSONObject jFormPivot = JSONReader.getJSONObject(jFormPivots, i);
                if (jFormPivot != null) {
                    ServerFormPivotModel serverFormPivotModel = parse(jFormPivot, catalog_id);
                    if (serverFormPivotModel != null)
                        serverFormPivotModels.add(serverFormPivotModel);
                }
            }
        }
        return serverFormPivotModels;
    }

    public static ServerFormPivotModel parse(JSONObject json, String key_root, int catalog_id) {
        JSONObject jFormPivot = JSONReader.getJSONObject(json, key_root);
        return parse(jFormPivot, catalog_id);
    }

    /**
     * Returns null only when the object is null. A JSON key named catalog_id, if present, is not
     * read.
     */
    public static ServerFormPivotModel parse(JSONObject jFormPivot, int catalog_id) {
        ServerFormPivotModel serverFormPivotModel = null;
        if (jFormPivot != null) {
            serverFormPivotModel = new ServerFormPivotModel();
            serverFormPivotModel.product_id = JSONReader.getInt(jFormPivot, "product_id");
            serverFormPivotModel.catalog_id = catalog_id;
            serverFormPivotModel.form_id = JSONReader.getInt(jFormPivot, "form_id");
        }
        return serverFormPivotModel;
    }
}
