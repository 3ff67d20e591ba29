/*
 * Turns server JSON for a map into a ServerMapModel, then into a flat DBMapModel row. parse reads
 * the scalar fields first, then passes the catalog_id it just read to the nested logo, layout and
 * point parsers, so each point carries the map's catalog rather than one of its own. parses
 * applies parse to every element of an array. getDBModel flattens the two nested images into
 * prefixed columns and leaves the point list out, so points need their own conversion through
 * ServerMapPointModel.getDBModel.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBMapModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerMapModel {
    public int id;
    public String created_at;
    public String updated_at;
    public String hash_id;
    public int creator_user_id;
    public int catalog_id;
    public String title;
    public int rank;
    public boolean is_multi_story;

    public ServerImageModel map_logo;
    public ServerImageModel map_layout;
    /**
     * After parse this list is never null, because ServerMapPointModel.parses always returns a
     * list; it is null only on an instance built directly with the constructor.
     */
    public ArrayList<ServerMapPointModel> map_points;

    public ServerMapModel() {}

    public DBMapModel getDBModel() {
        DBMapModel map = new DBMapModel();

        map.id = id;
        map.created_at = created_at;
        map.updated_at = updated_at;
        map.hash_id = hash_id;
        map.creator_user_id = creator_user_id;
        map.catalog_id = catalog_id;
        map.title = title;
        map.rank = rank;
        // Set to 1.0 on every conversion; no server field feeds this column.
        map.map_normalization = 1.0;
        map.is_multi_story = is_multi_story;

        // A null image leaves its uri, ext, color and metadata columns unset; an image with null
        // colors still copies its uri, ext and metadata.
        if ( map_logo != null ) {
            map.map_logo_uri = map_logo.uri;
            map.map_logo_ext = map_logo.ext;

            if ( map_logo.colors != null ) {
                map.map_logo_color_left = map_logo.colors.left;
                map.map_logo_color_right = map_logo.colors.right;
                map.map_logo_color_top = map_logo.colors.top;
                map.map_logo_color_bottom = map_logo.colors.bottom;
            }

            map.map_logo_metadata = map_logo.metadata;
        }

        if ( map_layout != null ) {
            map.map_layout_uri = map_layout.uri;
            map.map_layout_ext = map_layout.ext;

            if ( map_layout.colors != null ) {
                map.map_layout_color_left = map_layout.colors.left;
                map.map_layout_color_right = map_layout.colors.right;
                map.map_layout_color_top = map_layout.colors.top;
                map.map_layout_color_bottom = map_layout.colors.bottom;
            }

            map.map_layout_metadata = map_layout.metadata;
        }

        return map;
    }

    /**
     * Looks up key_root as an array and delegates, so the result is an empty list rather than null
     * when that lookup yields null.
     */
    public static ArrayList<ServerMapModel> parses(JSONObject json_object, String key_root) {
        JSONArray jMaps = JSONReader.getJSONArray(json_object, key_root);
        return parses(jMaps);
    }

    public static ArrayList<ServerMapModel> parses(JSONArray jMaps) {
        ArrayList<ServerMapModel> serverMapModels = new ArrayList<>();

        // Elements whose object lookup or parse yields null are skipped, so positions shift: for
        // [a, x, b] where x yields null, the list holds a at 0 and b at 1.
        if ( jMaps != null ) {
            for ( int i = 0; i < jMaps.length(); i++ ) {
                JSONObject jMap = JSONReader.getJSONObject(jMaps, i);
                if ( jMap != null ) {
                    ServerMapModel serverMapModel = parse(jMap);
                    if ( serverMapModel != null ) {
                        serverMapModels.add(serverMapModel);
                    }
                }
            }
        }

        return serverMapModels;
    }

    public static ServerMapModel parse(JSONObject json_object, String key_root) {
        JSONObject jMap = JSONReader.getJSONObject(json_object, key_root);
        return parse(jMap);
    }

    public static ServerMapModel parse(JSONObject jMap) {
        ServerMapModel serverMapModel = null;

        if ( jMap != null ) {
            serverMapModel = new ServerMapModel();

            serverMapModel.id = JSONReader.getInt(jMap, "id");
            serverMapModel.created_at = JSONReader.getString(jMap, "created_at");
            serverMapModel.updated_at = JSONReader.getString(jMap, "updated_at");
            serverMapModel.hash_id = JSONReader.getString(jMap, "hash_id");
            serverMapModel.creator_user_id = JSONReader.getInt(jMap, "creator_user_id");
            serverMapModel.catalog_id = JSONReader.getInt(jMap, "catalog_id");
            serverMapModel.title = JSONReader.getString(jMap, "title");
            serverMapModel.rank = JSONReader.getInt(jMap, "rank");
            serverMapModel.is_multi_story = JSONReader.getBoolean(jMap, "is_multi_story");

            // The catalog_id field must already be read at this point; moving this line above that
            // read would pass the int default 0 to every nested parser.
            int catalog_id = serverMapModel.catalog_id;
            serverMapModel.map_logo = ServerImageModel.parse(jMap, "map_logo", catalog_id, "map_id");
            serverMapModel.map_layout = ServerImageModel.parse(jMap, "map_layout", catalog_id, "map_id");
            serverMapModel.map_points = ServerMapPointModel.parses(jMap, "map_points", catalog_id);
        }

        return serverMapModel;
    }
}
