/*
 * Builds a product, with everything nested under it, from one server JSON object, and flattens its
 * scalar and logo fields into a database model. parse reads the product's own fields first,
 * including catalog_id. It then passes that catalog id to the child parsers for images,
 * specifications, packages, resources, pivots and reference pages, so each child is stamped with
 * the product's catalog. The key_root overloads fetch the nested object or array and delegate. A
 * null product object yields null, and null array entries are skipped. getDBModel covers only the
 * product row; the child lists are left for the caller to convert.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBProductModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerProductModel {
    public int id, compare_group_id, catalog_id, rank, map_point_id, enquiry_form_id;
    public String title, item_description, hash_id, datasets, theme_bg_color, theme_text_color, theme_screen_color, video_link, headings, phone, mode, cta;
    public ServerImageModel logo;
    /**
     * Child lists start empty, so they are non-null even on an object that never went through
     * parse. parse then replaces them with whatever the child parsers return.
     */
    public ArrayList<ServerImageModel> banners = new ArrayList<>();
    public ArrayList<ServerImageModel> product_images = new ArrayList<>();
    public ArrayList<ServerSpecificationModel> specifications = new ArrayList<>();
    public ArrayList<ServerPackageModel> packages = new ArrayList<>();
    public ArrayList<ServerResourceModel> resources = new ArrayList<>();
    public ArrayList<ServerCategoryProductPivotModel> category_product_pivots = new ArrayList<>();
    public ArrayList<ServerVideoPivotModel> product_video_pivots = new ArrayList<>();
    public ArrayList<ServerFormPivotModel> form_product_pivots = new ArrayList<>();
    public ArrayList<ServerScriptPivotModel> product_script_pivots = new ArrayList<>();
    public ArrayList<ServerReferencePageModel> reference_products = new ArrayList<>();
    public ArrayList<ServerReferencePageModel> reference_categories = new ArrayList<>();
    /**
     * These three are private and set only inside parse. Apart from parse, only getDBModel reads
     * them.
     */
    private String updated_at;
    private String created_at;
    private String featured_rank;

    public DBProductModel getDBModel() {
        DBProductModel product = new DBProductModel();
        product.id = this.id;
        product.compare_group_id = this.compare_group_id;
        product.catalog_id = this.catalog_id;
        product.title = this.title;
        product.item_description = this.item_description;
        product.hash_id = this.hash_id;
        product.rank = this.rank;
        product.theme_bg_color = this.theme_bg_color;
        product.theme_text_color = this.theme_text_color;
        product.theme_screen_color = this.theme_screen_color;
        product.video_link = this.video_link;
        product.headings = this.headings;
        product.updated_at = this.updated_at;
        product.created_at = this.created_at;
        product.featured_rank = this.featured_rank;
        product.phone = this.phone;
        product.datasets = this.datasets;
        product.map_point_id = this.map_point_id;
        product.mode = this.mode;
        product.enquiry_form_id = this.enquiry_form_id;
        product.cta = this.cta;
        // Logo fields are copied only when a logo was parsed. Without one, the database model
        // keeps whatever logo uri, extension, colors and metadata it was created with.
        if (this.logo != null) {
            product.logo_uri = this.logo.uri;
            product.logo_ext = this.logo.ext;
            // Colors are checked on their own because a logo may come without them. Metadata is
            // still copied in that case.
            if(this.logo.colors != null) {
                product.color_logo_left = this.logo.colors.left;
                product.color_logo_right = this.logo.colors.right;
                product.color_logo_top = this.logo.colors.top;
                product.color_logo_bottom = this.logo.colors.bottom;
            }
            product.logo_metadata = this.logo.metadata;

        }

        return product;
    }

    public static ServerProductModel parse(JSONObject json, String key_root) {
        JSONObject jProduct = JSONReader.getJSONObject(json, key_root);
        return parse(jProduct);
    }

    /**
     * A product object with missing keys still yields a product; each field simply gets whatever
     * JSONReader returns for that key.
     */
    public static ServerProductModel parse(JSONObject jProduct) {
        ServerProductModel product = null;
        if (jProduct != null) {
            product = new ServerProductModel();
            product.id = JSONReader.getInt(jProduct, "id");
            product.compare_group_id = JSONReader.getInt(jProduct, "compare_group_id");
            product.catalog_id = JSONReader.getInt(jProduct, "catalog_id");
            product.title = JSONReader.getString(jProduct, "title");
            // The JSON key "description" fills item_description, so the server name and the model
            // name differ here.
            product.item_description = JSONReader.getString(jProduct, "description");
            product.hash_id = JSONReader.getString(jProduct, "hash_id");
            product.rank = JSONReader.getInt(jProduct, "rank");

            // Theme colors sit two levels deep, under theme and then color. If either object is
            // missing, all three color fields stay null.
            JSONObject jTheme = JSONReader.getJSONObject(jProduct, "theme");
            if (jTheme != null) {
                JSONObject jThemeColor = JSONReader.getJSONObject(jTheme, "color");
                if (jThemeColor != null) {
                    product.theme_bg_color = JSONReader.getString(jThemeColor, "bg");
                    product.theme_text_color = JSONReader.getString(jThemeColor, "text");
                    product.theme_screen_color = JSONReader.getString(jThemeColor, "screen");
                }
            }

            product.video_link = JSONReader.getString(jProduct, "video_link");
            product.headings = JSONReader.getString(jProduct, "headings");
            product.updated_at = JSONReader.getString(jProduct, "updated_at");
            product.created_at = JSONReader.getString(jProduct, "created_at");
            product.featured_rank = JSONReader.getString(jProduct, "featured_rank");
            product.phone = JSONReader.getString(jProduct, "phone");
            product.datasets = JSONReader.getString(jProduct, "datasets");
            product.map_point_id = JSONReader.getInt(jProduct, "map_point_id");
            product.mode = JSONReader.getString(jProduct, "mode");
            product.enquiry_form_id = JSONReader.getInt(jProduct, "enquiry_form_id");
            product.cta = JSONReader.getString(jProduct, "cta");

            // catalog_id must already be read above, since every child parser below receives it.
            // Moving these calls before that read would stamp all children with 0.
            product.logo = ServerImageModel.parse(jProduct, "product_logo", product.catalog_id, "product_id");
            product.banners = ServerImageModel.parses(jProduct, "product_banners", product.catalog_id, "product_id");
            product.product_images = ServerImageModel.parses(jProduct, "product_images", product.catalog_id, "product_id");
            product.specifications = ServerSpecificationModel.parses(jProduct, "specifications", product.catalog_id);
            product.packages = ServerPackageModel.parses(jProduct, "packages", product.catalog_id);
            product.resources = ServerResourceModel.parses(jProduct, "resources", product.catalog_id);
            product.category_product_pivots = ServerCategoryProductPivotModel.parses(jProduct, "category_product_pivots", product.catalog_id);
            product.product_video_pivots = ServerVideoPivotModel.parses(jProduct, "product_video_pivots", product.catalog_id, "product_id");
            product.form_product_pivots = ServerFormPivotModel.parses(jProduct, "form_product_pivots", product.catalog_id);
            product.product_script_pivots = ServerScriptPivotModel.parses(jProduct, "product_script_pivots", product.catalog_id);
            // One reference-page parser serves both lists. The fourth argument picks which JSON
            // key fills reference_id: product_reference_id for products and category_reference_id
            // for categories.
            product.reference_products = ServerReferencePageModel.parses(jProduct, "reference_products", product.catalog_id, "product_reference_id");
            product.reference_categories = ServerReferencePageModel.parses(jProduct, "reference_categories", product.catalog_id, "category_reference_id");

        }
        return product;
    }

    public static ArrayList<ServerProductModel> parses(JSONObject json, String key_root) {
        JSONArray jProducts = JSONReader.getJSONArray(json, key_root);
        return parses(jProducts);
    }

    public static ArrayList<ServerProductModel> parses(JSONArray jProducts) {
        // Returns an empty list, never null, when the array is missing. Products keep their array
        // order.
        ArrayList<ServerProductModel> products = new ArrayList<>();
        if (jProducts != null) {
            for (int i = 0; i < jProducts.length(); i++) {
                JSONObject jProduct = JSONReader.getJSONObject(jProducts, i);
                if (jProduct != null) {
                    ServerProductModel product = parse(jProduct);
                    if (product != null) {
                        products.add(product);
                    }
                }
            }
        }
        return products;
    }
}
