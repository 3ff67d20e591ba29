package com.telmelix.android.user.storage.sqlite;

import android.content.Context;

import com.telmelix.android.user.misc.config.AppConstants;
import com.telmelix.android.user.misc.util.LogUtils;

/**
 * Static helpers that print and delete local tables. Each call fetches
 * DatabaseHelper.getInstance(context) again.
 */
class DatabaseClientBase
        implements DatabaseConstants, AppConstants {

    private static final String LOG_CLASS = DatabaseClientBase.class.getSimpleName();

    /**
     * Prints the "catalogs" table with limit 0 and random false.
     */
    public static void print(Context context) {
        print(context, "catalogs");
    }

    static void print(Context context, String tableName) {
        print(context, tableName, 0);
    }

    static void print(Context context, String tableName, int limit) {
        print(context, tableName, limit, false);
    }

    static void print(Context context, String tableName, boolean random) {
        print(context, tableName, 0, random);
    }

    /**
     * Every print overload ends here. Exceptions are logged and swallowed, so printing never
     * throws to the caller.
     */
    static void print(Context context, String tableName, int limit, boolean random) {
        try {
            DatabaseHelper.getInstance(context).print(tableName, limit, random);
        } catch (Exception ex) {
            LogUtils.ex(LOG_CLASS, "print", ex);
        }
    }

    /**
     * The where clause is built by concatenating the id, so catalogId 7 gives "catalog_id = 7".
     * Each table is deleted in a separate call. If one throws, the tables before it are already
     * cleared and the later ones are untouched. The form tables are deleted with no where clause,
     * so cleaning one catalog empties them for all catalogs. Orders, messages, cart, addresses,
     * countries and states are not touched here.
     */
    public static void cleanCatalog(Context context, int catalogId) {
        String whereClause = "catalog_id = " + catalogId;
        // delete the catalog
        DatabaseHelper.getInstance(context).delete("catalogs", whereClause);

        // delete all categories
        DatabaseHelper.getInstance(context).delete("categories", whereClause);
        // delete all products
        DatabaseHelper.getInstance(context).delete("products", whereClause);
        // delete all packages
        DatabaseHelper.getInstance(context).delete("packages", whereClause);
        // delete all specifications
        DatabaseHelper.getInstance(context).delete("specifications", whereClause);
        // delete all category implicit resources
        DatabaseHelper.getInstance(context).delete("category_banners", whereClause);
        // delete all product implicit resources
        DatabaseHelper.getInstance(context).delete("product_banners", whereClause);
        // delete all product images
        DatabaseHelper.getInstance(context).delete("product_images", whereClause);
        // delete all reference_products
        DatabaseHelper.getInstance(context).delete("reference_products", whereClause);
        // delete all reference_categories
        DatabaseHelper.getInstance(context).delete("reference_categories", whereClause);
        // delete all category_product_pivots
        DatabaseHelper.getInstance(context).delete("category_product_pivots", whereClause);
        // delete all catalog_addresses
        DatabaseHelper.getInstance(context).delete("catalog_addresses", whereClause);
        // delete all videos
        DatabaseHelper.getInstance(context).delete("videos", whereClause);
        // delete all category_video_pivots
        DatabaseHelper.getInstance(context).delete("category_video_pivots", whereClause);
        // delete all product_video_pivots
        DatabaseHelper.getInstance(context).delete("product_video_pivots", whereClause);
        // delete all resources
        DatabaseHelper.getInstance(context).delete("resources", whereClause);
        // delete all permissions
        DatabaseHelper.getInstance(context).delete("permissions", whereClause);
        // delete all _maps
        DatabaseHelper.getInstance(context).delete("_maps", whereClause);
        // delete all _map_points
        DatabaseHelper.getInstance(context).delete("_map_points", whereClause);
        // delete all _map_facilities
        DatabaseHelper.getInstance(context).delete("_map_facilities", whereClause);
        // delete all _map_facility_points
        DatabaseHelper.getInstance(context).delete("_map_facility_points", whereClause);
        // delete all _map_connectors
        DatabaseHelper.getInstance(context).delete("_map_connectors", whereClause);
        // delete all _map_connector_points
        DatabaseHelper.getInstance(context).delete("_map_connector_points", whereClause);
        // delete all _map_tracks
        DatabaseHelper.getInstance(context).delete("_map_tracks", whereClause);
        // delete all _map_connector_types
        DatabaseHelper.getInstance(context).delete("_map_connector_types", whereClause);

        // delete all scripts
        DatabaseHelper.getInstance(context).delete("_scripts", whereClause);
        // delete all script product pivots
        DatabaseHelper.getInstance(context).delete("_product_script_pivots", whereClause);

        // delete all _forms
        DatabaseHelper.getInstance(context).delete("_forms");
        // delete all _form_pages
        DatabaseHelper.getInstance(context).delete("_form_pages");
        // delete all _form_questions
        DatabaseHelper.getInstance(context).delete("_form_questions");
        // delete all _form_responses
        DatabaseHelper.getInstance(context).delete("_form_response");
        // delete all _form_answers
        DatabaseHelper.getInstance(context).delete("_form_answer");
        // delete all _form_product_pivots
        DatabaseHelper.getInstance(context).delete("_form_product_pivots");
        // delete all _form_question_types
        DatabaseHelper.getInstance(context).delete("_form_question_types");

        // delete all reference_groups
        DatabaseHelper.getInstance(context).delete("reference_groups", whereClause);
        // delete all asset_images
        DatabaseHelper.getInstance(context).delete("asset_images", whereClause);
    }

    /**
     * The matching column differs by table: banners, video pivots and images use owner_id, and the
     * rest use product_id. The row in "products" itself is kept.
     */
    public static void cleanProducts(Context context, int productId) {
        // delete all category_product_pivots
        DatabaseHelper.getInstance(context).delete("category_product_pivots",
                "product_id = " + productId);
        // delete all product implicit resources
        DatabaseHelper.getInstance(context).delete("product_banners",
                "owner_id = " + productId);
        // delete all packages
        DatabaseHelper.getInstance(context).delete("packages",
                "product_id = " + productId);
        // delete all resources
        DatabaseHelper.getInstance(context).delete("resources",
                "product_id = " + productId);
        // delete all specifications
        DatabaseHelper.getInstance(context).delete("specifications",
                "product_id = " + productId);
        // delete all product_video_pivots
        DatabaseHelper.getInstance(context).delete("product_video_pivots",
                "owner_id = " + productId);
        // delete all form_product_pivots
        DatabaseHelper.getInstance(context).delete("_form_product_pivots",
                "product_id = " + productId);
        // delete all script_product_pivots
        DatabaseHelper.getInstance(context).delete("_product_script_pivots",
                "product_id = " + productId);
        // delete all product images
        DatabaseHelper.getInstance(context).delete("product_images",
                "owner_id = " + productId);
        // delete all reference products
        DatabaseHelper.getInstance(context).delete("reference_products",
                "product_id = " + productId);
        // delete all reference categories
        DatabaseHelper.getInstance(context).delete("reference_categories",
                "product_id = " + productId);
    }

    /**
     * Only pages and questions are removed. The _forms row, responses, answers and product pivots
     * remain.
     */
    public static void cleanForms(Context context, int formId) {
        // delete all form_pages
        DatabaseHelper.getInstance(context).delete("_form_pages",
                "_form_id = " + formId);
        // delete all form_questions
        DatabaseHelper.getInstance(context).delete("_form_questions",
                "_form_id = " + formId);
    }

    /**
     * This removes the map row by id and its points. Facilities, connectors, tracks and their
     * points remain, and cleanMapFacilities and cleanMapConnectors handle those points.
     */
    public static void cleanMaps(Context context, int mapId) {
        // delete the map
        DatabaseHelper.getInstance(context).delete("_maps",
                "id = " + mapId);
        // delete all _map_points
        DatabaseHelper.getInstance(context).delete("_map_points",
                "_map_id = " + mapId);
    }

    /**
     * Only the facility's points are removed, not the facility row.
     */
    public static void cleanMapFacilities(Context context, int mapFacilityId) {
        // delete all map facility points
        DatabaseHelper.getInstance(context).delete("_map_facility_points",
                "_map_facility_id = " + mapFacilityId);
    }

    /**
     * Only the connector's points are removed, not the connector row.
     */
    public static void cleanMapConnectors(Context context, int mapConnectorId) {
        // delete all map connector points
        DatabaseHelper.getInstance(context).delete("_map_connector_points",
                "_map_connector_id = " + mapConnectorId);
    }

    /**
     * Only banners and video pivots matched by owner_id are removed. The category row is kept.
     */
    public static void cleanCategories(Context context, int categoryId) {
        // delete all category implicit resources
        DatabaseHelper.getInstance(context).delete("category_banners",
                "owner_id = " + categoryId);
        // delete all category_video_pivots
        DatabaseHelper.getInstance(context).delete("category_video_pivots",
                "owner_id = " + categoryId);
    }

    /**
     * This uses the delete(String, int) overload rather than a where clause string like the clean
     * methods.
     */
    public static void removeOrders(Context context, int catalogId) {
        DatabaseHelper.getInstance(context).delete("orders", catalogId);
        DatabaseHelper.getInstance(context).delete("order_items", catalogId);
        DatabaseHelper.getInstance(context).delete("order_item_statuses", catalogId);
    }

    /**
     * This uses the same delete(String, int) overload as removeOrders.
     */
    public static void cleanMessages(Context context, int catalogId) {
        DatabaseHelper.getInstance(context).delete("message_threads", catalogId);
        DatabaseHelper.getInstance(context).delete("messages", catalogId);
        DatabaseHelper.getInstance(context).delete("temp_messages", catalogId);
    }

    /**
     * The column name and value are passed separately, matching user_id to userId.
     */
    public static void removeUserAddresses(Context context, int userId) {
        DatabaseHelper.getInstance(context).delete("user_addresses",
                "user_id", userId);
    }

    /**
     * This removes the country row by id and then every state whose country_id matches.
     */
    public static void removeEnableCountry(Context context, int countryId) {
        DatabaseHelper.getInstance(context).delete("countries",
                "id", countryId);
        DatabaseHelper.getInstance(context).delete("states",
                "country_id", countryId);
    }

    /**
     * This is the same as cleanCatalog. Orders and messages for the catalog need removeOrders and
     * cleanMessages.
     */
    public static void removeCatalog(Context context, int catalogId) {
        cleanCatalog(context, catalogId);
    }

    /**
     * Every listed table is emptied with no where clause. This includes the user tables and
     * countries and states, which cleanCatalog keeps.
     */
    public static void cleanDatabase(Context context) {
        // delete all catalogs
        DatabaseHelper.getInstance(context).delete("catalogs");
        // delete all categories
        DatabaseHelper.getInstance(context).delete("categories");
        // delete all products
        DatabaseHelper.getInstance(context).delete("products");
        // delete all packages
        DatabaseHelper.getInstance(context).delete("packages");
        // delete all specifications
        DatabaseHelper.getInstance(context).delete("specifications");
        // delete all category implicit resources
        DatabaseHelper.getInstance(context).delete("category_banners");
        // delete all product implicit resources
        DatabaseHelper.getInstance(context).delete("product_banners");
        // delete all product images
        DatabaseHelper.getInstance(context).delete("product_images");
        // delete all reference_products
        DatabaseHelper.getInstance(context).delete("reference_products");
        // delete all reference_categories
        DatabaseHelper.getInstance(context).delete("reference_categories");
        // delete all category_product_pivots
        DatabaseHelper.getInstance(context).delete("category_product_pivots");
        // delete all catalog_addresses
        DatabaseHelper.getInstance(context).delete("catalog_addresses");
        // delete all broadcast message
        DatabaseHelper.getInstance(context).delete("broadcasts");
        // delete all message Thread
        DatabaseHelper.getInstance(context).delete("message_threads");
        // delete all message
        DatabaseHelper.getInstance(context).delete("messages");
        // delete all temp messages
        DatabaseHelper.getInstance(context).delete("temp_messages");
        // delete all user address
        DatabaseHelper.getInstance(context).delete("user_addresses");
        // delete all countries
        DatabaseHelper.getInstance(context).delete("countries");
        // delete all states
        DatabaseHelper.getInstance(context).delete("states");
        // delete all orders
        DatabaseHelper.getInstance(context).delete("orders");
        // delete all order items
        DatabaseHelper.getInstance(context).delete("order_items");
        // delete all order item statuses
        DatabaseHelper.getInstance(context).delete("order_item_statuses");
        // delete cart
        DatabaseHelper.getInstance(context).delete("cart");
        // delete all _maps
        DatabaseHelper.getInstance(context).delete("_maps");
        // delete all _map_points
        DatabaseHelper.getInstance(context).delete("_map_points");
        // delete all _map_facilities
        DatabaseHelper.getInstance(context).delete("_map_facilities");
        // delete all _map_facility_points
        DatabaseHelper.getInstance(context).delete("_map_facility_points");
        // delete all _map_connectors
        DatabaseHelper.getInstance(context).delete("_map_connectors");
        // delete all _map_connector_points
        DatabaseHelper.getInstance(context).delete("_map_connector_points");
        // delete all _map_tracks
        DatabaseHelper.getInstance(context).delete("_map_tracks");
        // delete all _map_connector_types
        DatabaseHelper.getInstance(context).delete("_map_connector_types");

        // delete all _forms
        DatabaseHelper.getInstance(context).delete("_forms");
        // delete all _form_pages
        DatabaseHelper.getInstance(context).delete("_form_pages");
        // delete all _form_questions
        DatabaseHelper.getInstance(context).delete("_form_questions");
        // delete all _form_responses
        DatabaseHelper.getInstance(context).delete("_form_response");
        // delete all _form_answers
        DatabaseHelper.getInstance(context).delete("_form_answer");
        // delete all _form_product_pivots
        DatabaseHelper.getInstance(context).delete("_form_product_pivots");
        // delete all _form_question_types
        DatabaseHelper.getInstance(context).delete("_form_question_types");

        // delete all reference_groups
        DatabaseHelper.getInstance(context).delete("reference_groups");
        // delete all asset_images
        DatabaseHelper.getInstance(context).delete("asset_images");

        // delete all scripts
        DatabaseHelper.getInstance(context).delete("_scripts");
        // delete all product_script_pivots
        DatabaseHelper.getInstance(context).delete("_product_script_pivots");
    }

    /**
     * This clears per-user tables plus form responses and answers. Catalog content, forms,
     * countries and states are kept.
     */
    public static void cleanUserInfo(Context context) {
        // delete all broadcast message
        DatabaseHelper.getInstance(context).delete("broadcasts");
        // delete all message Thread
        DatabaseHelper.getInstance(context).delete("message_threads");
        // delete all message
        DatabaseHelper.getInstance(context).delete("messages");
        // delete all temp messages
        DatabaseHelper.getInstance(context).delete("temp_messages");
        // delete all user address
        DatabaseHelper.getInstance(context).delete("user_addresses");
        // delete all orders
        DatabaseHelper.getInstance(context).delete("orders");
        // delete all order items
        DatabaseHelper.getInstance(context).delete("order_items");
        // delete all order item statuses
        DatabaseHelper.getInstance(context).delete("order_item_statuses");
        // delete cart
        DatabaseHelper.getInstance(context).delete("cart");

        // delete all _form_responses
        DatabaseHelper.getInstance(context).delete("_form_response");
        // delete all _form_answers
        DatabaseHelper.getInstance(context).delete("_form_answer");
    }

}
