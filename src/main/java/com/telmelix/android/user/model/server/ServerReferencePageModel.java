/*
 * Reads reference-page links from server JSON and converts them to database models. Each link ties
 * a reference group and a product to a referenced id, with a rank and a caller-given catalog id.
 * The caller chooses which JSON key supplies reference_id, so one class parses lists whose target
 * key differs. The key_root overloads fetch the nested array or object and delegate to the
 * per-object parse. A null object gives null, and null array entries are skipped.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBReferencePageModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerReferencePageModel {
    public int id, catalog_id, reference_group_id, product_id, rank, reference_id;

    public static ArrayList<ServerReferencePageModel> parses(JSONObject json, String key_root, int catalog_id, String key_reference_id) {
        JSONArray jReferencePages = JSONReader.getJSONArray(json, key_root);
        return parses(jReferencePages, catalog_id, key_reference_id);
    }

    public static ArrayList<ServerReferencePageModel> parses(JSONArray jReferencePages, int catalog_id, String key_reference_id) {
        // Returned even when the array is missing, so callers get an empty list and never null.
        ArrayList<ServerReferencePageModel> serverReferencePageModels = new ArrayList<>();
        if (jReferencePages != null) {
            for (int i = 0; i < jReferencePages.length(); i++) {
                JSONObject jReferencePage = JSONReader.getJSONObject(jReferencePages, i);
                if (jReferencePage != null) {
                    ServerReferencePageModel serverReferencePageModel = parse(jReferencePage, catalog_id, key_reference_id);
                    if (serverReferencePageModel != null) {
                        serverReferencePageModels.add(serverReferencePageModel);
                    }
                }
            }
        }
        return serverReferencePageModels;
    }

    public static ServerReferencePageModel parse(JSONObject json, String key_root, int catalog_id, String key_reference_id) {
        JSONObject jReferencePage = JSONReader.getJSONObject(json, key_root);
        return parse(jReferencePage, catalog_id, key_reference_id);
    }

    public static ServerReferencePageModel parse(JSONObject jReferencePage, int catalog_id, String key_reference_id) {

        ServerReferencePageModel serverReferencePageModel = null;
        if (jReferencePage != null) {
            serverReferencePageModel = new ServerReferencePageModel();
            serverReferencePageModel.id = JSONReader.getInt(jReferencePage, "id");
            // Taken from the argument, not the JSON, so each page gets the catalog of the owner
            // being parsed.
            serverReferencePageModel.catalog_id = catalog_id;
            serverReferencePageModel.reference_group_id = JSONReader.getInt(jReferencePage, "reference_group_id");
            serverReferencePageModel.product_id = JSONReader.getInt(jReferencePage, "product_id");
            // key_reference_id names the field to read. ServerProductModel passes
            // "product_reference_id" for reference_products and "category_reference_id" for
            // reference_categories, and either value lands in reference_id.
            serverReferencePageModel.reference_id = JSONReader.getInt(jReferencePage, key_reference_id);
            serverReferencePageModel.rank = JSONReader.getInt(jReferencePage, "rank");

        }
        return serverReferencePageModel;
    }

    /**
     * Copies all six fields. The row does not record which JSON key reference_id came from, so the
     * list it belongs to must be tracked elsewhere.
     */
    public DBReferencePageModel getDBModel() {
        DBReferencePageModel referencePage = new DBReferencePageModel();

        referencePage.id = this.id;
        referencePage.catalog_id = this.catalog_id;
        referencePage.reference_group_id = this.reference_group_id;
        referencePage.product_id = this.product_id;
        referencePage.reference_id = this.reference_id;
        referencePage.rank = this.rank;

        return referencePage;
    }


}
