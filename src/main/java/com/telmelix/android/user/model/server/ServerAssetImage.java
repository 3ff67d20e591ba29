/*
 * Maps catalog image entries from server JSON into DBAssetImage rows. parse fills the scalar
 * fields and delegates the nested colors and image type to their own parsers, parses repeats this
 * over an array, and getDBModel flattens the nested parts into the row. Instances come only from
 * the static parse methods, since the constructor is private.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBAssetImage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerAssetImage {
    private ServerAssetImage() {

    }

    public int id;
    public int catalog_asset_image_type_id;
    public int catalog_id;
    public String uri;
    public String ext;
    public int rank;
    public String metadata;
    public String img_alt;
    public ServerAssetImageType catalog_asset_image_type;
    public String data;
    public ServerColorModel colors;

    /**
     * Scalar fields copy straight across. The four edge colors and the type's slug are copied only
     * when their nested objects were parsed; otherwise those row fields keep DBAssetImage's
     * defaults. catalog_asset_image_type_id comes from its own JSON key, not from the nested type
     * object.
     */
    public DBAssetImage getDBModel() {
        DBAssetImage assetImage = new DBAssetImage();
        assetImage.id = id;
        assetImage.catalog_asset_image_type_id = catalog_asset_image_type_id;
        assetImage.catalog_id = catalog_id;
        assetImage.uri = uri;
        assetImage.ext = ext;
        assetImage.rank = rank;
        assetImage.metadata = metadata;
        assetImage.img_alt = img_alt;
        assetImage.data = data;
        if (colors != null) {
            assetImage.color_left = colors.left;
            assetImage.color_right = colors.right;
            assetImage.color_top = colors.top;
            assetImage.color_bottom = colors.bottom;
        }
        if (catalog_asset_image_type != null) {
            assetImage.slug = catalog_asset_image_type.slug;
        }
        return assetImage;
    }

    public static ServerAssetImage parse(JSONObject json, String key_root) {
        JSONObject jAssetImage = JSONReader.getJSONObject(json, key_root);
        return parse(jAssetImage);
    }

    /**
     * Returns null for a null object. Otherwise each field is read independently by its key, and
     * colors and catalog_asset_image_type stay null whenever their nested parsers return null,
     * which getDBModel checks before copying from them.
     */
    public static ServerAssetImage parse(JSONObject jAssetImage) {
        ServerAssetImage assetImage = null;
        if (jAssetImage != null) {
            assetImage = new ServerAssetImage();
            assetImage.id = JSONReader.getInt(jAssetImage, "id");
            assetImage.catalog_id = JSONReader.getInt(jAssetImage, "catalog_id");
            assetImage.catalog_asset_image_type_id = JSONReader.getInt(jAssetImage, "catalog_asset_image_type_id");
            assetImage.uri = JSONReader.getString(jAssetImage, "uri");
            assetImage.ext = JSONReader.getString(jAssetImage, "ext");
            assetImage.rank = JSONReader.getInt(jAssetImage, "rank");
            assetImage.metadata = JSONReader.getString(jAssetImage, "metadata");
            assetImage.img_alt = JSONReader.getString(jAssetImage, "img_alt");
            assetImage.data = JSONReader.getString(jAssetImage, "data");
            assetImage.colors = ServerColorModel.parse(jAssetImage, "colors");
            assetImage.catalog_asset_image_type = ServerAssetImageType.parse(jAssetImage, "catalog_asset_image_type");
        }
        return assetImage;
    }

    public static ArrayList<ServerAssetImage> parses(JSONObject json, String key_root) {
        JSONArray jAssetImages = JSONReader.getJSONArray(json, key_root);
        return parses(jAssetImages);
    }

    /**
     * Walks the array in index order and skips null elements, so the list holds at most one entry
     * per element; a null array gives an empty list rather than null.
     */
    public static ArrayList<ServerAssetImage> parses(JSONArray jAssetImages) {
        ArrayList<ServerAssetImage> assetImages = new ArrayList<>();
        if (jAssetImages != null) {
            for (int i = 0; i < jAssetImages.length(); i++) {
                JSONObject jAssetImage = JSONReader.getJSONObject(jAssetImages, i);
                if (jAssetImage != null) {
                    ServerAssetImage image = parse(jAssetImage);
                    if (image != null) {
                        assetImages.add(image);
                    }
                }
            }
        }
        return assetImages;
    }
}
