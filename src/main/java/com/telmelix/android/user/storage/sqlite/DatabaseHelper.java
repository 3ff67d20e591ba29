package com.telmelix.android.user.storage.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.telmelix.android.user.misc.config.AppConstants;
import com.telmelix.android.user.misc.util.LogUtils;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.model.db.DBCategoryModel;
import com.telmelix.android.user.model.db.DBProductModel;
import com.telmelix.android.user.ui.utils.TimeUtils;

import java.util.ArrayList;

class DatabaseHelper extends DatabaseHelperBase implements AppConstants {
    private static final String LOG_CLASS = "DatabaseHelper";

    /**
     * LEARN : Singleton
     */
    private static DatabaseHelper instance = null;

    /**
     * LEARN : Singleton
     */
    private DatabaseHelper(Context context) {
        // Every instance opens the same file with schema version 40.
        super(context, "telmelix.db", null, 40);
    }

    /**
     * LEARN : Singleton
     */
    public static DatabaseHelper getInstance(Context context) {
        // The first caller's context builds the only instance; contexts passed on later calls are
        // ignored.
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    // region public method(s)

    public boolean isEmpty(final String query) throws SQLException {
        final String LOG_FUNCTION = "isEmpty";
        boolean isEmpty = true;
        SQLiteDatabase db = this.getReadableDatabase();
        // The argument is passed as the table name to SQLiteDatabase.query, with no columns,
        // selection or limit, so this counts every row in that table. A null cursor is treated as
        // empty.
        Cursor cursor = db.query(query, null, null, null, null, null, null);
        if (cursor != null) {
            int count = cursor.getCount();
            cursor.close();
            LogUtils.d(LOG_CLASS, LOG_FUNCTION, ("query [" + query + "] count [" + count + "]"));
            // Any count of zero or less reports the table as empty.
            isEmpty = count < 1;
        }
        return isEmpty;
    }

    /**
     * Returns the ids of all rows in the named table, or null when no cursor is returned.
     */
    public ArrayList<Integer> getRowIds(final String query) throws SQLException {
        final String LOG_FUNCTION = "getRowIds";
        int count = 0;
        // Stays null when the cursor is null; otherwise the list is sized to the row count.
        ArrayList<Integer> list = null;
        SQLiteDatabase db = this.getReadableDatabase();
        // Only the "id" column is fetched, so the table named by the argument must have one.
        Cursor cursor = db.query(query, new String[]{"id"}, null, null, null, null, null);
        if (cursor != null) {
            count = cursor.getCount();
            list = new ArrayList<>(count);
            // The loop runs exactly getCount() times and moves one row per pass, so every row's id
            // is read once, in the cursor's order.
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
        // Only last_synced_at is written; the other columns of the catalog are left as they are.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("last_synced_at", last_synced_at);
        // This update matches catalogs on the "id" column. updateCatalogUpdateAt and
        // updateCatalogStatus match on "catalog_id" instead, so the number passed in must be the
        // value of the column used here. The int is written straight into the clause; no selection
        // arguments are used.
        String whereClause = "id" + " = " + catalog_id;

        // Returns how many rows were changed, which is 0 when no catalog has that id.
        int count = db.update("catalogs", contentValues, whereClause, null);
        LogUtils.d(LOG_CLASS, "insertCatalogLastSync", "Updated [" + count + "]");
        return count;
    }

    public int insertCatalog(final DBCatalogModel dbCatalogModel) {
        int count = 0;
        // A null model returns 0 without opening the database.
        if (dbCatalogModel == null) return count;
        ArrayList<DBCatalogModel> arrayList = new ArrayList<>();
        arrayList.add(dbCatalogModel);
        count = insertCatalogs(arrayList);
        return count;
    }

    public int insertCatalogs(final ArrayList<DBCatalogModel> dbCatalogModelArrayList) {
        final String LOG_FUNCTION = "insertCatalogs";
        int total = 0;
        int catalogCount = 0;
        // A null list returns 0 and logs "Added [0/0]" without opening the database.
        if (dbCatalogModelArrayList != null) {
            SQLiteDatabase db = this.getWritableDatabase();
            total = dbCatalogModelArrayList.size();
            // The helper returns the number of rows added; the log compares it with the number
            // passed in, so a shortfall shows as, for example, "Added [8/10]".
            catalogCount = BatchInsertionHelper.insertBatch(db, new BatchInsertionHelper.BatchInterface<DBCatalogModel>() {
                @Override
                public String getTableName() {
                    return "catalogs";
                }

                @Override
                public String[] getColumns() {
                    // The order here sets which bound value lands in which column; it must match
                    // addValuesIntoBindDataList() one for one. There are 64 names, so 64 values
                    // are added per row.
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

                // Values are bound by position, so this method must add exactly one value per name
                // in getColumns(), in the same order. Adding, removing or moving a column in one
                // list without the other shifts every later value into the wrong column.
                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> listBindData, DBCatalogModel row) {
                    listBindData.add(new BatchInsertionHelper.BindData(row.id));
                    listBindData.add(new BatchInsertionHelper.BindData(row.catalog_id));
                    listBindData.add(new BatchInsertionHelper.BindData(row.hash_id));
                    listBindData.add(new BatchInsertionHelper.BindData(row.uid));
                    listBindData.add(new BatchInsertionHelper.BindData(row.published_at));
                    // Booleans are stored as the integers 1 and 0, for example true becomes 1L.
                    // The same mapping is used for the two CTA flags further down.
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
                    // The "_headings" column takes the headings field; several columns here start
                    // with an underscore while the matching field does not.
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
                    // The last_synced_at column gets the time of this insert, not a value from the
                    // row, so every catalog written here is stamped as just synced. The slot must
                    // stay at the same position as "last_synced_at" in getColumns().
                    listBindData.add(new BatchInsertionHelper.BindData(TimeUtils.getCurrentTimeAsText()));
                    listBindData.add(new BatchInsertionHelper.BindData(row.sync_started_at));
                    listBindData.add(new BatchInsertionHelper.BindData(row.catalog_status));
                    listBindData.add(new BatchInsertionHelper.BindData(row.theme));
                    listBindData.add(new BatchInsertionHelper.BindData((long) (row.is_cta_product_enabled ? 1 : 0)));
                    listBindData.add(new BatchInsertionHelper.BindData((long) (row.is_cta_category_enabled ? 1 : 0)));
                    listBindData.add(new BatchInsertionHelper.BindData(row.enquiry_form_id));
                    listBindData.add(new BatchInsertionHelper.BindData(row.sections_order));
                    listBindData.add(new BatchInsertionHelper.BindData(row.sections_hidden));
                    listBindData.add(new BatchInsertionHelper.BindData(row.map_configs));
                    listBindData.add(new BatchInsertionHelper.BindData(row.language_code));
                    listBindData.add(new BatchInsertionHelper.BindData(row.country_code));
                    listBindData.add(new BatchInsertionHelper.BindData(row.cta));
                    // The "_btn_data" column is filled from resource_button; the names differ, so
                    // keep this last to match the final column.
                    listBindData.add(new BatchInsertionHelper.BindData(row.resource_button));
                }

                @Override
                public ArrayList<DBCatalogModel> getRows() {
                    // The caller's own list is handed to the helper and read during the insert.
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
        // Writes the given text into catalogs.updated_at for rows whose catalog_id matches.
        final String LOG_FUNCTION = "updateCatalogUpdateAt";
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        try {
            contentValues.put("updated_at", updated_at);
            // A constraint failure is logged and swallowed, and the debug line below is still
            // written as if the update ran.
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
        // A null where clause makes the update apply to every row in catalogs.
        clearCatalogUpdateAt(db, null);
    }

    public void clearCatalogUpdateAt(SQLiteDatabase db, String whereClause) {
        final String LOG_FUNCTION = "clearCatalogUpdateAt";
        int count = 0;
        ContentValues contentValues = new ContentValues();
        try {
            // The column is set to an empty string, not to NULL.
            contentValues.put("updated_at", "");
            // The database comes from the caller, so this works inside whatever transaction the
            // caller holds. Only constraint failures are caught; other SQL exceptions reach the
            // caller.
            count = db.update("catalogs", contentValues, whereClause, null);
        } catch (SQLiteConstraintException e) {
            LogUtils.ex(LOG_CLASS, LOG_FUNCTION, e);
        }
        // After a caught constraint failure the logged count stays 0.
        LogUtils.d(LOG_CLASS, LOG_FUNCTION, ("Clear Catalog Update At[ Count = " + count + ", WhereClause = "+ whereClause +" ]"));
    }

    /**
     * Sets the status and the sync start time of one catalog in a single update.
     */
    public void updateCatalogStatus(int catalog_id, String status) {
        final String LOG_FUNCTION = "updateCatalogStatus";
        String sync_started_at = "";
        // A switch on a String throws NullPointerException when status is null, so callers must
        // pass a non-null status.
        switch (status) {
            // Only "syncing" and "updating" record a start time. Any other status writes an empty
            // sync_started_at, which clears a time left by an earlier sync.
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
            // The number of updated rows is not checked, so an unknown catalog_id changes nothing
            // and reports nothing.
            db.update("catalogs", contentValues, ("catalog_id" + "=" + catalog_id), null);
        } catch (SQLiteConstraintException e) {
            LogUtils.ex(LOG_CLASS, LOG_FUNCTION, e);
        }
        LogUtils.d(LOG_CLASS, LOG_FUNCTION, ("Update Status [" + catalog_id + "] [status / " + status + "] [SyncTime:" + sync_started_at + "]"));
    }

    /**
     * A null list returns 0 without opening the database; otherwise the result is the count
     * reported by the batch helper.
     */
    public int insertCategories(final ArrayList<DBCategoryModel> dbCategoryModelArrayList) {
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
                    // There are 31 names here, and addValuesIntoBindDataList() must bind 31 values
                    // in the same order.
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
                    listBindData.add(new BatchInsertionHelper.BindData(row.hq_image_sync));
                    listBindData.add(new BatchInsertionHelper.BindData(row.cta));
                    // Unlike the catalogs insert, updated_at here comes from the row itself.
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

    /**
     * A null list returns 0 without opening the database.
     */
    public int insertProducts(final ArrayList<DBProductModel> dbProductModelArrayList) {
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
                    // There are 35 names here, matched by position with the values bound below.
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
                    listBindData.add(new BatchInsertionHelper.BindData(row.updated_at));
                    listBindData.add(new BatchInsertionHelper.BindData(row.created_at));
                    listBindData.add(new BatchInsertionHelper.BindData(row.featured_rank));
                    // "_data_sets" is filled from datasets and "_product_mode" from mode; the
                    // field names differ from the column names, so keep positions aligned.
                    listBindData.add(new BatchInsertionHelper.BindData(row.datasets));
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


}
