/*
 * Parses video JSON from the server, one object or a whole array, and converts a parsed video into
 * the local DBVideoModel. The keyed overloads fetch the object or array through JSONReader and
 * pass it on. The array parse calls the object parse for each entry, and getDBModel copies every
 * field one to one. A null object gives null, but a null array gives an empty list.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBVideoModel;
import com.telmelix.android.user.ui.utils.VideoHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerVideoModel {
    public int id;
    public String created_at;
    public String updated_at;
    public String published_at;
    public String hash_id;
    public int creator_user_id;
    public int catalog_id;
    public String uri;
    public String ext;
    public String original_file_name;
    public String checksum_sha256;
    public int width;
    public int height;
    public int video_byte;
    public int rank;
    public String title;
    public String description;

    /**
     * Builds a new DBVideoModel on each call. ServerVideoModel has no state field of its own, so
     * every converted video starts in VideoHelper.VideoState.DOWNLOAD. Callers that already hold a
     * local row must keep its state themselves.
     */
    public DBVideoModel getDBModel() {
        DBVideoModel video = new DBVideoModel();
        video.id = id;
        video.created_at = created_at;
        video.updated_at = updated_at;
        video.published_at = published_at;
        video.hash_id = hash_id;
        video.creator_user_id = creator_user_id;
        video.catalog_id = catalog_id;
        video.uri = uri;
        video.ext = ext;
        video.original_file_name = original_file_name;
        video.checksum_sha256 = checksum_sha256;
        video.width = width;
        video.height = height;
        video.video_byte = video_byte;
        video.rank = rank;
        video.title = title;
        video.description = description;
        video.state = VideoHelper.VideoState.DOWNLOAD;
        return video;
    }

    /**
     * Returns null when JSONReader finds no object under key_root.
     */
    public static ServerVideoModel parse(JSONObject json, String key_root) {
        JSONObject jVideo = JSONReader.getJSONObject(json, key_root);
        return parse(jVideo);
    }

    public static ServerVideoModel parse(JSONObject jVideo) {
        ServerVideoModel video = null;
        if (jVideo != null) {
            video = new ServerVideoModel();
            video.id = JSONReader.getInt(jVideo, "id");
            video.created_at = JSONReader.getString(jVideo, "created_at");
            video.updated_at = JSONReader.getString(jVideo, "updated_at");
            video.published_at = JSONReader.getString(jVideo, "published_at");
            video.hash_id = JSONReader.getString(jVideo, "hash_id");
            video.creator_user_id = JSONReader.getInt(jVideo, "creator_user_id");
            video.catalog_id = JSONReader.getInt(jVideo, "catalog_id");
            video.uri = JSONReader.getString(jVideo, "uri");
            video.ext = JSONReader.getString(jVideo, "ext");
            video.original_file_name = JSONReader.getString(jVideo, "original_file_name");
            video.checksum_sha256 = JSONReader.getString(jVideo, "checksum_sha256");
            video.width = JSONReader.getInt(jVideo, "width");
            video.height = JSONReader.getInt(jVideo, "height");
            // The JSON key is "byte", a Java keyword, so the value is stored in video_byte.
            // getDBModel copies it to the field of the same name.
            video.video_byte = JSONReader.getInt(jVideo, "byte");
            video.rank = JSONReader.getInt(jVideo, "rank");
            video.title = JSONReader.getString(jVideo, "title");
            video.description = JSONReader.getString(jVideo, "description");
        }
        return video;
    }

    /**
     * Fetches the array under key_root; if there is none, the result is an empty list, not null.
     */
    public static ArrayList<ServerVideoModel> parses(JSONObject json, String key_root) {
        JSONArray jVideos = JSONReader.getJSONArray(json, key_root);
        return parses(jVideos);
    }

    /**
     * Never returns null. Entries for which JSONReader.getJSONObject returns null are skipped and
     * the rest keep their array order. For example, a three-entry array with one such entry gives
     * a list of two videos.
     */
    public static ArrayList<ServerVideoModel> parses(JSONArray jVideos) {
        ArrayList<ServerVideoModel> videos = new ArrayList<>();

        if (jVideos != null) {
            for (int i = 0; i < jVideos.length(); i++) {
                JSONObject jVideo = JSONReader.getJSONObject(jVideos, i);

                if (jVideo != null) {
                    ServerVideoModel video = ServerVideoModel.parse(jVideo);
                    if (video != null) {
                        videos.add(video);
                    }
                }
            }
        }

        return videos;
    }
}
