/*
 * Parses compare groups, each with an id, a catalog_id and a title, from server JSON and maps each
 * one to a DBCompareGroupModel. Here catalog_id comes from the JSON itself rather than from the
 * caller. The keyed overloads look up a child array or object and delegate.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBCompareGroupModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerCompareGroupModel {

    public int id;
    public int catalog_id;
    public String title;

    public static ArrayList<ServerCompareGroupModel> parses(JSONObject json, String key_root) {

        // A null array from this lookup makes the delegate return an empty list.
        JSONArray jComparePvts = JSONReader.getJSONArray(json, key_root);

        return parses(jComparePvts);
    }

    /**
     * Never returns null; elements that are not objects, or that parse to null, are left out, so
     * the list can be shorter than the array.
     */
    public static ArrayList<ServerCompareGroupModel> parses(JSONArray jCompareGroups) {
        ArrayList<ServerCompareGroupModel> compare_groups = new ArrayList<ServerCompareGroupModel>();

        if (jCompareGroups != null) {

            for (int i = 0; i < jCompareGroups.length(); i++) {

                JSONObject jCompareGroup = JSONReader.getJSONObject(jCompareGroups, i);

                if (jCompareGroup != null) {

                    ServerCompareGroupModel compare_group = parse(jCompareGroup);

                    if (compare_group != null) {
                        compare_groups.add(compare_group);
                    }
                }
            }
        }

        return compare_groups;
    }

    public static ServerCompareGroupModel parse(JSONObject json, String key_root) {

        JSONObject jCompareGroup = JSONReader.getJSONObject(json, key_root);

        return parse(jCompareGroup);
    }

    /**
     * Returns null for a null object; otherwise the three fields are read with no check that they
     * are present.
     */
    public static ServerCompareGroupModel parse(JSONObject jCompareGroup) {

        ServerCompareGroupModel compare_group = null;

        if (jCompareGroup != null) {

            compare_group = new ServerCompareGroupModel();
            compare_group.id = JSONReader.getInt(jCompareGroup, "id");
            compare_group.catalog_id = JSONReader.getInt(jCompareGroup, "catalog_id");
            compare_group.title = JSONReader.getString(jCompareGroup, "title");

        }
        return compare_group;

    }

    /**
     * Copies all three fields one-to-one.
     */
    public DBCompareGroupModel getDBModel() {

        DBCompareGroupModel compareGroup = new DBCompareGroupModel();
        compareGroup.id = id;
        compareGroup.catalog_id = catalog_id;
        compareGroup.title = title;

        return compareGroup;
    }

}
