/*
 * Reads package entries (price, rank, quantity bounds) from server JSON and converts them to
 * database models through getDBModel. The catalog id is not read from the JSON. Callers pass it
 * in, and it is stamped on each parsed package, so all packages from one call share a catalog. The
 * key_root overloads fetch the child object or array from a parent and delegate to the per-object
 * parse. That parse turns a null object into a null result, and the list parse skips such entries.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBPackageModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerPackageModel {

    public int id, catalog_id, product_id, rank, creator_user_id, min_quantity, max_quantity, derived_min_quantity, derived_max_quantity;
    public String title, hash_id, created_at;
    public double price;

    /**
     * Only some fields reach the database model. creator_user_id, created_at and the plain
     * min_quantity and max_quantity stay on this object, while the derived quantity bounds are
     * carried over. A field added here must also be copied below if the row should hold it.
     */
    public DBPackageModel getDBModel() {
        DBPackageModel package_item = new DBPackageModel();
        package_item.id = id;
        package_item.catalog_id = catalog_id;
        package_item.product_id = product_id;
        package_item.title = title;
        package_item.price = price;
        package_item.hash_id = hash_id;
        package_item.rank = rank;
        package_item.derived_min_quantity = derived_min_quantity;
        package_item.derived_max_quantity = derived_max_quantity;

        return package_item;
    }

    public static ServerPackageModel parse(JSONObject json, String key_root, int catalog_id) {
        JSONObject jPackage = JSONReader.getJSONObject(json, key_root);
        return parse(jPackage, catalog_id);
    }

    public static ServerPackageModel parse(JSONObject jPackage, int catalog_id) {
        ServerPackageModel packageModel = null;

        if (jPackage != null) {
            packageModel = new ServerPackageModel();
            packageModel.id = JSONReader.getInt(jPackage, "id");
            // Taken from the argument rather than the JSON, so any catalog_id key inside a package
            // entry is never read.
            packageModel.catalog_id = catalog_id;
            packageModel.created_at = JSONReader.getString(jPackage, "created_at");
            packageModel.hash_id = JSONReader.getString(jPackage, "hash_id");
            packageModel.creator_user_id = JSONReader.getInt(jPackage, "creator_user_id");
            packageModel.product_id = JSONReader.getInt(jPackage, "product_id");
            packageModel.rank = JSONReader.getInt(jPackage, "rank");
            packageModel.title = JSONReader.getString(jPackage, "title");
            packageModel.price = JSONReader.getDouble(jPackage, "price");
            packageModel.min_quantity = JSONReader.getInt(jPackage, "min_quantity");
            packageModel.max_quantity = JSONReader.getInt(jPackage, "max_quantity");
            packageModel.derived_min_quantity = JSONReader.getInt(jPackage, "derived_min_quantity");
            packageModel.derived_max_quantity = JSONReader.getInt(jPackage, "derived_max_quantity");
        }
        return packageModel;
    }

    public static ArrayList<ServerPackageModel> parses(JSONObject json, String key_root, int catalog_id) {
        JSONArray jPackages = JSONReader.getJSONArray(json, key_root);
        return parses(jPackages, catalog_id);
    }

    public static ArrayList<ServerPackageModel> parses(JSONArray jPackages, int catalog_id) {
        // Starts empty and is returned even when the array is missing, so callers get an empty
        // list instead of null. Entries keep their array order.
        ArrayList<ServerPackageModel> packages = new ArrayList<>();

        if (jPackages != null) {
            for (int i = 0; i < jPackages.length(); i++) {
                JSONObject jPackage = JSONReader.getJSONObject(jPackages, i);
                if (jPackage != null) {
                    ServerPackageModel packageModel = parse(jPackage, catalog_id);
                    if (packageModel != null) {
                        packages.add(packageModel);
                    }
                }
            }
        }
        return packages;
    }


}
