/*
 * Parses server JSON for tracks between two map points into ServerMapTrackModel objects and
 * converts each one to a DBMapTrackModel. Unlike the point parser, catalog_id is read from each
 * track's own JSON. parse handles one object, parses loops over an array and drops elements that
 * yield null, and getDBModel copies every field across.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBMapTrackModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerMapTrackModel {
    public int id;
    public String created_at;
    public String updated_at;
    public int creator_user_id;
    public int catalog_id;
    /**
     * Start and end hold map point ids as plain ints; nothing here checks that they match a parsed
     * ServerMapPointModel.
     */
    public int start_map_point_id;
    public int end_map_point_id;
    public boolean is_oneway;
    public String published_at;
    public int rank;

    public ServerMapTrackModel() {}

    /**
     * Copies all ten fields; published_at and the two timestamps stay strings exactly as parsed.
     */
    public DBMapTrackModel getDBModel() {
        DBMapTrackModel mapTrack = new DBMapTrackModel();

        mapTrack.id = id;
        mapTrack.created_at = created_at;
        mapTrack.updated_at = updated_at;
        mapTrack.creator_user_id = creator_user_id;
        mapTrack.catalog_id = catalog_id;
        mapTrack.start_map_point_id = start_map_point_id;
        mapTrack.end_map_point_id = end_map_point_id;
        mapTrack.published_at = published_at;
        mapTrack.is_oneway = is_oneway;
        mapTrack.rank = rank;

        return mapTrack;
    }

    /**
     * When the array lookup yields null, the overload below returns an empty list rather than
     * null.
     */
    public static ArrayList<ServerMapTrackModel> parses(JSONObject json_object, String key_root) {
        JSONArray jMapTracks = JSONReader.getJSONArray(json_object, key_root);
        return parses(jMapTracks);
    }

    public static ArrayList<ServerMapTrackModel> parses(JSONArray jMapTracks) {
        ArrayList<ServerMapTrackModel> serverMapTrackModels = new ArrayList<>();

        if ( jMapTracks != null ) {
            // Null elements and null parse results are dropped; the remaining tracks keep their
            // array order.
            for ( int i = 0; i < jMapTracks.length(); i++ ) {
                JSONObject jMapTrack = JSONReader.getJSONObject(jMapTracks, i);
                if ( jMapTrack != null ) {
                    ServerMapTrackModel serverMapTrackModel = parse(jMapTrack);
                    if ( serverMapTrackModel != null ) {
                        serverMapTrackModels.add(serverMapTrackModel);
                    }
                }
            }
        }

        return serverMapTrackModels;
    }

    public static ServerMapTrackModel parse(JSONObject json_object, String key_root) {
        JSONObject jMapTrack = JSONReader.getJSONObject(json_object, key_root);
        return parse(jMapTrack);
    }

    /**
     * Returns null for a null object; otherwise each field holds whatever JSONReader returns for
     * its key.
     */
    public static ServerMapTrackModel parse(JSONObject jMapTrack) {
        ServerMapTrackModel serverMapTrackModel = null;

        if ( jMapTrack != null ) {
            serverMapTrackModel = new ServerMapTrackModel();

            serverMapTrackModel.id = JSONReader.getInt(jMapTrack, "id");
            serverMapTrackModel.created_at = JSONReader.getString(jMapTrack, "created_at");
            serverMapTrackModel.updated_at = JSONReader.getString(jMapTrack, "updated_at");
            serverMapTrackModel.creator_user_id = JSONReader.getInt(jMapTrack, "creator_user_id");
            serverMapTrackModel.catalog_id = JSONReader.getInt(jMapTrack, "catalog_id");
            serverMapTrackModel.start_map_point_id = JSONReader.getInt(jMapTrack, "start_map_point_id");
            serverMapTrackModel.end_map_point_id = JSONReader.getInt(jMapTrack, "end_map_point_id");
            // published_at is kept as a string; no date parsing is done here.
            serverMapTrackModel.published_at = JSONReader.getString(jMapTrack, "published_at");
            serverMapTrackModel.is_oneway = JSONReader.getBoolean(jMapTrack, "is_oneway");
            serverMapTrackModel.rank = JSONReader.getInt(jMapTrack, "rank");
        }

        return serverMapTrackModel;
    }
}
