/*
 * Holds one catalog category read from server JSON and turns it into a DBCategoryModel row for
 * local storage. The object form of parse fills the scalar fields and flattens the nested
 * theme.color object. It also builds the logo, banners and video pivots, giving each the
 * category's own catalog_id. The keyed parse and parses overloads look up a child object or array
 * and delegate to the object or array form. getDBModel copies the scalar fields and flattens the
 * logo into logo and colour columns, but the banners and video pivots are not carried into the
 * returned DB model.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBCategoryModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerCategoryModel {

    public int id;
    public int catalog_id;
    public int parent_category_id;
    public String title;
    /**
     * Filled from the JSON key "description", not "item_description".
     */
    public String item_description;
    public String hash_id;
    public int rank;
    public String theme_bg_color;
    public String theme_text_color;
    public String theme_screen_color;
    public String headings;
    public String video_link;
    public String updated_at;

    public String phone;
    public int enquiry_form_id;
    public String cta;

    public ServerImageModel logo;
    /**
     * Starts empty so a bare instance has a usable list, but parse replaces it with whatever
     * ServerImageModel.parses returns.
     */
    public ArrayList<ServerImageModel> banners = new ArrayList<ServerImageModel>();
    public ArrayList<ServerVideoPivotModel> category_video_pivots = new ArrayList<ServerVideoPivotModel>();

    public DBCategoryModel getDBModel() {

        DBCategoryModel category = new DBCategoryModel();
        category.id = id;
        category.catalog_id = catalog_id;
        category.parent_category_id = parent_category_id;
        category.title = title;
        category.item_description = item_description;
        category.hash_id = hash_id;
        category.rank = rank;
        category.theme_bg_color = theme_bg_color;
        category.theme_text_color = theme_text_color;
        category.theme_screen_color = theme_screen_color;
        category.headings = headings;
        category.video_link = video_link;
        category.updated_at = updated_at;

        category.phone = phone;
        category.enquiry_form_id = enquiry_form_id;
        category.cta = cta;

        // The logo is whatever ServerImageModel.parse returned, so it is checked before its fields
        // are flattened; without a logo the logo_uri, logo_ext, colour and metadata columns keep
        // DBCategoryModel's own defaults.
        if (logo != null) {

            category.logo_uri = logo.uri;
            category.logo_ext = logo.ext;

            // Colours are checked apart from the logo itself, so a logo without colours still
            // fills logo_uri, logo_ext and logo_metadata.
            if (logo.colors != null) {
                category.color_logo_left = logo.colors.left;
                category.color_logo_right = logo.colors.right;
                category.color_logo_top = logo.colors.top;
                category.color_logo_bottom = logo.colors.bottom;
            }

            category.logo_metadata = logo.metadata;
        }

        return category;
    }

    public static ServerCategoryModel parse(JSONObject json, String key_root) {

        // A null object from this lookup makes the delegate return null instead of an empty model.
        JSONObject jCategory = JSONReader.getJSONObject(json, key_root);

        return parse(jCategory);
    }

    public static ServerCategoryModel parse(JSONObject jCategory) {

        ServerCategoryModel category = null;

        // A null input gives a null result, so callers must check before using it.
        if (jCategory != null) {

            category = new ServerCategoryModel();
            category.id = JSONReader.getInt(jCategory, "id");
            category.catalog_id = JSONReader.getInt(jCategory, "catalog_id");
            category.parent_category_id = JSONReader.getInt(jCategory, "parent_category_id");
            category.title = JSONReader.getString(jCategory, "title");
            category.item_description = JSONReader.getString(jCategory, "description");
            category.hash_id = JSONReader.getString(jCategory, "hash_id");
            category.rank = JSONReader.getInt(jCategory, "rank");

            // The theme colours sit two levels deep, as
            // {"theme":{"color":{"bg":…,"text":…,"screen":…}}}; if either level is missing, all
            // three theme fields stay null.
            JSONObject jTheme = JSONReader.getJSONObject(jCategory, "theme");
            if (jTheme != null) {

                JSONObject jThemeColor = JSONReader.getJSONObject(jTheme, "color");
                if (jThemeColor != null) {
                    category.theme_bg_color = JSONReader.getString(jThemeColor, "bg");
                    category.theme_text_color = JSONReader.getString(jThemeColor, "text");
                    category.theme_screen_color = JSONReader.getString(jThemeColor, "screen");
                }
            }

            category.headings = JSONReader.getString(jCategory, "headings");
            category.video_link = JSONReader.getString(jCategory, "video_link");
            category.updated_at = JSONReader.getString(jCategory, "updated_at");



            category.phone = JSONReader.getString(jCategory, "phone");
            category.enquiry_form_id = JSONReader.getInt(jCategory, "enquiry_form_id");
            category.cta = JSONReader.getString(jCategory, "cta");


            // catalog_id is read earlier in this method because it is passed to all three child
            // parsers here; moving these calls above that read would hand them 0.
            category.logo = ServerImageModel.parse(jCategory, "category_logo", category.catalog_id, "category_id");
            category.banners = ServerImageModel.parses(jCategory, "category_banners", category.catalog_id, "category_id");
            category.category_video_pivots = ServerVideoPivotModel.parses(jCategory, "category_video_pivots", category.catalog_id, "category_id");
        }
        return category;
    }

    public static ArrayList<ServerCategoryModel> parses(JSONObject json, String key_root) {

        JSONArray jCategories = JSONReader.getJSONArray(json, key_root);

        return parses(jCategories);

    }

    /**
     * Always returns a list, empty for a null array; elements that are not objects or that parse
     * to null are skipped, so the result can be shorter than the array.
     */
    public static ArrayList<ServerCategoryModel> parses(JSONArray jCategories) {
        ArrayList<ServerCategoryModel> categories = new ArrayList<ServerCategoryModel>();

        if (jCategories != null) {
            for (int i = 0; i < jCategories.length(); i++) {
                JSONObject jCategory = JSONReader.getJSONObject(jCategories, i);

                if (jCategory != null) {
                    ServerCategoryModel category = parse(jCategory);
                    if (category != null) {
                        categories.add(category);
                    }
                }
            }
        }

        return categories;
    }
}
