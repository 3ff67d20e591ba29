/*
 * Holds one video record: timestamps as strings, creator and catalog ids, storage uri and file
 * details, dimensions, byte size, rank, title, description and a VideoHelper.VideoState value.
 * clone makes a field-by-field copy that keeps the same state constant, and print logs each field
 * through ModelUtils keyed by catalog id, writing the state by its enum name.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;
import com.telmelix.android.user.ui.utils.VideoHelper;

@SuppressWarnings("unused")
public class DBVideoModel {
    private static final String LOG_CLASS = "DBVideoModel";
    public int id;
    public String created_at = "";
    public String updated_at = "";
    public String published_at = "";
    public String hash_id = "";
    public int creator_user_id;
    public int catalog_id;
    public String uri = "";
    public String ext = "";
    public String original_file_name = "";
    public String checksum_sha256 = "";
    public int width;
    public int height;
    public int video_byte;
    public int rank;
    public String title = "";
    public String description = "";
    /**
     * New instances start in DOWNLOAD, and keep it until other code assigns another VideoState.
     */
    public VideoHelper.VideoState state = VideoHelper.VideoState.DOWNLOAD;

    /**
     * Enum constants are singletons, so copying the reference gives the copy the same state, while
     * later assignments to either object stay separate.
     */
    public DBVideoModel clone() {
        DBVideoModel obj = new DBVideoModel();
        obj.id = id;
        obj.created_at = created_at;
        obj.updated_at = updated_at;
        obj.published_at = published_at;
        obj.hash_id = hash_id;
        obj.creator_user_id = creator_user_id;
        obj.catalog_id = catalog_id;
        obj.uri = uri;
        obj.ext = ext;
        obj.original_file_name = original_file_name;
        obj.checksum_sha256 = checksum_sha256;
        obj.width = width;
        obj.height = height;
        obj.video_byte = video_byte;
        obj.rank = rank;
        obj.title = title;
        obj.description = description;
        obj.state = state;
        return obj;
    }

    public void print(String LOG_CLASS_SOURCE, String LOG_FUNCTION_SOURCE) {
        ModelUtils modelUtils = new ModelUtils(LOG_CLASS_SOURCE, LOG_FUNCTION_SOURCE, LOG_CLASS, catalog_id);
        modelUtils.print("id ", id);
        modelUtils.print("created_at ", created_at);
        modelUtils.print("updated_at ", updated_at);
        modelUtils.print("published_at ", published_at);
        modelUtils.print("hash_id ", hash_id);
        modelUtils.print("creator_user_id ", creator_user_id);
        modelUtils.print("catalog_id ", catalog_id);
        modelUtils.print("uri ", uri);
        modelUtils.print("ext ", ext);
        modelUtils.print("original_file_name ", original_file_name);
        modelUtils.print("checksum_sha256 ", checksum_sha256);
        modelUtils.print("width ", width);
        modelUtils.print("height ", height);
        modelUtils.print("video_byte ", video_byte);
        modelUtils.print("rank ", rank);
        modelUtils.print("title ", title);
        modelUtils.print("description ", description);
        // name() gives the constant's declared name, such as DOWNLOAD; state must not be null
        // here, or print throws NullPointerException.
        modelUtils.print("state ", state.name());
    }
}
