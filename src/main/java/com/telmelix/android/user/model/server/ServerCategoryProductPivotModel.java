/*
 * Represents one link between a category and a product inside a catalog, parsed from JSON and
 * mapped to a DBCategoryProductPivotModel. catalog_id is never read from the JSON: the caller
 * passes it in, and every overload hands it through unchanged, so all pivots parsed from one array
 * share the same catalog_id. The keyed overloads fetch a child object or array and delegate to the
 * object or array forms.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBCategoryProductPivotModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerCategoryProductPivotModel {

    public int catalog_id;
    public int category_id;
    public int product_id;

    public DBCategoryProductPivotModel getDBModel() {

        DBCategoryProductPivotModel category_product_pivot = new DBCategoryProductPivotModel();
        category_product_pivot.catalog_id = catalog_id;
        category_product_pivot.category_id = category_id;
        category_product_pivot.product_id = product_id;

        return category_product_pivot;
    }

    /**
     * A null object from the keyed lookup makes the delegate return null.
     */
    public static ServerCategoryProductPivotModel parse(JSONObject json, String key_root, int catalog_id) {

        JSONObject jCategoryProductPivot = JSONReader.getJSONObject(json, key_root);

        return parse(jCategoryProductPivot, catalog_id);
    }

    /**
     * Returns null for a null object; only category_id and product_id come from the JSON, and
     * catalog_id is taken as given.
     */
    public static ServerCategoryProductPivotModel parse(JSONObject jCategoryProductPivot, int catalog_id) {

        ServerCategoryProductPivotModel category_product_pivot = null;

        if (jCategoryProductPivot != null) {

            category_product_pivot = new ServerCategoryProductPivotModel();
            category_product_pivot.catalog_id = catalog_id;
            category_product_pivot.category_id = JSONReader.getInt(jCategoryProductPivot, "category_id");
            category_product_pivot.product_id = JSONReader.getInt(jCategoryProductPivot, "product_id");
        }

        return category_product_pivot;
    }

    public static ArrayList<ServerCategoryProductPivotModel> parses(JSONObject json, String key_root, int catalog_id) {

        JSONArray jCategoryProductPivots = JSONReader.getJSONArray(json, key_root);

        return parses(jCategoryProductPivots, catalog_id);

    }

    /**
     * For example, the array [{"category_id":3,"product_id":7}] with catalog_id 5 yields one pivot
     * with catalog 5, category 3 and product 7; a null array gives an empty list, never null, and
     * elements that are not objects are skipped.
     */
    public static ArrayList<ServerCategoryProductPivotModel> parses(JSONArray jCategoryProductPivots, int catalog_id) {

        ArrayList<ServerCategoryProductPivotModel> category_product_pivots = new ArrayList<ServerCategoryProductPivotModel>();

        if (jCategoryProductPivots != null) {
            for (int i = 0; i < jCategoryProductPivots.length(); i++) {
                JSONObject jCategoryProductPivot = JSONReader.getJSONObject(jCategoryProductPivots, i);

                if (jCategoryProductPivot != null) {
                    ServerCategoryProductPivotModel category_product_pivot = parse(jCategoryProductPivot, catalog_id);
                    if (category_product_pivot != null) {
                        category_product_pivots.add(category_product_pivot);
                    }
                }
            }
        }

        return category_product_pivots;
    }

}
