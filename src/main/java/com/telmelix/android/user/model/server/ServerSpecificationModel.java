/*
 * Parses product specifications from server JSON and converts them to DBSpecificationModel rows.
 * The key_root overloads fetch a nested object or array and delegate. The array parser runs each
 * entry through the object parser and keeps non-null results in order. catalog_id is never read
 * from the JSON but always comes from the caller, while product_id is taken from each entry.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBSpecificationModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerSpecificationModel {
    public int id;
    public int catalog_id;
    public int product_id;
    public String title;
    public String specification;
    public int rank;

    public DBSpecificationModel getDBModel() {
        DBSpecificationModel specification = new DBSpecificationModel();
        specification.id = id;
        specification.catalog_id = catalog_id;
        specification.product_id = product_id;
        specification.title = title;
        // The local variable shares the field's name, so the parsed text must be read as
        // this.specification; a bare specification here would refer to the local
        // DBSpecificationModel.
        specification.specification = this.specification;
        specification.rank = rank;
        return specification;
    }

    public static ServerSpecificationModel parse(JSONObject json, String key_root, int catalog_id) {
        JSONObject jSpecification = JSONReader.getJSONObject(json, key_root);
        return parse(jSpecification, catalog_id);
    }

    /**
     * Returns null for a null object. Otherwise rank and product_id are read as ints and
     * catalog_id is the argument, so an entry with product_id 4 parsed under catalog 1 gives
     * product 4, catalog 1.
     */
    public static ServerSpecificationModel parse(JSONObject jSpecification, int catalog_id) {
        ServerSpecificationModel specification = null;
        if (jSpecification != null) {
            specification = new ServerSpecificationModel();
            specification.id = JSONReader.getInt(jSpecification, "id");
            specification.catalog_id = catalog_id;
            specification.product_id = JSONReader.getInt(jSpecification, "product_id");
            specification.title = JSONReader.getString(jSpecification, "title");
            specification.specification = JSONReader.getString(jSpecification, "specification");
            specification.rank = JSONReader.getInt(jSpecification, "rank");
        }
        return specification;
    }

    public static ArrayList<ServerSpecificationModel> parses(JSONObject json, String key_root, int catalog_id) {
        JSONArray jSpecifications = JSONReader.getJSONArray(json, key_root);
        return parses(jSpecifications, catalog_id);
    }

    /**
     * Returns an empty list, not null, when the array is null; entries JSONReader.getJSONObject
     * returns null for are skipped without changing the order of the rest.
     */
    public static ArrayList<ServerSpecificationModel> parses(JSONArray jSpecifications, int catalog_id) {
        ArrayList<ServerSpecificationModel> specifications = new ArrayList<>();
        if (jSpecifications != null) {
            for (int i = 0; i < jSpecifications.length(); i++) {
                JSONObject jSpecification = JSONReader.getJSONObject(jSpecifications, i);
                if (jSpecification != null) {
                    ServerSpecificationModel specification = parse(jSpecification, catalog_id);
                    if (specification != null) {
                        specifications.add(specification);
                    }
                }
            }
        }
        return specifications;
    }
}
