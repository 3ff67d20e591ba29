/*
 * Image record for a catalog asset, not Parcelable. It can copy itself, be narrowed into a
 * DBImageModel and log its fields, and it parses its data JSON once, on first use, to read a
 * background color.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.misc.util.ModelUtils;

import org.json.JSONObject;

public class DBAssetImage {
    private static final String LOG_CLASS = "DBAssetImage";
    public int id;
    public int catalog_asset_image_type_id;
    public int catalog_id;
    public String uri = "";
    public String ext = "";
    public String color_left = "";
    public String color_right = "";
    public String color_top = "";
    public String color_bottom = "";
    public int rank;
    public String metadata = "";
    public String img_alt = "";
    public String data = "";
    public String slug = "";

    /**
     * Cache filled on the first getBgColor call; it is not rebuilt when data changes later, and
     * clone does not copy it, so a clone parses again.
     */
    private Data dataObj;

    public DBAssetImage() {
    }

    /**
     * Copies only id, catalog_id, uri, ext, the four colors, rank and metadata; the type id,
     * img_alt, data and slug are not carried into the DBImageModel.
     */
    public DBImageModel getImage() {
        DBImageModel modal = new DBImageModel();
        modal.id = id;
        modal.catalog_id = catalog_id;
        modal.uri = uri;
        modal.ext = ext;
        modal.color_left = color_left;
        modal.color_right = color_right;
        modal.color_top = color_top;
        modal.color_bottom = color_bottom;
        modal.rank = rank;
        modal.metadata = metadata;
        return modal;
    }

    /**
     * Copies every public field but not the cached dataObj.
     */
    @Override
    public DBAssetImage clone() {
        DBAssetImage model = new DBAssetImage();
        model.id = id;
        model.catalog_asset_image_type_id = catalog_asset_image_type_id;
        model.catalog_id = catalog_id;
        model.uri = uri;
        model.ext = ext;
        model.color_left = color_left;
        model.color_right = color_right;
        model.color_top = color_top;
        model.color_bottom = color_bottom;
        model.rank = rank;
        model.metadata = metadata;
        model.img_alt = img_alt;
        model.data = data;
        model.slug = slug;
        return model;
    }

    /**
     * Logs through ModelUtils with catalog_id, one call per field in declaration order.
     */
    public void print(String LOG_CLASS_SOURCE, String LOG_FUNCTION_SOURCE) {
        ModelUtils printer =
            new ModelUtils(LOG_CLASS_SOURCE, LOG_FUNCTION_SOURCE, LOG_CLASS, catalog_id);
        printer.print("id", id);
        printer.print("catalog_asset_image_type_id", catalog_asset_image_type_id);
        printer.print("catalog_id", catalog_id);
        printer.print("uri", uri);
        printer.print("ext", ext);
        printer.print("color_left", color_left);
        printer.print("color_right", color_right);
        printer.print("color_top", color_top);
        printer.print("color_bottom", color_bottom);
        printer.print("rank", rank);
        printer.print("metadata", metadata);
        printer.print("img_alt", img_alt);
        printer.print("data", data);
        printer.print("slug", slug);
    }

    /**
     * Parses data on first use; when JSONReader yields no object, background is never set and null
     * is returned.
     */
    public String getBgColor() {
        if ( dataObj == null ) {
            dataObj = new Data(data);
        }
        return dataObj.background;
    }

    /**
     * Holds the one value read from the data JSON, its "background" string.
     */
    private static class Data {
        private String background;

        private Data(String content) {
            JSONObject jObject = JSONReader.getJSONObject(content);
            if ( jObject != null ) {
                background = JSONReader.getString(jObject, "background");
            }
        }
    }
}
