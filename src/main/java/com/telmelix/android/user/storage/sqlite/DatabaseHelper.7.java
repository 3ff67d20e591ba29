package com.telmelix.android.user.storage.sqlite;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.telmelix.android.user.misc.config.AppConstants;
import com.telmelix.android.user.misc.util.LogUtils;
import com.telmelix.android.user.model.db.DBMessageThreadModel;
import com.telmelix.android.user.model.db.DBOrderItemModel;
import com.telmelix.android.user.model.db.DBOrderModel;
import com.telmelix.android.user.model.db.DBPackageModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.db.DBReferencePageModel;
import com.telmelix.android.user.model.db.DBResourceModel;
import com.telmelix.android.user.model.db.DBSpecificationModel;
import com.telmelix.android.user.model.db.DBVideoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Read queries for products, packages, specifications, resources and videos. Numeric ids are
 * concatenated into the SQL, and search text is passed as bound arguments.
 */
class DatabaseHelper extends DatabaseHelperBase implements AppConstants {

    // ###################################### PRODUCT SPEC START ##########################################

    /**
     * Search Data
     */
    public ArrayList<DBProductModel> getProducts(String query, int catalogId) throws SQLException {

        // This cap bounds the merged result across all five passes, not each pass. A '%' or '_' in
        // the query is not escaped, so LIKE treats it as a wildcard.
        final int maxLimit = 50;
        String whiteSpace = " ";

        ArrayList<DBProductModel> list = new ArrayList<>();

        // Title prefix match. For query "tea" the pattern is "tea%", which matches "Tea cup" but
        // not "Green tea".
        getProductSpecificToQuery(list, catalogId, "title LIKE ?", new String[]{query + "%"}, maxLimit);
        // A word inside the title starts with the query. "% tea%" matches "Green tea" but not
        // "Instead".
        getProductSpecificToQuery(list, catalogId, "title LIKE ?", new String[]{"%" + whiteSpace + query + "%"}, maxLimit);
        // Any substring of the title. "%tea%" also picks up "Instead", which the first two passes
        // skipped.
        getProductSpecificToQuery(list, catalogId, "title LIKE ?", new String[]{"%" + query + "%"}, maxLimit);
        getProductSpecificToQuery(list, catalogId, "item_description LIKE ?", new String[]{"%" + query + "%"}, maxLimit);
        getProductSpecificToQuery(list, catalogId, "_data_sets LIKE ?", new String[]{"%" + query + "%"}, maxLimit);

        return list;
    }

    /**
     * With no selection args, the LIKE pattern must be written into columnNameWithLike itself.
     */
    private void getProductSpecificToQuery(ArrayList<DBProductModel> list, int catalogId, String columnNameWithLike, int maxLimit) {
        getProductSpecificToQuery(list, catalogId, columnNameWithLike, null, maxLimit);
    }

    /**
     * Five passes are run in order, so earlier matches rank higher. Each pass adds only ids not
     * already present, and it stops once 50 products are collected. The LIMIT inside each pass is
     * also 50.
     */
    private void getProductSpecificToQuery(ArrayList<DBProductModel> list, int catalogId, String columnNameWithLike, String[] selectionArgs, int maxLimit) {

        if (list.size() < maxLimit) {
            String productQuery = "products WHERE catalog_id = " + catalogId + " AND (" + columnNameWithLike + ") LIMIT " + maxLimit;
            ArrayList<DBProductModel> modelArrayList = getProducts(productQuery, selectionArgs);
            for (DBProductModel product : modelArrayList) {
                if (list.size() < maxLimit) {
                    if (!isProductExist(list, product)) {
                        list.add(product);
                    }
                } else {
                    return;
                }
            }
        }
    }

    /**
     * Equality is by id alone, using a linear scan. This is cheap here because the list never
     * exceeds the search cap.
     */
    public boolean isProductExist(ArrayList<DBProductModel> list, DBProductModel checkProduct) {

        for (DBProductModel model : list) {
            if (model.id == checkProduct.id) {
                return true;
            }
        }
        return false;
    }

    public ArrayList<DBProductModel> getProductsFromSpecification(String query, int catalogId, int limit) throws SQLException {
        ArrayList<DBProductModel> products = null;
        // Returns null, not an empty list, when limit is below 1. Callers must handle both.
        if (limit < 1) return products;

        String likePattern = "%" + query + "%";
        // The LIMIT applies to distinct product ids in the subquery, so at most limit products
        // come back. The outer query has no ORDER BY.
        String productQuery = "products WHERE id IN ( SELECT DISTINCT product_id FROM specifications WHERE catalog_id = " + catalogId + " AND (title LIKE ? OR specification LIKE ?) LIMIT " + String.valueOf(limit) + " )";
        products = getProducts(productQuery, new String[]{likePattern, likePattern});
        return products;
    }

    public ArrayList<DBProductModel> getProductsFromScript(String query, int catalogId, int limit) throws SQLException {
        ArrayList<DBProductModel> products = null;
        // Returns null, not an empty list, when limit is below 1.
        if (limit < 1) return products;

        String likePattern = "%" + query + "%";
        // The LIMIT counts script ids, not products. One script can be linked to several products,
        // so the result can hold more than limit products.
        String productQuery = "products WHERE id IN ( SELECT DISTINCT product_id FROM _product_script_pivots WHERE _script_id IN ( SELECT DISTINCT id FROM _scripts WHERE catalog_id = " + catalogId + " AND _is_available_for_user = 1 AND (title LIKE ? OR _code LIKE ?) LIMIT " + String.valueOf(limit) + " ) )";
        products = getProducts(productQuery, new String[]{likePattern, likePattern});
        return products;
    }

    /**
     * Recent Data
     */
    public ArrayList<DBProductModel> getRecentViewProducts(int catalogId, int limit) {

        String columnRec = "recent_view";
        // Recency is kept in products_recent_info under the recent_view column, and getRecentQuery
        // builds the SQL.
        String query = getRecentQuery("products", catalogId, "products_recent_info", columnRec, limit);
        return getProducts(query);
    }

    public ArrayList<DBProductModel> getRecentOrderProducts(int catalogId, int limit) {

        ArrayList<DBOrderModel> orders = getOrders(catalogId);

        String idStr = "";
        int len = orders.size();
        for (int i = 0; i < len; i++) {
            DBOrderModel order = orders.get(i);
            if (i == 0) {
                idStr = "" + order.id;
            } else {
                idStr = idStr + "," + order.id;
            }
        }

        // With no orders, idStr is empty and the clause becomes "IN (  )". SQLite accepts an empty
        // IN list as matching nothing, so the result is empty.
        String query = "order_items WHERE catalog_id = " + catalogId + " AND order_id IN ( " + idStr + " )";
        ArrayList<DBOrderItemModel> orderItems = getOrderItems(query);

        idStr = "";
        len = orderItems.size();
        for (int i = 0; i < len; i++) {
            DBOrderItemModel orderItem = orderItems.get(i);
            if (i == 0) {
                idStr = "" + orderItem.product_id;
            } else {
                idStr = idStr + "," + orderItem.product_id;
            }
        }

        // Products come back in table order, not order recency. A product ordered more than once
        // appears once. A limit of -1 means no LIMIT clause.
        query = "products WHERE catalog_id = " + catalogId + " AND id IN ( " + idStr + " )" + (limit == -1 ? "" : (" LIMIT " + limit));
        return getProducts(query);
    }

    public ArrayList<DBProductModel> getEnquiredProducts(int catalogId, int limit) {
        // Only rows with product_id > 0 are read, so every thread that reaches the loop carries a
        // product id.
        String query = "message_threads WHERE catalog_id = " + catalogId + " AND product_id > 0 ORDER BY created_at DESC";
        ArrayList<DBMessageThreadModel> threadModelArrayList = getMessageThreads(query);

        String productIdsStr = "";
        for (int i = 0, len = threadModelArrayList.size(); i < len; i++) {
            DBMessageThreadModel threadModel = threadModelArrayList.get(i);
            if (threadModel != null && threadModel.product_id > 0) {
                if (i == 0) {
                    productIdsStr = "" + threadModel.product_id;
                } else {
                    productIdsStr += "," + threadModel.product_id;
                }
            }
        }

        // The newest-first order of the threads is lost in the IN list. Products return in table
        // order, once each.
        query = "products WHERE catalog_id = " + catalogId + " AND id IN ( " + productIdsStr + " )" + (limit == -1 ? "" : (" LIMIT " + limit));
        return getProducts(query);
    }

    /**
     * Favourite
     */
    public ArrayList<DBProductModel> getFavouriteProducts(int catalogId, int limit) {

        String columnRec = "favourite";
        // Favourites use the same products_recent_info table and query builder as recent views,
        // keyed on the favourite column.
        String query = getRecentQuery("products", catalogId, "products_recent_info", columnRec, limit);
        return getProducts(query);
    }

    public boolean isFavouriteProduct(int product_id) {

        // The row is keyed by product id. A NULL favourite fails "!= ''" just as an empty one
        // does, so only non-empty values count.
        String query = "products_recent_info WHERE id = " + product_id + " AND favourite !=''";
        SQLiteDatabase db = this.getReadableDatabase();
        query = "SELECT * FROM " + query;
        Cursor cursor = db.rawQuery(query, null);
        int len = cursor.getCount();
        cursor.close();
        return len > 0;
    }

    /**
     * Updated Data
     */
    public ArrayList<DBProductModel> getUpdatedProducts(int catalogId, int limit) {

        String columnRec = "updated_at";
        // Rows with an empty or NULL updated_at are left out. A limit of -1 means all rows.
        String query = "products WHERE catalog_id = " + catalogId + " AND " + columnRec + " !='' ORDER BY " + columnRec + " DESC" + (limit == -1 ? "" : (" LIMIT " + limit));
        return getProducts(query);
    }

    /**
     * Featured Data
     */
    public ArrayList<DBProductModel> getFeaturedProducts(int catalogId, int limit) {

        String columnRec = "featured_rank";
        // Rows with an empty or NULL featured_rank are left out. Sorting follows the column's
        // stored values.
        String query = "products WHERE catalog_id = " + catalogId + " AND " + columnRec + " !='' ORDER BY " + columnRec + " DESC" + (limit == -1 ? "" : (" LIMIT " + limit));
        return getProducts(query);
    }

    /**
     * Added Data
     */
    public ArrayList<DBProductModel> getRecentlyAddedProducts(int catalogId, int limit) {

        String columnRec = "created_at";
        // Rows with an empty or NULL created_at are left out, newest first.
        String query = "products WHERE catalog_id = " + catalogId + " AND " + columnRec + " !='' ORDER BY " + columnRec + " DESC" + (limit == -1 ? "" : (" LIMIT " + limit));
        return getProducts(query);
    }


    /**
     * Product List By Video Id
     */
    public ArrayList<DBProductModel> getVideoProducts(int video_id) {

        // owner_id in product_video_pivots holds the product id, so this selects products linked
        // to the video, sorted by title.
        String query = "products WHERE id IN ( SELECT owner_id"
                + " FROM product_video_pivots WHERE video_id = " + video_id + ") ORDER BY title ASC";
        return getProducts(query);
    }

    /**
     * Reference page and products list
     */
    public HashMap<Integer, ArrayList<DBProductModel>> getReferenceProducts(int product_id) throws SQLException {

        // Stays null when the product has no reference pages. Callers get null rather than an
        // empty map.
        HashMap<Integer, ArrayList<DBProductModel>> result = null;
        String query = "reference_products WHERE product_id = " + product_id + " ORDER BY rank ASC";
        HashMap<Integer, ArrayList<DBReferencePageModel>> referenceGroupList = getReferencePages(query);
        if (referenceGroupList != null && !referenceGroupList.isEmpty()) {
            Set<Integer> referenceGroupKeySet = referenceGroupList.keySet();
            // Group ids go into a HashMap, so the order of groups is not kept. Only the product
            // order within a group is kept.
            result = new HashMap<>(referenceGroupKeySet.size());
            for (int referenceGroupId : referenceGroupKeySet) {
                String table = "products";
                String tableRef = "reference_products";
                // The WHERE clause filters on reference_products columns, so this LEFT JOIN keeps
                // only joined rows, as an inner join would. Rows within a group follow
                // reference_products.rank.
                query = "SELECT " + table + ".* FROM " + table + " LEFT JOIN " + tableRef + " ON (" + tableRef + "._reference_id=" + table + ".id)"
                        + " WHERE " + tableRef + ".product_id=" + product_id + " AND " + tableRef + "._reference_group_id=" + referenceGroupId
                        + " ORDER BY " + tableRef + ".rank ASC";
                result.put(referenceGroupId, getProductsByRawQuery(query));
            }
        }
        return result;
    }

    private ArrayList<DBProductModel> getProducts(String query) throws SQLException {
        return getProducts(query, null);
    }

    private ArrayList<DBProductModel> getProducts(String query, String[] selectionArgs) throws SQLException {

        // Callers pass the table name plus any WHERE, ORDER BY and LIMIT text. Only the SELECT
        // prefix is added here.
        query = "SELECT * FROM " + query;
        return getProductsByRawQuery(query, selectionArgs);
    }

    private ArrayList<DBProductModel> getProductsByRawQuery(String query) throws SQLException {
        return getProductsByRawQuery(query, null);
    }

    /**
     * The row mapping reads every products column by name. A raw query must therefore select
     * products.* and not a partial column list.
     */
    private ArrayList<DBProductModel> getProductsByRawQuery(String query, String[] selectionArgs) throws SQLException {

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, selectionArgs);
        ArrayList<DBProductModel> list = new ArrayList<DBProductModel>();
        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {

                // The cursor starts before the first row, so each iteration moves forward first.
                // getCount() rows yield that many models.
                cursor.moveToNext();
                DBProductModel model = new DBProductModel();
                model.id = cursor.getInt(cursor.getColumnIndex("id"));
                model.compare_group_id = cursor.getInt(cursor.getColumnIndex("_compare_group_id"));
                model.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                model.title = cursor.getString(cursor.getColumnIndex("title"));
                model.item_description = cursor.getString(cursor.getColumnIndex("item_description"));
                model.hash_id = cursor.getString(cursor.getColumnIndex("hash_id"));
                model.rank = cursor.getInt(cursor.getColumnIndex("rank"));
                model.phone = cursor.getString(cursor.getColumnIndex("phone"));
                model.theme_bg_color = cursor.getString(cursor.getColumnIndex("theme_bg_color"));
                model.theme_text_color = cursor.getString(cursor.getColumnIndex("theme_text_color"));
                model.theme_screen_color = cursor.getString(cursor.getColumnIndex("theme_screen_color"));
                model.video_link = cursor.getString(cursor.getColumnIndex("video_link"));
                model.headings = cursor.getString(cursor.getColumnIndex("_headings"));
                model.logo_uri = cursor.getString(cursor.getColumnIndex("logo_uri"));
                model.logo_ext = cursor.getString(cursor.getColumnIndex("logo_ext"));
                model.color_logo_left = cursor.getString(cursor.getColumnIndex("color_logo_left"));
                model.color_logo_right = cursor.getString(cursor.getColumnIndex("color_logo_right"));
                model.color_logo_top = cursor.getString(cursor.getColumnIndex("color_logo_top"));
                model.color_logo_bottom = cursor.getString(cursor.getColumnIndex("color_logo_bottom"));
                model.logo_metadata = cursor.getString(cursor.getColumnIndex("logo_metadata"));
                model.default_logo_uri = cursor.getString(cursor.getColumnIndex("default_logo_uri"));
                model.default_logo_ext = cursor.getString(cursor.getColumnIndex("default_logo_ext"));
                model.color_default_logo_left = cursor.getString(cursor.getColumnIndex("color_default_logo_left"));
                model.color_default_logo_right = cursor.getString(cursor.getColumnIndex("color_default_logo_right"));
                model.color_default_logo_top = cursor.getString(cursor.getColumnIndex("color_default_logo_top"));
                model.color_default_logo_bottom = cursor.getString(cursor.getColumnIndex("color_default_logo_bottom"));
                model.default_logo_metadata = cursor.getString(cursor.getColumnIndex("default_logo_metadata"));
                model.updated_at = cursor.getString(cursor.getColumnIndex("updated_at"));
                model.created_at = cursor.getString(cursor.getColumnIndex("created_at"));
                model.featured_rank = cursor.getString(cursor.getColumnIndex("featured_rank"));


                model.datasets = cursor.getString(cursor.getColumnIndex("_data_sets"));
                model.map_point_id = cursor.getInt(cursor.getColumnIndex("_map_point_id"));
                model.mode = cursor.getString(cursor.getColumnIndex("_product_mode"));
                model.cta = cursor.getString(cursor.getColumnIndex("_cta"));
                model.enquiry_form_id = cursor.getInt(cursor.getColumnIndex("_enquiry_form_id"));
                list.add(model);
            }
        }
        cursor.close();
        // setFavourites runs after the cursor is closed and works on the finished model list only.
        setFavourites(list);
        LogUtils.d("DatabaseHelper", "getProductsByRawQuery", "Found [" + list.size() + "]");
        return list;
    }

    // ###################################### PRODUCT END ##########################################

    // ###################################### PACKAGE SPEC START ##########################################

    public DBPackageModel getPackage(int id) throws SQLException {

        String table = "packages";
        // Returns the first row for this id, or null when none exists.
        String query = table + " WHERE id = " + id;
        ArrayList<DBPackageModel> list = getPackages(query);
        DBPackageModel model = null;
        if (list != null && !list.isEmpty()) {
            model = list.get(0);
        }
        return model;
    }

    public ArrayList<DBPackageModel> getPackages(int product_id) throws SQLException {

        String table = "packages";
        String query = table + " WHERE product_id = " + product_id + " ORDER BY rank ASC";
        return getPackages(query);
    }

    private ArrayList<DBPackageModel> getPackages(String query) throws SQLException {

        SQLiteDatabase db = this.getReadableDatabase();
        // SQLiteDatabase.query places the table argument right after FROM. A "packages WHERE ..."
        // fragment therefore carries its own filter and ordering, and the other arguments stay
        // null.
        Cursor cursor = db.query(query, null, null, null, null, null, null);
        ArrayList<DBPackageModel> list = new ArrayList<DBPackageModel>();
        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {

                cursor.moveToNext();
                DBPackageModel model = new DBPackageModel();
                model.id = cursor.getInt(cursor.getColumnIndex("id"));
                model.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                model.product_id = cursor.getInt(cursor.getColumnIndex("product_id"));
                model.title = cursor.getString(cursor.getColumnIndex("title"));
                model.price = cursor.getDouble(cursor.getColumnIndex("price"));
                model.hash_id = cursor.getString(cursor.getColumnIndex("hash_id"));
                model.rank = cursor.getInt(cursor.getColumnIndex("rank"));
                model.derived_min_quantity = cursor.getInt(cursor.getColumnIndex("derived_min_quantity"));
                model.derived_max_quantity = cursor.getInt(cursor.getColumnIndex("derived_max_quantity"));
                list.add(model);
            }
        }
        cursor.close();
        LogUtils.d("DatabaseHelper", "getPackages", "Found [" + list.size() + "]");
        return list;
    }

    // ###################################### PACKAGE END ##########################################

    // ###################################### SPECIFICATION START ##########################################

    public ArrayList<DBSpecificationModel> getSpecifications(int product_id) throws SQLException {

        String table = "specifications";
        String query = table + " WHERE product_id = " + product_id + " ORDER BY rank ASC";
        return getSpecifications(query);
    }

    private ArrayList<DBSpecificationModel> getSpecifications(String query) throws SQLException {

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(query, null, null, null, null, null, null);
        ArrayList<DBSpecificationModel> list = new ArrayList<DBSpecificationModel>();
        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {

                cursor.moveToNext();
                DBSpecificationModel model = new DBSpecificationModel();
                model.id = cursor.getInt(cursor.getColumnIndex("id"));
                model.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                model.product_id = cursor.getInt(cursor.getColumnIndex("product_id"));
                model.title = cursor.getString(cursor.getColumnIndex("title"));
                model.specification = cursor.getString(cursor.getColumnIndex("specification"));
                model.rank = cursor.getInt(cursor.getColumnIndex("rank"));
                list.add(model);
            }
        }
        cursor.close();
        LogUtils.d("DatabaseHelper", "getSpecifications", "Found [" + list.size() + "]");
        return list;
    }

    // ###################################### SPECIFICATION END ##########################################

    // ###################################### RESOURCE START ##########################################

    public ArrayList<DBResourceModel> getResources(int product_id, int limit) throws SQLException {

        String table = "resources";
        // Only rows with _is_available_for_user = 1 are returned. Unlike the product methods, any
        // limit below 1 means no LIMIT, not just -1.
        String query = table + " WHERE product_id = " + product_id + " AND _is_available_for_user = 1" + " ORDER BY rank ASC" + (limit < 1 ? "" : (" LIMIT " + limit));
        return getResources(query);
    }

    private ArrayList<DBResourceModel> getResources(String query) throws SQLException {

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(query, null, null, null, null, null, null);
        ArrayList<DBResourceModel> list = new ArrayList<DBResourceModel>();
        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {

                cursor.moveToNext();
                DBResourceModel model = new DBResourceModel();
                model.id = cursor.getInt(cursor.getColumnIndex("id"));
                model.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                model.created_at = cursor.getString(cursor.getColumnIndex("created_at"));
                model.creator_user_id = cursor.getInt(cursor.getColumnIndex("creator_user_id"));
                model.product_id = cursor.getInt(cursor.getColumnIndex("product_id"));
                model.resource_type_id = cursor.getInt(cursor.getColumnIndex("resource_type_id"));
                model.hash_id = cursor.getString(cursor.getColumnIndex("hash_id"));
                // Only the stored value 1 maps to true. Any other value, including 0, gives false.
                model.is_url_action_external = cursor.getInt(cursor.getColumnIndex("_is_url_action_external")) == 1;
                model.rank = cursor.getInt(cursor.getColumnIndex("rank"));
                model.title = cursor.getString(cursor.getColumnIndex("title"));
                model.url = cursor.getString(cursor.getColumnIndex("url"));
                model.url_scheme = cursor.getString(cursor.getColumnIndex("url_scheme"));
                model.url_user = cursor.getString(cursor.getColumnIndex("url_user"));
                model.url_pass = cursor.getString(cursor.getColumnIndex("url_pass"));
                model.url_host = cursor.getString(cursor.getColumnIndex("url_host"));
                model.url_port = cursor.getString(cursor.getColumnIndex("url_port"));
                model.url_query = cursor.getString(cursor.getColumnIndex("url_query"));
                model.url_fragment = cursor.getString(cursor.getColumnIndex("url_fragment"));
                // Always true here because the query already filters on this flag.
                model.is_available_for_user = cursor.getInt(cursor.getColumnIndex("_is_available_for_user")) == 1;
                model.button = cursor.getString(cursor.getColumnIndex("_btn_data"));
                list.add(model);
            }
        }
        cursor.close();
        LogUtils.d("DatabaseHelper", "getResources", "Found [" + list.size() + "]");
        return list;
    }

    // ###################################### RESOURCE END ##########################################

    // ###################################### VIDEO START ##########################################

    public DBVideoModel getVideo(int video_id) throws SQLException {

        String table = "videos";
        // Returns the first matching video, or null when none exists.
        String query = table + " WHERE id = " + video_id;
        ArrayList<DBVideoModel> list = getVideos(query);
        DBVideoModel model = null;
        if (list != null && !list.isEmpty()) {
            model = list.get(0);
        }
        return model;
    }

    public ArrayList<DBVideoModel> getVideos(int catalog_id) throws SQLException {

        String table = "videos";
        String query = table + " WHERE catalog_id = " + catalog_id + " ORDER BY rank ASC";
        return getVideos(query);
    }

    public ArrayList<DBVideoModel> getVideosByProductId(int product_id) throws SQLException {

        // In product_video_pivots, owner_id is the product id and video_id points to videos.
        String query = "videos WHERE id IN ( SELECT video_id FROM product_video_pivots WHERE owner_id = " + product_id + " ) ORDER BY rank ASC";
        return getVideos(query);
    }

    public ArrayList<DBVideoModel> getVideosByCategoryId(int category_id) throws SQLException {

        // Same pattern as the product pivot, with owner_id holding the category id.
        String query = "videos WHERE id IN ( SELECT video_id FROM category_video_pivots WHERE owner_id = " + category_id + " ) ORDER BY rank ASC";
        return getVideos(query);
    }

}
