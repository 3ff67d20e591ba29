/*
 * Keeps the app's local SQLite copy of catalogs, categories, products, media, messages, carts,
 * orders, forms, scripts and maps. One shared instance serves all callers. Most list writes hand
 * BatchInsertionHelper an anonymous BatchInterface that names a table, lists its columns and
 * supplies one value per column for each model, then return the count the helper reports.
 * Single-row changes use ContentValues with update or insertWithOnConflict. Reads build a table
 * name plus WHERE, ORDER BY and LIMIT text, run it through query or, prefixed with SELECT * FROM,
 * through rawQuery, and copy each row into a model. Recent, enquired and favourite marks sit in
 * side tables joined back by item id.
 */
package com.telmelix.android.user.storage.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.telmelix.android.user.misc.config.AppConstants;
import com.telmelix.android.user.misc.util.LogUtils;
import com.telmelix.android.user.model.db.DBAddressModel;
import com.telmelix.android.user.model.db.DBAssetImage;
import com.telmelix.android.user.model.db.DBCartModel;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBCategoryProductPivotModel;
import com.telmelix.android.user.model.db.DBCloudFileModel;
import com.telmelix.android.user.model.db.DBCompareGroupModel;
import com.telmelix.android.user.model.db.DBCountryModel;
import com.telmelix.android.user.model.db.DBCurrencyModel;
import com.telmelix.android.user.model.db.DBFormAnswerModel;
import com.telmelix.android.user.model.db.DBFormModel;
import com.telmelix.android.user.model.db.DBFormPageModel;
import com.telmelix.android.user.model.db.DBFormPivotModel;
import com.telmelix.android.user.model.db.DBFormQuestionModel;
import com.telmelix.android.user.model.db.DBFormResponseModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.db.DBMapConnectorModel;
import com.telmelix.android.user.model.db.DBMapConnectorPointModel;
import com.telmelix.android.user.model.db.DBMapConnectorTypeModel;
import com.telmelix.android.user.model.db.DBMapFacilityModel;
import com.telmelix.android.user.model.db.DBMapFacilityPointModel;
import com.telmelix.android.user.model.db.DBMapModel;
import com.telmelix.android.user.model.db.DBMapPointModel;
import com.telmelix.android.user.model.db.DBMapTrackModel;
import com.telmelix.android.user.model.db.DBMessageBroadcastUserModel;
import com.telmelix.android.user.model.db.DBMessageModel;
import com.telmelix.android.user.model.db.DBMessageThreadModel;
import com.telmelix.android.user.model.db.DBOrderItemModel;
import com.telmelix.android.user.model.db.DBOrderItemStatusModel;
import com.telmelix.android.user.model.db.DBOrderModel;
import com.telmelix.android.user.model.db.DBPackageModel;
import com.telmelix.android.user.model.db.DBPermissionModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.model.db.DBReferenceGroupModel;
import com.telmelix.android.user.model.db.DBReferencePageModel;
import com.telmelix.android.user.model.db.DBResourceModel;
import com.telmelix.android.user.model.db.DBResourceTypeModel;
import com.telmelix.android.user.model.db.DBScriptModel;
import com.telmelix.android.user.model.db.DBScriptPivotModel;
import com.telmelix.android.user.model.db.DBSpecificationModel;
import com.telmelix.android.user.model.db.DBStateModel;
import com.telmelix.android.user.model.db.DBTypeModel;
import com.telmelix.android.user.model.db.DBUserAddressModel;
import com.telmelix.android.user.model.db.DBVideoModel;
import com.telmelix.android.user.model.db.DBVideoPivotModel;
import com.telmelix.android.user.ui.utils.TimeUtils;
import com.telmelix.android.user.ui.utils.VideoHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Package-private helper built on DatabaseHelperBase, which supplies the getReadableDatabase,
 * getWritableDatabase and delete calls used throughout this class, so code outside this storage
 * package cannot reach it directly.
 */
class DatabaseHelper extends DatabaseHelperBase implements AppConstants {
    /**
     * Tag passed to LogUtils by the catalog methods near the top; later methods pass the same text
     * either as the literal "DatabaseHelper" or as DatabaseHelper.class.getSimpleName(), so every
     * log line from this class carries one tag.
     */
    private static final String LOG_CLASS = "DatabaseHelper";

    /**
     * LEARN : Singleton
     */
    private static DatabaseHelper instance = null;

    /**
     * LEARN : Singleton
     */
    private DatabaseHelper(Context context) {
        // Private, so getInstance is the only way to build one. The database file name and the
        // number 40 go straight to the base constructor, together with a null third argument.
        super(context, "telmelix.db", null, 40);
    }

    /**
     * LEARN : Singleton
     */
    public static DatabaseHelper getInstance(Context context) {
        // Only the first call uses its context to build the helper; every later call returns that
        // same object and ignores the context it is given. Because the field is static, the
        // context of the first caller is the one kept for as long as the class stays loaded.
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    // region public method(s)

    public boolean isEmpty(final String query) throws SQLException {
        // Reports whether a table, optionally followed by WHERE or other clauses, yields no rows.
        // The text goes in as the table argument of query, which builds SELECT * FROM followed by
        // that text, so isEmpty("cart WHERE catalog_id = 3") counts the cart rows of catalog 3. A
        // null cursor leaves the result at true.
        final String LOG_FUNCTION = "isEmpty";
        boolean isEmpty = true;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(query, null, null, null, null, null, null);
        if (cursor != null) {
            int count = cursor.getCount();
            cursor.close();
            LogUtils.d(LOG_CLASS, LOG_FUNCTION, ("query [" + query + "] count [" + count + "]"));
            // Any count of one or more means not empty; the cursor is already closed at this
            // point, so only the count survives for the log and the result.
            isEmpty = count < 1;
        }
        return isEmpty;
    }

    public ArrayList<Integer> getRowIds(final String query) throws SQLException {
        // Returns the id column of every row the table-plus-clauses text selects, in cursor order.
        // Passing {"id"} as the columns makes the built statement SELECT id FROM followed by the
        // text, so an ORDER BY inside the text, as getProductFormIds supplies, sets the order of
        // the list. The list is null only when the cursor itself is null, and empty when no row
        // matches.
        final String LOG_FUNCTION = "getRowIds";
        int count = 0;
        ArrayList<Integer> list = null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(query, new String[]{"id"}, null, null, null, null, null);
        if (cursor != null) {
            count = cursor.getCount();
            list = new ArrayList<>(count);
            // A fresh cursor sits before the first row, so each moveToNext lands on the next row;
            // the loop runs exactly getCount times, which keeps it from stepping past the last
            // row.
            for (int k = 0; k < count; k++) {
                cursor.moveToNext();
                int column_index = cursor.getColumnIndex("id");
                int id = cursor.getInt(column_index);
                list.add(id);
            }
        }
        cursor.close();
        LogUtils.d(LOG_CLASS, LOG_FUNCTION, ("query [" + query + "] count [" + count + "]"));
        return list;
    }

    /**
     * * Insert catalog last sync time
     *
     * @param catalog_id     int
     * @param last_synced_at String
     * @return int
     */
    public int insertCatalogLastSync(int catalog_id, String last_synced_at) {
        // Despite the insert name this is an update: it writes last_synced_at only on catalogs
        // rows whose id column equals the argument, and returns how many rows changed, 0 when none
        // match. The other catalog writes below match on the catalog_id column instead, so the
        // caller must pass the value stored in id here, not the one in catalog_id.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("last_synced_at", last_synced_at);
        // The id is an int, so it is concatenated into the where clause as a bare number with no
        // quoting.
        String whereClause = "id" + " = " + catalog_id;

        int count = db.update("catalogs", contentValues, whereClause, null);
        LogUtils.d(LOG_CLASS, "insertCatalogLastSync", "Updated [" + count + "]");
        return count;
    }

    public int insertCatalog(final DBCatalogModel dbCatalogModel) {
        int count = 0;
        // A null model returns 0 without opening the database; otherwise the one catalog travels
        // through the batch path as a one-item list, so single and list inserts store exactly the
        // same columns in the same way.
        if (dbCatalogModel == null) return count;
        ArrayList<DBCatalogModel> arrayList = new ArrayList<>();
        arrayList.add(dbCatalogModel);
        count = insertCatalogs(arrayList);
        return count;
    }

    public int insertCatalogs(final ArrayList<DBCatalogModel> dbCatalogModelArrayList) {
        // Writes catalog rows through BatchInsertionHelper and returns the count it reports. A
        // null list skips the database altogether and logs Added [0/0]; otherwise the log compares
        // the reported count with the list size, so a shortfall shows up in debug output.
        final String LOG_FUNCTION = "insertCatalogs";
        int total = 0;
        int catalogCount = 0;
        if (dbCatalogModelArrayList != null) {
            SQLiteDatabase db = this.getWritableDatabase();
            total = dbCatalogModelArrayList.size();
            // The anonymous BatchInterface tells the helper the table, the column names, how to
            // turn one model into values, and which rows to process. The helper receives the
            // column array and a flat value list separately, so values are paired with columns
            // purely by position: each addValuesIntoBindDataList call must append exactly one
            // value per column, in the order getColumns lists them, or every following value lands
            // in the wrong column.
            catalogCount = BatchInsertionHelper.insertBatch(db, new BatchInsertionHelper.BatchInterface<DBCatalogModel>() {
                @Override
                public String getTableName() {
                    return "catalogs";
                }

                @Override
                public String[] getColumns() {
                    // Columns with a leading underscore are filled from model fields without it,
                    // for example _headings from headings, _cta from cta, _enquiry_form_id from
                    // enquiry_form_id and _btn_data from resource_button; getCatalogs reads them
                    // back under the same underscore names, so both lists must change together.
                    return new String[]{
                            "id",
                            "catalog_id",
                            "hash_id",
                            "uid",
                            "published_at",
                            "is_enterprise",
                            "title",
                            "item_description",
                            "root_category_id",
                            "theme_bg_color",
                            "theme_text_color",
                            "theme_screen_color",
                            "calling_hours",
                            "phone",
                            "email",
                            "social_facebook",
                            "social_twitter",
                            "social_google_plus",
                            "social_linkedin",
                            "social_youtube",
                            "social_pinterest",
                            "social_instagram",
                            "social_tumblr",
                            "social_digg",
                            "migration_app_id",
                            "_headings",
                            "logo_uri",
                            "logo_ext",
                            "color_logo_left",
                            "color_logo_right",
                            "color_logo_top",
                            "color_logo_bottom",
                            "logo_metadata",
                            "banner_uri",
                            "banner_ext",
                            "color_banner_left",
                            "color_banner_right",
                            "color_banner_top",
                            "color_banner_bottom",
                            "banner_metadata",
                            "shared_by_user_name",
                            "shared_by_user_mobile",
                            "shared_by_user_email",
                            "default_logo_uri",
                            "default_logo_ext",
                            "color_default_logo_left",
                            "color_default_logo_right",
                            "color_default_logo_top",
                            "color_default_logo_bottom",
                            "default_logo_metadata",
                            "last_synced_at",
                            "sync_started_at",
                            "catalog_status",
                            "theme",
                            "is_cta_product_enabled",
                            "is_cta_category_enabled",
                            "_enquiry_form_id",
                            "_sections_order",
                            "_sections_hidden",
                            "_map_configs",
                            "_language_code",
                            "_country_code",
                            "_cta",
                            "_btn_data"
                    };
                }

                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> listBindData, DBCatalogModel row) {
                    // Values follow the column list one for one, starting with id and catalog_id;
                    // adding a column means adding its value at the same index in this method.
                    listBindData.add(new BatchInsertionHelper.BindData(row.id));
                    listBindData.add(new BatchInsertionHelper.BindData(row.catalog_id));
                    listBindData.add(new BatchInsertionHelper.BindData(row.hash_id));
                    listBindData.add(new BatchInsertionHelper.BindData(row.uid));
                    listBindData.add(new BatchInsertionHelper.BindData(row.published_at));
                    // Booleans are stored as the longs 1 and 0; getCatalogs turns them back by
                    // comparing with 1, so any other stored number would read as false.
                    listBindData.add(new BatchInsertionHelper.BindData((long) (row.is_enterprise ? 1 : 0)));
                    listBindData.add(new BatchInsertionHelper.BindData(row.title));
                    listBindData.add(new BatchInsertionHelper.BindData(row.item_description));
                    listBindData.add(new BatchInsertionHelper.BindData(row.root_category_id));
                    listBindData.add(new BatchInsertionHelper.BindData(row.theme_bg_color));
                    listBindData.add(new BatchInsertionHelper.BindData(row.theme_text_color));
                    listBindData.add(new BatchInsertionHelper.BindData(row.theme_screen_color));
                    listBindData.add(new BatchInsertionHelper.BindData(row.calling_hours));
                    listBindData.add(new BatchInsertionHelper.BindData(row.phone));
                    listBindData.add(new BatchInsertionHelper.BindData(row.email));
                    listBindData.add(new BatchInsertionHelper.BindData(row.social_facebook));
                    listBindData.add(new BatchInsertionHelper.BindData(row.social_twitter));
                    listBindData.add(new BatchInsertionHelper.BindData(row.social_google_plus));
                    listBindData.add(new BatchInsertionHelper.BindData(row.social_linkedin));
                    listBindData.add(new BatchInsertionHelper.BindData(row.social_youtube));
                    listBindData.add(new BatchInsertionHelper.BindData(row.social_pinterest));
                    listBindData.add(new BatchInsertionHelper.BindData(row.social_instagram));
                    listBindData.add(new BatchInsertionHelper.BindData(row.social_tumblr));
                    listBindData.add(new BatchInsertionHelper.BindData(row.social_digg));
                    listBindData.add(new BatchInsertionHelper.BindData(row.migration_app_id));
                    listBindData.add(new BatchInsertionHelper.BindData(row.headings));
                    listBindData.add(new BatchInsertionHelper.BindData(row.logo_uri));
                    listBindData.add(new BatchInsertionHelper.BindData(row.logo_ext));
                    listBindData.add(new BatchInsertionHelper.BindData(row.color_logo_left));
                    listBindData.add(new BatchInsertionHelper.BindData(row.color_logo_right));
                    listBindData.add(new BatchInsertionHelper.BindData(row.color_logo_top));
                    listBindData.add(new BatchInsertionHelper.BindData(row.color_logo_bottom));
                    listBindData.add(new BatchInsertionHelper.BindData(row.logo_metadata));
                    listBindData.add(new BatchInsertionHelper.BindData(row.banner_uri));
                    listBindData.add(new BatchInsertionHelper.BindData(row.banner_ext));
                    listBindData.add(new BatchInsertionHelper.BindData(row.color_banner_left));
                    listBindData.add(new BatchInsertionHelper.BindData(row.color_banner_right));
                    listBindData.add(new BatchInsertionHelper.BindData(row.color_banner_top));
                    listBindData.add(new BatchInsertionHelper.BindData(row.color_banner_bottom));
                    listBindData.add(new BatchInsertionHelper.BindData(row.banner_metadata));
                    listBindData.add(new BatchInsertionHelper.BindData(row.shared_by_user_name));
                    listBindData.add(new BatchInsertionHelper.BindData(row.shared_by_user_mobile));
                    listBindData.add(new BatchInsertionHelper.BindData(row.shared_by_user_email));
                    listBindData.add(new BatchInsertionHelper.BindData(row.default_logo_uri));
                    listBindData.add(new BatchInsertionHelper.BindData(row.default_logo_ext));
                    listBindData.add(new BatchInsertionHelper.BindData(row.color_default_logo_left));
                    listBindData.add(new BatchInsertionHelper.BindData(row.color_default_logo_right));
                    listBindData.add(new BatchInsertionHelper.BindData(row.color_default_logo_top));
                    listBindData.add(new BatchInsertionHelper.BindData(row.color_default_logo_bottom));
                    listBindData.add(new BatchInsertionHelper.BindData(row.default_logo_metadata));
                    // last_synced_at does not come from the model: every insert stamps the current
                    // time from TimeUtils, so writing a catalog also records when it was written
                    // locally, and insertCatalogLastSync can overwrite the stamp later.
                    listBindData.add(new BatchInsertionHelper.BindData(TimeUtils.getCurrentTimeAsText()));
                    // sync_started_at, by contrast, is copied from the model, so it keeps whatever
                    // value the caller's object carries, typically the one updateCatalogStatus
                    // last wrote and getCatalogs read back.
                    listBindData.add(new BatchInsertionHelper.BindData(row.sync_started_at));
                    listBindData.add(new BatchInsertionHelper.BindData(row.catalog_status));
                    listBindData.add(new BatchInsertionHelper.BindData(row.theme));
                    // Both call-to-action flags use the same 1/0 encoding as is_enterprise, and
                    // getCatalogs decodes them the same way.
                    listBindData.add(new BatchInsertionHelper.BindData((long) (row.is_cta_product_enabled ? 1 : 0)));
                    listBindData.add(new BatchInsertionHelper.BindData((long) (row.is_cta_category_enabled ? 1 : 0)));
                    listBindData.add(new BatchInsertionHelper.BindData(row.enquiry_form_id));
                    listBindData.add(new BatchInsertionHelper.BindData(row.sections_order));
                    listBindData.add(new BatchInsertionHelper.BindData(row.sections_hidden));
                    listBindData.add(new BatchInsertionHelper.BindData(row.map_configs));
                    listBindData.add(new BatchInsertionHelper.BindData(row.language_code));
                    listBindData.add(new BatchInsertionHelper.BindData(row.country_code));
                    listBindData.add(new BatchInsertionHelper.BindData(row.cta));
                    // resource_button is stored under _btn_data, the last column in the list.
                    listBindData.add(new BatchInsertionHelper.BindData(row.resource_button));
                }

                @Override
                public ArrayList<DBCatalogModel> getRows() {
                    // Returns the caller's own list, not a copy, so the helper processes the rows
                    // exactly as they were passed and in that order.
                    return dbCatalogModelArrayList;
                }
            });
        }
        LogUtils.d(LOG_CLASS, LOG_FUNCTION, ("Added [" + catalogCount + "/" + total + "]"));
        return catalogCount;
    }

    /**
     * NOTE :
     * It will update the column catalogs.updated_at of the given catalog.
     *
     * @param catalog_id int
     * @param updated_at String
     */
    public void updateCatalogUpdateAt(int catalog_id, String updated_at) {
        // Sets catalogs.updated_at for rows whose catalog_id column matches. Only
        // SQLiteConstraintException is caught and logged; other SQL errors propagate to the
        // caller. The number of rows changed is not returned, so a catalog_id with no row passes
        // without any sign apart from the log line.
        final String LOG_FUNCTION = "updateCatalogUpdateAt";
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        try {
            contentValues.put("updated_at", updated_at);
            db.update("catalogs", contentValues, ("catalog_id" + "=" + catalog_id), null);
        } catch (SQLiteConstraintException e) {
            LogUtils.ex(LOG_CLASS, LOG_FUNCTION, e);
        }
        LogUtils.d(LOG_CLASS, LOG_FUNCTION, ("Update Catalog Update At [" + catalog_id + "] [update_at / " + updated_at + "]"));
    }

    /**
     * NOTE :
     * It will clear the column catalogs.updated_at of all catalogs.
     *
     */
    public void clearCatalogUpdateAt(SQLiteDatabase db) {
        // Passes a null where clause, and SQLiteDatabase.update with no where clause touches every
        // row of catalogs.
        clearCatalogUpdateAt(db, null);
    }

    public void clearCatalogUpdateAt(SQLiteDatabase db, String whereClause) {
        // Blanks updated_at on the catalogs rows matched by whereClause, using the database handle
        // the caller passes rather than opening one here. The column is set to an empty string,
        // not NULL; getCatalogs later maps NULL and the text null to that same empty string, so
        // readers see all three alike. The count of changed rows is only logged.
        final String LOG_FUNCTION = "clearCatalogUpdateAt";
        int count = 0;
        ContentValues contentValues = new ContentValues();
        try {
            contentValues.put("updated_at", "");
            count = db.update("catalogs", contentValues, whereClause, null);
        } catch (SQLiteConstraintException e) {
            LogUtils.ex(LOG_CLASS, LOG_FUNCTION, e);
        }
        LogUtils.d(LOG_CLASS, LOG_FUNCTION, ("Clear Catalog Update At[ Count = " + count + ", WhereClause = "+ whereClause +" ]"));
    }

    public void updateCatalogStatus(int catalog_id, String status) {
        // Writes a new catalog_status and, alongside it, sync_started_at. For example
        // updateCatalogStatus(5, "syncing") stores syncing and the current time for catalog_id 5;
        // a later updateCatalogStatus(5, "synced") stores synced and an empty sync_started_at, so
        // a start time is only kept while the status is syncing or updating.
        final String LOG_FUNCTION = "updateCatalogStatus";
        String sync_started_at = "";
        // Switching on a String throws NullPointerException when status is null, so callers must
        // always pass a value. Matching is exact and case-sensitive, so "Syncing" falls to the
        // default branch and clears the start time.
        switch (status) {
            case "syncing":
            case "updating":
                sync_started_at = TimeUtils.getCurrentTimeAsText();
                break;
            default:
                break;
        }
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        try {
            contentValues.put("catalog_status", status);
            contentValues.put("sync_started_at", sync_started_at);
            // Matches on the catalog_id column, like updateCatalogUpdateAt, and only constraint
            // exceptions are caught.
            db.update("catalogs", contentValues, ("catalog_id" + "=" + catalog_id), null);
        } catch (SQLiteConstraintException e) {
            LogUtils.ex(LOG_CLASS, LOG_FUNCTION, e);
        }
        LogUtils.d(LOG_CLASS, LOG_FUNCTION, ("Update Status [" + catalog_id + "] [status / " + status + "] [SyncTime:" + sync_started_at + "]"));
    }

    public int insertCategories(final ArrayList<DBCategoryModel> dbCategoryModelArrayList) {
        // Same batch pattern as insertCatalogs for the categories table, returning the count the
        // helper reports or 0 for a null list. Unlike catalogs, the category's own updated_at is
        // stored as given, and getUpdatedCategories later filters and sorts on it.
        final String LOG_FUNCTION = "insertCategories";
        int total = 0;
        int categoryCount = 0;
        if (dbCategoryModelArrayList != null) {
            SQLiteDatabase db = this.getWritableDatabase();
            total = dbCategoryModelArrayList.size();
            categoryCount = BatchInsertionHelper.insertBatch(db, new BatchInsertionHelper.BatchInterface<DBCategoryModel>() {
                @Override
                public String getTableName() {
                    return "categories";
                }

                @Override
                public String[] getColumns() {
                    // This order is what the bind list below must follow; enquiry_form_id,
                    // headings and cta land in the underscore-prefixed columns _enquiry_form_id,
                    // _headings and _cta.
                    return new String[]{
                            "id",
                            "catalog_id",
                            "parent_category_id",
                            "title",
                            "item_description",
                            "hash_id",
                            "rank",
                            "phone",
                            "_enquiry_form_id",
                            "theme_bg_color",
                            "theme_text_color",
                            "theme_screen_color",
                            "_headings",
                            "video_link",
                            "logo_uri",
                            "logo_ext",
                            "color_logo_left",
                            "color_logo_right",
                            "color_logo_top",
                            "color_logo_bottom",
                            "logo_metadata",
                            "default_logo_uri",
                            "default_logo_ext",
                            "color_default_logo_left",
                            "color_default_logo_right",
                            "color_default_logo_top",
                            "color_default_logo_bottom",
                            "default_logo_metadata",
                            "hq_image_sync",
                            "_cta",
                            "updated_at"
                    };
                }

                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> listBindData, DBCategoryModel row) {
                    // One value per column, in the same order as getColumns above.
                    listBindData.add(new BatchInsertionHelper.BindData(row.id));
                    listBindData.add(new BatchInsertionHelper.BindData(row.catalog_id));
                    listBindData.add(new BatchInsertionHelper.BindData(row.parent_category_id));
                    listBindData.add(new BatchInsertionHelper.BindData(row.title));
                    listBindData.add(new BatchInsertionHelper.BindData(row.item_description));
                    listBindData.add(new BatchInsertionHelper.BindData(row.hash_id));
                    listBindData.add(new BatchInsertionHelper.BindData(row.rank));
                    listBindData.add(new BatchInsertionHelper.BindData(row.phone));
                    listBindData.add(new BatchInsertionHelper.BindData(row.enquiry_form_id));
                    listBindData.add(new BatchInsertionHelper.BindData(row.theme_bg_color));
                    listBindData.add(new BatchInsertionHelper.BindData(row.theme_text_color));
                    listBindData.add(new BatchInsertionHelper.BindData(row.theme_screen_color));
                    listBindData.add(new BatchInsertionHelper.BindData(row.headings));
                    listBindData.add(new BatchInsertionHelper.BindData(row.video_link));
                    listBindData.add(new BatchInsertionHelper.BindData(row.logo_uri));
                    listBindData.add(new BatchInsertionHelper.BindData(row.logo_ext));
                    listBindData.add(new BatchInsertionHelper.BindData(row.color_logo_left));
                    listBindData.add(new BatchInsertionHelper.BindData(row.color_logo_right));
                    listBindData.add(new BatchInsertionHelper.BindData(row.color_logo_top));
                    listBindData.add(new BatchInsertionHelper.BindData(row.color_logo_bottom));
                    listBindData.add(new BatchInsertionHelper.BindData(row.logo_metadata));
                    listBindData.add(new BatchInsertionHelper.BindData(row.default_logo_uri));
                    listBindData.add(new BatchInsertionHelper.BindData(row.default_logo_ext));
                    listBindData.add(new BatchInsertionHelper.BindData(row.color_default_logo_left));
                    listBindData.add(new BatchInsertionHelper.BindData(row.color_default_logo_right));
                    listBindData.add(new BatchInsertionHelper.BindData(row.color_default_logo_top));
                    listBindData.add(new BatchInsertionHelper.BindData(row.color_default_logo_bottom));
                    listBindData.add(new BatchInsertionHelper.BindData(row.default_logo_metadata));
                    // hq_image_sync is stored as given and read back as a string by
                    // getCategoriesByRawQuery.
                    listBindData.add(new BatchInsertionHelper.BindData(row.hq_image_sync));
                    listBindData.add(new BatchInsertionHelper.BindData(row.cta));
                    // updated_at comes last, matching the final column of the list.
                    listBindData.add(new BatchInsertionHelper.BindData(row.updated_at));
                }

                @Override
                public ArrayList<DBCategoryModel> getRows() {
                    return dbCategoryModelArrayList;
                }
            });
        }
        LogUtils.d(LOG_CLASS, LOG_FUNCTION, ("Added [" + categoryCount + "/" + total + "]"));
        return categoryCount;
    }

    public int insertProducts(final ArrayList<DBProductModel> dbProductModelArrayList) {
        // Writes product rows through BatchInsertionHelper and returns its count. Several model
        // fields map to renamed columns: compare_group_id to _compare_group_id, datasets to
        // _data_sets, map_point_id to _map_point_id and mode to _product_mode. Those are the names
        // the compare-group, map and search queries further down filter on, and
        // getProductsByRawQuery reads them back into the same fields.
        final String LOG_FUNCTION = "insertProducts";
        int total = 0;
        int productCount = 0;
        if (dbProductModelArrayList != null) {
            SQLiteDatabase db = this.getWritableDatabase();
            total = dbProductModelArrayList.size();
            productCount = BatchInsertionHelper.insertBatch(db, new BatchInsertionHelper.BatchInterface<DBProductModel>() {
                @Override
                public String getTableName() {
                    return "products";
                }

                @Override
                public String[] getColumns() {
                    // Keep this order in step with the bind list below: the helper pairs the two
                    // only by position.
                    return new String[]{
                            "id",
                            "_compare_group_id",
                            "catalog_id",
                            "title",
                            "item_description",
                            "hash_id",
                            "rank",
                            "phone",
                            "theme_bg_color",
                            "theme_text_color",
                            "theme_screen_color",
                            "video_link",
                            "_headings",
                            "logo_uri",
                            "logo_ext",
                            "color_logo_left",
                            "color_logo_right",
                            "color_logo_top",
                            "color_logo_bottom",
                            "logo_metadata",
                            "default_logo_uri",
                            "default_logo_ext",
                            "color_default_logo_left",
                            "color_default_logo_right",
                            "color_default_logo_top",
                            "color_default_logo_bottom",
                            "default_logo_metadata",
                            "updated_at",
                            "created_at",
                            "featured_rank",
                            "_data_sets",
                            "_map_point_id",
                            "_product_mode",
                            "_cta",
                            "_enquiry_form_id"
                    };
                }

                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> listBindData, DBProductModel row) {
                    listBindData.add(new BatchInsertionHelper.BindData(row.id));
                    listBindData.add(new BatchInsertionHelper.BindData(row.compare_group_id));
                    listBindData.add(new BatchInsertionHelper.BindData(row.catalog_id));
                    listBindData.add(new BatchInsertionHelper.BindData(row.title));
                    listBindData.add(new BatchInsertionHelper.BindData(row.item_description));
                    listBindData.add(new BatchInsertionHelper.BindData(row.hash_id));
                    listBindData.add(new BatchInsertionHelper.BindData(row.rank));
                    listBindData.add(new BatchInsertionHelper.BindData(row.phone));
                    listBindData.add(new BatchInsertionHelper.BindData(row.theme_bg_color));
                    listBindData.add(new BatchInsertionHelper.BindData(row.theme_text_color));
                    listBindData.add(new BatchInsertionHelper.BindData(row.theme_screen_color));
                    listBindData.add(new BatchInsertionHelper.BindData(row.video_link));
                    listBindData.add(new BatchInsertionHelper.BindData(row.headings));
                    listBindData.add(new BatchInsertionHelper.BindData(row.logo_uri));
                    listBindData.add(new BatchInsertionHelper.BindData(row.logo_ext));
                    listBindData.add(new BatchInsertionHelper.BindData(row.color_logo_left));
                    listBindData.add(new BatchInsertionHelper.BindData(row.color_logo_right));
                    listBindData.add(new BatchInsertionHelper.BindData(row.color_logo_top));
                    listBindData.add(new BatchInsertionHelper.BindData(row.color_logo_bottom));
                    listBindData.add(new BatchInsertionHelper.BindData(row.logo_metadata));
                    listBindData.add(new BatchInsertionHelper.BindData(row.default_logo_uri));
                    listBindData.add(new BatchInsertionHelper.BindData(row.default_logo_ext));
                    listBindData.add(new BatchInsertionHelper.BindData(row.color_default_logo_left));
                    listBindData.add(new BatchInsertionHelper.BindData(row.color_default_logo_right));
                    listBindData.add(new BatchInsertionHelper.BindData(row.color_default_logo_top));
                    listBindData.add(new BatchInsertionHelper.BindData(row.color_default_logo_bottom));
                    listBindData.add(new BatchInsertionHelper.BindData(row.default_logo_metadata));
                    // updated_at, created_at and featured_rank feed the updated, recently added
                    // and featured lists, which skip rows where the value is an empty string or
                    // NULL.
                    listBindData.add(new BatchInsertionHelper.BindData(row.updated_at));
                    listBindData.add(new BatchInsertionHelper.BindData(row.created_at));
                    listBindData.add(new BatchInsertionHelper.BindData(row.featured_rank));
                    // The free-text _data_sets column is the last tier of the product search.
                    listBindData.add(new BatchInsertionHelper.BindData(row.datasets));
                    // A map point id above zero ties the product to a spot on a map;
                    // getProductsHasMapPointId selects on that and getProductByMapPointId finds
                    // the product from the point.
                    listBindData.add(new BatchInsertionHelper.BindData(row.map_point_id));
                    listBindData.add(new BatchInsertionHelper.BindData(row.mode));
                    listBindData.add(new BatchInsertionHelper.BindData(row.cta));
                    listBindData.add(new BatchInsertionHelper.BindData(row.enquiry_form_id));
                }

                @Override
                public ArrayList<DBProductModel> getRows() {
                    return dbProductModelArrayList;
                }
            });
        }
        LogUtils.d(LOG_CLASS, LOG_FUNCTION, ("Added [" + productCount + "/" + total + "]"));
        return productCount;
    }




    public int insertPackages(ArrayList<DBPackageModel> packages) {
        // Stores packages for products and returns the count the batch helper reports, or 0 for a
        // null list. The list parameter is captured by the anonymous class, which Java allows
        // because it is never reassigned in the method.
        int added = 0, size = 0;
        if (packages != null) {
            size = packages.size();
            added = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBPackageModel>() {
                @Override
                public String getTableName() {
                    return "packages";
                }

                @Override
                public String[] getColumns() {
                    // price is read back with getDouble, and the two derived quantity columns with
                    // getInt, by getPackages.
                    return new String[]{"id", "catalog_id", "product_id", "title", "price", "hash_id", "rank", "derived_min_quantity", "derived_max_quantity"};
                }

                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> listBindData, DBPackageModel item) {
                    listBindData.add(new BatchInsertionHelper.BindData(item.id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.catalog_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.product_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.title));
                    listBindData.add(new BatchInsertionHelper.BindData(item.price));
                    listBindData.add(new BatchInsertionHelper.BindData(item.hash_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.rank));
                    listBindData.add(new BatchInsertionHelper.BindData(item.derived_min_quantity));
                    listBindData.add(new BatchInsertionHelper.BindData(item.derived_max_quantity));
                }

                @Override
                public ArrayList<DBPackageModel> getRows() {
                    return packages;
                }
            });
        }
        LogUtils.d("DatabaseHelper", "insertPackages", "Added [" + added + "/" + size + "]");
        return added;
    }

    public int insertSpecifications(ArrayList<DBSpecificationModel> specifications) {
        int added = 0, size = 0;
        if (specifications != null) {
            size = specifications.size();
            // Stores product specifications; the specification column holds the text that
            // getProductsFromSpecification searches together with title, and getSpecifications
            // reads them per product in rank order.
            added = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBSpecificationModel>() {
                @Override
                public String getTableName() {
                    return "specifications";
                }

                @Override
                public String[] getColumns() {
                    return new String[]{"id", "catalog_id", "product_id", "title", "specification", "rank"};
                }

                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> listBindData, DBSpecificationModel item) {
                    listBindData.add(new BatchInsertionHelper.BindData(item.id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.catalog_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.product_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.title));
                    listBindData.add(new BatchInsertionHelper.BindData(item.specification));
                    listBindData.add(new BatchInsertionHelper.BindData(item.rank));
                }

                @Override
                public ArrayList<DBSpecificationModel> getRows() {
                    return specifications;
                }
            });
        }
        LogUtils.d("DatabaseHelper", "insertSpecifications", "Added [" + added + "/" + size + "]");
        return added;
    }

    /**
     * Shared by the banner and product image inserts. hasTitle switches both the column list and
     * the bind list, so a title value is only appended when the title column is present; the two
     * must branch on the same flag or every later value would shift one column.
     */
    private int insertImages(final String table, final ArrayList<DBImageModel> images, final boolean hasTitle) {
        int added = 0, size = 0;
        if (images != null) {
            size = images.size();
            added = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBImageModel>() {
                @Override
                public String getTableName() {
                    return table;
                }

                @Override
                public String[] getColumns() {
                    // The two arrays differ only in the title column after owner_id; getImages
                    // reads with the same flag.
                    return hasTitle ?
                            new String[]{"id", "catalog_id", "owner_id", "title", "uri", "ext", "color_left", "color_right", "color_top", "color_bottom", "original_file_name", "checksum_sha256", "_metadata", "_byte", "rank"} :
                            new String[]{"id", "catalog_id", "owner_id", "uri", "ext", "color_left", "color_right", "color_top", "color_bottom", "original_file_name", "checksum_sha256", "_metadata", "_byte", "rank"};
                }

                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> listBindData, DBImageModel item) {
                    listBindData.add(new BatchInsertionHelper.BindData(item.id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.catalog_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.owner_id));
                    if (hasTitle) {
                        listBindData.add(new BatchInsertionHelper.BindData(item.title));
                    }
                    listBindData.add(new BatchInsertionHelper.BindData(item.uri));
                    listBindData.add(new BatchInsertionHelper.BindData(item.ext));
                    listBindData.add(new BatchInsertionHelper.BindData(item.color_left));
                    listBindData.add(new BatchInsertionHelper.BindData(item.color_right));
                    listBindData.add(new BatchInsertionHelper.BindData(item.color_top));
                    listBindData.add(new BatchInsertionHelper.BindData(item.color_bottom));
                    listBindData.add(new BatchInsertionHelper.BindData(item.original_file_name));
                    listBindData.add(new BatchInsertionHelper.BindData(item.checksum_sha256));
                    listBindData.add(new BatchInsertionHelper.BindData(item.metadata));
                    // _byte and rank are the last two columns in both variants.
                    listBindData.add(new BatchInsertionHelper.BindData(item._byte));
                    listBindData.add(new BatchInsertionHelper.BindData(item.rank));
                }

                @Override
                public ArrayList<DBImageModel> getRows() {
                    return images;
                }
            });
        }
        LogUtils.d("DatabaseHelper", "insertImages", "Added [" + added + "/" + size + "] [" + table + "]");
        return added;
    }

    /**
     * Writes rows shaped as reference pages into whichever table the caller names;
     * reference_products and reference_categories share this shape. reference_group_id and
     * reference_id go to the underscore columns that getReferencePages groups on and the reference
     * join queries match against.
     */
    private int insertReferencePages(final String table, final ArrayList<DBReferencePageModel> referencePages) {
        int added = 0, size = 0;
        if (referencePages != null) {
            size = referencePages.size();
            added = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBReferencePageModel>() {
                @Override
                public String getTableName() {
                    return table;
                }

                @Override
                public String[] getColumns() {
                    return new String[]{"id", "catalog_id", "_reference_group_id", "product_id", "_reference_id", "rank"};
                }

                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> listBindData, DBReferencePageModel item) {
                    listBindData.add(new BatchInsertionHelper.BindData(item.id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.catalog_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.reference_group_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.product_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.reference_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.rank));
                }

                @Override
                public ArrayList<DBReferencePageModel> getRows() {
                    return referencePages;
                }
            });
        }
        LogUtils.d("DatabaseHelper", "insertReferencePages", "Added [" + added + "/" + size + "] [" + table + "]");
        return added;
    }

    public int insertCategoryBanners(ArrayList<DBImageModel> category_banners) {
        // Category banners have no title column, so the image rows go in without one.
        return insertImages("category_banners", category_banners, false);
    }

    public int insertProductBanners(ArrayList<DBImageModel> product_banners) {
        // Product banners, like category banners, are stored without a title.
        return insertImages("product_banners", product_banners, false);
    }

    public int insertProductImages(ArrayList<DBImageModel> product_images) {
        // Product images are the only image table stored with a title column, and getProductImages
        // reads it back.
        return insertImages("product_images", product_images, true);
    }

    public int insertReferenceProducts(ArrayList<DBReferencePageModel> reference_products) {
        // Rows here let getReferenceProducts join products on _reference_id.
        return insertReferencePages("reference_products", reference_products);
    }

    public int insertReferenceCategories(ArrayList<DBReferencePageModel> reference_categories) {
        // Rows here let getReferenceCategories join categories on _reference_id.
        return insertReferencePages("reference_categories", reference_categories);
    }

    public int insertCategoryProductPivots(ArrayList<DBCategoryProductPivotModel> category_product_pivots) {
        // Stores the category-to-product links that getProducts(category_id, limit) searches with
        // a subquery; only catalog, category and product ids are written, so duplicates are
        // whatever the table allows.
        int added = 0, size = 0;
        if (category_product_pivots != null) {
            size = category_product_pivots.size();
            added = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBCategoryProductPivotModel>() {
                @Override
                public String getTableName() {
                    return "category_product_pivots";
                }

                @Override
                public String[] getColumns() {
                    return new String[]{"catalog_id", "category_id", "product_id"};
                }

                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> listBindData, DBCategoryProductPivotModel item) {
                    listBindData.add(new BatchInsertionHelper.BindData(item.catalog_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.category_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.product_id));
                }

                @Override
                public ArrayList<DBCategoryProductPivotModel> getRows() {
                    return category_product_pivots;
                }
            });
        }
        LogUtils.d("DatabaseHelper", "insertCategoryProductPivots", "Added [" + added + "/" + size + "]");
        return added;
    }

    public int insertAddress(DBAddressModel address) {
        // Null returns 0 without touching the database; a single address goes through the batch
        // path as a one-item list.
        if (address == null) {
            return 0;
        }
        ArrayList<DBAddressModel> addresses = new ArrayList<>();
        addresses.add(address);
        return insertAddresses(addresses);
    }

    public int insertAddresses(ArrayList<DBAddressModel> addresses) {
        // Stores catalog addresses. Model names and column names differ in places: stateId goes to
        // state_id, stateTitle to state_title, countryId to country_id and pin to pin_code;
        // getAddresses maps them back the same way.
        int added = 0, size = 0;
        if (addresses != null) {
            size = addresses.size();
            added = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBAddressModel>() {
                @Override
                public String getTableName() {
                    return "catalog_addresses";
                }

                @Override
                public String[] getColumns() {
                    return new String[]{"id", "catalog_id", "title", "address_line_1", "address_line_2", "city", "state_id", "state_title", "country_id", "country_title", "pin_code", "latitude", "longitude", "email", "phone_1", "phone_2", "calling_hours", "rank"};
                }

                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> listBindData, DBAddressModel item) {
                    listBindData.add(new BatchInsertionHelper.BindData(item.id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.catalog_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.title));
                    listBindData.add(new BatchInsertionHelper.BindData(item.address_line_1));
                    listBindData.add(new BatchInsertionHelper.BindData(item.address_line_2));
                    listBindData.add(new BatchInsertionHelper.BindData(item.city));
                    listBindData.add(new BatchInsertionHelper.BindData(item.stateId));
                    listBindData.add(new BatchInsertionHelper.BindData(item.stateTitle));
                    listBindData.add(new BatchInsertionHelper.BindData(item.countryId));
                    listBindData.add(new BatchInsertionHelper.BindData(item.countryTitle));
                    listBindData.add(new BatchInsertionHelper.BindData(item.pin));
                    listBindData.add(new BatchInsertionHelper.BindData(item.latitude));
                    listBindData.add(new BatchInsertionHelper.BindData(item.longitude));
                    listBindData.add(new BatchInsertionHelper.BindData(item.email));
                    listBindData.add(new BatchInsertionHelper.BindData(item.phone_1));
                    listBindData.add(new BatchInsertionHelper.BindData(item.phone_2));
                    listBindData.add(new BatchInsertionHelper.BindData(item.calling_hours));
                    listBindData.add(new BatchInsertionHelper.BindData(item.rank));
                }

                @Override
                public ArrayList<DBAddressModel> getRows() {
                    return addresses;
                }
            });
        }
        LogUtils.d("DatabaseHelper", "insertAddresses", "Added [" + added + "/" + size + "]");
        return added;
    }

    public int insertBroadcast(DBMessageBroadcastUserModel messageBroadcastUser) {
        // Null returns 0; otherwise the one broadcast is wrapped in a list and handed to
        // insertBroadcasts.
        if (messageBroadcastUser == null) {
            return 0;
        }
        ArrayList<DBMessageBroadcastUserModel> messageBroadcastUsers = new ArrayList<>();
        messageBroadcastUsers.add(messageBroadcastUser);
        return insertBroadcasts(messageBroadcastUsers);
    }

    public int insertBroadcasts(ArrayList<DBMessageBroadcastUserModel> messageBroadcastUsers) {
        // Stores broadcast messages, each tied to a catalog and optionally to a thread, product
        // and address by id; getBroadcasts later returns a catalog's broadcasts newest first.
        int added = 0, size = 0;
        if (messageBroadcastUsers != null) {
            size = messageBroadcastUsers.size();
            added = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBMessageBroadcastUserModel>() {
                @Override
                public String getTableName() {
                    return "broadcasts";
                }

                @Override
                public String[] getColumns() {
                    return new String[]{"id", "created_at", "catalog_id", "message_broadcast_id", "message_thread_id", "product_id", "catalog_address_id", "title", "message"};
                }

                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> listBindData, DBMessageBroadcastUserModel item) {
                    listBindData.add(new BatchInsertionHelper.BindData(item.id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.created_at));
                    listBindData.add(new BatchInsertionHelper.BindData(item.catalog_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.message_broadcast_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.message_thread_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.product_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.catalog_address_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.title));
                    listBindData.add(new BatchInsertionHelper.BindData(item.message));
                }

                @Override
                public ArrayList<DBMessageBroadcastUserModel> getRows() {
                    return messageBroadcastUsers;
                }
            });
        }
        LogUtils.d("DatabaseHelper", "insertBroadcasts", "Added [" + added + "/" + size + "]");
        return added;
    }

    public int insertMessageThread(DBMessageThreadModel messageThread) {
        // Null returns 0; otherwise a one-item list goes to insertMessageThreads.
        if (messageThread == null) {
            return 0;
        }
        ArrayList<DBMessageThreadModel> messageThreads = new ArrayList<>();
        messageThreads.add(messageThread);
        return insertMessageThreads(messageThreads);
    }

    public int insertMessageThreads(ArrayList<DBMessageThreadModel> messageThreads) {
        // Stores message threads. Threads with product_id above zero are what getEnquiredProducts
        // turns into its product list, and order_id lets getMessageThreadByOrderId find the thread
        // of an order.
        int added = 0, size = 0;
        if (messageThreads != null) {
            size = messageThreads.size();
            added = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBMessageThreadModel>() {
                @Override
                public String getTableName() {
                    return "message_threads";
                }

                @Override
                public String[] getColumns() {
                    return new String[]{"id", "catalog_id", "created_at", "updated_at", "message_type", "message_status", "creator_user_id", "creator_user_name", "product_id", "category_id", "order_id", "catalog_address_id", "reference_message_thread_id", "title", "alternate_name", "alternate_email", "source_type"};
                }

                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> listBindData, DBMessageThreadModel item) {
                    listBindData.add(new BatchInsertionHelper.BindData(item.id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.catalog_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.created_at));
                    listBindData.add(new BatchInsertionHelper.BindData(item.updated_at));
                    listBindData.add(new BatchInsertionHelper.BindData(item.message_type));
                    listBindData.add(new BatchInsertionHelper.BindData(item.message_status));
                    listBindData.add(new BatchInsertionHelper.BindData(item.creator_user_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.creator_user_name));
                    listBindData.add(new BatchInsertionHelper.BindData(item.product_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.category_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.order_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.catalog_address_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.reference_message_thread_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.title));
                    listBindData.add(new BatchInsertionHelper.BindData(item.alternate_name));
                    listBindData.add(new BatchInsertionHelper.BindData(item.alternate_email));
                    listBindData.add(new BatchInsertionHelper.BindData(item.source_type));
                }

                @Override
                public ArrayList<DBMessageThreadModel> getRows() {
                    return messageThreads;
                }
            });
        }
        LogUtils.d("DatabaseHelper", "insertMessageThreads", "Added [" + added + "/" + size + "]");
        return added;
    }

    public int insertMessage(DBMessageModel message) {
        // Null returns 0; otherwise a one-item list goes to insertMessages.
        if (message == null) {
            return 0;
        }
        ArrayList<DBMessageModel> messages = new ArrayList<>();
        messages.add(message);
        return insertMessages(messages);
    }

    public int insertMessages(ArrayList<DBMessageModel> messages) {
        // Stores messages in the messages table; the pending copies written by insertTempMessage
        // go to temp_messages instead, and getMessages chooses between the two with a flag.
        int added = 0, size = 0;
        if (messages != null) {
            size = messages.size();
            added = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBMessageModel>() {
                @Override
                public String getTableName() {
                    return "messages";
                }

                @Override
                public String[] getColumns() {
                    return new String[]{"id", "catalog_id", "created_at", "creator_user_id", "creator_user_name", "message_thread_id", "message_status", "message", "message_sending_state", "read_by_user_at", "read_by_business_at", "source_type"};
                }

                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> listBindData, DBMessageModel item) {
                    listBindData.add(new BatchInsertionHelper.BindData(item.id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.catalog_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.created_at));
                    listBindData.add(new BatchInsertionHelper.BindData(item.creator_user_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.creator_user_name));
                    listBindData.add(new BatchInsertionHelper.BindData(item.message_thread_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.message_status));
                    listBindData.add(new BatchInsertionHelper.BindData(item.message));
                    listBindData.add(new BatchInsertionHelper.BindData(item.message_sending_state));
                    listBindData.add(new BatchInsertionHelper.BindData(item.read_by_user_at));
                    listBindData.add(new BatchInsertionHelper.BindData(item.read_by_business_at));
                    listBindData.add(new BatchInsertionHelper.BindData(item.source_type));
                }

                @Override
                public ArrayList<DBMessageModel> getRows() {
                    return messages;
                }
            });
        }
        LogUtils.d("DatabaseHelper", "insertMessages", "Added [" + added + "/" + size + "]");
        return added;
    }

    public long insertTempMessage(DBMessageModel message) {
        // Writes one message into temp_messages and returns the row id reported by
        // insertWithOnConflict, which Android gives as -1 on failure; -1 is also returned for a
        // null message or a caught constraint exception. No id value is put, and removeTempMessage
        // takes the returned number to delete the row later.
        long id = -1, added = 0, size = 0;
        if (message != null) {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            try {
                contentValues.put("catalog_id", message.catalog_id);
                contentValues.put("created_at", message.created_at);
                contentValues.put("creator_user_id", message.creator_user_id);
                contentValues.put("creator_user_name", message.creator_user_name);
                contentValues.put("message_thread_id", message.message_thread_id);
                contentValues.put("message_status", message.message_status);
                contentValues.put("message", message.message);
                contentValues.put("message_sending_state", message.message_sending_state);
                contentValues.put("read_by_user_at", message.read_by_user_at);
                contentValues.put("read_by_business_at", message.read_by_business_at);
                contentValues.put("source_type", message.source_type);
                // CONFLICT_REPLACE makes a row that clashes on a constraint replace the existing
                // one rather than fail.
                id = db.insertWithOnConflict("temp_messages", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                added++;
            } catch (SQLiteConstraintException e) {
                LogUtils.ex("DatabaseHelper", "insertTempMessage", e);
            }
        }
        LogUtils.d("DatabaseHelper", "insertTempMessage", "Added [" + added + "/" + size + "]");
        return id;
    }

    public int insertUserAddress(DBUserAddressModel userAddress) {
        // Null returns 0; otherwise one address is wrapped and handed to insertUserAddresses.
        if (userAddress == null) {
            return 0;
        }
        ArrayList<DBUserAddressModel> userAddresses = new ArrayList<>();
        userAddresses.add(userAddress);
        return insertUserAddresses(userAddresses);
    }



    public int insertUserAddresses(final ArrayList<DBUserAddressModel> userAddresses) {
        // Stores the user's own addresses keyed by user_id; clearUserAddresses removes them all
        // and getUserAddresses reads one user's back. stateId, countryId and pin again map to
        // state_id, country_id and pin_code, and landmark is stored only for user addresses.
        int total_insertion = 0;
        int total = 0;
        if (userAddresses != null) {
            total = userAddresses.size();
            total_insertion = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBUserAddressModel>() {
                @Override
                public String getTableName() {
                    return "user_addresses";
                }

                @Override
                public String[] getColumns() {
                    return new String[]{
                            "id",
                            "user_id",
                            "full_name",
                            "phone_number",
                            "alternate_phone_number",
                            "title",
                            "address_line_1",
                            "address_line_2",
                            "city",
                            "state_id",
                            "state_title",
                            "country_id",
                            "country_title",
                            "pin_code",
                            "latitude",
                            "longitude",
                            "landmark",
                            "rank"
                    };
                }

                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> listBindData, DBUserAddressModel item) {
                    listBindData.add(new BatchInsertionHelper.BindData(item.id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.user_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.full_name));
                    listBindData.add(new BatchInsertionHelper.BindData(item.phone_number));
                    listBindData.add(new BatchInsertionHelper.BindData(item.alternate_phone_number));
                    listBindData.add(new BatchInsertionHelper.BindData(item.title));
                    listBindData.add(new BatchInsertionHelper.BindData(item.address_line_1));
                    listBindData.add(new BatchInsertionHelper.BindData(item.address_line_2));
                    listBindData.add(new BatchInsertionHelper.BindData(item.city));
                    listBindData.add(new BatchInsertionHelper.BindData(item.stateId));
                    listBindData.add(new BatchInsertionHelper.BindData(item.stateTitle));
                    listBindData.add(new BatchInsertionHelper.BindData(item.countryId));
                    listBindData.add(new BatchInsertionHelper.BindData(item.countryTitle));
                    listBindData.add(new BatchInsertionHelper.BindData(item.pin));
                    listBindData.add(new BatchInsertionHelper.BindData(item.latitude));
                    listBindData.add(new BatchInsertionHelper.BindData(item.longitude));
                    listBindData.add(new BatchInsertionHelper.BindData(item.landmark));
                    listBindData.add(new BatchInsertionHelper.BindData(item.rank));
                }

                @Override
                public ArrayList<DBUserAddressModel> getRows() {
                    return userAddresses;
                }
            });
        }

        LogUtils.d("DatabaseHelper", "insertUserAddresses", "Added [" + total_insertion + "/" + total + "]");
        return total_insertion;
    }


    public int insertCountry(DBCountryModel data) {
        // Null returns 0; otherwise a one-item list goes to insertCountries.
        int total_insertion = 0;
        if (data == null)
            return total_insertion;

        ArrayList<DBCountryModel> listData = new ArrayList<>();
        listData.add(data);
        total_insertion = insertCountries(listData);
        return total_insertion;
    }

    public int insertCountries(final ArrayList<DBCountryModel> dataList) {
        // Stores the country lookup list with its two ISO codes and dial code; getCountries reads
        // it sorted by title.
        int total_insertion = 0;
        int total = 0;
        if (dataList != null) {
            total = dataList.size();
            total_insertion = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBCountryModel>() {
                @Override
                public String getTableName() {
                    return "countries";
                }

                @Override
                public String[] getColumns() {
                    return new String[]{
                            "id",
                            "title",
                            "country_codes_iso2",
                            "country_codes_iso3",
                            "dial_code"
                    };
                }

                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> listBindData, DBCountryModel item) {
                    listBindData.add(new BatchInsertionHelper.BindData(item.id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.title));
                    listBindData.add(new BatchInsertionHelper.BindData(item.country_codes_iso2));
                    listBindData.add(new BatchInsertionHelper.BindData(item.country_codes_iso3));
                    listBindData.add(new BatchInsertionHelper.BindData(item.dial_code));
                }

                @Override
                public ArrayList<DBCountryModel> getRows() {
                    return dataList;
                }
            });
        }

        LogUtils.d("DatabaseHelper", "insertCountries", "Added [" + total_insertion + "/" + total + "]");
        return total_insertion;
    }

    public int insertState(DBStateModel data) {
        // Null returns 0; otherwise a one-item list goes to insertStates.
        int total_insertion = 0;
        if (data == null)
            return total_insertion;

        ArrayList<DBStateModel> listData = new ArrayList<>();
        listData.add(data);
        total_insertion = insertStates(listData);
        return total_insertion;
    }

    public int insertStates(final ArrayList<DBStateModel> dataList) {
        // Stores states with their country_id, the key getStates filters on.
        int total_insertion = 0;
        int total = 0;
        if (dataList != null) {
            total = dataList.size();
            total_insertion = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBStateModel>() {
                @Override
                public String getTableName() {
                    return "states";
                }

                @Override
                public String[] getColumns() {
                    return new String[]{
                            "id",
                            "country_id",
                            "title"
                    };
                }

                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> listBindData, DBStateModel item) {
                    listBindData.add(new BatchInsertionHelper.BindData(item.id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.country_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.title));
                }

                @Override
                public ArrayList<DBStateModel> getRows() {
                    return dataList;
                }
            });
        }

        LogUtils.d("DatabaseHelper", "insertStates", "Added [" + total_insertion + "/" + total + "]");
        return total_insertion;
    }

    public int insertCart(DBCartModel data) {
        // Null returns 0; otherwise a one-item list goes to insertCarts.
        int total_insertion = 0;
        if (data == null)
            return total_insertion;

        ArrayList<DBCartModel> listData = new ArrayList<>();
        listData.add(data);
        total_insertion = insertCarts(listData);
        return total_insertion;
    }

    public int insertCarts(final ArrayList<DBCartModel> dataList) {
        // Inserts cart lines for a catalog. No id column is written; each line is identified by
        // its catalog_id and package_id pair, which is what getCart, updateCart and removeCart all
        // match on.
        int total_insertion = 0;
        int total = 0;
        if (dataList != null) {
            total = dataList.size();
            total_insertion = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBCartModel>() {
                @Override
                public String getTableName() {
                    return "cart";
                }

                @Override
                public String[] getColumns() {
                    return new String[]{
                            "catalog_id",
                            "package_id",
                            "product_id",
                            "quantity",
                            "price",
                            "package_title",
                            "product_title"
                    };
                }

                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> listBindData, DBCartModel item) {
                    listBindData.add(new BatchInsertionHelper.BindData(item.catalog_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.package_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.product_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.quantity));
                    listBindData.add(new BatchInsertionHelper.BindData(item.price));
                    listBindData.add(new BatchInsertionHelper.BindData(item.package_title));
                    listBindData.add(new BatchInsertionHelper.BindData(item.product_title));
                }

                @Override
                public ArrayList<DBCartModel> getRows() {
                    return dataList;
                }
            });
        }

        LogUtils.d("DatabaseHelper", "insertCarts", "Added [" + total_insertion + "/" + total + "]");
        return total_insertion;
    }

    public int updateCart(final DBCartModel data) {
        // Rewrites quantity, price and both titles on the cart line whose catalog_id and
        // package_id match the model, and returns the rows changed; 0 means no such line exists.
        // product_id is left as stored. data must not be null, since its fields are read directly,
        // and a caught constraint exception leaves the result at 0.
        int total_update = 0;
        SQLiteDatabase sqLiteDB = getWritableDatabase();
        ContentValues values = new ContentValues();
        try {
            values.put("quantity", data.quantity);
            values.put("price", data.price);
            values.put("package_title", data.package_title);
            values.put("product_title", data.product_title);

            // Both ids are ints, concatenated into the where clause as plain numbers.
            String whereClause = "catalog_id = " + data.catalog_id + " AND package_id = " + data.package_id;
            total_update = sqLiteDB.update("cart", values, whereClause, null);
        } catch (SQLiteConstraintException e) {
        }
        LogUtils.d("DatabaseHelper", "updateCart", "Updated [" + total_update + "]");
        return total_update;
    }


    public int insertOrder(DBOrderModel data) {
        // Null returns 0; otherwise a one-item list goes to insertOrders.
        int total_insertion = 0;
        if (data == null)
            return total_insertion;

        ArrayList<DBOrderModel> listData = new ArrayList<>();
        listData.add(data);
        total_insertion = insertOrders(listData);
        return total_insertion;
    }

    public int insertOrders(final ArrayList<DBOrderModel> dataList) {
        // Stores orders with their totals, address ids and full address texts; getOrders reads
        // them newest first by created_at, and getRecentOrderProducts walks from these orders to
        // their items.
        int total_insertion = 0;
        int total = 0;
        if (dataList != null) {
            total = dataList.size();
            total_insertion = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBOrderModel>() {
                @Override
                public String getTableName() {
                    return "orders";
                }

                @Override
                public String[] getColumns() {
                    return new String[]{
                            "id",
                            "catalog_id",
                            "created_at",
                            "updated_at",
                            "total_items",
                            "total_price",
                            "total_quantity",
                            "shipping_address_id",
                            "billing_address_id",
                            "full_shipping_address",
                            "full_billing_address"
                    };
                }

                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> listBindData, DBOrderModel item) {
                    listBindData.add(new BatchInsertionHelper.BindData(item.id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.catalog_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.created_at));
                    listBindData.add(new BatchInsertionHelper.BindData(item.updated_at));
                    listBindData.add(new BatchInsertionHelper.BindData(item.total_items));
                    listBindData.add(new BatchInsertionHelper.BindData(item.total_price));
                    listBindData.add(new BatchInsertionHelper.BindData(item.total_quantity));
                    listBindData.add(new BatchInsertionHelper.BindData(item.shipping_address_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.billing_address_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.full_shipping_address));
                    listBindData.add(new BatchInsertionHelper.BindData(item.full_billing_address));
                }

                @Override
                public ArrayList<DBOrderModel> getRows() {
                    return dataList;
                }
            });
        }

        LogUtils.d("DatabaseHelper", "insertOrders", "Added [" + total_insertion + "/" + total + "]");
        return total_insertion;
    }

    public int insertOrderItem(DBOrderItemModel data) {
        // Null returns 0; otherwise a one-item list goes to insertOrderItems.
        int total_insertion = 0;
        if (data == null)
            return total_insertion;

        ArrayList<DBOrderItemModel> listData = new ArrayList<>();
        listData.add(data);
        total_insertion = insertOrderItems(listData);
        return total_insertion;
    }

    public int insertOrderItems(final ArrayList<DBOrderItemModel> dataList) {
        // Stores the lines of each order. The model field update_at fills the updated_at column,
        // and getOrderItems maps it back the same way.
        int total_insertion = 0;
        int total = 0;
        if (dataList != null) {
            total = dataList.size();
            total_insertion = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBOrderItemModel>() {
                @Override
                public String getTableName() {
                    return "order_items";
                }

                @Override
                public String[] getColumns() {
                    return new String[]{
                            "id",
                            "catalog_id",
                            "updated_at",
                            "order_id",
                            "order_status",
                            "package_id",
                            "package_title",
                            "package_price",
                            "product_id",
                            "product_title",
                            "quantity"
                    };
                }

                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> listBindData, DBOrderItemModel item) {
                    listBindData.add(new BatchInsertionHelper.BindData(item.id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.catalog_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.update_at));
                    listBindData.add(new BatchInsertionHelper.BindData(item.order_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.order_status));
                    listBindData.add(new BatchInsertionHelper.BindData(item.package_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.package_title));
                    listBindData.add(new BatchInsertionHelper.BindData(item.package_price));
                    listBindData.add(new BatchInsertionHelper.BindData(item.product_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.product_title));
                    listBindData.add(new BatchInsertionHelper.BindData(item.quantity));
                }

                @Override
                public ArrayList<DBOrderItemModel> getRows() {
                    return dataList;
                }
            });
        }

        LogUtils.d("DatabaseHelper", "insertOrderItems", "Added [" + total_insertion + "/" + total + "]");
        return total_insertion;
    }

    public int insertOrderItemStatus(DBOrderItemStatusModel data) {
        // Null returns 0; otherwise a one-item list of capacity one goes to
        // insertOrderItemStatuses.
        int total_insertion = 0;
        if (data == null)
            return total_insertion;

        ArrayList<DBOrderItemStatusModel> listData = new ArrayList<>(1);
        listData.add(data);
        total_insertion = insertOrderItemStatuses(listData);
        return total_insertion;
    }

    public int insertOrderItemStatuses(final ArrayList<DBOrderItemStatusModel> dataList) {
        // Stores the status history of order items. The model's order_item_id is written into the
        // order_id column, and getOrderItemStatuses both filters on and reads back that column
        // into order_item_id, so the column holds the order item id.
        int total_insertion = 0;
        int total = 0;
        if (dataList != null) {
            total = dataList.size();
            total_insertion = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBOrderItemStatusModel>() {
                @Override
                public String getTableName() {
                    return "order_item_statuses";
                }

                @Override
                public String[] getColumns() {
                    return new String[]{
                            "id",
                            "catalog_id",
                            "created_at",
                            "order_id",
                            "order_status",
                            "note"
                    };
                }

                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> listBindData, DBOrderItemStatusModel item) {
                    listBindData.add(new BatchInsertionHelper.BindData(item.id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.catalog_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.created_at));
                    // order_item_id goes into the column named order_id, the fourth in the list.
                    listBindData.add(new BatchInsertionHelper.BindData(item.order_item_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.order_status));
                    listBindData.add(new BatchInsertionHelper.BindData(item.note));
                }

                @Override
                public ArrayList<DBOrderItemStatusModel> getRows() {
                    return dataList;
                }
            });
        }

        LogUtils.d("DatabaseHelper", "insertOrderItemStatuses", "Added [" + total_insertion + "/" + total + "]");
        return total_insertion;
    }

    public int insertVideos(final ArrayList<DBVideoModel> dataList) {
        // Stores video records for a catalog. description goes to item_description, video_byte to
        // _byte, and the state object is reduced to its id in video_state, so every model's state
        // must be non-null here; getVideos turns the id back into a state with
        // VideoHelper.VideoState.getStateById.
        int total_insertion = 0;
        int total = 0;
        if (dataList != null) {
            total = dataList.size();
            total_insertion = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBVideoModel>() {
                @Override
                public String getTableName() {
                    return "videos";
                }

                @Override
                public String[] getColumns() {
                    return new String[]{"id", "created_at", "updated_at", "published_at", "hash_id", "creator_user_id", "catalog_id", "uri", "ext", "original_file_name", "checksum_sha256", "width", "height", "_byte", "rank", "title", "item_description", "video_state"};
                }

                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> listBindData, DBVideoModel item) {
                    listBindData.add(new BatchInsertionHelper.BindData(item.id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.created_at));
                    listBindData.add(new BatchInsertionHelper.BindData(item.updated_at));
                    listBindData.add(new BatchInsertionHelper.BindData(item.published_at));
                    listBindData.add(new BatchInsertionHelper.BindData(item.hash_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.creator_user_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.catalog_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.uri));
                    listBindData.add(new BatchInsertionHelper.BindData(item.ext));
                    listBindData.add(new BatchInsertionHelper.BindData(item.original_file_name));
                    listBindData.add(new BatchInsertionHelper.BindData(item.checksum_sha256));
                    listBindData.add(new BatchInsertionHelper.BindData(item.width));
                    listBindData.add(new BatchInsertionHelper.BindData(item.height));
                    listBindData.add(new BatchInsertionHelper.BindData(item.video_byte));
                    listBindData.add(new BatchInsertionHelper.BindData(item.rank));
                    listBindData.add(new BatchInsertionHelper.BindData(item.title));
                    listBindData.add(new BatchInsertionHelper.BindData(item.description));
                    // Only the numeric id of the state is stored; setVideoState later overwrites
                    // the same column with a bare number.
                    listBindData.add(new BatchInsertionHelper.BindData(item.state.id));
                }

                @Override
                public ArrayList<DBVideoModel> getRows() {
                    return dataList;
                }
            });
        }

        LogUtils.d("DatabaseHelper", "insertVideos", "Added [" + total_insertion + "/" + total + "]");
        return total_insertion;
    }

    public void insertFormAnswer(DBFormAnswerModel data) {
        // Saves the answers of one form as a single row. The form id is written as both id and
        // _form_id; with CONFLICT_REPLACE, a later save that clashes on a constraint replaces the
        // stored row instead of failing. getFormAnswer reads the row back by catalog and form, and
        // removeFormAnswer deletes by _form_id.
        SQLiteDatabase sqLiteDB = getWritableDatabase();
        ContentValues values = new ContentValues();
        long total_insertion = 0L;
        int total = 1;
        try {
            values.put("id", data.form_id);
            values.put("catalog_id", data.catalog_id);
            values.put("_form_id", data.form_id);
            values.put("_answers", data.answers);
            // total_insertion receives the row id returned, or -1 on failure, so the log shows a
            // row id over 1 rather than a count.
            total_insertion = sqLiteDB.insertWithOnConflict("_form_answer", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (SQLiteConstraintException e) {
        }
        LogUtils.d("DatabaseHelper", "insertFormAnswer", "Added/Updated [" + total_insertion + "/" + total + "]");
    }

    public int insertFormResponse(final DBFormResponseModel dbFormResponseModel) {
        // Wraps one response in a list of capacity one and delegates to insertFormResponses,
        // returning its count.
        ArrayList<DBFormResponseModel> dbFormResponseModels = new ArrayList<>(1);
        dbFormResponseModels.add(dbFormResponseModel);
        return insertFormResponses(dbFormResponseModels);
    }

    public int insertFormResponses(final ArrayList<DBFormResponseModel> dataList) {
        // Queues submitted form responses. No id is written here; updateFormResponse,
        // removeFormResponse and getFormResponse address rows by the id column afterwards, and
        // getPendingFormResponses lists a catalog's rows newest first by _submitted_at.
        int total_insertion = 0;
        int total = 0;
        if (dataList != null) {
            total = dataList.size();
            total_insertion = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBFormResponseModel>() {
                @Override
                public String getTableName() {
                    return "_form_response";
                }

                @Override
                public String[] getColumns() {
                    return new String[]{
                            "catalog_id",
                            "_form_id",
                            "title",
                            "product_id",
                            "category_id",
                            "_submitted_at",
                            "_questions_info",
                            "_status",
                            "_response"
                    };
                }

                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> listBindData, DBFormResponseModel item) {
                    listBindData.add(new BatchInsertionHelper.BindData(item.catalog_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.form_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.title));
                    listBindData.add(new BatchInsertionHelper.BindData(item.product_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.category_id));
                    // getFormResponses reads _submitted_at back with getLong.
                    listBindData.add(new BatchInsertionHelper.BindData(item.submitted_at));
                    listBindData.add(new BatchInsertionHelper.BindData(item.questionsInfo));
                    listBindData.add(new BatchInsertionHelper.BindData(item.status));
                    listBindData.add(new BatchInsertionHelper.BindData(item.response));
                }

                @Override
                public ArrayList<DBFormResponseModel> getRows() {
                    return dataList;
                }
            });
        }

        LogUtils.d("DatabaseHelper", "insertFormResponses", "Added [" + total_insertion + "/" + total + "]");
        return total_insertion;
    }

    public int insertResourceTypes(final ArrayList<DBResourceTypeModel> dataList) {
        // Stores resource type lookups; getResourceTypes returns them keyed by id. description
        // fills item_description and icon fills _icon.
        int total_insertion = 0;
        int total = 0;
        if (dataList != null) {
            total = dataList.size();
            total_insertion = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBResourceTypeModel>() {
                @Override
                public String getTableName() {
                    return "resource_types";
                }

                @Override
                public String[] getColumns() {
                    return new String[]{
                            "id",
                            "title",
                            "slug",
                            "item_description",
                            "_icon"
                    };
                }

                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> listBindData, DBResourceTypeModel item) {
                    listBindData.add(new BatchInsertionHelper.BindData(item.id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.title));
                    listBindData.add(new BatchInsertionHelper.BindData(item.slug));
                    listBindData.add(new BatchInsertionHelper.BindData(item.description));
                    listBindData.add(new BatchInsertionHelper.BindData(item.icon));
                }

                @Override
                public ArrayList<DBResourceTypeModel> getRows() {
                    return dataList;
                }
            });
        }

        LogUtils.d("DatabaseHelper", "insertResourceTypes", "Added [" + total_insertion + "/" + total + "]");
        return total_insertion;
    }



    public void updateFormResponse(int id, String status){
        // Sets _status on one _form_response row chosen by id. Only constraint exceptions are
        // caught, and the number of rows changed is not reported, so an id with no row passes
        // unnoticed.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv  = new ContentValues();

        try {
            cv.put("_status", status);
            db.update("_form_response", cv, "id" + "=" + id, null);
        }catch (SQLiteConstraintException e){
            LogUtils.ex("DatabaseHelper","updateFormResponse", e);
        }
        LogUtils.d("DatabaseHelper","updateFormResponse", "Update Status [" +
                id +"] ["+ "submitted" +" / " + status + "]");
    }

    public void removeFormResponse(int id){
        // Deletes one queued form response by id through the inherited delete helper.
        delete("_form_response", "id" + " = " + id);
    }

    public void removeFormAnswer(int formId){
        // Deletes saved answers by _form_id alone, so rows for that form id go whatever their
        // catalog.
        delete("_form_answer", "_form_id" + " = " + formId);
    }

    /*
    =========
    BATCH INSERTION
    =========
     */

    public int insertScripts(final ArrayList<DBScriptModel> script){
        // Stores scripts; the availability flag becomes 1 or 0, and every script read below
        // filters on _is_available_for_user = 1, so a script stored with false is never returned
        // by getScript, getProductFirstScript, getProductScripts or the script search.
        int size = 0; int i = 0;
        if(script != null){
            size = script.size();
            i = BatchInsertionHelper.insertBatch(getWritableDatabase(),
                    new BatchInsertionHelper.BatchInterface<DBScriptModel>() {
                        @Override
                        public String getTableName() {
                            return "_scripts";
                        }

                        @Override
                        public String[] getColumns() {
                            return new String[]{"id", "published_at", "catalog_id", "rank",
                                    "title", "_code", "_is_available_for_user"};
                        }

                        @Override
                        public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> listBindData, DBScriptModel item) {
                            listBindData.add(new BatchInsertionHelper.BindData(item.id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.published_at));
                            listBindData.add(new BatchInsertionHelper.BindData(item.catalog_id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.rank));
                            listBindData.add(new BatchInsertionHelper.BindData(item.title));
                            // code is stored in _code, one of the two columns the script-based
                            // product search matches.
                            listBindData.add(new BatchInsertionHelper.BindData(item.code));
                            listBindData.add(new BatchInsertionHelper.BindData(
                                    (item.is_available_for_user ? 1L : 0L)
                            ));
                        }

                        @Override
                        public ArrayList<DBScriptModel> getRows() {
                            return script;
                        }
                    });
        }
        LogUtils.d("DatabaseHelper","insertScripts", "Added ["+ i +"/"+size+"]");
        return i;
    }

    public int insertForms(final ArrayList<DBFormModel> forms){
        // Stores forms. version_id and form_archive_id fill _version_id and _archive_id, and the
        // thank-you texts go to the underscore columns. getForm, getProductForms and
        // getProductFormIds only return forms that are available for the user and have a
        // _version_id above zero.
        int size = 0; int i = 0;

        if(forms != null){
            size = forms.size();
            i= BatchInsertionHelper.insertBatch(getWritableDatabase(),
                    new BatchInsertionHelper.BatchInterface<DBFormModel>() {
                        @Override
                        public String getTableName() {
                            return "_forms";
                        }

                        @Override
                        public String[] getColumns() {
                            return new String[]{"id", "catalog_id", "rank",
                                    "_version_id", "_archive_id", "title",
                                    "item_description", "_button_submit", "_thank_you_title",
                                    "_thank_you_message", "_is_available_for_user", "_is_auth_required"};
                        }

                        @Override
                        public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> listBindData, DBFormModel item) {
                            listBindData.add(new BatchInsertionHelper.BindData(item.id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.catalog_id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.rank));
                            listBindData.add(new BatchInsertionHelper.BindData(item.version_id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.form_archive_id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.title));
                            listBindData.add(new BatchInsertionHelper.BindData(item.description));
                            listBindData.add(new BatchInsertionHelper.BindData(item.button_submit));
                            listBindData.add(new BatchInsertionHelper.BindData(item.thankyou_title));
                            listBindData.add(new BatchInsertionHelper.BindData(item.thankyou_message));
                            // Two flags, availability and sign-in requirement, each stored as 1 or
                            // 0 and read back by comparing with 1.
                            listBindData.add(new BatchInsertionHelper.BindData(
                                    (item.is_available_for_user ? 1L : 0L)
                            ));
                            listBindData.add(new BatchInsertionHelper.BindData(
                                    (item.is_auth_required ? 1L : 0L)
                            ));
                        }

                        @Override
                        public ArrayList<DBFormModel> getRows() {
                            return forms;
                        }
                    }
            );
        }

        LogUtils.d("DatabaseHelper","insertForms", "Added ["+ i +"/"+size+"]");
        return i;
    }

    public int insertFormPages(final ArrayList<DBFormPageModel> form_pages){
        // Stores form pages; the page's version and archive ids go into _version_id and
        // _archive_id, and getFormPages orders a form's pages by _version_id.
        int size = 0; int i = 0;

        if(form_pages != null) {
            size = form_pages.size();
            i = BatchInsertionHelper.insertBatch(getWritableDatabase(),
                    new BatchInsertionHelper.BatchInterface<DBFormPageModel>() {
                        @Override
                        public String getTableName() {
                            return "_form_pages";
                        }

                        @Override
                        public String[] getColumns() {
                            return new String[]{"id", "catalog_id", "_form_id",
                                    "_version_id", "_archive_id", "title", "item_description"};
                        }

                        @Override
                        public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> listBindData, DBFormPageModel item) {
                            listBindData.add(new BatchInsertionHelper.BindData(item.id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.catalog_id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.form_id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.form_page_version_id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.form_page_archive_id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.title));
                            listBindData.add(new BatchInsertionHelper.BindData(item.description));
                        }

                        @Override
                        public ArrayList<DBFormPageModel> getRows() {
                            return form_pages;
                        }
                    }
            );
        }

        LogUtils.d("DatabaseHelper","insertFormPages", "Added ["+ i +"/"+size+"]");
        return i;
    }

    public int insertFormQuestions(final ArrayList<DBFormQuestionModel> form_questions){
        // Stores form questions. _form_page_id is the key getFormQuestions groups by, and
        // _version_id the order within each page; is_required becomes 1 or 0 and config is kept as
        // given.
        int size = 0; int i = 0;

        if(form_questions != null) {
            size = form_questions.size();
            i = BatchInsertionHelper.insertBatch(getWritableDatabase(),
                    new BatchInsertionHelper.BatchInterface<DBFormQuestionModel>() {
                        @Override
                        public String getTableName() {
                            return "_form_questions";
                        }

                        @Override
                        public String[] getColumns() {
                            return new String[]{"id", "catalog_id", "_form_id",
                                    "_form_page_id", "_version_id", "_archive_id",
                                    "_form_question_type_id", "title", "item_description", "_is_required", "_config"};
                        }

                        @Override
                        public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> listBindData, DBFormQuestionModel item) {
                            listBindData.add(new BatchInsertionHelper.BindData(item.id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.catalog_id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.form_id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.form_page_id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.form_question_version_id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.form_question_archive_id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.form_question_type_id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.title));
                            listBindData.add(new BatchInsertionHelper.BindData(item.description));
                            listBindData.add(new BatchInsertionHelper.BindData(
                                    (item.is_required ? 1L : 0L)
                            ));
                            listBindData.add(new BatchInsertionHelper.BindData(item.config));
                        }

                        @Override
                        public ArrayList<DBFormQuestionModel> getRows() {
                            return form_questions;
                        }
                    }
            );
        }

        LogUtils.d("DatabaseHelper","insertFormQuestions", "Added ["+ i +"/"+size+"]");
        return i;
    }

    public int insertPermissions(final ArrayList<DBPermissionModel> permissions){
        // Stores the permission slugs of each catalog without an id; hasPermission later counts
        // rows by catalog_id and slug.
        int size = 0; int i = 0;

        if(permissions != null) {
            size = permissions.size();
            i = BatchInsertionHelper.insertBatch(getWritableDatabase(),
                    new BatchInsertionHelper.BatchInterface<DBPermissionModel>() {
                        @Override
                        public String getTableName() {
                            return "permissions";
                        }

                        @Override
                        public String[] getColumns() {
                            return new String[]{"catalog_id", "_name", "slug", "item_description"};
                        }

                        @Override
                        public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> listBindData, DBPermissionModel item) {
                            listBindData.add(new BatchInsertionHelper.BindData(item.catalog_id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.name));
                            listBindData.add(new BatchInsertionHelper.BindData(item.slug));
                            listBindData.add(new BatchInsertionHelper.BindData(item.description));
                        }

                        @Override
                        public ArrayList<DBPermissionModel> getRows() {
                            return permissions;
                        }
                    }
            );
        }

        LogUtils.d("DatabaseHelper","insertPermissions", "Added ["+ i +"/"+size+"]");
        return i;
    }

    public int insertResources(final ArrayList<DBResourceModel> resources){
        // Stores resource links for products. The URL is stored whole and also split into scheme,
        // user, pass, host, port, path, query and fragment columns; both flags become 1 or 0, and
        // getResources only returns rows whose _is_available_for_user is 1.
        int size = 0 ; int i = 0;
        if(resources != null){
            size = resources.size();
            i = BatchInsertionHelper.insertBatch(getWritableDatabase(),
                    new BatchInsertionHelper.BatchInterface<DBResourceModel>() {
                        @Override
                        public String getTableName() {
                            return "resources";
                        }

                        @Override
                        public String[] getColumns() {
                            return new String[]{"id", "catalog_id", "created_at", "creator_user_id",
                                    "product_id", "resource_type_id", "hash_id", "_is_url_action_external", "rank",
                                    "title", "url", "url_scheme", "url_user", "url_pass", "url_host",
                                    "url_port", "url_path", "url_query", "url_fragment", "_is_available_for_user",
                                    "_btn_data"
                            };
                        }

                        @Override
                        public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> listBindData, DBResourceModel item) {
                            listBindData.add(new BatchInsertionHelper.BindData(item.id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.catalog_id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.created_at));
                            listBindData.add(new BatchInsertionHelper.BindData(item.creator_user_id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.product_id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.resource_type_id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.hash_id));
                            listBindData.add(new BatchInsertionHelper.BindData(
                                    (item.is_url_action_external ? 1L : 0L)
                            ));
                            listBindData.add(new BatchInsertionHelper.BindData(item.rank));
                            listBindData.add(new BatchInsertionHelper.BindData(item.title));
                            listBindData.add(new BatchInsertionHelper.BindData(item.url));
                            listBindData.add(new BatchInsertionHelper.BindData(item.url_scheme));
                            listBindData.add(new BatchInsertionHelper.BindData(item.url_user));
                            listBindData.add(new BatchInsertionHelper.BindData(item.url_pass));
                            listBindData.add(new BatchInsertionHelper.BindData(item.url_host));
                            listBindData.add(new BatchInsertionHelper.BindData(item.url_port));
                            listBindData.add(new BatchInsertionHelper.BindData(item.url_path));
                            listBindData.add(new BatchInsertionHelper.BindData(item.url_query));
                            listBindData.add(new BatchInsertionHelper.BindData(item.url_fragment));
                            listBindData.add(new BatchInsertionHelper.BindData(
                                    (item.is_available_for_user ? 1L : 0L)
                            ));
                            // button goes to _btn_data, the last column, as with catalogs.
                            listBindData.add(new BatchInsertionHelper.BindData(item.button));
                        }

                        @Override
                        public ArrayList<DBResourceModel> getRows() {
                            return resources;
                        }
                    });
        }
        LogUtils.d("DatabaseHelper","insertResources", "Added ["+ i +"/"+size+"]");
        return i;
    }

    public int insertCurrencies(final ArrayList<DBCurrencyModel> currencies){
        // Stores currencies. The value written to currency_id comes from the model's id, and
        // getCurrencies reads the model id back from currency_id rather than from id.
        int size = 0; int i = 0;

        if(currencies != null){
            size = currencies.size();
            i = BatchInsertionHelper.insertBatch(getWritableDatabase(),
                    new BatchInsertionHelper.BatchInterface<DBCurrencyModel>() {
                        @Override
                        public String getTableName() {
                            return "currency";
                        }

                        @Override
                        public String[] getColumns() {
                            return new String[]{"id", "currency_id", "catalog_id", "title",
                                    "currency_code_iso", "unicodes_hex", "published_at",
                                    "preferred_rank", "country_codes_iso2"
                            };
                        }

                        @Override
                        public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> listBindData, DBCurrencyModel item) {
                            listBindData.add(new BatchInsertionHelper.BindData(item.catalog_id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.catalog_id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.title));
                            listBindData.add(new BatchInsertionHelper.BindData(item.currency_code_iso));
                            // The unicode list is flattened with getUnicodeCommaSep for storage;
                            // getCurrencies turns the stored text back with getUnicodesHex.
                            listBindData.add(new BatchInsertionHelper.BindData(item.getUnicodeCommaSep()));
                            listBindData.add(new BatchInsertionHelper.BindData(item.published_at));
                            listBindData.add(new BatchInsertionHelper.BindData(item.preferred_rank));
                            listBindData.add(new BatchInsertionHelper.BindData(item.country_codes_iso2));
                        }

                        @Override
                        public ArrayList<DBCurrencyModel> getRows() {
                            return currencies;
                        }
                    });
        }

        LogUtils.d("DatabaseHelper","insertCurrencies", "Added ["+ i +"/"+size+"]");
        return i;
    }

    public int insertProductVideoPivots(final ArrayList<DBVideoPivotModel> videoPivots){
        // Links videos to products, with the product id in owner_id; getVideosByProductId and
        // getVideoProducts query this table from either side.
        int size = 0; int i = 0;
        if(videoPivots != null) {
            size = videoPivots.size();
            i = BatchInsertionHelper.insertBatch(getWritableDatabase(),
                    new BatchInsertionHelper.BatchInterface<DBVideoPivotModel>() {
                        @Override
                        public String getTableName() {
                            return "product_video_pivots";
                        }

                        @Override
                        public String[] getColumns() {
                            return new String[]{"catalog_id", "owner_id", "video_id"};
                        }

                        @Override
                        public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> listBindData, DBVideoPivotModel item) {
                            listBindData.add(new BatchInsertionHelper.BindData(item.catalog_id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.owner_id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.video_id));
                        }

                        @Override
                        public ArrayList<DBVideoPivotModel> getRows() {
                            return videoPivots;
                        }
                    });
        }
        LogUtils.d("DatabaseHelper","insertProductVideoPivots", "Added ["+ i +"/"+size+"]");
        return i;
    }

    public int insertProductScriptPivots(final ArrayList<DBScriptPivotModel> productScriptPivots){
        // Links scripts to products; the product script queries select _script_id from here by
        // product_id.
        int size = 0; int i = 0;
        if(productScriptPivots != null) {
            size = productScriptPivots.size();
            i = BatchInsertionHelper.insertBatch(getWritableDatabase(),
                    new BatchInsertionHelper.BatchInterface<DBScriptPivotModel>() {
                        @Override
                        public String getTableName() {
                            return "_product_script_pivots";
                        }

                        @Override
                        public String[] getColumns() {
                            return new String[]{"product_id", "catalog_id", "_script_id"};
                        }

                        @Override
                        public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> listBindData, DBScriptPivotModel item) {
                            listBindData.add(new BatchInsertionHelper.BindData(item.product_id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.catalog_id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.script_id));
                        }

                        @Override
                        public ArrayList<DBScriptPivotModel> getRows() {
                            return productScriptPivots;
                        }
                    });
        }
        LogUtils.d("DatabaseHelper","insertProductScriptPivots", "Added ["+ i +"/"+size+"]");
        return i;
    }

    public int insertFormProductPivots(final ArrayList<DBFormPivotModel> formPivots){
        // Links forms to products; getProductFormIds and getProductForms select _form_id from here
        // by product_id.
        int size = 0; int i = 0;
        if(formPivots != null) {
            size = formPivots.size();
            i = BatchInsertionHelper.insertBatch(getWritableDatabase(),
                    new BatchInsertionHelper.BatchInterface<DBFormPivotModel>() {
                        @Override
                        public String getTableName() {
                            return "_form_product_pivots";
                        }

                        @Override
                        public String[] getColumns() {
                            return new String[]{"product_id", "catalog_id", "_form_id"};
                        }

                        @Override
                        public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> listBindData, DBFormPivotModel item) {
                            listBindData.add(new BatchInsertionHelper.BindData(item.product_id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.catalog_id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.form_id));
                        }

                        @Override
                        public ArrayList<DBFormPivotModel> getRows() {
                            return formPivots;
                        }
                    });
        }
        LogUtils.d("DatabaseHelper","insertFormProductPivots", "Added ["+ i +"/"+size+"]");
        return i;
    }

    public int insertCategoryVideoPivots(final ArrayList<DBVideoPivotModel> videoPivots){
        // Links videos to categories with the category id in owner_id; getVideosByCategoryId and
        // getVideoCategories query it.
        int size = 0; int i = 0;
        if(videoPivots != null) {
            size = videoPivots.size();
            i = BatchInsertionHelper.insertBatch(getWritableDatabase(),
                    new BatchInsertionHelper.BatchInterface<DBVideoPivotModel>() {
                        @Override
                        public String getTableName() {
                            return "category_video_pivots";
                        }

                        @Override
                        public String[] getColumns() {
                            return new String[]{"catalog_id", "owner_id", "video_id"};
                        }

                        @Override
                        public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> listBindData, DBVideoPivotModel item) {
                            listBindData.add(new BatchInsertionHelper.BindData(item.catalog_id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.owner_id));
                            listBindData.add(new BatchInsertionHelper.BindData(item.video_id));
                        }

                        @Override
                        public ArrayList<DBVideoPivotModel> getRows() {
                            return videoPivots;
                        }
                    });
        }
        LogUtils.d("DatabaseHelper","insertCategoryVideoPivots", "Added ["+ i +"/"+size+"]");
        return i;
    }

    /*
    =========
    INSERTION
    =========
     */

    public int insertCloudFile(DBCloudFileModel cloudFile){
        // Saves one cloud file row, replacing any row it clashes with. Returns 1 once the insert
        // call completes and 0 for a null model or a caught constraint exception; getCloudFile
        // later finds the row by catalog_id and _trigger_from, and removeCloudFile deletes by the
        // same pair.
        int size = 1; int i = 0;

        if(cloudFile != null){
            SQLiteDatabase db = getWritableDatabase();
            ContentValues cv = new ContentValues();

            try {
                cv.put("id", cloudFile.id);
                cv.put("catalog_id", cloudFile.catalog_id);
                cv.put("_status", cloudFile.status);
                cv.put("hash_id", cloudFile.hash_id);
                cv.put("uri", cloudFile.uri);
                cv.put("ext", cloudFile.ext);
                cv.put("_byte", cloudFile.byte_count);
                cv.put("_metadata", cloudFile.metadata);
                cv.put("_trigger_from", cloudFile.trigger_from);
                db.insertWithOnConflict("_cloud_file", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
                i++;
            }catch (SQLiteConstraintException e){ LogUtils.ex("DatabaseHelper","insertCloudFile", e); }
        }

        LogUtils.d("DatabaseHelper","insertCloudFile", "Added ["+ i +"/"+size+"]");
        return i;
    }


    @SuppressWarnings({"WeakerAccess", "unused", "UnusedReturnValue"})

    /**
     * Inserts the given records into database
     *
     * @param records array of map connector types
     * @return number of insertions
     */
    public int insertMapConnectorTypes(final ArrayList<DBMapConnectorTypeModel> records) {
        // description fills item_description; getMapConnectorTypes reads the rows back into a
        // HashMap keyed by id.
        String tag = "insertMapConnectorTypes";

        int successCount = 0;
        int totalCount = 0;

        if (records != null) {
            totalCount = records.size();
            successCount = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBMapConnectorTypeModel>() {
                @Override
                public String getTableName() {
                    return "_map_connector_types";
                }

                @Override
                public String[] getColumns() {
                    return new String[]{
                            "id",
                            "catalog_id",
                            "title",
                            "slug",
                            "item_description",
                    };
                }

                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> valuesBindData, DBMapConnectorTypeModel item) {
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.id)); //id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.catalog_id)); //catalog_id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.title)); //title
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.slug)); //slug
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.description)); //item_description
                }

                @Override
                public ArrayList<DBMapConnectorTypeModel> getRows() {
                    return records;
                }
            });
        }

        LogUtils.d("DatabaseHelper", tag, "Added [" + successCount + "/" + totalCount + "]");
        return successCount;
    }

    /**
     * Inserts the given questions types into database
     *
     * @param records array of form question types
     * @return number of insertions
     */
    public int insertFormQuestionTypes(final ArrayList<DBTypeModel> records) {
        // Stores form question types with id, catalog, title and slug; getFormQuestionTypes
        // returns them keyed by id.
        String tag = "insertFormQuestionTypes";

        int successCount = 0;
        int totalCount = 0;

        if (records != null) {
            totalCount = records.size();
            successCount = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBTypeModel>() {
                @Override
                public String getTableName() {
                    return "_form_question_types";
                }

                @Override
                public String[] getColumns() {
                    return new String[]{
                            "id",
                            "catalog_id",
                            "title",
                            "slug",
                    };
                }

                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> valuesBindData, DBTypeModel item) {
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.id)); //id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.catalog_id)); //catalog_id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.title)); //title
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.slug)); //slug
                }

                @Override
                public ArrayList<DBTypeModel> getRows() {
                    return records;
                }
            });
        }

        LogUtils.d("DatabaseHelper", tag, "Added [" + successCount + "/" + totalCount + "]");
        return successCount;
    }

    /**
     * Inserts the given shared asset images into database
     *
     * @param records array of asset images
     * @return number of insertions
     */
    public int insertAssetImages(final ArrayList<DBAssetImage> records) {
        // slug is the column getAssetImages(catalog_id, slug) can narrow on; _data and _img_alt
        // are kept as given and read back as strings.
        String tag = "insertAssetImages";

        int successCount = 0;
        int totalCount = 0;

        if (records != null) {
            totalCount = records.size();
            successCount = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBAssetImage>() {
                @Override
                public String getTableName() {
                    return "asset_images";
                }

                @Override
                public String[] getColumns() {
                    return new String[]{
                            "id",
                            "catalog_id",
                            "_catalog_asset_image_type_id",
                            "uri",
                            "ext",
                            "color_left",
                            "color_right",
                            "color_top",
                            "color_bottom",
                            "_metadata",
                            "_img_alt",
                            "_data",
                            "rank",
                            "slug",
                    };
                }

                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> valuesBindData, DBAssetImage item) {
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.id)); //id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.catalog_id)); //catalog_id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.catalog_asset_image_type_id)); //catalog_asset_image_type_id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.uri)); //uri
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.ext)); //ext
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.color_left)); //color_left
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.color_right)); //color_right
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.color_top)); //color_top
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.color_bottom)); //color_bottom
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.metadata)); //metadata
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.img_alt)); //img_alt
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.data)); //data
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.rank)); //rank
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.slug)); //slug
                }

                @Override
                public ArrayList<DBAssetImage> getRows() {
                    return records;
                }
            });
        }

        LogUtils.d("DatabaseHelper", tag, "Added [" + successCount + "/" + totalCount + "]");
        return successCount;
    }

    /**
     * Inserts the given maps into database
     *
     * @param records array of Maps
     * @return number of insertions
     */
    public int insertMaps(final ArrayList<DBMapModel> records) {
        // is_multi_story becomes 1 or 0, and map_normalization is read back by getMaps with
        // getDouble. The logo and layout images each carry a uri, ext, four colour values and
        // metadata, in matching column groups.
        String tag = "insertMaps";

        int successCount = 0;
        int totalCount = 0;

        if (records != null) {
            totalCount = records.size();
            successCount = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBMapModel>() {
                @Override
                public String getTableName() {
                    return "_maps";
                }

                @Override
                public String[] getColumns() {
                    return new String[]{
                            "id",
                            "created_at",
                            "updated_at",
                            "hash_id",

                            "creator_user_id",
                            "catalog_id",
                            "title",
                            "rank",

                            "_map_normalization",
                            "_is_multi_story",
                            "_map_logo_uri",
                            "_map_logo_ext",
                            "_map_logo_color_left",
                            "_map_logo_color_right",
                            "_map_logo_color_top",
                            "_map_logo_color_bottom",
                            "_map_logo_metadata",

                            "_map_layout_uri",
                            "_map_layout_ext",
                            "_map_layout_color_left",
                            "_map_layout_color_right",
                            "_map_layout_color_top",
                            "_map_layout_color_bottom",
                            "_map_layout_metadata",

                    };
                }

                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> valuesBindData, DBMapModel item) {
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.id)); //id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.created_at)); //created_at
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.updated_at)); //updated_at
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.hash_id)); //hash_id

                    valuesBindData.add(new BatchInsertionHelper.BindData(item.creator_user_id)); //creator_user_id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.catalog_id)); //catalog_id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.title)); //title
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.rank)); //rank

                    valuesBindData.add(new BatchInsertionHelper.BindData(item.map_normalization)); //map_normalization
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.is_multi_story ? 1L : 0L)); //is_multi_story
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.map_logo_uri)); //map_logo_uri
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.map_logo_ext)); //map_logo_ext
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.map_logo_color_left)); //map_logo_color_left
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.map_logo_color_right)); //map_logo_color_right
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.map_logo_color_top)); //map_logo_color_top
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.map_logo_color_bottom)); //map_logo_color_bottom
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.map_logo_metadata)); //map_logo_metadata

                    valuesBindData.add(new BatchInsertionHelper.BindData(item.map_layout_uri)); //map_layout_uri
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.map_layout_ext)); //map_layout_ext
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.map_layout_color_left)); //map_layout_color_left
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.map_layout_color_right)); //map_layout_color_right
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.map_layout_color_top)); //map_layout_color_top
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.map_layout_color_bottom)); //map_layout_color_bottom
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.map_layout_metadata)); //map_layout_metadata
                }

                @Override
                public ArrayList<DBMapModel> getRows() {
                    return records;
                }
            });
        }

        LogUtils.d("DatabaseHelper", tag, "Added [" + successCount + "/" + totalCount + "]");
        return successCount;
    }

    /**
     * Inserts the given map points into database
     *
     * @param records array of map points
     * @return number of insertions
     */
    public int insertMapPoints(final ArrayList<DBMapPointModel> records) {
        // _map_id links each point to its map; products, tracks, facility points and
        // getMapByPointId all resolve map membership through it, and getMapPoints reads _map_x and
        // _map_y back as ints.
        String tag = "insertMapPoints";

        int successCount = 0;
        int totalCount = 0;

        if (records != null) {
            totalCount = records.size();
            successCount = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBMapPointModel>() {
                @Override
                public String getTableName() {
                    return "_map_points";
                }

                @Override
                public String[] getColumns() {
                    return new String[]{
                            "id",
                            "catalog_id",
                            "created_at",
                            "updated_at",
                            "hash_id",

                            "creator_user_id",
                            "_map_id",
                            "_map_x",
                            "_map_y",
                    };
                }

                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> valuesBindData, DBMapPointModel item) {
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.id)); //id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.catalog_id)); //catalog_id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.created_at)); //created_at
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.updated_at)); //updated_at
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.hash_id)); //hash_id

                    valuesBindData.add(new BatchInsertionHelper.BindData(item.creator_user_id)); //creator_user_id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.map_id)); //map_id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.map_x)); //map_x
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.map_y)); //map_y
                }

                @Override
                public ArrayList<DBMapPointModel> getRows() {
                    return records;
                }
            });
        }

        LogUtils.d("DatabaseHelper", tag, "Added [" + successCount + "/" + totalCount + "]");
        return successCount;
    }

    /**
     * Inserts the given map facilities into database
     *
     * @param records array of map facilities
     * @return number of insertions
     */
    public int insertMapFacilities(final ArrayList<DBMapFacilityModel> records) {
        // Stores map facilities; facility points below refer to them through _map_facility_id.
        String tag = "insertMapFacilities";

        int successCount = 0;
        int totalCount = 0;

        if (records != null) {
            totalCount = records.size();
            successCount = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBMapFacilityModel>() {
                @Override
                public String getTableName() {
                    return "_map_facilities";
                }

                @Override
                public String[] getColumns() {
                    return new String[]{
                            "id",
                            "created_at",
                            "updated_at",
                            "creator_user_id",

                            "catalog_id",
                            "title",
                            "published_at",
                            "rank",
                    };
                }

                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> valuesBindData, DBMapFacilityModel item) {
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.id)); //id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.created_at)); //created_at
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.updated_at)); //updated_at
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.creator_user_id)); //creator_user_id

                    valuesBindData.add(new BatchInsertionHelper.BindData(item.catalog_id)); //catalog_id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.title)); //title
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.published_at)); //published_at
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.rank)); //rank
                }

                @Override
                public ArrayList<DBMapFacilityModel> getRows() {
                    return records;
                }
            });
        }

        LogUtils.d("DatabaseHelper", tag, "Added [" + successCount + "/" + totalCount + "]");
        return successCount;
    }


    /**
     * Inserts the given map facility points into database
     *
     * @param records array of map facility points
     * @return number of insertions
     */
    public int insertMapFacilityPoints(final ArrayList<DBMapFacilityPointModel> records) {
        // Each facility point ties a facility to a map point; getMapFacilityPoints groups these
        // rows by _map_facility_id.
        String tag = "insertMapFacilityPoints";

        int successCount = 0;
        int totalCount = 0;

        if (records != null) {
            totalCount = records.size();
            successCount = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBMapFacilityPointModel>() {
                @Override
                public String getTableName() {
                    return "_map_facility_points";
                }

                @Override
                public String[] getColumns() {
                    return new String[]{
                            "id",
                            "catalog_id",
                            "created_at",
                            "updated_at",
                            "creator_user_id",

                            "_map_facility_id",
                            "_map_point_id",
                            "title",
                            "published_at",
                            "rank",
                    };
                }

                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> valuesBindData, DBMapFacilityPointModel item) {
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.id)); //id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.catalog_id)); //catalog_id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.created_at)); //created_at
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.updated_at)); //updated_at
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.creator_user_id)); //creator_user_id

                    valuesBindData.add(new BatchInsertionHelper.BindData(item.map_facility_id)); //map_facility_id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.map_point_id)); //map_point_id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.title)); //title
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.published_at)); //published_at
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.rank)); //rank
                }

                @Override
                public ArrayList<DBMapFacilityPointModel> getRows() {
                    return records;
                }
            });
        }

        LogUtils.d("DatabaseHelper", tag, "Added [" + successCount + "/" + totalCount + "]");
        return successCount;
    }

    /**
     * Inserts the given map connectors into database
     *
     * @param records array of map connectors
     * @return number of insertions
     */
    public int insertMapConnectors(final ArrayList<DBMapConnectorModel> records) {
        // Stores map connectors with their type id; connector points below attach each connector
        // to map points.
        String tag = "insertMapConnectors";

        int successCount = 0;
        int totalCount = 0;

        if (records != null) {
            totalCount = records.size();
            successCount = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBMapConnectorModel>() {
                @Override
                public String getTableName() {
                    return "_map_connectors";
                }

                @Override
                public String[] getColumns() {
                    return new String[]{
                            "id",
                            "created_at",
                            "updated_at",
                            "creator_user_id",
                            
                            "catalog_id",
                            "_map_connector_type_id",
                            "title",
                            "published_at",
                            "rank",
                    };
                }

                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> valuesBindData, DBMapConnectorModel item) {
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.id)); //id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.created_at)); //created_at
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.updated_at)); //updated_at
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.creator_user_id)); //creator_user_id

                    valuesBindData.add(new BatchInsertionHelper.BindData(item.catalog_id)); //catalog_id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.map_connector_type_id)); //map_connector_type_id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.title)); //title
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.published_at)); //published_at
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.rank)); //rank
                }

                @Override
                public ArrayList<DBMapConnectorModel> getRows() {
                    return records;
                }
            });
        }

        LogUtils.d("DatabaseHelper", tag, "Added [" + successCount + "/" + totalCount + "]");
        return successCount;
    }


    /**
     * Inserts the given map connector points into database
     *
     * @param records array of map connector points
     * @return number of insertions
     */
    public int insertMapConnectorPoints(final ArrayList<DBMapConnectorPointModel> records) {
        // Each connector point places a connector on a map point; the two track flags become 1 or
        // 0, and getAllMapConnectorPoints groups rows by _map_connector_id.
        String tag = "insertMapConnectorPoints";

        int successCount = 0;
        int totalCount = 0;

        if (records != null) {
            totalCount = records.size();
            successCount = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBMapConnectorPointModel>() {
                @Override
                public String getTableName() {
                    return "_map_connector_points";
                }

                @Override
                public String[] getColumns() {
                    return new String[]{
                            "id",
                            "catalog_id",
                            "created_at",
                            "updated_at",
                            "creator_user_id",

                            "_map_connector_type_id",
                            "_map_connector_id",
                            "_map_point_id",
                            "_is_map_to_connector_track",
                            "_is_connector_to_map_track",
                            "rank",
                    };
                }

                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> valuesBindData, DBMapConnectorPointModel item) {
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.id)); //id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.catalog_id)); //catalog_id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.created_at)); //created_at
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.updated_at)); //updated_at
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.creator_user_id)); //creator_user_id

                    valuesBindData.add(new BatchInsertionHelper.BindData(item.map_connector_type_id)); //map_connector_type_id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.map_connector_id)); //map_connector_id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.map_point_id)); //map_point_id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.is_map_to_connector_track ? 1L : 0L)); //is_map_to_connector_track
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.is_connector_to_map_track ? 1L : 0L)); //is_connector_to_map_track
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.rank)); //rank
                }

                @Override
                public ArrayList<DBMapConnectorPointModel> getRows() {
                    return records;
                }
            });
        }

        LogUtils.d("DatabaseHelper", tag, "Added [" + successCount + "/" + totalCount + "]");
        return successCount;
    }

    /**
     * Inserts the given map tracks into database
     *
     * @param records array of map tracks
     * @return number of insertions
     */
    public int insertMapTracks(final ArrayList<DBMapTrackModel> records) {
        // Tracks join a start and an end map point; is_oneway goes to _is_one_way as 1 or 0.
        String tag = "insertMapTracks";

        int successCount = 0;
        int totalCount = 0;

        if (records != null) {
            totalCount = records.size();
            successCount = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBMapTrackModel>() {
                @Override
                public String getTableName() {
                    return "_map_tracks";
                }

                @Override
                public String[] getColumns() {
                    return new String[]{
                            "id",
                            "created_at",
                            "updated_at",
                            "creator_user_id",
                            
                            "catalog_id",
                            "_start_map_point_id",
                            "_end_map_point_id",
                            "published_at",
                            "_is_one_way",
                            "rank",
                    };
                }

                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> valuesBindData, DBMapTrackModel item) {
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.id)); //id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.created_at)); //created_at
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.updated_at)); //updated_at
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.creator_user_id)); //creator_user_id

                    valuesBindData.add(new BatchInsertionHelper.BindData(item.catalog_id)); //catalog_id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.start_map_point_id)); //start_map_point_id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.end_map_point_id)); //end_map_point_id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.published_at)); //published_at
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.is_oneway ? 1L : 0L)); //is_oneway
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.rank)); //rank
                }

                @Override
                public ArrayList<DBMapTrackModel> getRows() {
                    return records;
                }
            });
        }

        LogUtils.d("DatabaseHelper", tag, "Added [" + successCount + "/" + totalCount + "]");
        return successCount;
    }

    /**
     * Inserts the given compare group into database
     *
     * @param records array of compare groups
     * @return number of insertions
     */
    public int insertCompareGroups(final ArrayList<DBCompareGroupModel> records) {
        // Stores compare groups; products point at them through _compare_group_id, which
        // getCompareGroupProducts filters on.
        String tag = "insertCompareGroups";

        int successCount = 0;
        int totalCount = 0;

        if (records != null) {
            totalCount = records.size();
            successCount = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBCompareGroupModel>() {
                @Override
                public String getTableName() {
                    return "_compare_groups";
                }

                @Override
                public String[] getColumns() {
                    return new String[]{
                            "id",
                            "catalog_id",
                            "title",
                    };
                }

                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> valuesBindData, DBCompareGroupModel item) {
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.id)); //id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.catalog_id)); // catalog_id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.title)); // title
                }

                @Override
                public ArrayList<DBCompareGroupModel> getRows() {
                    return records;
                }
            });
        }

        LogUtils.d("DatabaseHelper", tag, "Added [" + successCount + "/" + totalCount + "]");
        return successCount;
    }

    public int insertReferenceGroups(final ArrayList<DBReferenceGroupModel> referenceGroups)
    {
        // Stores the titled, ranked groups that reference pages are sorted into;
        // getReferenceGroups reads them back by rank.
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

    public DBCatalogModel getCatalog(int catalog_id) throws SQLException {
        // Looks up by the catalog_id column, not id, and returns the first match or null when none
        // exists.
        String query = "catalogs WHERE catalog_id = " + catalog_id;
        ArrayList<DBCatalogModel> catalogs = getCatalogs(query);
        if (catalogs == null || catalogs.size() == 0)
            return null;
        return catalogs.get(0);
    }

    public ArrayList<DBCatalogModel> getCatalogs() throws SQLException {
        // All catalogs ordered by title, with no catalog filter.
        String query = "catalogs ORDER BY title ASC";
        return getCatalogs(query);
    }

    private ArrayList<DBCatalogModel> getCatalogs(String query) throws SQLException {
        // Runs the table-plus-clauses text through query, which prepends SELECT * FROM, and copies
        // each row into a DBCatalogModel in cursor order; an empty result gives an empty list,
        // never null.
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor;
        cursor = db.query(query, null, null, null, null, null, null);

        ArrayList<DBCatalogModel> catalogs = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();

                DBCatalogModel catalog = new DBCatalogModel();
                catalog.id = cursor.getInt(cursor.getColumnIndex("id"));
                catalog.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                catalog.hash_id = cursor.getString(cursor.getColumnIndex("hash_id"));
                catalog.uid = cursor.getString(cursor.getColumnIndex("uid"));
                catalog.published_at = cursor.getString(cursor.getColumnIndex("published_at"));
                // Stored flags are 1 or 0; anything other than 1 reads as false.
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
                // updated_at is normalised: SQL NULL and the literal text null, in any letter
                // case, both become an empty string, which is also what clearCatalogUpdateAt
                // writes, so callers only ever have to test for an empty value.
                catalog.updated_at = cursor.getString(cursor.getColumnIndex("updated_at"));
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
        // A single category by primary id, or null when absent.
        String query = "categories WHERE id = " + category_id;
        ArrayList<DBCategoryModel> categories = getCategories(query);
        if (categories == null || categories.size() == 0)
            return null;
        return categories.get(0);
    }

    public ArrayList<DBCategoryModel> getCategories(int parent_category_id, int limit) throws SQLException {
        // Child categories of one parent ordered by rank. The id != parent condition drops a
        // category that names itself as its parent, and -1 means no limit. For example (7, 5)
        // builds SELECT * FROM categories WHERE parent_category_id = 7 AND id != 7 ORDER BY rank
        // ASC LIMIT 5.
        String query =
                "categories"
                + " WHERE parent_category_id = " + parent_category_id
                + " AND id != " + parent_category_id
                + " ORDER BY rank ASC"
                + (limit == -1 ? "" : " LIMIT " + limit);
        return getCategories(query);
    }

    public ArrayList<DBCategoryModel> getCategories(String searchQuery, int catalogId) throws SQLException {
        // Ranked title search capped at 50 results. Four LIKE passes run from strongest to weakest
        // match, each adding only categories not yet found; SQLite's default LIKE ignores ASCII
        // case. Searching Red tries titles starting with Red, then titles with a word starting
        // Red, then Red anywhere in the title, then Red anywhere in item_description.
        final int maxLimit = 50;
        // searchQuery must not be null, since escapeString calls replaceAll on it; the quotes and
        // percent signs it strips would otherwise end the double-quoted pattern or add wildcards.
        String searchQueryOriginal = escapeString(searchQuery);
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
        // Runs one search pass only while the list holds fewer than maxLimit, and limits the query
        // itself to maxLimit rows. New rows are appended in query order, skipping ids already
        // present, and the pass stops once the list is full. With 30 from the first pass and 40
        // from the second of which 10 repeat, the second pass adds 20 and stops at 50.
        if (categories.size() < maxLimit) {
            String query = "categories"
                    + " WHERE catalog_id = " + catalogId
                    + " AND (" + whereClause + ")"
                    + " LIMIT " + maxLimit;

            // getCategories prefixes SELECT * FROM and runs the text as a raw query.
            ArrayList<DBCategoryModel> newCategories = getCategories(query);
            for (DBCategoryModel category : newCategories) {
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

    public boolean isCategoryExist(ArrayList<DBCategoryModel> list, DBCategoryModel category) {
        // Linear scan by id; in the search path the list it checks holds at most 50 entries.
        for (DBCategoryModel c : list) {
            if (c.id == category.id) {
                return true;
            }
        }
        return false;
    }

    public ArrayList<DBCategoryModel> getRecentViewCategories(int catalogId, int limit) {
        // Categories the user has viewed, newest mark first; getRecentQuery joins
        // categories_recent_info and keeps rows whose recent_view is non-empty.
        String query = getRecentQuery("categories", catalogId, "categories_recent_info", "recent_view", limit);
        return getCategories(query);
    }

    public ArrayList<DBCategoryModel> getEnquiredCategories(int catalogId, int limit) {
        // Same join, on the enquired_items column written by updateCategoryEnquired.
        String query = getRecentQuery("categories", catalogId, "categories_recent_info", "enquired_items", limit);
        return getCategories(query);
    }

    public ArrayList<DBCategoryModel> getFavouriteCategories(int catalogId, int limit) {
        // Same join, on the favourite column written by addCategoryInFavourites.
        String query = getRecentQuery("categories", catalogId, "categories_recent_info", "favourite", limit);
        return getCategories(query);
    }

    public ArrayList<DBCategoryModel> getUpdatedCategories(int catalogId, int limit) {
        // Categories with a non-empty updated_at, most recent text first; rows with NULL drop out
        // as well, because NULL != '' is not true in SQL. -1 means no limit.
        String query =
                "categories"
                + " WHERE catalog_id = " + catalogId
                + " AND updated_at !=''"
                + " ORDER BY updated_at DESC"
                + (limit == -1 ? "" : " LIMIT " + limit);
        return getCategories(query);
    }

    public ArrayList<DBCategoryModel> getVideoCategories(int videoId) {
        // Categories linked to a video through category_video_pivots, ordered by rank.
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

    public HashMap<Integer, ArrayList<DBCategoryModel>> getReferenceCategories(int product_id) throws SQLException {
        // Builds, for one product, a map from reference group id to the categories referenced in
        // that group. Reference pages are first read and grouped; then each group gets its own
        // join query returning category rows in the pages' rank order. The map is null, not empty,
        // when the product has no reference pages, and its key order follows HashMap, not group
        // rank.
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
                // SELECT categories.* keeps only category column names. The WHERE on
                // reference_categories columns discards the rows the LEFT JOIN would pad with
                // NULLs, so only categories that have a page in this group come back.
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
        // rawQuery needs a whole statement, so the table-plus-clauses text gets its SELECT * FROM
        // prefix here, whereas the query-based readers leave that prefix to SQLiteDatabase.
        query = "SELECT * FROM " + query;
        return getCategoriesByRawQuery(query);
    }

    private ArrayList<DBCategoryModel> getCategoriesByRawQuery(String rawQuery) throws SQLException {
        // Maps every row of a full SQL statement to a DBCategoryModel in cursor order. Columns are
        // looked up by name, so the statement must return the category column names; the reference
        // join's categories.* and the recent-info join's SELECT * both do.
        SQLiteDatabase db = getReadableDatabase();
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

    public DBProductModel getProduct(int product_id) throws SQLException {
        // One product by primary id, or null; the shared reader also sets its favourite flag.
        String query = "products WHERE id = " + product_id;
        ArrayList<DBProductModel> products = getProducts(query);
        if (products == null || products.size() == 0)
            return null;
        return products.get(0);
    }

    public DBProductModel getProductByMapPointId(int catalogId, int map_point_id) throws SQLException {
        // Finds the product placed on a given map point within a catalog; if several share the
        // point, the first row the database returns is the one given back.
        String query = "products"
                + " WHERE catalog_id = " + catalogId
                + " AND _map_point_id = " + map_point_id;
        ArrayList<DBProductModel> products = getProducts(query);
        if (products == null || products.size() == 0)
            return null;
        return products.get(0);
    }

    public ArrayList<DBProductModel> getProducts(int category_id, int limit) throws SQLException {
        // Products linked to a category through category_product_pivots, ordered by product rank;
        // -1 means no limit.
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
        // Products of a catalog that sit on a map, ordered by title; a _map_point_id of 0 or less
        // means the product has no map point.
        String query =
                "products"
                + " WHERE catalog_id = " + catalog_id
                + " AND _map_point_id > 0 "
                + " ORDER BY title ASC";
        return getProducts(query);
    }

    public ArrayList<DBProductModel> getProductsByMapId(int catalog_id, int map_id) throws SQLException {
        // Products placed on any point of one map: the subquery collects the map's point ids and
        // the outer query keeps catalog products whose _map_point_id is among them, sorted by
        // title.
        String subQuery =
                "SELECT id FROM _map_points WHERE _map_id = " + map_id;
        String query =
                "products"
                + " WHERE catalog_id = " + catalog_id
                + " AND _map_point_id IN (" + subQuery + ") "
                + " ORDER BY title ASC";
        return getProducts(query);
    }

    public ArrayList<DBProductModel> getProductsByIds(String commaSepIds) throws SQLException {
        // Returns an empty list, never null, for empty or all-invalid input; otherwise the cleaned
        // id list goes inside an IN clause.
        if (TextUtils.isEmpty(commaSepIds)) {
            return new ArrayList<>();
        }

        // toIdList keeps only tokens that parse as numbers, so only digits, minus signs and commas
        // reach the SQL text.
        String ids = toIdList(commaSepIds);
        if (TextUtils.isEmpty(ids)) {
            return new ArrayList<>();
        }

        String query = "products"
                + " WHERE id IN ( " + ids + " )";
        return getProducts(query);
    }

    public ArrayList<DBProductModel> getProductsByMapPointIds(String commaSepIds) throws SQLException {
        // Same cleaning as getProductsByIds, but matched against _map_point_id.
        if (TextUtils.isEmpty(commaSepIds)) {
            return new ArrayList<>();
        }

        String ids = toIdList(commaSepIds);
        if (TextUtils.isEmpty(ids)) {
            return new ArrayList<>();
        }

        String query = "products"
                + " WHERE _map_point_id IN ( " + ids + " )";
        return getProducts(query);
    }

    private static String toIdList(String commaSepIds) {
        // Turns a comma-separated string into a canonical comma-separated list of longs. Blank
        // tokens and tokens that do not parse are skipped, and the rest are re-emitted from the
        // parsed value. For example " 12, abc, ,007,+5" becomes 12,7,5, and "x,y" becomes an empty
        // string.
        StringBuilder ids = new StringBuilder();
        for (String token : commaSepIds.split(",")) {
            String id = token.trim();
            if (id.isEmpty()) {
                continue;
            }
            try {
                // Long.parseLong accepts an optional sign and rejects inner spaces, decimals and
                // values beyond the long range, which all land in the catch and are dropped.
                long value = Long.parseLong(id);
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
        // All catalog products sorted by title, through the shared builder.
        return getAllProducts(catalog_id, limit, "title");
    }

    public ArrayList<DBProductModel> getCompareGroupProducts(int catalog_id, int compare_group_id, int limit) throws SQLException {
        // An id below 1 returns null rather than an empty list, so callers must handle null;
        // otherwise the group's products in the catalog come back ordered by title.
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

    private ArrayList<DBProductModel> getAllProducts(int catalog_id, int limit, String orderByColumnName) throws SQLException {
        // orderByColumnName is inserted into the SQL as is; the only caller passes title.
        String query =
                "products"
                + " WHERE catalog_id = " + catalog_id
                + " ORDER BY " + orderByColumnName + " ASC"
                + (limit == -1 ? "":" LIMIT " + limit);
        return getProducts(query);
    }



    // ###################################### PRODUCT SPEC START ##########################################

    /**
     * Search Data
     */
    public ArrayList<DBProductModel> getProducts(String query, int catalogId) throws SQLException {

        // Ranked product search capped at 50 results, in five LIKE passes from strongest to
        // weakest: title starting with the text, a word in the title starting with it, the text
        // anywhere in the title, anywhere in item_description, and anywhere in _data_sets. The
        // text is bound through ? arguments, so quotes need no stripping here, while % and _ typed
        // by the user keep their LIKE meaning.
        final int maxLimit = 50;
        String whiteSpace = " ";

        ArrayList<DBProductModel> list = new ArrayList<>();

        // First-pass pattern: the text followed by %, so Red becomes Red% and matches titles that
        // begin with Red.
        getProductSpecificToQuery(list, catalogId, "title LIKE ?", new String[]{query + "%"}, maxLimit);
        // The space before the text finds a word start inside the title, so Red matches Dark Red
        // but not Bored.
        getProductSpecificToQuery(list, catalogId, "title LIKE ?", new String[]{"%" + whiteSpace + query + "%"}, maxLimit);
        getProductSpecificToQuery(list, catalogId, "title LIKE ?", new String[]{"%" + query + "%"}, maxLimit);
        getProductSpecificToQuery(list, catalogId, "item_description LIKE ?", new String[]{"%" + query + "%"}, maxLimit);
        // The last pass searches the free-text _data_sets column.
        getProductSpecificToQuery(list, catalogId, "_data_sets LIKE ?", new String[]{"%" + query + "%"}, maxLimit);

        return list;
    }

    private void getProductSpecificToQuery(ArrayList<DBProductModel> list, int catalogId, String columnNameWithLike, int maxLimit) {
        // Overload with no bound arguments, for a where text that needs none.
        getProductSpecificToQuery(list, catalogId, columnNameWithLike, null, maxLimit);
    }

    private void getProductSpecificToQuery(ArrayList<DBProductModel> list, int catalogId, String columnNameWithLike, String[] selectionArgs, int maxLimit) {

        if (list.size() < maxLimit) {
            // For catalog 4 and the first pass this becomes products WHERE catalog_id = 4 AND
            // (title LIKE ?) LIMIT 50, with Red% bound to the ?.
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

    public boolean isProductExist(ArrayList<DBProductModel> list, DBProductModel checkProduct) {

        for (DBProductModel model : list) {
            if (model.id == checkProduct.id) {
                return true;
            }
        }
        return false;
    }

    public ArrayList<DBProductModel> getProductsFromSpecification(String query, int catalogId, int limit) throws SQLException {
        // Products whose specifications mention the text in title or value. A limit below 1
        // returns null. The limit applies to distinct product ids inside the subquery, and with no
        // ORDER BY the rows come back in the database's own order.
        ArrayList<DBProductModel> products = null;
        if (limit < 1) return products;

        // One pattern bound twice, once for each ? in the subquery.
        String likePattern = "%" + query + "%";
        String productQuery = "products WHERE id IN ( SELECT DISTINCT product_id FROM specifications WHERE catalog_id = " + catalogId + " AND (title LIKE ? OR specification LIKE ?) LIMIT " + String.valueOf(limit) + " )";
        products = getProducts(productQuery, new String[]{likePattern, likePattern});
        return products;
    }

    public ArrayList<DBProductModel> getProductsFromScript(String query, int catalogId, int limit) throws SQLException {
        // Products attached to available scripts whose title or _code contains the text. The limit
        // caps the scripts found, not the products: five matching scripts each linked to three
        // distinct products can yield fifteen products. A limit below 1 returns null.
        ArrayList<DBProductModel> products = null;
        if (limit < 1) return products;

        String likePattern = "%" + query + "%";
        String productQuery = "products WHERE id IN ( SELECT DISTINCT product_id FROM _product_script_pivots WHERE _script_id IN ( SELECT DISTINCT id FROM _scripts WHERE catalog_id = " + catalogId + " AND _is_available_for_user = 1 AND (title LIKE ? OR _code LIKE ?) LIMIT " + String.valueOf(limit) + " ) )";
        products = getProducts(productQuery, new String[]{likePattern, likePattern});
        return products;
    }

    /**
     * Recent Data
     */
    public ArrayList<DBProductModel> getRecentViewProducts(int catalogId, int limit) {

        // Products of the catalog with a non-empty recent_view mark in products_recent_info,
        // newest mark first; -1 means no limit.
        String columnRec = "recent_view";
        String query = getRecentQuery("products", catalogId, "products_recent_info", columnRec, limit);
        return getProducts(query);
    }

    public ArrayList<DBProductModel> getRecentOrderProducts(int catalogId, int limit) {

        // Walks orders to items to products: all orders of the catalog, then their items, then the
        // products of those items. The final product query has no ORDER BY, so results follow the
        // table's order, and a product ordered twice appears once.
        ArrayList<DBOrderModel> orders = getOrders(catalogId);

        String idStr = "";
        int len = orders.size();
        // Joins the ids with commas; orders 9 and 4 give 9,4.
        for (int i = 0; i < len; i++) {
            DBOrderModel order = orders.get(i);
            if (i == 0) {
                idStr = "" + order.id;
            } else {
                idStr = idStr + "," + order.id;
            }
        }

        // With no orders the list is empty, and SQLite accepts an empty IN () that matches
        // nothing, so the chain then ends with an empty product list.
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

        // limit applies to the distinct products, -1 meaning no limit.
        query = "products WHERE catalog_id = " + catalogId + " AND id IN ( " + idStr + " )" + (limit == -1 ? "" : (" LIMIT " + limit));
        return getProducts(query);
    }

    public ArrayList<DBProductModel> getEnquiredProducts(int catalogId, int limit) {
        // Products the user enquired about, taken from message threads with a product_id above
        // zero. The thread query sorts by created_at, but the final IN query does not carry that
        // order over, so products return in table order and each appears once.
        String query = "message_threads WHERE catalog_id = " + catalogId + " AND product_id > 0 ORDER BY created_at DESC";
        ArrayList<DBMessageThreadModel> threadModelArrayList = getMessageThreads(query);

        String productIdsStr = "";
        // The where clause already excludes threads without a product, so each thread adds its
        // product id to the comma list.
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

        query = "products WHERE catalog_id = " + catalogId + " AND id IN ( " + productIdsStr + " )" + (limit == -1 ? "" : (" LIMIT " + limit));
        return getProducts(query);
    }

    /**
     * Favourite
     */
    public ArrayList<DBProductModel> getFavouriteProducts(int catalogId, int limit) {

        String columnRec = "favourite";
        // Favourite products, ordered by the favourite column text descending; -1 means no limit.
        String query = getRecentQuery("products", catalogId, "products_recent_info", columnRec, limit);
        return getProducts(query);
    }

    public boolean isFavouriteProduct(int product_id) {

        // True when products_recent_info holds a row for this id with a non-empty favourite; a
        // NULL mark fails the != '' test too, so a missing row or a NULL mark both give false.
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

        // Products with a non-empty updated_at, newest text first; -1 means no limit.
        String columnRec = "updated_at";
        String query = "products WHERE catalog_id = " + catalogId + " AND " + columnRec + " !='' ORDER BY " + columnRec + " DESC" + (limit == -1 ? "" : (" LIMIT " + limit));
        return getProducts(query);
    }

    /**
     * Featured Data
     */
    public ArrayList<DBProductModel> getFeaturedProducts(int catalogId, int limit) {

        // Products with a non-empty featured_rank, highest first; values compare as SQLite stores
        // them, and rows with NULL drop out.
        String columnRec = "featured_rank";
        String query = "products WHERE catalog_id = " + catalogId + " AND " + columnRec + " !='' ORDER BY " + columnRec + " DESC" + (limit == -1 ? "" : (" LIMIT " + limit));
        return getProducts(query);
    }

    /**
     * Added Data
     */
    public ArrayList<DBProductModel> getRecentlyAddedProducts(int catalogId, int limit) {

        // Products with a non-empty created_at, newest text first; -1 means no limit.
        String columnRec = "created_at";
        String query = "products WHERE catalog_id = " + catalogId + " AND " + columnRec + " !='' ORDER BY " + columnRec + " DESC" + (limit == -1 ? "" : (" LIMIT " + limit));
        return getProducts(query);
    }


    /**
     * Product List By Video Id
     */
    public ArrayList<DBProductModel> getVideoProducts(int video_id) {

        // Products linked to a video, sorted by title rather than rank.
        String query = "products WHERE id IN ( SELECT owner_id"
                + " FROM product_video_pivots WHERE video_id = " + video_id + ") ORDER BY title ASC";
        return getProducts(query);
    }

    /**
     * Reference page and products list
     */
    public HashMap<Integer, ArrayList<DBProductModel>> getReferenceProducts(int product_id) throws SQLException {

        // For one product, maps each reference group id to the products referenced in it, in page
        // rank order, through one join query per group. Null, not empty, when the product has no
        // reference pages; keys follow HashMap order.
        HashMap<Integer, ArrayList<DBProductModel>> result = null;
        String query = "reference_products WHERE product_id = " + product_id + " ORDER BY rank ASC";
        HashMap<Integer, ArrayList<DBReferencePageModel>> referenceGroupList = getReferencePages(query);
        if (referenceGroupList != null && !referenceGroupList.isEmpty()) {
            Set<Integer> referenceGroupKeySet = referenceGroupList.keySet();
            result = new HashMap<>(referenceGroupKeySet.size());
            for (int referenceGroupId : referenceGroupKeySet) {
                String table = "products";
                String tableRef = "reference_products";
                // products.* keeps the product column names that getProductsByRawQuery reads; the
                // WHERE on reference_products columns keeps only products with a page in this
                // group.
                query = "SELECT " + table + ".* FROM " + table + " LEFT JOIN " + tableRef + " ON (" + tableRef + "._reference_id=" + table + ".id)"
                        + " WHERE " + tableRef + ".product_id=" + product_id + " AND " + tableRef + "._reference_group_id=" + referenceGroupId
                        + " ORDER BY " + tableRef + ".rank ASC";
                result.put(referenceGroupId, getProductsByRawQuery(query));
            }
        }
        return result;
    }

    private ArrayList<DBProductModel> getProducts(String query) throws SQLException {
        // No bound arguments; the text goes through the same prefix and reader.
        return getProducts(query, null);
    }

    private ArrayList<DBProductModel> getProducts(String query, String[] selectionArgs) throws SQLException {

        // Adds the SELECT * FROM prefix that rawQuery needs; selectionArgs fill the ? placeholders
        // in order.
        query = "SELECT * FROM " + query;
        return getProductsByRawQuery(query, selectionArgs);
    }

    private ArrayList<DBProductModel> getProductsByRawQuery(String query) throws SQLException {
        return getProductsByRawQuery(query, null);
    }

    private ArrayList<DBProductModel> getProductsByRawQuery(String query, String[] selectionArgs) throws SQLException {

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, selectionArgs);
        ArrayList<DBProductModel> list = new ArrayList<DBProductModel>();
        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {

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
                // featured_rank is read as a string.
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
        // Runs after the cursor is closed: setFavourites queries products_recent_info for all ids
        // in the list at once and sets isFavourite on the matching models.
        setFavourites(list);
        LogUtils.d("DatabaseHelper", "getProductsByRawQuery", "Found [" + list.size() + "]");
        return list;
    }

    // ###################################### PRODUCT END ##########################################

    // ###################################### PACKAGE SPEC START ##########################################

    public DBPackageModel getPackage(int id) throws SQLException {

        // A single package by id, or null.
        String table = "packages";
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
        // All packages of a product, in rank order.
        String query = table + " WHERE product_id = " + product_id + " ORDER BY rank ASC";
        return getPackages(query);
    }

    private ArrayList<DBPackageModel> getPackages(String query) throws SQLException {

        // Reads package rows through query, which prepends SELECT * FROM, in cursor order.
        SQLiteDatabase db = this.getReadableDatabase();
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

        // All specifications of a product in rank order.
        String table = "specifications";
        String query = table + " WHERE product_id = " + product_id + " ORDER BY rank ASC";
        return getSpecifications(query);
    }

    private ArrayList<DBSpecificationModel> getSpecifications(String query) throws SQLException {

        // Maps each specification row in cursor order.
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

        // Available resources of a product by rank. Here any limit below 1 means no limit, whereas
        // most readers above use -1 for that.
        String table = "resources";
        String query = table + " WHERE product_id = " + product_id + " AND _is_available_for_user = 1" + " ORDER BY rank ASC" + (limit < 1 ? "" : (" LIMIT " + limit));
        return getResources(query);
    }

    private ArrayList<DBResourceModel> getResources(String query) throws SQLException {

        // Maps resource rows; both flags read back as true only when stored as 1.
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
                model.is_url_action_external = cursor.getInt(cursor.getColumnIndex("_is_url_action_external")) == 1;
                model.rank = cursor.getInt(cursor.getColumnIndex("rank"));
                model.title = cursor.getString(cursor.getColumnIndex("title"));
                model.url = cursor.getString(cursor.getColumnIndex("url"));
                model.url_scheme = cursor.getString(cursor.getColumnIndex("url_scheme"));
                model.url_user = cursor.getString(cursor.getColumnIndex("url_user"));
                model.url_pass = cursor.getString(cursor.getColumnIndex("url_pass"));
                model.url_host = cursor.getString(cursor.getColumnIndex("url_host"));
                model.url_port = cursor.getString(cursor.getColumnIndex("url_port"));
                model.url_path = cursor.getString(cursor.getColumnIndex("url_path"));
                model.url_query = cursor.getString(cursor.getColumnIndex("url_query"));
                model.url_fragment = cursor.getString(cursor.getColumnIndex("url_fragment"));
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

        // A single video by id, or null.
        String table = "videos";
        String query = table + " WHERE id = " + video_id;
        ArrayList<DBVideoModel> list = getVideos(query);
        DBVideoModel model = null;
        if (list != null && !list.isEmpty()) {
            model = list.get(0);
        }
        return model;
    }

    public ArrayList<DBVideoModel> getVideos(int catalog_id) throws SQLException {

        // All videos of a catalog in rank order, whatever their state.
        String table = "videos";
        String query = table + " WHERE catalog_id = " + catalog_id + " ORDER BY rank ASC";
        return getVideos(query);
    }

    public ArrayList<DBVideoModel> getVideosByProductId(int product_id) throws SQLException {

        // Videos linked to a product through product_video_pivots, where the product sits in
        // owner_id.
        String query = "videos WHERE id IN ( SELECT video_id FROM product_video_pivots WHERE owner_id = " + product_id + " ) ORDER BY rank ASC";
        return getVideos(query);
    }

    public ArrayList<DBVideoModel> getVideosByCategoryId(int category_id) throws SQLException {

        // Videos linked to a category through category_video_pivots.
        String query = "videos WHERE id IN ( SELECT video_id FROM category_video_pivots WHERE owner_id = " + category_id + " ) ORDER BY rank ASC";
        return getVideos(query);
    }


    /*
     * Query helpers that read rows from the local database into model objects and log the count.
     * The "query" strings passed to db.query hold the table name followed by the WHERE / ORDER BY clauses.
     */

    private ArrayList<DBVideoModel> getVideos(String query) throws SQLException {
        // Maps video rows in cursor order; the stored state number is turned back into a
        // VideoState object.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(query, null, null, null, null, null, null);
        ArrayList<DBVideoModel> videos = new ArrayList<>();
        if (c != null && c.getCount() > 0) {
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToNext();

                DBVideoModel v = new DBVideoModel();
                v.id = c.getInt(c.getColumnIndex("id"));
                v.created_at = c.getString(c.getColumnIndex("created_at"));
                v.updated_at = c.getString(c.getColumnIndex("updated_at"));
                v.published_at = c.getString(c.getColumnIndex("published_at"));
                v.hash_id = c.getString(c.getColumnIndex("hash_id"));
                v.creator_user_id = c.getInt(c.getColumnIndex("creator_user_id"));
                v.catalog_id = c.getInt(c.getColumnIndex("catalog_id"));
                v.uri = c.getString(c.getColumnIndex("uri"));
                v.ext = c.getString(c.getColumnIndex("ext"));
                v.original_file_name = c.getString(c.getColumnIndex("original_file_name"));
                v.checksum_sha256 = c.getString(c.getColumnIndex("checksum_sha256"));
                v.width = c.getInt(c.getColumnIndex("width"));
                v.height = c.getInt(c.getColumnIndex("height"));
                v.video_byte = c.getInt(c.getColumnIndex("_byte"));
                v.rank = c.getInt(c.getColumnIndex("rank"));
                v.title = c.getString(c.getColumnIndex("title"));
                v.description = c.getString(c.getColumnIndex("item_description"));
                // getStateById receives the number written from state.id by insertVideos or by
                // setVideoState.
                v.state = VideoHelper.VideoState.getStateById(c.getInt(c.getColumnIndex("video_state")));

                videos.add(v);
            }
        }
        c.close();
        LogUtils.d("DatabaseHelper", "getVideos", "Found [" + videos.size() + "]");

        return videos;
    }

    public void setVideoState(int video_id, int video_state) {
        // Overwrites video_state for one video id with the given number, the same kind of id
        // getStateById decodes; only constraint exceptions are caught, and the rows changed are
        // not reported.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        try {
            cv.put("video_state", video_state);
            db.update("videos", cv, "id = " + video_id, null);
        } catch (SQLiteConstraintException ex) {
            LogUtils.ex("DatabaseHelper", "setVideoState", ex);
        }

        LogUtils.d("DatabaseHelper", "setVideoState", "Update Video State Video Id : [" + video_id + "] [state / " + video_state + "]");
    }

    public ArrayList<DBImageModel> getCategoryBanners(int category_id) throws SQLException {
        // Banners of a category by rank, read without a title.
        String query = "category_banners WHERE owner_id = " + category_id + " ORDER BY rank ASC";

        return getImages(query, false);
    }

    public ArrayList<DBImageModel> getProductBanners(int product_id) throws SQLException {
        // Banners of a product by rank, read without a title.
        String query = "product_banners WHERE owner_id = " + product_id + " ORDER BY rank ASC";

        return getImages(query, false);
    }

    public ArrayList<DBImageModel> getProductImages(int product_id) throws SQLException {
        // Images of a product by rank, read with their title.
        String query = "product_images WHERE owner_id = " + product_id + " ORDER BY rank ASC";

        return getImages(query, true);
    }

    private ArrayList<DBImageModel> getImages(String query, boolean hasTitle) throws SQLException {
        // Reads image rows; hasTitle must match the table, since the banner tables are written
        // without a title column and the title lookup is skipped for them.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(query, null, null, null, null, null, null);
        ArrayList<DBImageModel> images = new ArrayList<>();
        if (c != null && c.getCount() > 0) {
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToNext();

                DBImageModel im = new DBImageModel();
                im.id = c.getInt(c.getColumnIndex("id"));
                im.catalog_id = c.getInt(c.getColumnIndex("catalog_id"));
                im.owner_id = c.getInt(c.getColumnIndex("owner_id"));
                if (hasTitle)
                    im.title = c.getString(c.getColumnIndex("title"));
                im.uri = c.getString(c.getColumnIndex("uri"));
                im.ext = c.getString(c.getColumnIndex("ext"));
                im.color_left = c.getString(c.getColumnIndex("color_left"));
                im.color_right = c.getString(c.getColumnIndex("color_right"));
                im.color_top = c.getString(c.getColumnIndex("color_top"));
                im.color_bottom = c.getString(c.getColumnIndex("color_bottom"));
                im.original_file_name = c.getString(c.getColumnIndex("original_file_name"));
                im.checksum_sha256 = c.getString(c.getColumnIndex("checksum_sha256"));
                // _byte is read as a long.
                im._byte = c.getLong(c.getColumnIndex("_byte"));
                im.rank = c.getInt(c.getColumnIndex("rank"));
                im.metadata = c.getString(c.getColumnIndex("_metadata"));

                images.add(im);
            }
        }
        c.close();
        LogUtils.d("DatabaseHelper", "getImages", "Found [" + images.size() + "] [" + query + "]");

        return images;
    }

    private HashMap<Integer, ArrayList<DBReferencePageModel>> getReferencePages(String query) throws SQLException {
        // Groups reference page rows by _reference_group_id. Within each group the pages keep the
        // query's order, which callers set to rank ASC; the groups themselves follow HashMap
        // order.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(query, null, null, null, null, null, null);
        HashMap<Integer, ArrayList<DBReferencePageModel>> mapReferencePages = new HashMap<Integer, ArrayList<DBReferencePageModel>>();
        if (c != null && c.getCount() > 0) {
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToNext();

                DBReferencePageModel rm = new DBReferencePageModel();
                rm.id = c.getInt(c.getColumnIndex("id"));
                rm.catalog_id = c.getInt(c.getColumnIndex("catalog_id"));
                rm.reference_group_id = c.getInt(c.getColumnIndex("_reference_group_id"));
                rm.product_id = c.getInt(c.getColumnIndex("product_id"));
                rm.reference_id = c.getInt(c.getColumnIndex("_reference_id"));
                rm.rank = c.getInt(c.getColumnIndex("rank"));

                // group the pages by their reference group
                ArrayList<DBReferencePageModel> list = mapReferencePages.get(rm.reference_group_id);
                if (list == null)
                    list = new ArrayList<DBReferencePageModel>();
                list.add(rm);
                // The put matters only for a newly created list; for an existing one it stores the
                // same object again.
                mapReferencePages.put(rm.reference_group_id, list);
            }
        }
        c.close();
        LogUtils.d("DatabaseHelper", "getReferencePages", "Found [" + mapReferencePages.size() + "] [" + query + "]");

        return mapReferencePages;
    }

    public ArrayList<DBCategoryProductPivotModel> getCategoryProductPivots(int category_id) throws SQLException {

        // All product links of one category.
        String query = "category_product_pivots WHERE category_id = " + category_id;

        return getCategoryProductPivots(query);
    }

    private ArrayList<DBCategoryProductPivotModel> getCategoryProductPivots(String query) throws SQLException {
        // Maps pivot rows, including an id column, in cursor order.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(query, null, null, null, null, null, null);
        ArrayList<DBCategoryProductPivotModel> category_product_pivots = new ArrayList<>();
        if (c != null && c.getCount() > 0) {
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToNext();

                DBCategoryProductPivotModel cp = new DBCategoryProductPivotModel();
                cp.id = c.getInt(c.getColumnIndex("id"));
                cp.catalog_id = c.getInt(c.getColumnIndex("catalog_id"));
                cp.category_id = c.getInt(c.getColumnIndex("category_id"));
                cp.product_id = c.getInt(c.getColumnIndex("product_id"));

                category_product_pivots.add(cp);
            }
        }
        c.close();

        LogUtils.d("DatabaseHelper", "getCategoryProductPivots", "Found [" + category_product_pivots.size() + "]");

        return category_product_pivots;
    }

    public DBAddressModel getAddress(int address_id) throws SQLException {
        // A single catalog address by id, or null.
        String query = "catalog_addresses WHERE id = " + address_id;

        ArrayList<DBAddressModel> cas = getAddresses(query);

        return cas == null || cas.size() == 0 ? null : cas.get(0);
    }

    public ArrayList<DBAddressModel> getAddresses(int catalog_id) throws SQLException {
        // All addresses of a catalog, in the table's order since no ORDER BY is given.
        String query = "catalog_addresses WHERE catalog_id = " + catalog_id;

        return getAddresses(query);
    }

    private ArrayList<DBAddressModel> getAddresses(String query) throws SQLException {
        // Maps address rows; pin_code, state_id and country_id fill pin, stateId and countryId.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(query, null, null, null, null, null, null);
        ArrayList<DBAddressModel> addresses = new ArrayList<>();
        if (c != null && c.getCount() > 0) {
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToNext();

                DBAddressModel ca = new DBAddressModel();
                ca.id = c.getInt(c.getColumnIndex("id"));
                ca.catalog_id = c.getInt(c.getColumnIndex("catalog_id"));
                ca.title = c.getString(c.getColumnIndex("title"));
                ca.address_line_1 = c.getString(c.getColumnIndex("address_line_1"));
                ca.address_line_2 = c.getString(c.getColumnIndex("address_line_2"));
                ca.city = c.getString(c.getColumnIndex("city"));
                ca.pin = c.getString(c.getColumnIndex("pin_code"));
                ca.stateId = c.getInt(c.getColumnIndex("state_id"));
                ca.stateTitle = c.getString(c.getColumnIndex("state_title"));
                ca.countryId = c.getInt(c.getColumnIndex("country_id"));
                ca.countryTitle = c.getString(c.getColumnIndex("country_title"));
                ca.latitude = c.getString(c.getColumnIndex("latitude"));
                ca.longitude = c.getString(c.getColumnIndex("longitude"));
                ca.email = c.getString(c.getColumnIndex("email"));
                ca.phone_1 = c.getString(c.getColumnIndex("phone_1"));
                ca.phone_2 = c.getString(c.getColumnIndex("phone_2"));
                ca.calling_hours = c.getString(c.getColumnIndex("calling_hours"));
                ca.rank = c.getInt(c.getColumnIndex("rank"));

                addresses.add(ca);
            }
        }
        c.close();
        LogUtils.d("DatabaseHelper", "getAddresses", "Found [" + addresses.size() + "]");

        return addresses;
    }

    public ArrayList<DBMessageBroadcastUserModel> getBroadcasts(int catalog_id) throws SQLException {

        // Broadcasts of a catalog, newest first by created_at text.
        String query = "broadcasts WHERE catalog_id = " + catalog_id + " ORDER BY created_at DESC";

        return getBroadcasts(query);
    }

    private ArrayList<DBMessageBroadcastUserModel> getBroadcasts(String query) throws SQLException {
        // Maps broadcast rows in cursor order.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(query, null, null, null, null, null, null);
        ArrayList<DBMessageBroadcastUserModel> messageBroadcastUsers = new ArrayList<>();
        if (c != null && c.getCount() > 0) {
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToNext();

                DBMessageBroadcastUserModel mb = new DBMessageBroadcastUserModel();
                mb.id = c.getInt(c.getColumnIndex("id"));
                mb.created_at = c.getString(c.getColumnIndex("created_at"));
                mb.catalog_id = c.getInt(c.getColumnIndex("catalog_id"));
                mb.message_broadcast_id = c.getInt(c.getColumnIndex("message_broadcast_id"));
                mb.message_thread_id = c.getInt(c.getColumnIndex("message_thread_id"));
                mb.product_id = c.getInt(c.getColumnIndex("product_id"));
                mb.catalog_address_id = c.getInt(c.getColumnIndex("catalog_address_id"));
                mb.title = c.getString(c.getColumnIndex("title"));
                mb.message = c.getString(c.getColumnIndex("message"));

                messageBroadcastUsers.add(mb);
            }
        }
        c.close();

        LogUtils.d("DatabaseHelper", "getBroadcasts", "Found [" + messageBroadcastUsers.size() + "]");

        return messageBroadcastUsers;
    }

    public DBMessageThreadModel getMessageThread(int id) throws SQLException {
        // A single thread by id, or null.
        String query = "message_threads WHERE id = " + id;

        ArrayList<DBMessageThreadModel> messageThreads = getMessageThreads(query);

        return messageThreads == null || messageThreads.isEmpty() ? null : messageThreads.get(0);
    }

    public DBMessageThreadModel getMessageThreadByOrderId(int orderId) throws SQLException {
        // The first thread for an order id, or null; if several threads share the order, the first
        // row returned is the one given back.
        String query = "message_threads WHERE order_id = " + orderId;

        ArrayList<DBMessageThreadModel> messageThreads = getMessageThreads(query);

        return messageThreads == null || messageThreads.isEmpty() ? null : messageThreads.get(0);
    }

    public ArrayList<DBMessageThreadModel> getMessageThreads(int catalog_id) throws SQLException {

        // All threads of a catalog, most recently updated first.
        String query = "message_threads WHERE catalog_id = " + catalog_id + " ORDER BY updated_at DESC";

        return getMessageThreads(query);
    }

    private ArrayList<DBMessageThreadModel> getMessageThreads(String query) throws SQLException {
        // Maps thread rows in cursor order.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(query, null, null, null, null, null, null);
        ArrayList<DBMessageThreadModel> messageThreads = new ArrayList<>();
        if (c != null && c.getCount() > 0) {
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToNext();

                DBMessageThreadModel mt = new DBMessageThreadModel();
                mt.id = c.getInt(c.getColumnIndex("id"));
                mt.catalog_id = c.getInt(c.getColumnIndex("catalog_id"));
                mt.created_at = c.getString(c.getColumnIndex("created_at"));
                mt.updated_at = c.getString(c.getColumnIndex("updated_at"));
                mt.message_type = c.getString(c.getColumnIndex("message_type"));
                mt.message_status = c.getString(c.getColumnIndex("message_status"));
                mt.creator_user_id = c.getInt(c.getColumnIndex("creator_user_id"));
                mt.creator_user_name = c.getString(c.getColumnIndex("creator_user_name"));
                mt.product_id = c.getInt(c.getColumnIndex("product_id"));
                mt.category_id = c.getInt(c.getColumnIndex("category_id"));
                mt.order_id = c.getInt(c.getColumnIndex("order_id"));
                mt.catalog_address_id = c.getInt(c.getColumnIndex("catalog_address_id"));
                mt.reference_message_thread_id = c.getInt(c.getColumnIndex("reference_message_thread_id"));
                mt.title = c.getString(c.getColumnIndex("title"));
                mt.alternate_name = c.getString(c.getColumnIndex("alternate_name"));
                mt.alternate_email = c.getString(c.getColumnIndex("alternate_email"));
                mt.source_type = c.getString(c.getColumnIndex("source_type"));

                messageThreads.add(mt);
            }
        }
        c.close();

        LogUtils.d("DatabaseHelper", "getMessageThreads", "Found [" + messageThreads.size() + "]");

        return messageThreads;
    }

    public ArrayList<DBMessageModel> getMessages(int message_thread_id, boolean isTempMessage) throws SQLException {
        // Reads either the pending copies in temp_messages or the stored messages for one thread,
        // oldest first; both tables share the column names read below.
        String table = isTempMessage ? "temp_messages" : "messages";
        String query = table + " WHERE message_thread_id = " + message_thread_id + " ORDER BY created_at ASC";

        return getMessages(query);
    }

    private ArrayList<DBMessageModel> getMessages(String query) throws SQLException {
        // Maps message rows; message_sending_state is read as an int.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(query, null, null, null, null, null, null);
        ArrayList<DBMessageModel> messages = new ArrayList<>();
        if (c != null && c.getCount() > 0) {
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToNext();

                DBMessageModel m = new DBMessageModel();
                m.id = c.getInt(c.getColumnIndex("id"));
                m.catalog_id = c.getInt(c.getColumnIndex("catalog_id"));
                m.created_at = c.getString(c.getColumnIndex("created_at"));
                m.creator_user_id = c.getInt(c.getColumnIndex("creator_user_id"));
                m.creator_user_name = c.getString(c.getColumnIndex("creator_user_name"));
                m.message_thread_id = c.getInt(c.getColumnIndex("message_thread_id"));
                m.message_status = c.getString(c.getColumnIndex("message_status"));
                m.message = c.getString(c.getColumnIndex("message"));
                m.message_sending_state = c.getInt(c.getColumnIndex("message_sending_state"));
                m.read_by_user_at = c.getString(c.getColumnIndex("read_by_user_at"));
                m.read_by_business_at = c.getString(c.getColumnIndex("read_by_business_at"));
                m.source_type = c.getString(c.getColumnIndex("source_type"));

                messages.add(m);
            }
        }
        c.close();

        LogUtils.d("DatabaseHelper", "getMessages", "Found [" + messages.size() + "]");

        return messages;
    }

    public ArrayList<DBUserAddressModel> getUserAddresses(int user_id) throws SQLException {
        // All saved addresses of one user, in table order.
        String query = "user_addresses WHERE user_id = " + user_id;
        return getUserAddresses(query);
    }

    private ArrayList<DBUserAddressModel> getUserAddresses(String query) throws SQLException {
        // Maps user address rows, including landmark, which catalog addresses do not carry.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(query, null, null, null, null, null, null);
        ArrayList<DBUserAddressModel> userAddresses = new ArrayList<>();
        if (c != null && c.getCount() > 0) {
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToNext();

                DBUserAddressModel ua = new DBUserAddressModel();

                ua.id = c.getInt(c.getColumnIndex("id"));
                ua.user_id = c.getInt(c.getColumnIndex("user_id"));
                ua.full_name = c.getString(c.getColumnIndex("full_name"));
                ua.phone_number = c.getString(c.getColumnIndex("phone_number"));
                ua.alternate_phone_number = c.getString(c.getColumnIndex("alternate_phone_number"));
                ua.title = c.getString(c.getColumnIndex("title"));
                ua.address_line_1 = c.getString(c.getColumnIndex("address_line_1"));
                ua.address_line_2 = c.getString(c.getColumnIndex("address_line_2"));
                ua.city = c.getString(c.getColumnIndex("city"));
                ua.pin = c.getString(c.getColumnIndex("pin_code"));
                ua.stateId = c.getInt(c.getColumnIndex("state_id"));
                ua.stateTitle = c.getString(c.getColumnIndex("state_title"));
                ua.countryId = c.getInt(c.getColumnIndex("country_id"));
                ua.countryTitle = c.getString(c.getColumnIndex("country_title"));
                ua.latitude = c.getString(c.getColumnIndex("latitude"));
                ua.longitude = c.getString(c.getColumnIndex("longitude"));
                ua.landmark = c.getString(c.getColumnIndex("landmark"));
                ua.rank = c.getInt(c.getColumnIndex("rank"));

                userAddresses.add(ua);
            }
        }
        c.close();

        LogUtils.d("DatabaseHelper", "getUserAddresses", "Found [" + userAddresses.size() + "]");

        return userAddresses;
    }

    public ArrayList<DBCountryModel> getCountries() throws SQLException {
        // All countries sorted by title.
        String query = "countries ORDER BY title ASC";
        return getCountries(query);
    }




    /*****************************************************************/
    /************************* COUNTRIES *****************************/
    /*****************************************************************/
    private ArrayList<DBCountryModel> getCountries(String query) throws SQLException {
        // Maps country rows in cursor order.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(query,
                null, null, null,
                null, null, null);

        ArrayList<DBCountryModel> countries = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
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
        // States of one country sorted by title.
        String queryStates = "states WHERE country_id = " + country_id + " ORDER BY title ASC";
        return getStates(queryStates);
    }

    private ArrayList<DBStateModel> getStates(String query) throws SQLException {
        // Maps state rows in cursor order.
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
        // The cart line for a catalog and package, or null; that pair is the line's identity
        // throughout the cart methods.
        String query = "cart WHERE catalog_id = " + catalog_id + " AND package_id = " + package_id;
        ArrayList<DBCartModel> carts = getCarts(query);
        return (carts != null && !carts.isEmpty() ? carts.get(0) : null);
    }

    public ArrayList<DBCartModel> getCarts(int catalog_id) throws SQLException {
        // All cart lines of a catalog.
        String query = "cart WHERE catalog_id = " + catalog_id;
        return getCarts(query);
    }

    private ArrayList<DBCartModel> getCarts(String query) throws SQLException {
        // Maps cart rows in cursor order, including the id column.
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
        // Deletes the cart line for the catalog and package pair and returns how many rows went, 0
        // if none matched.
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
        // A single order by id, or null.
        String query = "orders WHERE id = " + id;
        ArrayList<DBOrderModel> orders = getOrders(query);
        return (orders != null && !orders.isEmpty() ? orders.get(0) : null);
    }

    public ArrayList<DBOrderModel> getOrders(int catalog_id) throws SQLException {
        // Orders of a catalog, newest first; getRecentOrderProducts builds its id list from this.
        String query = "orders WHERE catalog_id = " + catalog_id + " ORDER BY created_at DESC";
        return getOrders(query);
    }

    private ArrayList<DBOrderModel> getOrders(String query) throws SQLException {
        // Maps order rows, with totals read as int and double.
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
        // A single order item by id, or null.
        String query = "order_items WHERE id = " + id;
        ArrayList<DBOrderItemModel> orderItems = getOrderItems(query);
        return (orderItems != null && !orderItems.isEmpty() ? orderItems.get(0) : null);
    }

    public ArrayList<DBOrderItemModel> getOrderItems(int catalog_id, int order_id) throws SQLException {
        // Items of one order within a catalog.
        String query = "order_items WHERE catalog_id = " + catalog_id + " AND order_id = " + order_id;
        return getOrderItems(query);
    }

    private ArrayList<DBOrderItemModel> getOrderItems(String query) throws SQLException {
        // Maps order item rows; updated_at fills update_at.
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
        // Status history for one order item; the item id is matched against the order_id column,
        // which insertOrderItemStatuses fills with order_item_id.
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
                // Reads order_id back into order_item_id, the reverse of the insert.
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
        // Deletes a temp message by the row id insertTempMessage returned, using the base delete
        // helper with a column name and value.
        return this.delete("temp_messages", "id", String.valueOf(id));
    }

    private String escapeString(String searchQuery) {
        // Removes every single quote, double quote and percent sign from the search text, so
        // "O'Neil 50%" becomes "ONeil 50". The result is placed between double quotes in the
        // category LIKE clauses.
        searchQuery = searchQuery.replaceAll("['\"%]", "");
        return searchQuery;
    }

    /**
     * CLEAR USER ADDRESSES
     */
    public void clearUserAddresses() {
        // Deletes every user address with a positive id and logs the count.
        final String LOG_FUNCTION = "clearUserAddresses";
        SQLiteDatabase db = this.getWritableDatabase();
        int count_deleted = db.delete("user_addresses", "id > 0", null);
        LogUtils.d(DatabaseHelper.class.getSimpleName(), LOG_FUNCTION,
                "Deleted [" + count_deleted + "]");
    }

    //************************ RECENT *******************//

    public ArrayList<Integer> getIds(String tableName, int catalog_id) {
        // Returns the ids of all rows of any table for one catalog; the table must have id and
        // catalog_id columns. Here the condition goes in the selection argument, so query builds
        // SELECT id FROM tableName WHERE catalog_id = N.
        ArrayList<Integer> idList = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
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
        // Stores the recent_view mark for a category through updateOrInsert.
        final String LOG_FUNCTION = "updateCategoryRecentView";
        updateOrInsert(LOG_FUNCTION, "categories_recent_info",
                "recent_view", recent_view, category_id);
    }

    public void updateCategoryEnquired(int category_id, String recent_enquired) {
        // Stores the enquired_items mark for a category.
        final String LOG_FUNCTION = "updateCategoryEnquired";
        updateOrInsert(LOG_FUNCTION, "categories_recent_info",
                "enquired_items", recent_enquired, category_id);
    }

    public void addCategoryInFavourites(int category_id, String time) {
        // Stores the favourite mark for a category; an empty time string later reads as not
        // favourite, because the favourite readers require a non-empty value.
        final String LOG_FUNCTION = "addCategoryInFavourites";
        updateOrInsert(LOG_FUNCTION, "categories_recent_info",
                "favourite", time, category_id);
    }

    public void updateProductRecentView(int product_id, String recent_view) {
        // Stores the recent_view mark for a product.
        final String LOG_FUNCTION = "updateProductRecentView";
        updateOrInsert(LOG_FUNCTION, "products_recent_info",
                "recent_view", recent_view, product_id);
    }

    public void addProductInFavourites(int product_id, String time) {
        // Stores the favourite mark for a product; isFavouriteProduct and setFavourites test it
        // for non-empty.
        final String LOG_FUNCTION = "addProductInFavourites";
        updateOrInsert(LOG_FUNCTION, "products_recent_info",
                "favourite", time, product_id);
    }

    public void updateOrInsert(String LOG_FUNCTION, String tableName, String columnName, String columnValue, int id) {
        // Upserts one column on a row keyed by id: update first, and if no row changed, insert a
        // new row with that column and the id. For example the first favourite of product 42
        // updates nothing, so it inserts favourite and id 42; the next call updates that row.
        // Other columns of a newly inserted row take the table's defaults.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();

        try {
            contentValues.put(columnName, columnValue);

            // update returns the number of rows changed, so below 1 means no row exists yet for
            // this id.
            if (db.update(tableName, contentValues, "id=" + id, null) < 1) {
                contentValues.put("id", id);
                // Android's insert reports failure by returning -1 instead of throwing, so the
                // catch below covers the update.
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
        // Items with no recent-info row get NULL in the mark column, and NULL != '' is not true,
        // so the LEFT JOIN keeps only marked items. Both tables carry id and the join makes them
        // equal, so reading id gives the same number either way; marks sort as text.
        return tableName
                + " LEFT JOIN " + recentTableName + " ON "
                + "(" + recentTableName + "." + "id" + "=" +
                tableName + "." + "id" + ")"
                + " WHERE " + tableName + "." + "catalog_id" + "=" + catalogId
                + " AND " + recentTableName + "." + recentColumnName + " != ''"
                + " ORDER BY " + recentTableName + "." + recentColumnName + " DESC"
                + (limit == -1 ? "" : " LIMIT " + limit);
    }

    private void setFavourites(ArrayList<DBProductModel> products) {
        // Sets isFavourite on each product that has a recent-info row, from one IN query for the
        // whole list. Products with no recent-info row are left as they were.
        if (products != null && !products.isEmpty()) {
            SQLiteDatabase db = this.getReadableDatabase();
            int count = 0;
            try {
                HashMap<Integer, DBProductModel> productMap = new HashMap<>();

                String ids = "";

                // Joins ids with commas and indexes each model by id; if the list held the same id
                // twice, only the later model is kept in the map and updated.
                for (int i = 0, len = products.size(); i < len; i++) {
                    DBProductModel product = products.get(i);

                    if (i == 0) {
                        ids = "" + product.id;
                    } else {
                        ids += "," + product.id;
                    }
                    productMap.put(product.id, product);
                }

                String selection = "id" + " IN ( " + ids + " )";

                // Only id and favourite are fetched, with the IN list as selection; for products 3
                // and 8 the selection reads id IN ( 3,8 ).
                Cursor cursor = db.query("products_recent_info",
                        new String[]{"id", "favourite"},
                        selection,
                        null, null, null, null);

                if (cursor != null && cursor.getCount() > 0) {
                    for (int i = 0 , len = cursor.getCount(); i < len; i++) {
                        cursor.moveToNext();

                        int id = cursor.getInt(cursor.getColumnIndex("id"));
                        String favourite = cursor.getString(cursor.getColumnIndex("favourite"));

                        DBProductModel product = productMap.get(id);
                        // Every id the query returns came from the map's keys, so the lookup finds
                        // a model; an empty or NULL mark sets false.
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
        // All resource types, keyed by id.
        String query = "resource_types";
        return getResourceTypes(query);
    }

    private HashMap<Integer, DBResourceTypeModel> getResourceTypes(String query) throws SQLException {
        // Builds the HashMap by id; a repeated id keeps the last row read.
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
        // All permissions of a catalog.
        String query = "permissions" + " WHERE " + "catalog_id" + " = " + catalog_id;
        return getPermissions(query);
    }

    public boolean hasPermission(int catalog_id, String slug) throws SQLException {
        // single quotes are doubled so the slug stays inside the SQL string literal
        String query = "permissions" + " WHERE " + "catalog_id" + " = " + catalog_id +
                " AND " + "slug" + " = '" + String.valueOf(slug).replace("'", "''") + "' ";
        ArrayList<DBPermissionModel> permissions = getPermissions(query);
        return !(permissions == null || permissions.isEmpty()) && permissions.size() == 1;
    }

    private ArrayList<DBPermissionModel> getPermissions(String query) throws SQLException {
        // Maps permission rows; no id column is read.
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
        // The first currency row of a catalog, or null.
        String query = "currency WHERE catalog_id = " + catalog_id;
        ArrayList<DBCurrencyModel> currencies = getCurrencies(query);
        return (currencies != null && !currencies.isEmpty() ? currencies.get(0) : null);
    }

    public ArrayList<DBCurrencyModel> getCurrencies(String query) throws SQLException {
        // Public reader taking table-plus-clauses text; the model id comes from currency_id.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(query, null, null,
                null, null, null, null);

        ArrayList<DBCurrencyModel> currencies = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();

                DBCurrencyModel currency = new DBCurrencyModel();

                currency.id = cursor.getInt(cursor.getColumnIndex("currency_id"));
                currency.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));

                currency.title = cursor.getString(cursor.getColumnIndex("title"));
                currency.currency_code_iso = cursor.getString(cursor.getColumnIndex("currency_code_iso"));
                // getUnicodesHex reverses the comma-separated form written by insertCurrencies.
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
        // A single asset image by id, or null.
        String query = "asset_images WHERE id = " + id;
        ArrayList<DBAssetImage> assetImages = getAssetImages(query);
        return (assetImages != null && !assetImages.isEmpty() ? assetImages.get(0) : null);
    }

    public ArrayList<DBAssetImage> getAssetImages(int catalog_id, String slug) throws SQLException {
        // Asset images of a catalog by rank, optionally narrowed by slug; an empty or null slug
        // adds no filter, and quotes in a slug are doubled.
        String query = "asset_images WHERE catalog_id = " + catalog_id +
                (TextUtils.isEmpty(slug) ? "" : " AND slug = '" + slug.replace("'", "''") + "'") + " ORDER BY rank ASC";
        return getAssetImages(query);
    }



    /**
     * Maps asset image rows in cursor order.
     */
    private ArrayList<DBAssetImage> getAssetImages(String query) throws SQLException {
        // Initialize the database
        SQLiteDatabase db = getReadableDatabase();

        // Execute the query to get the all data
        Cursor cursor = db.query( query , null , null , null , null , null , null );

        // Process the data retrieved from the database
        ArrayList<DBAssetImage> assetImages = new ArrayList<>();

        // check if cursor contain value or not
        if( cursor != null && cursor.getCount() > 0 ) {
            for (int i = 0; i < cursor.getCount(); i++) {
                // move the cursor to it's next cursor
                cursor.moveToNext();

                // primitive part
                DBAssetImage assetImage = new DBAssetImage();
                assetImage.id = cursor.getInt(cursor.getColumnIndex("id"));
                assetImage.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                assetImage.catalog_asset_image_type_id = cursor.getInt(cursor.getColumnIndex("_catalog_asset_image_type_id"));
                assetImage.uri = cursor.getString(cursor.getColumnIndex("uri"));
                assetImage.ext = cursor.getString(cursor.getColumnIndex("ext"));
                assetImage.color_left = cursor.getString(cursor.getColumnIndex("color_left"));
                assetImage.color_right = cursor.getString(cursor.getColumnIndex("color_right"));
                assetImage.color_top = cursor.getString(cursor.getColumnIndex("color_top"));
                assetImage.color_bottom = cursor.getString(cursor.getColumnIndex("color_bottom"));
                assetImage.rank = cursor.getInt(cursor.getColumnIndex("rank"));
                assetImage.metadata = cursor.getString(cursor.getColumnIndex("_metadata"));
                assetImage.img_alt = cursor.getString(cursor.getColumnIndex("_img_alt"));

                // text part
                assetImage.data = cursor.getString(cursor.getColumnIndex("_data"));
                assetImage.slug = cursor.getString(cursor.getColumnIndex("slug"));

                assetImages.add(assetImage);
            }
        }
        cursor.close();

        LogUtils.d("DatabaseHelper", "getAssetImages", "Found [" + assetImages.size() + "]");
        return assetImages;
    }

    /**
     * The cloud file row for a catalog and trigger, or null. String.valueOf turns a null trigger
     * into the text null, the same text removeCloudFile builds from a null trigger.
     */
    public DBCloudFileModel getCloudFile(int catalog_id , String trigger_from) throws SQLException {
        // quotes in trigger_from are doubled so the value stays a single SQL string literal
        String query = "_cloud_file WHERE catalog_id = " + catalog_id + " "
                + "AND _trigger_from = '" + String.valueOf(trigger_from).replace("'", "''") + "'";

        ArrayList<DBCloudFileModel> cloudFiles = getCloudFile( query );
        return cloudFiles != null && !cloudFiles.isEmpty() ? cloudFiles.get(0) : null;
    }

    /**
     * Maps cloud file rows; _byte is read as a long.
     */
    private ArrayList<DBCloudFileModel> getCloudFile(String query) throws SQLException {
        // Initialize the database
        SQLiteDatabase db = getReadableDatabase();

        // Execute the query to get the all data
        Cursor cursor = db.query( query , null , null , null , null , null , null );

        // Process the data retrieved from the database
        ArrayList<DBCloudFileModel> cloudFiles = new ArrayList<>();

        // check if cursor contain value or not
        if( cursor != null && cursor.getCount() > 0 ) {
            for (int i = 0; i < cursor.getCount(); i++) {
                // move the cursor to it's next cursor
                cursor.moveToNext();

                // primitive part
                DBCloudFileModel cloudFile = new DBCloudFileModel();
                cloudFile.id = cursor.getInt(cursor.getColumnIndex( "id" ));
                cloudFile.catalog_id = cursor.getInt(cursor.getColumnIndex( "catalog_id" ));
                cloudFile.status = cursor.getString(cursor.getColumnIndex( "_status" ));
                cloudFile.hash_id = cursor.getString(cursor.getColumnIndex( "hash_id" ));
                cloudFile.uri = cursor.getString(cursor.getColumnIndex( "uri" ));
                cloudFile.ext = cursor.getString(cursor.getColumnIndex( "ext" ));
                cloudFile.byte_count = cursor.getLong(cursor.getColumnIndex( "_byte" ));
                cloudFile.metadata = cursor.getString(cursor.getColumnIndex( "_metadata" ));
                cloudFile.trigger_from = cursor.getString(cursor.getColumnIndex( "_trigger_from" ));

                cloudFiles.add(cloudFile);
            }
        }
        cursor.close();


        LogUtils.d("DatabaseHelper", "getCloudFile", "Found [" + cloudFiles.size() + "]");
        return cloudFiles;
    }

    // Public Map Methods
    public HashMap<Integer, DBMapConnectorTypeModel> getMapConnectorTypes() throws SQLException {
        // All map connector types, keyed by id.
        String query = "_map_connector_types";
        return getMapConnectorTypes( query );
    }

    /**
     * Builds a HashMap by id; a repeated id keeps the last row.
     */
    private HashMap<Integer, DBMapConnectorTypeModel> getMapConnectorTypes(String query) throws SQLException {
        // Initialize the database
        SQLiteDatabase db = getReadableDatabase();

        // Execute the query to get the all data
        Cursor cursor = db.query( query , null , null , null , null , null , null );

        // Process the data retrieved from the database
        HashMap<Integer, DBMapConnectorTypeModel> map_connector_types = new HashMap<>();

        // check if cursor contain value or not
        if( cursor != null && cursor.getCount() > 0 ) {
            for (int i = 0; i < cursor.getCount(); i++) {
                // move the cursor to it's next cursor
                cursor.moveToNext();

                // primitive part
                DBMapConnectorTypeModel map_connector_type = new DBMapConnectorTypeModel();
                map_connector_type.id = cursor.getInt(cursor.getColumnIndex("id"));
                map_connector_type.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                map_connector_type.title = cursor.getString(cursor.getColumnIndex("title"));
                map_connector_type.slug = cursor.getString(cursor.getColumnIndex("slug"));
                map_connector_type.description = cursor.getString(cursor.getColumnIndex("item_description"));

                map_connector_types.put(map_connector_type.id, map_connector_type);
            }
        }
        cursor.close();

        LogUtils.d("DatabaseHelper", "getMapConnectorTypes", "Found [" + map_connector_types.size() + "]");
        return map_connector_types;
    }

    public DBMapModel getMap(int map_id) throws SQLException {
        // A single map by id, or null.
        String query = "_maps WHERE id = " + map_id;

        ArrayList<DBMapModel> maps = getMaps(query);
        return maps != null && !maps.isEmpty() ? maps.get( 0 ) : null;
    }

    public DBMapModel getMapByPointId(int point_id) throws SQLException {
        // The map that owns a point. If the point does not exist the subquery yields NULL, no map
        // matches, and null is returned.
        String query = "_maps WHERE id = (SELECT _map_id FROM _map_points WHERE id = " + point_id + ")";

        ArrayList<DBMapModel> maps = getMaps(query);
        return maps != null && !maps.isEmpty() ? maps.get( 0 ) : null;
    }

    public ArrayList<DBMapModel> getMaps(int catalog_id) throws SQLException {
        // Maps of a catalog by rank.
        String query = "_maps WHERE catalog_id = " + catalog_id
                + " ORDER BY rank ASC";
        return getMaps(query);
    }

    /**
     * Public reader for any _maps text; normalization is a double and the multi-story flag is true
     * only for 1.
     */
    public ArrayList<DBMapModel> getMaps(String query) throws SQLException {
        // Initialize the database
        SQLiteDatabase db = getReadableDatabase();

        // Execute the query to get the all data
        Cursor cursor = db.query( query , null , null , null , null , null , null );

        // Process the data retrieved from the database
        ArrayList<DBMapModel> maps = new ArrayList<>();

        // check if cursor contain value or not
        if( cursor != null && cursor.getCount() > 0 ) {
            for (int i = 0; i < cursor.getCount(); i++) {
                // move the cursor to it's next cursor
                cursor.moveToNext();

                // primitive part
                DBMapModel map = new DBMapModel();
                map.id = cursor.getInt(cursor.getColumnIndex( "id" ));
                map.created_at = cursor.getString(cursor.getColumnIndex( "created_at" ));
                map.updated_at = cursor.getString(cursor.getColumnIndex( "updated_at" ));
                map.hash_id = cursor.getString(cursor.getColumnIndex( "hash_id" ));
                map.creator_user_id = cursor.getInt(cursor.getColumnIndex( "creator_user_id" ));
                map.catalog_id = cursor.getInt(cursor.getColumnIndex( "catalog_id" ));
                map.title = cursor.getString(cursor.getColumnIndex( "title" ));
                map.rank = cursor.getInt(cursor.getColumnIndex( "rank" ));
                map.map_normalization = cursor.getDouble(cursor.getColumnIndex( "_map_normalization" ));
                map.is_multi_story = cursor.getInt(cursor.getColumnIndex( "_is_multi_story" )) == 1;

                // secondary part
                map.map_logo_uri = cursor.getString(cursor.getColumnIndex( "_map_logo_uri" ));
                map.map_logo_ext = cursor.getString(cursor.getColumnIndex( "_map_logo_ext" ));
                map.map_logo_color_left = cursor.getString(cursor.getColumnIndex( "_map_logo_color_left" ));
                map.map_logo_color_right = cursor.getString(cursor.getColumnIndex( "_map_logo_color_right" ));
                map.map_logo_color_top = cursor.getString(cursor.getColumnIndex( "_map_logo_color_top" ));
                map.map_logo_color_bottom = cursor.getString(cursor.getColumnIndex( "_map_logo_color_bottom" ));
                map.map_logo_metadata = cursor.getString(cursor.getColumnIndex( "_map_logo_metadata" ));

                // third part
                map.map_layout_uri = cursor.getString(cursor.getColumnIndex( "_map_layout_uri" ));
                map.map_layout_ext = cursor.getString(cursor.getColumnIndex( "_map_layout_ext" ));
                map.map_layout_color_left = cursor.getString(cursor.getColumnIndex( "_map_layout_color_left" ));
                map.map_layout_color_right = cursor.getString(cursor.getColumnIndex( "_map_layout_color_right" ));
                map.map_layout_color_top = cursor.getString(cursor.getColumnIndex( "_map_layout_color_top" ));
                map.map_layout_color_bottom = cursor.getString(cursor.getColumnIndex( "_map_layout_color_bottom" ));
                map.map_layout_metadata = cursor.getString(cursor.getColumnIndex( "_map_layout_metadata" ));

                maps.add(map);
            }
        }
        cursor.close();


        LogUtils.d("DatabaseHelper", "getMaps", "Found [" + maps.size() + "]");
        return maps;
    }

    /**
     * All points of a catalog keyed by id.
     */
    public HashMap<Integer, DBMapPointModel> getAllMapPoints(int catalog_id) throws SQLException {
        String query = "_map_points WHERE catalog_id = " + catalog_id;
        return getMapPoints(query);
    }

    /**
     * Points of one map keyed by id.
     */
    public HashMap<Integer, DBMapPointModel> getMapPoints(int map_id) throws SQLException {
        String query = "_map_points WHERE _map_id = " + map_id;
        return getMapPoints(query);
    }

    /**
     * Builds a HashMap from point id to point, so callers can look points up directly; coordinates
     * are ints.
     */
    public HashMap<Integer, DBMapPointModel> getMapPoints(String query) throws SQLException {
        // Initialize the database
        SQLiteDatabase db = getReadableDatabase();

        // Execute the query to get the all data
        Cursor cursor = db.query( query , null , null , null , null , null , null );

        // Process the data retrieved from the database
        HashMap<Integer, DBMapPointModel> map_points = new HashMap<>();

        // check if cursor contain value or not
        if( cursor != null && cursor.getCount() > 0 ) {
            for (int i = 0; i < cursor.getCount(); i++) {
                // move the cursor to it's next cursor
                cursor.moveToNext();

                // primitive part
                DBMapPointModel map_point = new DBMapPointModel();
                map_point.id = cursor.getInt(cursor.getColumnIndex("id"));
                map_point.created_at = cursor.getString(cursor.getColumnIndex("created_at"));
                map_point.updated_at = cursor.getString(cursor.getColumnIndex("updated_at"));
                map_point.hash_id = cursor.getString(cursor.getColumnIndex("hash_id"));
                map_point.creator_user_id = cursor.getInt(cursor.getColumnIndex("creator_user_id"));
                map_point.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                map_point.map_id = cursor.getInt(cursor.getColumnIndex("_map_id"));
                map_point.map_x = cursor.getInt(cursor.getColumnIndex("_map_x"));
                map_point.map_y = cursor.getInt(cursor.getColumnIndex("_map_y"));

                map_points.put( map_point.id , map_point );
            }
        }
        cursor.close();


        LogUtils.d("DatabaseHelper", "getMapPoints", "Found [" + map_points.size() + "]");
        return map_points;
    }

    /**
     * Connectors of a catalog; the rank order of the query is lost once rows go into the HashMap.
     */
    public HashMap<Integer, DBMapConnectorModel> getMapConnectors(int catalog_id) throws SQLException {
        String query = "_map_connectors WHERE catalog_id = " + catalog_id
                + " ORDER BY rank ASC";
        return getMapConnectors(query);
    }

    /**
     * Maps connector rows by id; a repeated id keeps the last row.
     */
    public HashMap<Integer, DBMapConnectorModel> getMapConnectors(String query) throws SQLException {
        // Initialize the database
        SQLiteDatabase db = getReadableDatabase();

        // Execute the query to get the all data
        Cursor cursor = db.query( query , null , null , null , null , null , null );

        // Process the data retrieved from the database
        HashMap<Integer, DBMapConnectorModel> map_connectors = new HashMap<>();

        // check if cursor contain value or not
        if( cursor != null && cursor.getCount() > 0 ) {
            for (int i = 0; i < cursor.getCount(); i++) {
                // move the cursor to it's next cursor
                cursor.moveToNext();

                // primitive part
                DBMapConnectorModel map_connector = new DBMapConnectorModel();
                map_connector.id = cursor.getInt(cursor.getColumnIndex("id"));
                map_connector.created_at = cursor.getString(cursor.getColumnIndex("created_at"));
                map_connector.updated_at = cursor.getString(cursor.getColumnIndex("updated_at"));
                map_connector.creator_user_id = cursor.getInt(cursor.getColumnIndex("creator_user_id"));
                map_connector.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                map_connector.map_connector_type_id = cursor.getInt(cursor.getColumnIndex("_map_connector_type_id"));
                map_connector.title = cursor.getString(cursor.getColumnIndex("title"));
                map_connector.published_at = cursor.getString(cursor.getColumnIndex("published_at"));
                map_connector.rank = cursor.getInt(cursor.getColumnIndex("rank"));

                map_connectors.put( map_connector.id , map_connector );
            }
        }
        cursor.close();


        LogUtils.d("DatabaseHelper", "getMapConnectors", "Found [" + map_connectors.size() + "]");
        return map_connectors;
    }

    /**
     * Connector points of a catalog, grouped by connector.
     */
    public HashMap<Integer, ArrayList<DBMapConnectorPointModel>> getAllMapConnectorPoints(int catalog_id) throws SQLException {
        String query = "_map_connector_points WHERE catalog_id = " + catalog_id
                + " ORDER BY rank ASC";
        return getAllMapConnectorPoints(query);
    }

    /**
     * Groups rows by _map_connector_id; each group keeps the rank order of the query.
     */
    public HashMap<Integer, ArrayList<DBMapConnectorPointModel>> getAllMapConnectorPoints(String query) throws SQLException {
        // Initialize the database
        SQLiteDatabase db = getReadableDatabase();

        // Execute the query to get the all data
        Cursor cursor = db.query( query , null , null , null , null , null , null );

        // Process the data retrieved from the database
        HashMap<Integer, ArrayList<DBMapConnectorPointModel>> map_connector_points = new HashMap<>();

        // check if cursor contain value or not
        if( cursor != null && cursor.getCount() > 0 ) {
            for (int i = 0; i < cursor.getCount(); i++) {
                // move the cursor to it's next cursor
                cursor.moveToNext();

                // primitive part
                DBMapConnectorPointModel map_connector_point = new DBMapConnectorPointModel();
                map_connector_point.id = cursor.getInt(cursor.getColumnIndex("id"));
                map_connector_point.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                map_connector_point.created_at = cursor.getString(cursor.getColumnIndex("created_at"));
                map_connector_point.updated_at = cursor.getString(cursor.getColumnIndex("updated_at"));
                map_connector_point.creator_user_id = cursor.getInt(cursor.getColumnIndex("creator_user_id"));
                map_connector_point.map_connector_type_id = cursor.getInt(cursor.getColumnIndex("_map_connector_type_id"));
                map_connector_point.map_connector_id = cursor.getInt(cursor.getColumnIndex("_map_connector_id"));
                map_connector_point.map_point_id = cursor.getInt(cursor.getColumnIndex("_map_point_id"));
                map_connector_point.is_map_to_connector_track = cursor.getInt(cursor.getColumnIndex("_is_map_to_connector_track")) == 1;
                map_connector_point.is_connector_to_map_track = cursor.getInt(cursor.getColumnIndex("_is_connector_to_map_track")) == 1;
                map_connector_point.rank = cursor.getInt(cursor.getColumnIndex("rank"));

                ArrayList<DBMapConnectorPointModel> mapConnectorPointModels = map_connector_points.get( map_connector_point.map_connector_id );
                if( mapConnectorPointModels == null ) {
                    mapConnectorPointModels = new ArrayList<>();
                    map_connector_points.put( map_connector_point.map_connector_id , mapConnectorPointModels );
                }

                mapConnectorPointModels.add( map_connector_point );
            }
        }
        cursor.close();


        LogUtils.d("DatabaseHelper", "getAllMapConnectorPoints", "Found [" + map_connector_points.size() + "]");
        return map_connector_points;
    }

    /**
     * Facilities of a catalog keyed by id; HashMap order replaces the rank order.
     */
    public HashMap<Integer, DBMapFacilityModel> getMapFacilities(int catalog_id) throws SQLException {
        String query = "_map_facilities WHERE catalog_id = " + catalog_id
                + " ORDER BY rank ASC";
        return getMapFacilities(query);
    }

    /**
     * Maps facility rows by id.
     */
    public HashMap<Integer, DBMapFacilityModel> getMapFacilities(String query) throws SQLException {
        // Initialize the database
        SQLiteDatabase db = getReadableDatabase();

        // Execute the query to get the all data
        Cursor cursor = db.query( query , null , null , null , null , null , null );

        // Process the data retrieved from the database
        HashMap<Integer, DBMapFacilityModel> map_facilities = new HashMap<>();

        // check if cursor contain value or not
        if( cursor != null && cursor.getCount() > 0 ) {
            for (int i = 0; i < cursor.getCount(); i++) {
                // move the cursor to it's next cursor
                cursor.moveToNext();

                // primitive part
                DBMapFacilityModel map_facility = new DBMapFacilityModel();
                map_facility.id = cursor.getInt(cursor.getColumnIndex("id"));
                map_facility.created_at = cursor.getString(cursor.getColumnIndex("created_at"));
                map_facility.updated_at = cursor.getString(cursor.getColumnIndex("updated_at"));
                map_facility.creator_user_id = cursor.getInt(cursor.getColumnIndex("creator_user_id"));
                map_facility.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                map_facility.title = cursor.getString(cursor.getColumnIndex("title"));
                map_facility.published_at = cursor.getString(cursor.getColumnIndex("published_at"));
                map_facility.rank = cursor.getInt(cursor.getColumnIndex("rank"));

                map_facilities.put( map_facility.id , map_facility );
            }
        }
        cursor.close();


        LogUtils.d("DatabaseHelper", "getMapFacilities", "Found [" + map_facilities.size() + "]");
        return map_facilities;
    }

    /**
     * Facility points of a catalog, grouped by facility, with rank order kept within each group.
     */
    public HashMap<Integer, ArrayList<DBMapFacilityPointModel>> getMapFacilityPoints(int catalog_id) throws SQLException {
        String query = "_map_facility_points WHERE catalog_id = " + catalog_id
                + " ORDER BY rank ASC";
        return getMapFacilityPoints(query);
    }

    public HashMap<Integer, ArrayList<DBMapFacilityPointModel>> getMapFacilityPoints(int catalog_id, int mapId) throws SQLException {
        // The subquery tests _map_points columns, so facility points whose _map_point_id has no
        // matching map point drop out. Each row carries only the facility point's own columns,
        // and the sort key is the facility point's own title.
        String query = "_map_facility_points WHERE _map_point_id IN ("
                + "SELECT id FROM _map_points"
                + " WHERE catalog_id=" + catalog_id + " AND "
                + "_map_id = " + mapId + ")"
                + " ORDER BY title ASC";
        return getMapFacilityPoints(query);
    }

    public DBMapFacilityPointModel getFacilityPoint(int facility_point_id) throws SQLException {
        // Looks up by the _map_point_id column, so the argument is a map point id. Returns the
        // first model of whichever facility group the HashMap iteration reaches first, so with
        // several facilities on one point the choice follows HashMap order; null when none.
        String query = "_map_facility_points WHERE _map_point_id = " + facility_point_id;

        HashMap<Integer, ArrayList<DBMapFacilityPointModel>> mapFacilityPoints = getMapFacilityPoints( query );

        if( mapFacilityPoints != null && !mapFacilityPoints.isEmpty() ) {
            Iterator<Integer> iterator = mapFacilityPoints.keySet().iterator();
            while ( iterator.hasNext() ) {
                int facilityId = iterator.next().intValue();
                ArrayList<DBMapFacilityPointModel> dbMapFacilityPointModels = mapFacilityPoints.get( facilityId );

                if( dbMapFacilityPointModels != null && !dbMapFacilityPointModels.isEmpty() ) {
                    return dbMapFacilityPointModels.get( 0 );
                }
            }
        }

        return null;
    }

    /**
     * Groups facility point rows by _map_facility_id, keeping query order within each group.
     */
    public HashMap<Integer, ArrayList<DBMapFacilityPointModel>> getMapFacilityPoints(String query) throws SQLException {
        // Initialize the database
        SQLiteDatabase db = getReadableDatabase();

        // Execute the query to get the all data
        Cursor cursor = db.query( query , null , null , null , null , null , null );

        // Process the data retrieved from the database
        HashMap<Integer, ArrayList<DBMapFacilityPointModel>> map_facility_points = new HashMap<>();

        // check if cursor contain value or not
        if( cursor != null && cursor.getCount() > 0 ) {
            for (int i = 0; i < cursor.getCount(); i++) {
                // move the cursor to it's next cursor
                cursor.moveToNext();

                // primitive part
                DBMapFacilityPointModel map_facility_point = new DBMapFacilityPointModel();
                map_facility_point.id = cursor.getInt(cursor.getColumnIndex("id"));
                map_facility_point.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                map_facility_point.created_at = cursor.getString(cursor.getColumnIndex("created_at"));
                map_facility_point.updated_at = cursor.getString(cursor.getColumnIndex("updated_at"));
                map_facility_point.creator_user_id = cursor.getInt(cursor.getColumnIndex("creator_user_id"));
                map_facility_point.map_facility_id = cursor.getInt(cursor.getColumnIndex("_map_facility_id"));
                map_facility_point.map_point_id = cursor.getInt(cursor.getColumnIndex("_map_point_id"));
                map_facility_point.title = cursor.getString(cursor.getColumnIndex("title"));
                map_facility_point.published_at = cursor.getString(cursor.getColumnIndex("published_at"));
                map_facility_point.rank = cursor.getInt(cursor.getColumnIndex("rank"));

                ArrayList<DBMapFacilityPointModel> mapFacilityPointModels = map_facility_points.get( map_facility_point.map_facility_id );
                if( mapFacilityPointModels == null ) {
                    mapFacilityPointModels = new ArrayList<>();
                    map_facility_points.put( map_facility_point.map_facility_id , mapFacilityPointModels );
                }

                mapFacilityPointModels.add(map_facility_point);
            }
        }
        cursor.close();


        LogUtils.d("DatabaseHelper", "getMapFacilityPoints", "Found [" + map_facility_points.size() + "]");
        return map_facility_points;
    }



    //==========
    //MapTracks
    //==========

    public ArrayList<DBMapTrackModel> getAllMapTracks(int catalog_id) throws SQLException {
        // All tracks of a catalog in rank order.
        String query = "_map_tracks WHERE catalog_id = " + catalog_id + " ORDER BY rank ASC";

        return getMapTracks(query);
    }

    public ArrayList<DBMapTrackModel> getMapTracks(int map_id) throws SQLException {
        // Tracks with either end on the given map, so a track running from this map to a point on
        // another map is included.
        String query = "_map_tracks WHERE " +
                "_start_map_point_id IN (SELECT id FROM _map_points WHERE _map_id = " + map_id + ") " +
                "OR _end_map_point_id IN (SELECT id FROM _map_points WHERE _map_id = " + map_id + ") " +
                "ORDER BY rank ASC";

        return getMapTracks(query);
    }

    /**
     * Public reader mapping track rows in cursor order.
     */
    public ArrayList<DBMapTrackModel> getMapTracks(String query) throws SQLException {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(query, null, null, null, null, null, null);
        ArrayList<DBMapTrackModel> map_tracks = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();

                DBMapTrackModel map_track = new DBMapTrackModel();
                map_track.id = cursor.getInt(cursor.getColumnIndex("id"));
                map_track.created_at = cursor.getString(cursor.getColumnIndex("created_at"));
                map_track.updated_at = cursor.getString(cursor.getColumnIndex("updated_at"));
                map_track.creator_user_id = cursor.getInt(cursor.getColumnIndex("creator_user_id"));
                map_track.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                map_track.start_map_point_id = cursor.getInt(cursor.getColumnIndex("_start_map_point_id"));
                map_track.end_map_point_id = cursor.getInt(cursor.getColumnIndex("_end_map_point_id"));
                map_track.published_at = cursor.getString(cursor.getColumnIndex("published_at"));
                // The one-way flag reads true only for 1.
                map_track.is_oneway = cursor.getInt(cursor.getColumnIndex("_is_one_way")) == 1;
                map_track.rank = cursor.getInt(cursor.getColumnIndex("rank"));

                map_tracks.add(map_track);
            }
        }

        cursor.close();

        LogUtils.d("DatabaseHelper", "getMapTracks", "Found [" + map_tracks.size() + "]");

        return map_tracks;
    }

    //==============
    //CompareGroups
    //==============

    public DBCompareGroupModel getCompareGroup(int catalog_id, int compare_group_id) throws SQLException {
        // One compare group by catalog and id; the containsKey test returns null when no such row
        // exists.
        String query = "_compare_groups WHERE catalog_id = " + catalog_id + " AND id = " + compare_group_id;

        HashMap<Integer, DBCompareGroupModel> compareGroups = getCompareGroups(query);

        return compareGroups != null && compareGroups.containsKey(compare_group_id) ? compareGroups.get(compare_group_id) : null;
    }

    public HashMap<Integer, DBCompareGroupModel> getCompareGroups(int catalog_id) throws SQLException {
        // Compare groups of a catalog keyed by id.
        String query = "_compare_groups WHERE catalog_id = " + catalog_id;

        return getCompareGroups(query);
    }

    /**
     * Builds a HashMap by id; a repeated id keeps the last row.
     */
    public HashMap<Integer, DBCompareGroupModel> getCompareGroups(String query) throws SQLException {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(query, null, null, null, null, null, null);
        HashMap<Integer, DBCompareGroupModel> compare_groups = new HashMap<>();

        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();

                DBCompareGroupModel compare_group = new DBCompareGroupModel();

                compare_group.id = cursor.getInt(cursor.getColumnIndex("id"));
                compare_group.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                compare_group.title = cursor.getString(cursor.getColumnIndex("title"));

                compare_groups.put(compare_group.id, compare_group);
            }
        }

        cursor.close();

        LogUtils.d("DatabaseHelper", "getCompareGroups", "Found [" + compare_groups.size() + "]");

        return compare_groups;
    }

    //==========
    //CloudFile
    //==========

    public void removeCloudFile(int catalog_id, String triggerFrom) {
        // Single quotes are doubled so the value stays inside the SQL string literal
        String safeTriggerFrom = triggerFrom == null ? null : triggerFrom.replace("'", "''");
        // Deletes the cloud file rows matching catalog and trigger; a null trigger is concatenated
        // as the text null, matching how getCloudFile looks it up.
        String whereClause = "catalog_id = " + catalog_id + " AND _trigger_from = '" + safeTriggerFrom + "'";

        delete("_cloud_file", whereClause);
    }

    //===========
    //DBScriptModel
    //===========

    public DBScriptModel getScript(int scriptId) {
        // One script by id, only if available for the user; null otherwise.
        String query = "_scripts WHERE id = " + scriptId + " AND _is_available_for_user = 1";

        ArrayList<DBScriptModel> scripts = getScripts(query);

        return scripts != null && !scripts.isEmpty() ? scripts.get(0) : null;
    }

    public DBScriptModel getProductFirstScript(int product_id) {
        // The lowest-rank available script linked to a product, or null.
        String query = "_scripts WHERE id IN ( SELECT _script_id FROM _product_script_pivots WHERE product_id = " + product_id + " )" +
                " AND _is_available_for_user = 1" +
                " ORDER BY rank ASC" +
                " LIMIT 1";

        ArrayList<DBScriptModel> scripts = getScripts(query);

        return scripts != null && !scripts.isEmpty() ? scripts.get(0) : null;
    }

    public ArrayList<DBScriptModel> getProductScripts(int product_id, int limit) {
        // Available scripts of a product by rank; a limit below 1 means no limit.
        String query = "_scripts WHERE id IN ( SELECT _script_id FROM _product_script_pivots WHERE product_id = " + product_id + " )" +
                " AND _is_available_for_user = 1" +
                " ORDER BY rank ASC" +
                (limit < 1 ? "" : " LIMIT " + limit);

        return getScripts(query);
    }

    /**
     * Maps script rows in cursor order.
     */
    private ArrayList<DBScriptModel> getScripts(String query) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(query, null, null, null, null, null, null);

        ArrayList<DBScriptModel> scripts = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();

                DBScriptModel script = new DBScriptModel();

                script.id = cursor.getInt(cursor.getColumnIndex("id"));
                script.published_at = cursor.getString(cursor.getColumnIndex("published_at"));
                script.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                script.rank = cursor.getInt(cursor.getColumnIndex("rank"));
                script.title = cursor.getString(cursor.getColumnIndex("title"));
                script.code = cursor.getString(cursor.getColumnIndex("_code"));
                script.is_available_for_user = cursor.getInt(cursor.getColumnIndex("_is_available_for_user")) == 1;

                scripts.add(script);
            }
        }

        cursor.close();

        LogUtils.d("DatabaseHelper", "getScripts", "Found [" + scripts.size() + "]");

        return scripts;
    }

    //=========
    //FormModel
    //=========

    public DBFormModel getForm(int form_id) {
        // One form by id, only if available and with a _version_id above zero; null otherwise.
        String query = "_forms WHERE id = " + form_id + " AND _is_available_for_user = 1 AND _version_id > 0 " + " ORDER BY rank ASC";

        ArrayList<DBFormModel> forms = getForms(query);

        return forms != null && forms.size() != 0 ? forms.get(0) : null;
    }

    public ArrayList<Integer> getProductFormIds(int product_id) {
        // Ids of the available, versioned forms linked to a product, in rank order, through
        // getRowIds.
        String query = "_forms WHERE id IN ( SELECT _form_id FROM _form_product_pivots WHERE product_id = " + product_id + " )" +
                " AND _is_available_for_user = 1 AND _version_id > 0 " +
                " ORDER BY rank ASC";

        return getRowIds(query);
    }

    public ArrayList<DBFormModel> getProductForms(int product_id, int limit) {
        // The same forms as full models; a limit below 1 means no limit.
        String query = "_forms WHERE id IN ( SELECT _form_id FROM _form_product_pivots WHERE product_id = " + product_id + " )" +
                " AND _is_available_for_user = 1 AND _version_id > 0 " +
                " ORDER BY rank ASC" + (limit < 1 ? "" : " LIMIT " + limit);

        return getForms(query);
    }

    //==============
    //FormAnswerModel
    //==============

    public DBFormAnswerModel getFormAnswer(int catalogId, int formId) {
        // Saved answers for a form within a catalog, or null; LIMIT 1 keeps a single row.
        String query = "_form_answer WHERE catalog_id = " + catalogId + " AND _form_id = " + formId + " LIMIT 1";

        ArrayList<DBFormAnswerModel> formAnswer = getFormAnswers(query);

        return formAnswer != null && !formAnswer.isEmpty() ? formAnswer.get(0) : null;
    }

    /**
     * Maps answer rows; only catalog_id, _form_id and _answers are read.
     */
    private ArrayList<DBFormAnswerModel> getFormAnswers(String query) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(query, null, null, null, null, null, null);

        ArrayList<DBFormAnswerModel> formAnswers = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();

                DBFormAnswerModel formAnswer = new DBFormAnswerModel();

                formAnswer.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                formAnswer.form_id = cursor.getInt(cursor.getColumnIndex("_form_id"));
                formAnswer.answers = cursor.getString(cursor.getColumnIndex("_answers"));

                formAnswers.add(formAnswer);
            }
        }

        cursor.close();

        LogUtils.d("DatabaseHelper", "getFormAnswer", "Found [" + formAnswers.size() + "]");

        return formAnswers;
    }

    //================
    //FormResponseModel
    //================

    public ArrayList<DBFormResponseModel> getPendingFormResponses(int catalogId) {
        // Every queued response of a catalog, newest first by _submitted_at, whatever its _status.
        String query = "_form_response WHERE catalog_id = " + catalogId + " ORDER BY _submitted_at DESC";

        return getFormResponses(query);
    }

    public DBFormResponseModel getFormResponse(int id) {
        // One queued response by id, or null.
        String query = "_form_response WHERE id = " + id;

        ArrayList<DBFormResponseModel> formResponses = getFormResponses(query);

        return formResponses != null && !formResponses.isEmpty() ? formResponses.get(0) : null;
    }

    /**
     * Maps response rows in cursor order.
     */
    private ArrayList<DBFormResponseModel> getFormResponses(String query) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(query, null, null, null, null, null, null);

        ArrayList<DBFormResponseModel> formResponses = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();

                DBFormResponseModel form = new DBFormResponseModel();

                form.id = cursor.getInt(cursor.getColumnIndex("id"));
                form.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                form.form_id = cursor.getInt(cursor.getColumnIndex("_form_id"));

                form.title = cursor.getString(cursor.getColumnIndex("title"));
                form.product_id = cursor.getInt(cursor.getColumnIndex("product_id"));
                form.category_id = cursor.getInt(cursor.getColumnIndex("category_id"));
                // _submitted_at is read as a long.
                form.submitted_at = cursor.getLong(cursor.getColumnIndex("_submitted_at"));

                form.questionsInfo = cursor.getString(cursor.getColumnIndex("_questions_info"));

                form.status = cursor.getString(cursor.getColumnIndex("_status"));
                form.response = cursor.getString(cursor.getColumnIndex("_response"));

                formResponses.add(form);
            }
        }

        cursor.close();

        LogUtils.d("DatabaseHelper", "getFormResponses", "Found [" + formResponses.size() + "]");

        return formResponses;
    }

    /**
     * Maps form rows; both flags read true only for 1.
     */
    private ArrayList<DBFormModel> getForms(String query) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(query, null, null, null, null, null, null);

        ArrayList<DBFormModel> forms = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();

                DBFormModel form = new DBFormModel();

                form.id = cursor.getInt(cursor.getColumnIndex("id"));
                form.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                form.rank = cursor.getInt(cursor.getColumnIndex("rank"));

                form.version_id = cursor.getInt(cursor.getColumnIndex("_version_id"));
                form.form_archive_id = cursor.getInt(cursor.getColumnIndex("_archive_id"));
                form.title = cursor.getString(cursor.getColumnIndex("title"));
                form.description = cursor.getString(cursor.getColumnIndex("item_description"));
                form.button_submit = cursor.getString(cursor.getColumnIndex("_button_submit"));
                form.thankyou_title = cursor.getString(cursor.getColumnIndex("_thank_you_title"));
                form.thankyou_message = cursor.getString(cursor.getColumnIndex("_thank_you_message"));

                form.is_available_for_user = cursor.getInt(cursor.getColumnIndex("_is_available_for_user")) == 1;
                form.is_auth_required = cursor.getInt(cursor.getColumnIndex("_is_auth_required")) == 1;

                forms.add(form);
            }
        }

        cursor.close();

        LogUtils.d("DatabaseHelper", "getForms", "Found [" + forms.size() + "]");

        return forms;
    }

    //==============
    //FormPageModel
    //==============

    public ArrayList<DBFormPageModel> getFormPages(int form_id) {
        // Pages of a form ordered by _version_id.
        String query = "_form_pages WHERE _form_id = " + form_id + " ORDER BY _version_id ASC";

        return getFormPages(query);
    }

    /**
     * Maps page rows in cursor order.
     */
    private ArrayList<DBFormPageModel> getFormPages(String query) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(query, null, null, null, null, null, null);

        ArrayList<DBFormPageModel> formPages = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();

                DBFormPageModel formPage = new DBFormPageModel();

                formPage.id = cursor.getInt(cursor.getColumnIndex("id"));
                formPage.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                formPage.form_id = cursor.getInt(cursor.getColumnIndex("_form_id"));

                formPage.form_page_version_id = cursor.getInt(cursor.getColumnIndex("_version_id"));
                formPage.form_page_archive_id = cursor.getInt(cursor.getColumnIndex("_archive_id"));
                formPage.title = cursor.getString(cursor.getColumnIndex("title"));
                formPage.description = cursor.getString(cursor.getColumnIndex("item_description"));

                formPages.add(formPage);
            }
        }

        cursor.close();

        LogUtils.d("DatabaseHelper", "getFormPages", "Found [" + formPages.size() + "]");

        return formPages;
    }

    //==============
    //FormQuestionModel
    //==============

    public HashMap<Integer, ArrayList<DBFormQuestionModel>> getFormQuestions(int form_id) {
        // Questions of a form grouped by page id, ordered by _version_id within each page.
        String query = "_form_questions WHERE _form_id = " + form_id + " ORDER BY _version_id ASC";

        return getFormQuestions(query);
    }

    /**
     * Builds a HashMap from _form_page_id to that page's questions.
     */
    private HashMap<Integer, ArrayList<DBFormQuestionModel>> getFormQuestions(String query) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(query, null, null, null, null, null, null);

        HashMap<Integer, ArrayList<DBFormQuestionModel>> mapQuestions = new HashMap<>();

        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();

                DBFormQuestionModel formQuestion = new DBFormQuestionModel();

                formQuestion.id = cursor.getInt(cursor.getColumnIndex("id"));
                formQuestion.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                formQuestion.form_id = cursor.getInt(cursor.getColumnIndex("_form_id"));
                formQuestion.form_page_id = cursor.getInt(cursor.getColumnIndex("_form_page_id"));

                formQuestion.form_question_version_id = cursor.getInt(cursor.getColumnIndex("_version_id"));
                formQuestion.form_question_archive_id = cursor.getInt(cursor.getColumnIndex("_archive_id"));
                formQuestion.form_question_type_id = cursor.getInt(cursor.getColumnIndex("_form_question_type_id"));
                formQuestion.title = cursor.getString(cursor.getColumnIndex("title"));
                formQuestion.description = cursor.getString(cursor.getColumnIndex("item_description"));
                formQuestion.is_required = cursor.getInt(cursor.getColumnIndex("_is_required")) == 1;
                formQuestion.config = cursor.getString(cursor.getColumnIndex("_config"));

                int pageId = formQuestion.form_page_id;

                ArrayList<DBFormQuestionModel> list = mapQuestions.get(pageId);

                if (list == null) {
                    list = new ArrayList<>();
                }

                list.add(formQuestion);

                // The put is needed for a new list and harmless for an existing one, which is the
                // same object.
                mapQuestions.put(pageId, list);
            }
        }

        cursor.close();

        LogUtils.d("DatabaseHelper", "getFormQuestions", "Found [" + mapQuestions.size() + "]");

        return mapQuestions;
    }

    //===================
    //FormQuestionTypeModel
    //===================

    public HashMap<Integer, DBTypeModel> getFormQuestionTypes() {
        // All form question types keyed by id.
        String query = "_form_question_types";

        return getFormQuestionTypes(query);
    }

    /**
     * Maps type rows by id; a repeated id keeps the last row.
     */
    private HashMap<Integer, DBTypeModel> getFormQuestionTypes(String query) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(query, null, null, null, null, null, null);

        HashMap<Integer, DBTypeModel> mapQuestionTypes = new HashMap<>();

        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();

                DBTypeModel questionType = new DBTypeModel();

                questionType.id = cursor.getInt(cursor.getColumnIndex("id"));
                questionType.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                questionType.title = cursor.getString(cursor.getColumnIndex("title"));
                questionType.slug = cursor.getString(cursor.getColumnIndex("slug"));

                mapQuestionTypes.put(questionType.id, questionType);
            }
        }

        cursor.close();

        LogUtils.d("DatabaseHelper", "getFormQuestionTypes", "Found [" + mapQuestionTypes.size() + "]");

        return mapQuestionTypes;
    }

    //==========================
    //ReferenceGroup
    //==========================

    public ArrayList<DBReferenceGroupModel> getReferenceGroups() throws SQLException {
        // All reference groups across catalogs, ordered by rank.
        String query = "reference_groups ORDER BY rank ASC";

        return getReferenceGroups(query);
    }

    /**
     * Maps reference group rows in cursor order.
     */
    private ArrayList<DBReferenceGroupModel> getReferenceGroups(String query) throws SQLException {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(query, null, null, null, null, null, null);
        ArrayList<DBReferenceGroupModel> referenceGroups = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();

                DBReferenceGroupModel referenceGroup = new DBReferenceGroupModel();

                referenceGroup.id = cursor.getInt(cursor.getColumnIndex("id"));
                referenceGroup.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                referenceGroup.title = cursor.getString(cursor.getColumnIndex("title"));
                referenceGroup.rank = cursor.getInt(cursor.getColumnIndex("rank"));

                referenceGroups.add(referenceGroup);
            }
        }

        cursor.close();

        LogUtils.d("DatabaseHelper", "getReferenceGroups", "Found [" + referenceGroups.size() + "]");

        return referenceGroups;
    }
}
