/*
 * Turns the "packages" array in jResult into the products list, unwrapping each element's
 * "product" object.
 */
package com.telmelix.android.user.model.api;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.server.ServerProductModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APIPackagesModel extends APIBaseModel {
    public ArrayList<ServerProductModel> products;

    public APIPackagesModel(String content) {
        super(content, true);
    }

    @Override
    void parse() {
        JSONArray jProduct = JSONReader.getJSONArray(jResult, "packages");
        // A missing or empty array leaves products untouched, so it stays null if it was never
        // filled; a reused list is cleared rather than appended to.
        if ( jProduct != null && jProduct.length() > 0 ) {
            int len = jProduct.length();

            if (products == null) {
                products = new ArrayList<ServerProductModel>(len);
            }
            else {
                products.clear();
            }
            for (int i = 0; i < len; i++) {
                // Elements that are not objects, or whose product parses to null, are skipped;
                // e.g. three entries with one bad give two products.
                try {
                    JSONObject jData = jProduct.getJSONObject(i);
                    ServerProductModel item = ServerProductModel.parse(jData, "product");
                    if (item != null) {
                        products.add(item);
                    }
                }
                catch (JSONException excep) {
                    // ignore
                }
            }
        }
    }
}
