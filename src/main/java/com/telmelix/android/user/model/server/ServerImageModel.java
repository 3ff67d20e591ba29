/*
 * Turns a server JSON image object into a ServerImageModel, then into a DBImageModel for local
 * storage. The keyed parse and parses overloads look up an object or array under key_root and pass
 * it to the direct overloads. A lookup that yields null therefore becomes a null model or an empty
 * list. catalog_id comes from the caller rather than the JSON, and the owner id is read from
 * whichever key the caller names in key_owner.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBImageModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerImageModel {

    public int id;

    public int catalog_id;

    public int owner_id;

    public String title;

    public String uri;

    public String ext;

    public String original_file_name;

    public String checksum_sha256;

    /**
     * Holds the JSON "byte" value; byte is a Java keyword, so the field takes a leading
     * underscore.
     */
    public long _byte;

    public int rank;

    public String metadata;

    public ServerColorModel colors;

    /**
     * Copies every scalar field one to one and flattens the nested colors object into four color_
     * fields.
     */
    public DBImageModel getDBModel() {
        DBImageModel dbImageModel = new DBImageModel();
        dbImageModel.id = this.id;
        dbImageModel.catalog_id = this.catalog_id;
        dbImageModel.owner_id = this.owner_id;
        dbImageModel.title = this.title;
        dbImageModel.uri = this.uri;
        dbImageModel.ext = this.ext;
        dbImageModel.original_file_name = this.original_file_name;
        dbImageModel.checksum_sha256 = this.checksum_sha256;
        dbImageModel._byte = this._byte;
        dbImageModel.rank = this.rank;
        dbImageModel.metadata = this.metadata;
        // colors is null when parsing "colors" yields nothing; the four color fields then stay as
        // the new DBImageModel has them.
        if (this.colors != null) {
            dbImageModel.color_left = this.colors.left;
            dbImageModel.color_right = this.colors.right;
            dbImageModel.color_top = this.colors.top;
            dbImageModel.color_bottom = this.colors.bottom;
        }
        return dbImageModel;
    }

    public static ServerImageModel parse(JSONObject json, String key_root, int catalog_id, String key_owner) {

        JSONObject jImage = JSONReader.getJSONObject(json, key_root);
        return parse(jImage, catalog_id, key_owner);

    }

    public static ServerImageModel parse(JSONObject jImage, int catalog_id, String key_owner) {

        ServerImageModel image = null;

        if (jImage != null) {
            image = new ServerImageModel();
            image.id = JSONReader.getInt(jImage, "id");
            // Taken from the argument, not the JSON, so every image from one parses call shares
            // the caller's catalog id.
            image.catalog_id = catalog_id;
            image.owner_id = JSONReader.getInt(jImage, key_owner);
            image.title = JSONReader.getString(jImage, "title");
            image.uri = JSONReader.getString(jImage, "uri");
            image.ext = JSONReader.getString(jImage, "ext");
            image.original_file_name = JSONReader.getString(jImage, "original_file_name");
            image.checksum_sha256 = JSONReader.getString(jImage, "checksum_sha256");
            image._byte = JSONReader.getLong(jImage, "byte");
            image.rank = JSONReader.getInt(jImage, "rank");
            // metadata is kept as serialized JSON text; the empty JSONObject passed as the
            // fallback serializes to "{}" when it is used.
            image.metadata = JSONReader.getJSONObject(jImage, "metadata", new JSONObject()).toString();
            image.colors = ServerColorModel.parse(jImage, "colors");
        }

        return image;
    }

    public static ArrayList<ServerImageModel> parses(JSONObject json, String key_root, int catalog_id, String key_owner) {

        JSONArray jImages = JSONReader.getJSONArray(json, key_root);

        return parses(jImages, catalog_id, key_owner);

    }

    /**
     * A null array gives an empty list, and entries that come back null are skipped. For example,
     * an array of three whose second entry yields null gives two images in their original order.
     */
    public static ArrayList<ServerImageModel> parses(JSONArray jImages, int catalog_id, String key_owner) {

        ArrayList<ServerImageModel> images = new ArrayList<>();

        if (jImages != null) {
            for (int i = 0; i < jImages.length(); i++) {
                JSONObject jImage = JSONReader.getJSONObject(jImages, i);

                if (jImage != null) {
                    ServerImageModel image = ServerImageModel.parse(jImage, catalog_id, key_owner);
                    if (image != null) {
                        images.add(image);
                    }
                }
            }
        }

        return images;

    }

}
