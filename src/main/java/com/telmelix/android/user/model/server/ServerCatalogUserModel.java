/*
 * Reads a link between a catalog and a user from server JSON and turns it into a single
 * DBCatalogModel row. parse reads the link's ids and flag, then delegates the nested catalog and
 * the sharing user to their own parsers; getDBModel starts from the catalog's own row and overlays
 * the sharer details and a status string. The list overloads skip null elements and return an
 * empty list for a null array.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.misc.config.AppConstants;
import com.telmelix.android.user.model.db.DBCatalogModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerCatalogUserModel implements AppConstants {
    public int id;
    public int catalog_id;
    public int user_id;
    public boolean is_added;
    public ServerCatalogModel catalog;
    public ServerUserModel shared_by_user;

    /**
     * If catalog is null the row starts empty, so only the sharer fields and status get set.
     * Sharer name, email and mobile are copied only when a sharing user was parsed. catalog_status
     * is set in every case: is_added true gives "new", false gives "shared"; for example, a link
     * with is_added false wrapping a catalog titled X yields X's row with status "shared".
     */
    public DBCatalogModel getDBModel() {
        DBCatalogModel catalog = new DBCatalogModel();
        if (this.catalog != null) {
            catalog = this.catalog.getDBModel();
        }
        if (shared_by_user != null) {
            catalog.shared_by_user_name = shared_by_user.name;
            catalog.shared_by_user_email = shared_by_user.email;
            catalog.shared_by_user_mobile = shared_by_user.mobile;
        }
        catalog.catalog_status = (is_added) ? "new" : "shared";

        return catalog;
    }

    public static ServerCatalogUserModel parse(JSONObject json, String key_root) {
        JSONObject jCatalogUser = JSONReader.getJSONObject(json, key_root);
        return parse(jCatalogUser);
    }

    /**
     * The sharing user is read from the key sharedby_user, spelled without the underscore that the
     * field name has.
     */
    public static ServerCatalogUserModel parse(JSONObject jCatalogUser) {
        ServerCatalogUserModel catalog_user = null;
        if (jCatalogUser != null) {
            catalog_user = new ServerCatalogUserModel();
            catalog_user.id = JSONReader.getInt(jCatalogUser, "id");
            catalog_user.catalog_id = JSONReader.getInt(jCatalogUser, "catalog_id");
            catalog_user.user_id = JSONReader.getInt(jCatalogUser, "user_id");
            catalog_user.is_added = JSONReader.getBoolean(jCatalogUser, "is_added");
            catalog_user.catalog = ServerCatalogModel.parse(jCatalogUser, "catalog");
            catalog_user.shared_by_user = ServerUserModel.parse(jCatalogUser, "sharedby_user");
        }
        return catalog_user;
    }

    public static ArrayList<ServerCatalogUserModel> parses(JSONObject json, String key_root) {
        JSONArray jCatalogUsers = JSONReader.getJSONArray(json, key_root);
        return parses(jCatalogUsers);
    }

    public static ArrayList<ServerCatalogUserModel> parses(JSONArray jCatalogUsers) {
        ArrayList<ServerCatalogUserModel> catalog_users = new ArrayList<>();
        if (jCatalogUsers != null) {
            for (int i = 0; i < jCatalogUsers.length(); i++) {
                JSONObject jCatalogUser = JSONReader.getJSONObject(jCatalogUsers, i);
                if (jCatalogUser != null) {
                    ServerCatalogUserModel catalog_user = parse(jCatalogUser);
                    if (catalog_user != null) {
                        catalog_users.add(catalog_user);
                    }
                }
            }
        }
        return catalog_users;
    }
}
