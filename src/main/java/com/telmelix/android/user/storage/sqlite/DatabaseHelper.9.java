package com.telmelix.android.user.storage.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.telmelix.android.user.misc.config.AppConstants;
import com.telmelix.android.user.misc.util.LogUtils;
import com.telmelix.android.user.model.db.DBAssetImage;
import com.telmelix.android.user.model.db.DBCartModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBCountryModel;
import com.telmelix.android.user.model.db.DBCurrencyModel;
import com.telmelix.android.user.model.db.DBOrderItemModel;
import com.telmelix.android.user.model.db.DBOrderItemStatusModel;
import com.telmelix.android.user.model.db.DBOrderModel;
import com.telmelix.android.user.model.db.DBPermissionModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.db.DBResourceTypeModel;
import com.telmelix.android.user.model.db.DBStateModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every read helper in this class passes a whole clause string, such as "cart WHERE catalog_id =
 * 4", as the table argument of query(). SQLite then runs "SELECT * FROM cart WHERE catalog_id =
 * 4". Numeric ids are concatenated straight into the text, so a caller's string must be a
 * complete, valid FROM-clause tail.
 */
class DatabaseHelper extends DatabaseHelperBase implements AppConstants {


    /*****************************************************************/
    /************************* COUNTRIES *****************************/
    /*****************************************************************/
    private ArrayList<DBCountryModel> getCountries(String query) throws SQLException {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(query,
                null, null, null,
                null, null, null);

        ArrayList<DBCountryModel> countries = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            // The loop runs getCount() times. Each moveToNext() steps from the position before the
            // first row, so the first pass reads row 0.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();

                DBCountryModel country = new DBCountryModel();

                country.id = cursor.getInt(cursor.getColumnIndex("id"));
                country.title = cursor.getString(cursor.getColumnIndex("title"));
                country.country_codes_iso2 = cursor.getString(cursor.getColumnIndex("country_codes_iso2"));
                country.country_codes_iso3 = cursor.getString(cursor.getColumnIndex("country_codes_iso3"));
                country.dial_code = cursor.getString(cursor.getColumnIndex("dial_code"));

                countries.add(country);
            }
        }

        cursor.close();

        LogUtils.d(DatabaseHelper.class.getSimpleName(), "getCountries",
                "Found [" + countries.size() + "]");
        return countries;
    }

    /*****************************************************************/
    /*************************** STATES ******************************/
    /*****************************************************************/

    public ArrayList<DBStateModel> getStates(int country_id) throws SQLException {
        // Results are sorted by title. An unknown country_id yields an empty list.
        String queryStates = "states WHERE country_id = " + country_id + " ORDER BY title ASC";
        return getStates(queryStates);
    }

    private ArrayList<DBStateModel> getStates(String query) throws SQLException {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(query,
                null, null, null,
                null, null, null);

        ArrayList<DBStateModel> states = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();

                DBStateModel state = new DBStateModel();

                state.id = cursor.getInt(cursor.getColumnIndex("id"));
                state.country_id = cursor.getInt(cursor.getColumnIndex("country_id"));
                state.title = cursor.getString(cursor.getColumnIndex("title"));

                states.add(state);
            }
        }

        cursor.close();

        LogUtils.d(DatabaseHelper.class.getSimpleName(), "getStates",
                "Found [" + states.size() + "]");
        return states;
    }

    /*****************************************************************/
    /******************************** CARTS **************************/
    /*****************************************************************/

    public DBCartModel getCart(int catalog_id, int package_id) {
        String query = "cart WHERE catalog_id = " + catalog_id + " AND package_id = " + package_id;
        ArrayList<DBCartModel> carts = getCarts(query);
        // Without an ORDER BY, which row comes back when several match catalog_id and package_id
        // depends on SQLite's scan order. Returns null when there is no match.
        return (carts != null && !carts.isEmpty() ? carts.get(0) : null);
    }

    public ArrayList<DBCartModel> getCarts(int catalog_id) throws SQLException {
        String query = "cart WHERE catalog_id = " + catalog_id;
        return getCarts(query);
    }

    private ArrayList<DBCartModel> getCarts(String query) throws SQLException {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(query,
                null, null, null,
                null, null, null);

        ArrayList<DBCartModel> carts = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();

                DBCartModel cart = new DBCartModel();

                cart.id = cursor.getInt(cursor.getColumnIndex("id"));
                cart.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                cart.package_id = cursor.getInt(cursor.getColumnIndex("package_id"));
                cart.product_id = cursor.getInt(cursor.getColumnIndex("product_id"));
                cart.quantity = cursor.getInt(cursor.getColumnIndex("quantity"));
                cart.price = cursor.getDouble(cursor.getColumnIndex("price"));
                cart.package_title = cursor.getString(cursor.getColumnIndex("package_title"));
                cart.product_title = cursor.getString(cursor.getColumnIndex("product_title"));

                carts.add(cart);
            }
        }

        cursor.close();

        LogUtils.d(DatabaseHelper.class.getSimpleName(), "getCarts",
                "Found [" + carts.size() + "]");
        return carts;
    }

    public int removeCart(int catalog_id, int package_id) {
        String whereClause = "catalog_id = " + catalog_id + " AND package_id = " + package_id;
        SQLiteDatabase db = this.getWritableDatabase();
        int countDeleted = db.delete("cart", whereClause, null);

        LogUtils.d(DatabaseHelper.class.getSimpleName(), "removeCart",
                "Deleted [" + countDeleted + "]");
        return countDeleted;
    }

    /*****************************************************************/
    /******************************** ORDERS *************************/
    /*****************************************************************/

    public DBOrderModel getOrder(int id) throws SQLException {
        String query = "orders WHERE id = " + id;
        ArrayList<DBOrderModel> orders = getOrders(query);
        // Returns null when no order has this id.
        return (orders != null && !orders.isEmpty() ? orders.get(0) : null);
    }

    public ArrayList<DBOrderModel> getOrders(int catalog_id) throws SQLException {
        // Newest orders come first only as far as created_at strings sort in time order.
        String query = "orders WHERE catalog_id = " + catalog_id + " ORDER BY created_at DESC";
        return getOrders(query);
    }

    private ArrayList<DBOrderModel> getOrders(String query) throws SQLException {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(query,
                null, null, null,
                null, null, null);

        ArrayList<DBOrderModel> orders = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();

                DBOrderModel order = new DBOrderModel();

                order.id = cursor.getInt(cursor.getColumnIndex("id"));
                order.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                order.created_at = cursor.getString(cursor.getColumnIndex("created_at"));
                order.updated_at = cursor.getString(cursor.getColumnIndex("updated_at"));
                order.total_items = cursor.getInt(cursor.getColumnIndex("total_items"));
                order.total_price = cursor.getDouble(cursor.getColumnIndex("total_price"));
                order.total_quantity = cursor.getInt(cursor.getColumnIndex("total_quantity"));
                order.shipping_address_id = cursor.getInt(cursor.getColumnIndex("shipping_address_id"));
                order.billing_address_id = cursor.getInt(cursor.getColumnIndex("billing_address_id"));
                order.full_shipping_address = cursor.getString(cursor.getColumnIndex("full_shipping_address"));
                order.full_billing_address = cursor.getString(cursor.getColumnIndex("full_billing_address"));

                orders.add(order);
            }
        }

        cursor.close();

        LogUtils.d(DatabaseHelper.class.getSimpleName(), "getOrders",
                "Found [" + orders.size() + "]");

        return orders;
    }

    /*****************************************************************/
    /******************************** ORDER ITEMS ********************/
    /*****************************************************************/

    public DBOrderItemModel getOrderItem(int id) throws SQLException {
        String query = "order_items WHERE id = " + id;
        ArrayList<DBOrderItemModel> orderItems = getOrderItems(query);
        return (orderItems != null && !orderItems.isEmpty() ? orderItems.get(0) : null);
    }

    public ArrayList<DBOrderItemModel> getOrderItems(int catalog_id, int order_id) throws SQLException {
        String query = "order_items WHERE catalog_id = " + catalog_id + " AND order_id = " + order_id;
        return getOrderItems(query);
    }

    private ArrayList<DBOrderItemModel> getOrderItems(String query) throws SQLException {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(query,
                null, null, null,
                null, null, null);

        ArrayList<DBOrderItemModel> orderItems = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();

                DBOrderItemModel orderItem = new DBOrderItemModel();

                orderItem.id = cursor.getInt(cursor.getColumnIndex("id"));
                orderItem.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                // The column is updated_at, but the model field is named update_at.
                orderItem.update_at = cursor.getString(cursor.getColumnIndex("updated_at"));
                orderItem.order_id = cursor.getInt(cursor.getColumnIndex("order_id"));
                orderItem.order_status = cursor.getString(cursor.getColumnIndex("order_status"));
                orderItem.package_id = cursor.getInt(cursor.getColumnIndex("package_id"));
                orderItem.package_title = cursor.getString(cursor.getColumnIndex("package_title"));
                orderItem.package_price = cursor.getDouble(cursor.getColumnIndex("package_price"));
                orderItem.product_id = cursor.getInt(cursor.getColumnIndex("product_id"));
                orderItem.product_title = cursor.getString(cursor.getColumnIndex("product_title"));
                orderItem.quantity = cursor.getInt(cursor.getColumnIndex("quantity"));

                orderItems.add(orderItem);
            }
        }

        cursor.close();

        LogUtils.d(DatabaseHelper.class.getSimpleName(), "getOrderItems",
                "Found [" + orderItems.size() + "]");

        return orderItems;
    }

    /*****************************************************************/
    /**************************** ORDER ITEM STATUSES ****************/
    /*****************************************************************/

    public ArrayList<DBOrderItemStatusModel> getOrderItemStatuses(int item_id) throws SQLException {
        // item_id is compared with the order_id column. That same column is read into
        // order_item_id below.
        String query = "order_item_statuses WHERE order_id = " + item_id;
        return getOrderItemStatuses(query);
    }

    private ArrayList<DBOrderItemStatusModel> getOrderItemStatuses(String query) throws SQLException {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(query,
                null, null, null,
                null, null, null);

        ArrayList<DBOrderItemStatusModel> orderItemStatuses = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();

                DBOrderItemStatusModel orderItemStatus = new DBOrderItemStatusModel();

                orderItemStatus.id = cursor.getInt(cursor.getColumnIndex("id"));
                orderItemStatus.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                orderItemStatus.created_at = cursor.getString(cursor.getColumnIndex("created_at"));
                // The column is order_id, but its value is stored as the item id, matching the
                // filter in the public overload.
                orderItemStatus.order_item_id = cursor.getInt(cursor.getColumnIndex("order_id"));
                orderItemStatus.order_status = cursor.getString(cursor.getColumnIndex("order_status"));
                orderItemStatus.note = cursor.getString(cursor.getColumnIndex("note"));

                orderItemStatuses.add(orderItemStatus);
            }
        }

        cursor.close();

        LogUtils.d(DatabaseHelper.class.getSimpleName(), "getOrderItemStatuses",
                "Found [" + orderItemStatuses.size() + "]");

        return orderItemStatuses;
    }

    /**
     * ****************************************************************
     * *********************** TEMP MESSAGES **************************
     * ****************************************************************
     */

    public int removeTempMessage(long id) {
        // Matches the temp_messages row whose id column equals this value, passed as text.
        return this.delete("temp_messages", "id", String.valueOf(id));
    }

    private String escapeString(String searchQuery) {
        // Removes single quotes, double quotes and percent signs rather than escaping them. For
        // example, 50% 'off' becomes 50 off.
        searchQuery = searchQuery.replaceAll("['\"%]", "");
        return searchQuery;
    }

    /**
     * CLEAR USER ADDRESSES
     */
    public void clearUserAddresses() {
        final String LOG_FUNCTION = "clearUserAddresses";
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes only rows with a positive id. Rows whose id is zero, negative or NULL remain.
        int count_deleted = db.delete("user_addresses", "id > 0", null);
        LogUtils.d(DatabaseHelper.class.getSimpleName(), LOG_FUNCTION,
                "Deleted [" + count_deleted + "]");
    }

    //************************ RECENT *******************//

    public ArrayList<Integer> getIds(String tableName, int catalog_id) {
        ArrayList<Integer> idList = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        // The named table must have both id and catalog_id columns. Only id is fetched.
        Cursor cursor = db.query(tableName,
                new String[]{"id"},
                "catalog_id = " + catalog_id,
                null, null,
                null, null);


        ArrayList<DBCategoryModel> categories = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            for(int i = 0; i < cursor.getCount() ; i++ ) {
                cursor.moveToNext();

                int id = cursor.getInt(cursor.getColumnIndex("id"));
                idList.add(id);
            }
        }

        cursor.close();

        LogUtils.d(DatabaseHelper.class.getSimpleName(), "getIds",
                "Found [" + idList.size() + "]");
        return idList;
    }

    public void updateCategoryRecentView(int category_id, String recent_view) {
        final String LOG_FUNCTION = "updateCategoryRecentView";
        updateOrInsert(LOG_FUNCTION, "categories_recent_info",
                "recent_view", recent_view, category_id);
    }

    public void updateCategoryEnquired(int category_id, String recent_enquired) {
        final String LOG_FUNCTION = "updateCategoryEnquired";
        updateOrInsert(LOG_FUNCTION, "categories_recent_info",
                "enquired_items", recent_enquired, category_id);
    }

    public void addCategoryInFavourites(int category_id, String time) {
        final String LOG_FUNCTION = "addCategoryInFavourites";
        updateOrInsert(LOG_FUNCTION, "categories_recent_info",
                "favourite", time, category_id);
    }

    public void updateProductRecentView(int product_id, String recent_view) {
        final String LOG_FUNCTION = "updateProductRecentView";
        updateOrInsert(LOG_FUNCTION, "products_recent_info",
                "recent_view", recent_view, product_id);
    }

    public void addProductInFavourites(int product_id, String time) {
        final String LOG_FUNCTION = "addProductInFavourites";
        updateOrInsert(LOG_FUNCTION, "products_recent_info",
                "favourite", time, product_id);
    }

    /**
     * Each call sets one column only. Other columns of an existing row keep their values, so
     * recent_view, enquired_items and favourite can live on the same row.
     */
    public void updateOrInsert(String LOG_FUNCTION, String tableName, String columnName, String columnValue, int id) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();

        try {
            contentValues.put(columnName, columnValue);

            // Tries an update first and inserts only when no row has this id. The id is added to
            // the values only on the insert path, so an update never rewrites the key. For
            // example, updateProductRecentView(12, "t") on an empty table: update returns 0, so
            // the row {recent_view: "t", id: 12} is inserted. A second call then updates that row.
            if (db.update(tableName, contentValues, "id=" + id, null) < 1) {
                contentValues.put("id", id);
                db.insert(tableName, null, contentValues);
                LogUtils.d(DatabaseHelper.class.getSimpleName(), LOG_FUNCTION,
                        "inserted [COLUMN NAME : " + columnName + " , COLUMN VALUE : " + columnValue + "]");
                return;
            }
        } catch (SQLiteConstraintException e) {
            LogUtils.ex(DatabaseHelper.class.getSimpleName(), LOG_FUNCTION, e);
        }

        LogUtils.d(DatabaseHelper.class.getSimpleName(), LOG_FUNCTION,
                "updated [COLUMN NAME : " + columnName + " , COLUMN VALUE : " + columnValue + "]");
    }

    public String getRecentQuery(String tableName, int catalogId,
                                 String recentTableName, String recentColumnName,
                                 int limit) {
        // Builds a clause for the String-taking readers. For example, ("products", 5,
        // "products_recent_info", "recent_view", 10) gives "products LEFT JOIN
        // products_recent_info ON (products_recent_info.id=products.id) WHERE
        // products.catalog_id=5 AND products_recent_info.recent_view != '' ORDER BY
        // products_recent_info.recent_view DESC LIMIT 10".
        return tableName
                + " LEFT JOIN " + recentTableName + " ON "
                + "(" + recentTableName + "." + "id" + "=" +
                tableName + "." + "id" + ")"
                + " WHERE " + tableName + "." + "catalog_id" + "=" + catalogId
                + " AND " + recentTableName + "." + recentColumnName + " != ''"
                + " ORDER BY " + recentTableName + "." + recentColumnName + " DESC"
                + (limit == -1 ? "" : " LIMIT " + limit);
    }

    /**
     * Sets isFavourite on the given product objects in place and returns nothing.
     */
    private void setFavourites(ArrayList<DBProductModel> products) {
        if (products != null && !products.isEmpty()) {
            SQLiteDatabase db = this.getReadableDatabase();
            int count = 0;
            try {
                HashMap<Integer, DBProductModel> productMap = new HashMap<>();

                String ids = "";

                for (int i = 0, len = products.size(); i < len; i++) {
                    DBProductModel product = products.get(i);

                    if (i == 0) {
                        ids = "" + product.id;
                    } else {
                        ids += "," + product.id;
                    }
                    // If two products share an id, the later one replaces the earlier in the map.
                    // Only that later object gets isFavourite set.
                    productMap.put(product.id, product);
                }

                // For products with ids 3, 7 and 9 this gives "id IN ( 3,7,9 )". The list is never
                // empty here, because an empty or null input returns before this point.
                String selection = "id" + " IN ( " + ids + " )";

                Cursor cursor = db.query("products_recent_info",
                        new String[]{"id", "favourite"},
                        selection,
                        null, null, null, null);

                if (cursor != null && cursor.getCount() > 0) {
                    for (int i = 0 , len = cursor.getCount(); i < len; i++) {
                        cursor.moveToNext();

                        int id = cursor.getInt(cursor.getColumnIndex("id"));
                        String favourite = cursor.getString(cursor.getColumnIndex("favourite"));

                        // Products with no row in products_recent_info are not touched and keep
                        // whatever isFavourite they already had.
                        DBProductModel product = productMap.get(id);
                        // Any non-empty favourite value counts as a favourite. Both null and ""
                        // mean not a favourite.
                        product.isFavourite = !TextUtils.isEmpty(favourite);
                    }
                }

                if (cursor != null) {
                    cursor.close();
                }

            } catch (SQLiteConstraintException e) {
                LogUtils.ex(DatabaseHelper.class.getSimpleName(), "setFavourites", e);
            }
            LogUtils.d(DatabaseHelper.class.getSimpleName(), "setFavourites",
                    "setFavourites [Count : " + count + "]");
        }
    }

    /*****************************************************************/
    /***************************** RESOURCE TYPES ********************/
    /*****************************************************************/

    public HashMap<Integer, DBResourceTypeModel> getResourceTypes() throws SQLException {
        String query = "resource_types";
        return getResourceTypes(query);
    }

    private HashMap<Integer, DBResourceTypeModel> getResourceTypes(String query) throws SQLException {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(query, null, null,
                null, null, null, null);

        HashMap<Integer, DBResourceTypeModel> resourceTypes = new HashMap<>();

        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();

                DBResourceTypeModel resourceType = new DBResourceTypeModel();

                resourceType.id = cursor.getInt(cursor.getColumnIndex("id"));
                resourceType.title = cursor.getString(cursor.getColumnIndex("title"));
                resourceType.slug = cursor.getString(cursor.getColumnIndex("slug"));
                resourceType.description = cursor.getString(cursor.getColumnIndex("item_description"));
                resourceType.icon = cursor.getString(cursor.getColumnIndex("_icon"));

                // Rows are keyed by id, so a later row with a repeated id replaces the earlier
                // one.
                resourceTypes.put(resourceType.id, resourceType);
            }
        }

        cursor.close();

        LogUtils.d(DatabaseHelper.class.getSimpleName(), "getResourceTypes",
                "Found [" + resourceTypes.size() + "]");
        return resourceTypes;
    }

    /*****************************************************************/
    /*************************** PERMISSIONS *************************/
    /*****************************************************************/

    public ArrayList<DBPermissionModel> getPermissions(int catalog_id) throws SQLException {
        // Also backs hasPermission, which narrows the same clause by slug.
        String query = "permissions" + " WHERE " + "catalog_id" + " = " + catalog_id;
        return getPermissions(query);
    }

    public boolean hasPermission(int catalog_id, String slug) throws SQLException {
        // single quotes are doubled so the slug stays inside the SQL string literal
        String query = "permissions" + " WHERE " + "catalog_id" + " = " + catalog_id +
                " AND " + "slug" + " = '" + String.valueOf(slug).replace("'", "''") + "' ";
        ArrayList<DBPermissionModel> permissions = getPermissions(query);
        // True only when exactly one row matches. Two rows with the same catalog_id and slug give
        // false, as do zero rows.
        return !(permissions == null || permissions.isEmpty()) && permissions.size() == 1;
    }

    private ArrayList<DBPermissionModel> getPermissions(String query) throws SQLException {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(query, null, null,
                null, null, null, null);

        ArrayList<DBPermissionModel> permissions = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();

                DBPermissionModel permission = new DBPermissionModel();

                permission.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                permission.name = cursor.getString(cursor.getColumnIndex("_name"));
                permission.slug = cursor.getString(cursor.getColumnIndex("slug"));
                permission.description = cursor.getString(cursor.getColumnIndex("item_description"));

                permissions.add(permission);
            }
        }

        cursor.close();

        LogUtils.d(DatabaseHelper.class.getSimpleName(), "getPermissions",
                "Found [" + permissions.size() + "]");
        return permissions;
    }

    /*****************************************************************/
    /***************************** CURRENCY **************************/
    /*****************************************************************/

    public DBCurrencyModel getCurrency(int catalog_id) throws SQLException {
        String query = "currency WHERE catalog_id = " + catalog_id;
        ArrayList<DBCurrencyModel> currencies = getCurrencies(query);
        // Only the first currency row for the catalog is used. Returns null when the catalog has
        // none.
        return (currencies != null && !currencies.isEmpty() ? currencies.get(0) : null);
    }

    public ArrayList<DBCurrencyModel> getCurrencies(String query) throws SQLException {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(query, null, null,
                null, null, null, null);

        ArrayList<DBCurrencyModel> currencies = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();

                DBCurrencyModel currency = new DBCurrencyModel();

                // The model id comes from the currency_id column, not from a column named id.
                currency.id = cursor.getInt(cursor.getColumnIndex("currency_id"));
                currency.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));

                currency.title = cursor.getString(cursor.getColumnIndex("title"));
                currency.currency_code_iso = cursor.getString(cursor.getColumnIndex("currency_code_iso"));
                currency.unicodes_hex = currency.getUnicodesHex(cursor.getString(cursor.getColumnIndex("unicodes_hex")));
                currency.published_at = cursor.getString(cursor.getColumnIndex("published_at"));
                currency.preferred_rank = cursor.getString(cursor.getColumnIndex("preferred_rank"));
                currency.country_codes_iso2 = cursor.getString(cursor.getColumnIndex("country_codes_iso2"));

                currencies.add(currency);
            }
        }

        cursor.close();

        LogUtils.d(DatabaseHelper.class.getSimpleName(), "getCurrencies",
                "Found [" + currencies.size() + "]");
        return currencies;
    }

    /*****************************************************************/
    /************************** ASSET IMAGES *************************/
    /*****************************************************************/

    public DBAssetImage getAssetImage(int id) throws SQLException {
        String query = "asset_images WHERE id = " + id;
        ArrayList<DBAssetImage> assetImages = getAssetImages(query);
        // Returns null when no image has this id.
        return (assetImages != null && !assetImages.isEmpty() ? assetImages.get(0) : null);
    }

    public ArrayList<DBAssetImage> getAssetImages(int catalog_id, String slug) throws SQLException {
        String query = "asset_images WHERE catalog_id = " + catalog_id +
                (TextUtils.isEmpty(slug) ? "" : " AND slug = '" + slug.replace("'", "''") + "'") + " ORDER BY rank ASC";
        return getAssetImages(query);
    }

}
