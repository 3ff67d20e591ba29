package com.telmelix.android.user.storage.sqlite;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.telmelix.android.user.misc.config.AppConstants;
import com.telmelix.android.user.misc.util.LogUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.db.DBReferenceGroupModel;
import com.telmelix.android.user.model.db.DBReferencePageModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Reads catalogs, categories and products from SQLite into model objects, and writes reference
 * groups in batches. Most query methods build a fragment that starts with the table name and
 * carries any WHERE, ORDER BY and LIMIT. The private readers place it after "SELECT * FROM", so
 * such a fragment must never begin with SELECT.
 */
class DatabaseHelper extends DatabaseHelperBase implements AppConstants
{
    /**
     * Inserts the given reference groups and returns how many rows BatchInsertionHelper reports as
     * added. A null list touches no database and returns 0. The log line shows added over
     * requested, e.g. "Added [3/4]".
     */
    public int insertReferenceGroups(final ArrayList<DBReferenceGroupModel> referenceGroups)
    {
        int count = 0;
        int size = 0;
        if (referenceGroups != null) {
            size = referenceGroups.size();
            count = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBReferenceGroupModel>() {
                @Override
                public String getTableName() {
                    return "reference_groups";
                }

                @Override
                public String[] getColumns() {
                    return new String[] {
                            "id",
                            "catalog_id",
                            "title",
                            "rank"
                    };
                }

                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> listBindData, DBReferenceGroupModel item) {
                    // The four values must be added in the same order as getColumns lists them,
                    // since they are bound by position.
                    listBindData.add(new BatchInsertionHelper.BindData(item.id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.catalog_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.title));
                    listBindData.add(new BatchInsertionHelper.BindData(item.rank));
                }

                @Override
                public ArrayList<DBReferenceGroupModel> getRows() {
                    return referenceGroups;
                }
            });
        }
        LogUtils.d("DatabaseHelper", "insertReferenceGroups", "Added [" + count + "/" + size + "]");
        return count;
    }

    /**
     * Matches the catalog_id column, not the row id. Returns the first match, or null when there
     * is none.
     */
    public DBCatalogModel getCatalog(int catalog_id) throws SQLException {
        String query = "catalogs WHERE catalog_id = " + catalog_id;
        ArrayList<DBCatalogModel> catalogs = getCatalogs(query);
        if (catalogs == null || catalogs.size() == 0)
            return null;
        return catalogs.get(0);
    }

    public ArrayList<DBCatalogModel> getCatalogs() throws SQLException {
        String query = "catalogs ORDER BY title ASC";
        return getCatalogs(query);
    }

    /**
     * The fragment is passed as the table argument with null columns, so the library builds
     * "SELECT * FROM " followed by it, e.g. "SELECT * FROM catalogs ORDER BY title ASC".
     */
    private ArrayList<DBCatalogModel> getCatalogs(String query) throws SQLException {
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor;
        cursor = db.query(query, null, null, null, null, null, null);

        ArrayList<DBCatalogModel> catalogs = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            // The cursor starts before the first row, so each moveToNext here lands on row i.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();

                DBCatalogModel catalog = new DBCatalogModel();
                // getColumnIndex gives -1 for a column the result lacks, and reading index -1
                // throws, so every name read below must exist in the catalogs table.
                catalog.id = cursor.getInt(cursor.getColumnIndex("id"));
                catalog.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                catalog.hash_id = cursor.getString(cursor.getColumnIndex("hash_id"));
                catalog.uid = cursor.getString(cursor.getColumnIndex("uid"));
                catalog.published_at = cursor.getString(cursor.getColumnIndex("published_at"));
                // Only a stored 1 reads as true. 0, null or any other number reads as false.
                catalog.is_enterprise = cursor.getInt(cursor.getColumnIndex("is_enterprise")) == 1;
                catalog.title = cursor.getString(cursor.getColumnIndex("title"));
                catalog.item_description = cursor.getString(cursor.getColumnIndex("item_description"));
                catalog.root_category_id = cursor.getInt(cursor.getColumnIndex("root_category_id"));
                catalog.theme_bg_color = cursor.getString(cursor.getColumnIndex("theme_bg_color"));
                catalog.theme_text_color = cursor.getString(cursor.getColumnIndex("theme_text_color"));
                catalog.theme_screen_color = cursor.getString(cursor.getColumnIndex("theme_screen_color"));
                catalog.calling_hours = cursor.getString(cursor.getColumnIndex("calling_hours"));
                catalog.phone = cursor.getString(cursor.getColumnIndex("phone"));
                catalog.email = cursor.getString(cursor.getColumnIndex("email"));
                catalog.social_facebook = cursor.getString(cursor.getColumnIndex("social_facebook"));
                catalog.social_twitter = cursor.getString(cursor.getColumnIndex("social_twitter"));
                catalog.social_google_plus = cursor.getString(cursor.getColumnIndex("social_google_plus"));
                catalog.social_linkedin = cursor.getString(cursor.getColumnIndex("social_linkedin"));
                catalog.social_youtube = cursor.getString(cursor.getColumnIndex("social_youtube"));
                catalog.social_pinterest = cursor.getString(cursor.getColumnIndex("social_pinterest"));
                catalog.social_instagram = cursor.getString(cursor.getColumnIndex("social_instagram"));
                catalog.social_tumblr = cursor.getString(cursor.getColumnIndex("social_tumblr"));
                catalog.social_digg = cursor.getString(cursor.getColumnIndex("social_digg"));
                catalog.migration_app_id = cursor.getString(cursor.getColumnIndex("migration_app_id"));
                catalog.headings = cursor.getString(cursor.getColumnIndex("_headings"));
                catalog.logo_uri = cursor.getString(cursor.getColumnIndex("logo_uri"));
                catalog.logo_ext = cursor.getString(cursor.getColumnIndex("logo_ext"));
                catalog.color_logo_left = cursor.getString(cursor.getColumnIndex("color_logo_left"));
                catalog.color_logo_right = cursor.getString(cursor.getColumnIndex("color_logo_right"));
                catalog.color_logo_top = cursor.getString(cursor.getColumnIndex("color_logo_top"));
                catalog.color_logo_bottom = cursor.getString(cursor.getColumnIndex("color_logo_bottom"));
                catalog.logo_metadata = cursor.getString(cursor.getColumnIndex("logo_metadata"));
                catalog.banner_uri = cursor.getString(cursor.getColumnIndex("banner_uri"));
                catalog.banner_ext = cursor.getString(cursor.getColumnIndex("banner_ext"));
                catalog.color_banner_left = cursor.getString(cursor.getColumnIndex("color_banner_left"));
                catalog.color_banner_right = cursor.getString(cursor.getColumnIndex("color_banner_right"));
                catalog.color_banner_top = cursor.getString(cursor.getColumnIndex("color_banner_top"));
                catalog.color_banner_bottom = cursor.getString(cursor.getColumnIndex("color_banner_bottom"));
                catalog.banner_metadata = cursor.getString(cursor.getColumnIndex("banner_metadata"));
                catalog.shared_by_user_name = cursor.getString(cursor.getColumnIndex("shared_by_user_name"));
                catalog.shared_by_user_mobile = cursor.getString(cursor.getColumnIndex("shared_by_user_mobile"));
                catalog.shared_by_user_email = cursor.getString(cursor.getColumnIndex("shared_by_user_email"));
                catalog.default_logo_uri = cursor.getString(cursor.getColumnIndex("default_logo_uri"));
                catalog.default_logo_ext = cursor.getString(cursor.getColumnIndex("default_logo_ext"));
                catalog.color_default_logo_left = cursor.getString(cursor.getColumnIndex("color_default_logo_left"));
                catalog.color_default_logo_right = cursor.getString(cursor.getColumnIndex("color_default_logo_right"));
                catalog.color_default_logo_top = cursor.getString(cursor.getColumnIndex("color_default_logo_top"));
                catalog.color_default_logo_bottom = cursor.getString(cursor.getColumnIndex("color_default_logo_bottom"));
                catalog.default_logo_metadata = cursor.getString(cursor.getColumnIndex("default_logo_metadata"));
                catalog.updated_at = cursor.getString(cursor.getColumnIndex("updated_at"));
                // Both SQL NULL and the literal text "null" become "", so callers need to test
                // only for the empty string.
                if (catalog.updated_at == null || catalog.updated_at.equalsIgnoreCase("null")) {
                    catalog.updated_at = "";
                }
                catalog.last_synced_at = cursor.getString(cursor.getColumnIndex("last_synced_at"));
                catalog.sync_started_at = cursor.getString(cursor.getColumnIndex("sync_started_at"));
                catalog.catalog_status = cursor.getString(cursor.getColumnIndex("catalog_status"));
                catalog.theme = cursor.getString(cursor.getColumnIndex("theme"));
                catalog.is_cta_product_enabled = cursor.getInt(cursor.getColumnIndex("is_cta_product_enabled")) == 1;
                catalog.is_cta_category_enabled = cursor.getInt(cursor.getColumnIndex("is_cta_category_enabled")) == 1;
                catalog.enquiry_form_id = cursor.getInt(cursor.getColumnIndex("_enquiry_form_id"));
                catalog.sections_order = cursor.getString(cursor.getColumnIndex("_sections_order"));
                catalog.sections_hidden = cursor.getString(cursor.getColumnIndex("_sections_hidden"));
                catalog.map_configs = cursor.getString(cursor.getColumnIndex("_map_configs"));
                catalog.language_code = cursor.getString(cursor.getColumnIndex("_language_code"));
                catalog.country_code = cursor.getString(cursor.getColumnIndex("_country_code"));
                catalog.cta = cursor.getString(cursor.getColumnIndex("_cta"));
                catalog.resource_button = cursor.getString(cursor.getColumnIndex("_btn_data"));
                catalogs.add(catalog);
            }
        }

        cursor.close();
        LogUtils.d("DatabaseHelper", "getCatalogs", "Found [" + catalogs.size() + "]");
        return catalogs;
    }

    public DBCategoryModel getCategory(int category_id) throws SQLException {
        // Unlike getCatalog, this matches the row id.
        String query = "categories WHERE id = " + category_id;
        ArrayList<DBCategoryModel> categories = getCategories(query);
        if (categories == null || categories.size() == 0)
            return null;
        return categories.get(0);
    }

    /**
     * A limit of -1 leaves out the LIMIT clause and returns every child.
     */
    public ArrayList<DBCategoryModel> getCategories(int parent_category_id, int limit) throws SQLException {
        // Excludes the parent itself, so a category whose parent_category_id equals its own id is
        // not listed as its own child.
        String query =
                "categories"
                + " WHERE parent_category_id = " + parent_category_id
                + " AND id != " + parent_category_id
                + " ORDER BY rank ASC"
                + (limit == -1 ? "" : " LIMIT " + limit);
        return getCategories(query);
    }

    /**
     * Runs up to four LIKE searches in priority order and keeps the first 50 categories that are
     * distinct by id. Example: if the title-prefix pass finds 30, and the word-start pass finds 30
     * of which 10 are already held, 20 are added. The last two passes are then skipped because the
     * list is full.
     */
    public ArrayList<DBCategoryModel> getCategories(String searchQuery, int catalogId) throws SQLException {
        final int maxLimit = 50;
        String searchQueryOriginal = escapeString(searchQuery);
        // The space before the term in the second pattern makes it match only where a later word
        // in the title begins with the term.
        String whiteSpace = " ";

        ArrayList<DBCategoryModel> categories = new ArrayList<>();
        // 1. [Priority - 0] Search from start
        getCategoriesSpecificToQuery(categories, catalogId, "title LIKE \"" + searchQueryOriginal + "%\"", maxLimit);
        // 2. [Priority - 1] Search from start with word
        getCategoriesSpecificToQuery(categories, catalogId, "title LIKE \"%" + whiteSpace + searchQueryOriginal + "%\"", maxLimit);
        // 3. [Priority - 2] Search anywhere
        getCategoriesSpecificToQuery(categories, catalogId, "title LIKE \"%" + searchQueryOriginal + "%\"", maxLimit);
        // 4. [Priority - 3] Search anywhere in item_description
        getCategoriesSpecificToQuery(categories, catalogId, "item_description LIKE \"%" + searchQueryOriginal + "%\"", maxLimit);
        return categories;
    }

    private void getCategoriesSpecificToQuery(ArrayList<DBCategoryModel> categories, int catalogId,
                                             String whereClause, int maxLimit)
    {
        // A pass runs only while the list is below the cap. Each query also asks for at most
        // maxLimit rows, since no single pass can add more than that.
        if (categories.size() < maxLimit) {
            String query = "categories"
                    + " WHERE catalog_id = " + catalogId
                    + " AND (" + whereClause + ")"
                    + " LIMIT " + maxLimit;

            ArrayList<DBCategoryModel> newCategories = getCategories(query);
            for (DBCategoryModel category : newCategories) {
                // Stops as soon as the cap is reached, so later rows of this pass and all later
                // passes add nothing.
                if (categories.size() < maxLimit) {
                    if (!isCategoryExist(categories, category))
                        categories.add(category);
                } else {
                    // Quit the loop
                    return;
                }
            }
        }
    }

    /**
     * Compares by id only, so two model objects for the same row count as one. The scan is linear,
     * which stays small under the 50-row cap.
     */
    public boolean isCategoryExist(ArrayList<DBCategoryModel> list, DBCategoryModel category) {
        for (DBCategoryModel c : list) {
            if (c.id == category.id) {
                return true;
            }
        }
        return false;
    }

    public ArrayList<DBCategoryModel> getRecentViewCategories(int catalogId, int limit) {
        String query = getRecentQuery("categories", catalogId, "categories_recent_info", "recent_view", limit);
        return getCategories(query);
    }

    public ArrayList<DBCategoryModel> getEnquiredCategories(int catalogId, int limit) {
        String query = getRecentQuery("categories", catalogId, "categories_recent_info", "enquired_items", limit);
        return getCategories(query);
    }

    public ArrayList<DBCategoryModel> getFavouriteCategories(int catalogId, int limit) {
        String query = getRecentQuery("categories", catalogId, "categories_recent_info", "favourite", limit);
        return getCategories(query);
    }

    public ArrayList<DBCategoryModel> getUpdatedCategories(int catalogId, int limit) {
        // Rows with an empty updated_at are skipped. The rest sort newest first by text comparison
        // of updated_at.
        String query =
                "categories"
                + " WHERE catalog_id = " + catalogId
                + " AND updated_at !=''"
                + " ORDER BY updated_at DESC"
                + (limit == -1 ? "" : " LIMIT " + limit);
        return getCategories(query);
    }

    public ArrayList<DBCategoryModel> getVideoCategories(int videoId) {
        // Selects the categories linked to the video through category_video_pivots, where owner_id
        // holds the category id.
        String query =
                "categories"
                + " WHERE id IN "
                +           "( SELECT owner_id"
                +                " FROM category_video_pivots"
                +               " WHERE video_id = " + videoId
                +           ")"
                + " ORDER BY rank ASC";
        return getCategories(query);
    }

    /**
     * Returns a map from reference group id to that group's categories for the product. Returns
     * null, not an empty map, when the product has no reference rows. HashMap keys carry no order,
     * so callers that need group order must sort them.
     */
    public HashMap<Integer, ArrayList<DBCategoryModel>> getReferenceCategories(int product_id) throws SQLException {
        String query = "reference_categories"
                + " WHERE product_id = " + product_id
                + " ORDER BY rank ASC";

        HashMap<Integer, ArrayList<DBCategoryModel>> referenceCategories = null;
        HashMap<Integer, ArrayList<DBReferencePageModel>> referencePages = getReferencePages(query);
        if (referencePages != null && !referencePages.isEmpty()) {
            Set<Integer> referenceGroupIds = referencePages.keySet();
            referenceCategories = new HashMap<>(referenceGroupIds.size());
            for (Integer referenceGroupId : referenceGroupIds) {
                String tableName = "categories";
                String tableReference = "reference_categories";
                // The WHERE on reference_categories columns drops category rows with no matching
                // reference, so this acts as an inner join. Categories come in reference rank
                // order, not their own rank.
                query =
                        "SELECT " + tableName + ".* FROM " + tableName
                        + " LEFT JOIN " + tableReference
                        + " ON (" + tableReference + "._reference_id=" + tableName + ".id)"
                        + " WHERE " + tableReference + ".product_id=" + product_id
                        + " AND " + tableReference + "._reference_group_id=" + referenceGroupId
                        + " ORDER BY " + tableReference + ".rank ASC";

                referenceCategories.put(referenceGroupId, getCategoriesByRawQuery(query));
            }
        }
        return referenceCategories;
    }

    private ArrayList<DBCategoryModel> getCategories(String query) throws SQLException {
        query = "SELECT * FROM " + query;
        return getCategoriesByRawQuery(query);
    }

    private ArrayList<DBCategoryModel> getCategoriesByRawQuery(String rawQuery) throws SQLException {
        SQLiteDatabase db = getReadableDatabase();
        // rawQuery takes the full statement, so the text passed here must start with SELECT.
        Cursor cursor = db.rawQuery(rawQuery, null);

        ArrayList<DBCategoryModel> categories = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();

                DBCategoryModel category = new DBCategoryModel();
                category.id = cursor.getInt(cursor.getColumnIndex("id"));
                category.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                category.parent_category_id = cursor.getInt(cursor.getColumnIndex("parent_category_id"));
                category.title = cursor.getString(cursor.getColumnIndex("title"));
                category.item_description = cursor.getString(cursor.getColumnIndex("item_description"));
                category.hash_id = cursor.getString(cursor.getColumnIndex("hash_id"));
                category.rank = cursor.getInt(cursor.getColumnIndex("rank"));
                category.phone = cursor.getString(cursor.getColumnIndex("phone"));
                category.enquiry_form_id = cursor.getInt(cursor.getColumnIndex("_enquiry_form_id"));
                category.theme_bg_color = cursor.getString(cursor.getColumnIndex("theme_bg_color"));
                category.theme_text_color = cursor.getString(cursor.getColumnIndex("theme_text_color"));
                category.theme_screen_color = cursor.getString(cursor.getColumnIndex("theme_screen_color"));
                category.headings = cursor.getString(cursor.getColumnIndex("_headings"));
                category.video_link = cursor.getString(cursor.getColumnIndex("video_link"));
                category.logo_uri = cursor.getString(cursor.getColumnIndex("logo_uri"));
                category.logo_ext = cursor.getString(cursor.getColumnIndex("logo_ext"));
                category.color_logo_left = cursor.getString(cursor.getColumnIndex("color_logo_left"));
                category.color_logo_right = cursor.getString(cursor.getColumnIndex("color_logo_right"));
                category.color_logo_top = cursor.getString(cursor.getColumnIndex("color_logo_top"));
                category.color_logo_bottom = cursor.getString(cursor.getColumnIndex("color_logo_bottom"));
                category.logo_metadata = cursor.getString(cursor.getColumnIndex("logo_metadata"));
                category.default_logo_uri = cursor.getString(cursor.getColumnIndex("default_logo_uri"));
                category.default_logo_ext = cursor.getString(cursor.getColumnIndex("default_logo_ext"));
                category.color_default_logo_left = cursor.getString(cursor.getColumnIndex("color_default_logo_left"));
                category.color_default_logo_right = cursor.getString(cursor.getColumnIndex("color_default_logo_right"));
                category.color_default_logo_top = cursor.getString(cursor.getColumnIndex("color_default_logo_top"));
                category.color_default_logo_bottom = cursor.getString(cursor.getColumnIndex("color_default_logo_bottom"));
                category.default_logo_metadata = cursor.getString(cursor.getColumnIndex("default_logo_metadata"));
                category.hq_image_sync = cursor.getString(cursor.getColumnIndex("hq_image_sync"));
                category.cta = cursor.getString(cursor.getColumnIndex("_cta"));
                category.updated_at = cursor.getString(cursor.getColumnIndex("updated_at"));
                categories.add(category);
            }
        }

        cursor.close();
        LogUtils.d("DatabaseHelper", "getCategoriesByRawQuery", "Found [" + categories.size() + "]");
        return categories;
    }

    /**
     * Matches the row id and returns null when it is absent.
     */
    public DBProductModel getProduct(int product_id) throws SQLException {
        String query = "products WHERE id = " + product_id;
        ArrayList<DBProductModel> products = getProducts(query);
        if (products == null || products.size() == 0)
            return null;
        return products.get(0);
    }

    /**
     * Returns the first product at that map point within the catalog, or null.
     */
    public DBProductModel getProductByMapPointId(int catalogId, int map_point_id) throws SQLException {
        String query = "products"
                + " WHERE catalog_id = " + catalogId
                + " AND _map_point_id = " + map_point_id;
        ArrayList<DBProductModel> products = getProducts(query);
        if (products == null || products.size() == 0)
            return null;
        return products.get(0);
    }

    /**
     * Selects products linked to the category through category_product_pivots, ordered by product
     * rank. A limit of -1 returns all of them.
     */
    public ArrayList<DBProductModel> getProducts(int category_id, int limit) throws SQLException {
        String query =
                "products"
                + " WHERE id IN "
                +           "( SELECT product_id"
                +                " FROM category_product_pivots"
                +               " WHERE category_id = " + category_id
                +           ")"
                + " ORDER BY rank ASC"
                + (limit == -1 ? "" : " LIMIT " + limit);
        return getProducts(query);
    }

    public ArrayList<DBProductModel> getProductsHasMapPointId(int catalog_id) throws SQLException {
        // Only positive map point ids count as linked; 0 and negative values are left out.
        String query =
                "products"
                + " WHERE catalog_id = " + catalog_id
                + " AND _map_point_id > 0 "
                + " ORDER BY title ASC";
        return getProducts(query);
    }

    public ArrayList<DBProductModel> getProductsByMapId(int catalog_id, int map_id) throws SQLException {
        String subQuery =
                "SELECT id FROM _map_points WHERE _map_id = " + map_id;
        String query =
                "products"
                + " WHERE catalog_id = " + catalog_id
                + " AND _map_point_id IN (" + subQuery + ") "
                + " ORDER BY title ASC";
        return getProducts(query);
    }

    /**
     * Empty input returns an empty list without a query. The ids are first reduced by toIdList, so
     * only parsed numbers reach the IN list.
     */
    public ArrayList<DBProductModel> getProductsByIds(String commaSepIds) throws SQLException {
        if (TextUtils.isEmpty(commaSepIds)) {
            return new ArrayList<>();
        }

        String ids = toIdList(commaSepIds);
        // If no token parsed as a number, no query runs and an empty list comes back.
        if (TextUtils.isEmpty(ids)) {
            return new ArrayList<>();
        }

        String query = "products"
                + " WHERE id IN ( " + ids + " )";
        return getProducts(query);
    }

    public ArrayList<DBProductModel> getProductsByMapPointIds(String commaSepIds) throws SQLException {
        if (TextUtils.isEmpty(commaSepIds)) {
            return new ArrayList<>();
        }

        // Same reduction as getProductsByIds, applied to map point ids instead of product ids.
        String ids = toIdList(commaSepIds);
        if (TextUtils.isEmpty(ids)) {
            return new ArrayList<>();
        }

        String query = "products"
                + " WHERE _map_point_id IN ( " + ids + " )";
        return getProducts(query);
    }

    /**
     * Turns a comma list into a comma list holding only values that Long.parseLong accepts,
     * written in canonical form. Example: " 12, abc,,+7, 007" gives "12,7,7". Blank tokens,
     * non-numbers and values beyond the long range are dropped, and duplicates are kept. Returns
     * "" when nothing parses.
     */
    private static String toIdList(String commaSepIds) {
        StringBuilder ids = new StringBuilder();
        for (String token : commaSepIds.split(",")) {
            String id = token.trim();
            if (id.isEmpty()) {
                continue;
            }
            try {
                long value = Long.parseLong(id);
                // Writes a comma only before the second and later ids, so the result never starts
                // or ends with one.
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(value);
            } catch (NumberFormatException e) {
                // not a numeric id
            }
        }
        return ids.toString();
    }

    public ArrayList<DBProductModel> getAllProductsByTitle(int catalog_id, int limit) throws SQLException {
        return getAllProducts(catalog_id, limit, "title");
    }

    public ArrayList<DBProductModel> getCompareGroupProducts(int catalog_id, int compare_group_id, int limit) throws SQLException {
        // Returns null, not an empty list, when the id is below 1.
        if (compare_group_id < 1) // no compare group
            return null;

        String query =
                "products"
                + " WHERE catalog_id = " + catalog_id
                + " AND _compare_group_id = " + compare_group_id
                + " ORDER BY title ASC"
                + (limit == -1 ? "" : " LIMIT " + limit);
        return getProducts(query);
    }

    /**
     * orderByColumnName goes into the SQL as written, so it must be a column of products. The only
     * caller here passes "title".
     */
    private ArrayList<DBProductModel> getAllProducts(int catalog_id, int limit, String orderByColumnName) throws SQLException {
        String query =
                "products"
                + " WHERE catalog_id = " + catalog_id
                + " ORDER BY " + orderByColumnName + " ASC"
                + (limit == -1 ? "":" LIMIT " + limit);
        return getProducts(query);
    }

}
