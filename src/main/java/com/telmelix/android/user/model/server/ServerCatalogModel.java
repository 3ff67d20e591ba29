/*
 * Parses a catalog from server JSON, including its theme colors, logo, banner, asset images and
 * language, and flattens it into a DBCatalogModel for storage. parse reads flat fields by key,
 * descends into the nested theme and color objects, and delegates images and language to their own
 * parsers; parses repeats this over an array. getDBModel then copies the scalars and pulls
 * selected parts of the language, logo and banner into flat columns. A null object gives null from
 * parse and a null array an empty list from parses.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBCatalogModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerCatalogModel {
    public int id;
    public String updated_at;
    /**
     * Read from the same "id" key as id, so the two hold the same value; this is the id handed to
     * the logo and banner parsers.
     */
    public int catalog_id;
    public String hash_id;
    public int business_id;
    public String uid;
    public String published_at;
    public boolean is_enterprise;
    public String title;
    public String item_description;
    public int root_category_id;
    public String theme_bg_color;
    public String theme_text_color;
    public String theme_screen_color;
    public String calling_hours;
    public String phone;
    public String email;
    public String social_facebook;
    public String social_twitter;
    public String social_google_plus;
    public String social_linkedin;
    public String social_youtube;
    public String social_pinterest;
    public String social_instagram;
    public String social_tumblr;
    public String social_digg;
    public String migration_app_id;
    public String headings;
    public String sections_order;
    public String sections_hidden;
    public String map_configs;
    /**
     * Filled from the app_theme_id key and stored as DBCatalogModel.theme.
     */
    public String theme_type;
    public boolean is_cta_product_enabled;
    public boolean is_cta_category_enabled;
    public int enquiry_form_id;
    public String resource_button;
    public String cta;
    /**
     * getDBModel does not carry these into the row, so they are only reachable on this object.
     */
    public ArrayList<ServerAssetImage> catalog_asset_images;
    public ServerImageModel logo;
    public ServerImageModel banner;
    public ServerLanguageModel language;

    /**
     * Copies scalars one-to-one except theme_type, which becomes theme. Language, logo and banner
     * are each optional: when one is null its columns keep DBCatalogModel's defaults. Colors are
     * copied only when the image has a colors object; for example, a logo with uri and ext but no
     * colors sets logo_uri, logo_ext and logo_metadata and leaves the four color_logo fields at
     * their defaults.
     */
    public DBCatalogModel getDBModel() {
        DBCatalogModel catalog = new DBCatalogModel();
        catalog.id = id;
        catalog.updated_at = updated_at;
        catalog.catalog_id = catalog_id;
        catalog.hash_id = hash_id;
        catalog.uid = uid;
        catalog.published_at = published_at;
        catalog.is_enterprise = is_enterprise;
        catalog.title = title;
        catalog.item_description = item_description;
        catalog.root_category_id = root_category_id;
        catalog.theme_bg_color = theme_bg_color;
        catalog.theme_text_color = theme_text_color;
        catalog.theme_screen_color = theme_screen_color;
        catalog.calling_hours = calling_hours;
        catalog.phone = phone;
        catalog.email = email;
        catalog.social_facebook = social_facebook;
        catalog.social_twitter = social_twitter;
        catalog.social_google_plus = social_google_plus;
        catalog.social_linkedin = social_linkedin;
        catalog.social_youtube = social_youtube;
        catalog.social_pinterest = social_pinterest;
        catalog.social_instagram = social_instagram;
        catalog.social_tumblr = social_tumblr;
        catalog.social_digg = social_digg;
        catalog.migration_app_id = migration_app_id;
        catalog.headings = headings;
        catalog.sections_order = sections_order;
        catalog.sections_hidden = sections_hidden;
        catalog.map_configs = map_configs;
        catalog.theme = theme_type;
        catalog.is_cta_product_enabled = is_cta_product_enabled;
        catalog.is_cta_category_enabled = is_cta_category_enabled;
        catalog.enquiry_form_id = enquiry_form_id;
        catalog.resource_button = resource_button;
        catalog.cta = cta;
        if (language != null) {
            catalog.language_code = language.language_code;
            catalog.country_code = language.country_code;
        }
        if (logo != null) {
            catalog.logo_uri = logo.uri;
            catalog.logo_ext = logo.ext;
            if (logo.colors != null) {
                catalog.color_logo_left = logo.colors.left;
                catalog.color_logo_right = logo.colors.right;
                catalog.color_logo_top = logo.colors.top;
                catalog.color_logo_bottom = logo.colors.bottom;
            }
            catalog.logo_metadata = logo.metadata;
        }
        if (banner != null) {
            catalog.banner_uri = banner.uri;
            catalog.banner_ext = banner.ext;
            if (banner.colors != null) {
                catalog.color_banner_left = banner.colors.left;
                catalog.color_banner_right = banner.colors.right;
                catalog.color_banner_top = banner.colors.top;
                catalog.color_banner_bottom = banner.colors.bottom;
            }
            catalog.banner_metadata = banner.metadata;
        }
        return catalog;
    }

    public static ServerCatalogModel parse(JSONObject json, String key_root) {
        JSONObject jCatalog = JSONReader.getJSONObject(json, key_root);
        return parse(jCatalog);
    }

    /**
     * Most keys match field names; the exceptions are description to item_description,
     * migration_android to migration_app_id and app_theme_id to theme_type. Returns null for a
     * null object.
     */
    public static ServerCatalogModel parse(JSONObject jCatalog) {
        ServerCatalogModel catalog = null;
        if (jCatalog != null) {
            catalog = new ServerCatalogModel();
            catalog.id = JSONReader.getInt(jCatalog, "id");
            catalog.updated_at = JSONReader.getString(jCatalog, "updated_at");
            catalog.catalog_id = JSONReader.getInt(jCatalog, "id");
            catalog.hash_id = JSONReader.getString(jCatalog, "hash_id");
            catalog.business_id = JSONReader.getInt(jCatalog, "business_id");
            catalog.uid = JSONReader.getString(jCatalog, "uid");
            catalog.published_at = JSONReader.getString(jCatalog, "published_at");
            catalog.is_enterprise = JSONReader.getBoolean(jCatalog, "is_enterprise");
            catalog.title = JSONReader.getString(jCatalog, "title");
            catalog.item_description = JSONReader.getString(jCatalog, "description");
            catalog.root_category_id = JSONReader.getInt(jCatalog, "root_category_id");
            catalog.calling_hours = JSONReader.getString(jCatalog, "calling_hours");
            catalog.phone = JSONReader.getString(jCatalog, "phone");
            catalog.email = JSONReader.getString(jCatalog, "email");
            catalog.social_facebook = JSONReader.getString(jCatalog, "social_facebook");
            catalog.social_twitter = JSONReader.getString(jCatalog, "social_twitter");
            catalog.social_google_plus = JSONReader.getString(jCatalog, "social_google_plus");
            catalog.social_linkedin = JSONReader.getString(jCatalog, "social_linkedin");
            catalog.social_youtube = JSONReader.getString(jCatalog, "social_youtube");
            catalog.social_pinterest = JSONReader.getString(jCatalog, "social_pinterest");
            catalog.social_instagram = JSONReader.getString(jCatalog, "social_instagram");
            catalog.social_tumblr = JSONReader.getString(jCatalog, "social_tumblr");
            catalog.social_digg = JSONReader.getString(jCatalog, "social_digg");
            catalog.migration_app_id = JSONReader.getString(jCatalog, "migration_android");
            catalog.headings = JSONReader.getString(jCatalog, "headings");
            catalog.sections_order = JSONReader.getString(jCatalog, "sections_order");
            catalog.sections_hidden = JSONReader.getString(jCatalog, "sections_hidden");
            catalog.map_configs = JSONReader.getString(jCatalog, "map_configs");
            catalog.theme_type = JSONReader.getString(jCatalog, "app_theme_id");
            catalog.is_cta_product_enabled = JSONReader.getBoolean(jCatalog, "is_cta_product_enabled");
            catalog.is_cta_category_enabled = JSONReader.getBoolean(jCatalog, "is_cta_category_enabled");
            catalog.enquiry_form_id = JSONReader.getInt(jCatalog, "enquiry_form_id");
            catalog.resource_button = JSONReader.getString(jCatalog, "resource_button");
            catalog.cta = JSONReader.getString(jCatalog, "cta");
            // Theme colors sit two levels down, under theme then color, with keys bg, text and
            // screen; if either level is absent the three theme fields are left null.
            JSONObject jTheme = JSONReader.getJSONObject(jCatalog, "theme");
            if (jTheme != null) {
                JSONObject jThemeColor = JSONReader.getJSONObject(jTheme, "color");
                if (jThemeColor != null) {
                    catalog.theme_bg_color = JSONReader.getString(jThemeColor, "bg");
                    catalog.theme_text_color = JSONReader.getString(jThemeColor, "text");
                    catalog.theme_screen_color = JSONReader.getString(jThemeColor, "screen");
                }
            }

            // Both images receive catalog.catalog_id, set earlier from "id", along with the key
            // name "catalog_id", so these calls must stay after that assignment; the business
            // parser calls the same image parser with "business_id" instead.
            catalog.logo = ServerImageModel.parse(jCatalog, "catalog_logo", catalog.catalog_id, "catalog_id");
            catalog.banner = ServerImageModel.parse(jCatalog, "catalog_banner", catalog.catalog_id, "catalog_id");
            // Goes through the array parser, which returns an empty list rather than null when the
            // array is missing, so catalog_asset_images is never null after a successful parse.
            catalog.catalog_asset_images = ServerAssetImage.parses(jCatalog, "catalog_asset_images");

            catalog.language = ServerLanguageModel.parse(jCatalog, "language");
        }
        return catalog;
    }

    public static ArrayList<ServerCatalogModel> parses(JSONObject json, String key_root) {
        JSONArray jCatalogs = JSONReader.getJSONArray(json, key_root);
        return parses(jCatalogs);
    }

    /**
     * Keeps array order and skips null elements and any that parse rejects; a null array gives an
     * empty list.
     */
    public static ArrayList<ServerCatalogModel> parses(JSONArray jCatalogs) {
        ArrayList<ServerCatalogModel> catalogs = new ArrayList<>();
        if (jCatalogs != null) {
            for (int i = 0; i < jCatalogs.length(); i++) {
                JSONObject jCatalog = JSONReader.getJSONObject(jCatalogs, i);
                if (jCatalog != null) {
                    ServerCatalogModel catalog = parse(jCatalog);
                    if (catalog != null) {
                        catalogs.add(catalog);
                    }
                }
            }
        }
        return catalogs;
    }
}
