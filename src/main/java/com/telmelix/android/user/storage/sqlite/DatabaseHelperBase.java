/*
 * Keeps the app's local SQLite store: a fresh file gets every table at once from onCreate, while
 * an existing file is brought forward by migration steps chosen by its old version number.
 * onUpgrade walks a switch whose cases fall through, so a file runs the step for its own version
 * and then every later step in ascending order. Those steps add columns through addColumn, create
 * tables with the same statements onCreate uses, and call
 * DatabaseHelper.getInstance(context).clearCatalogUpdateAt with the database being upgraded. A
 * version with no step of its own loses all tables and is rebuilt from onCreate. Beside the
 * schema, the class dumps a table or cursor to the log and offers delete helpers that log how many
 * rows went.
 */
package com.telmelix.android.user.storage.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telmelix.android.user.misc.config.VirtuBoxPermission;
import com.telmelix.android.user.misc.util.HeadingUtils;
import com.telmelix.android.user.misc.util.LogUtils;

import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The schema lives in two forms that must agree: onCreate states the newest tables outright, and
 * the chain of onUpgrade steps must leave an old file with the same columns, so a column added to
 * one place needs its matching step in the other.
 */
class DatabaseHelperBase extends SQLiteOpenHelper implements DatabaseSQL, DatabaseConfig {

    /**
     * Tag that the print and delete helpers pass to LogUtils.d.
     */
    private static final String LOG_CLASS = "DatabaseHelperBase";

    /**
     * Kept so that onUpgrade can reach DatabaseHelper.getInstance while the upgrade is running.
     */
    private Context context;

    /**
     * Nothing is opened here: SQLiteOpenHelper opens the file on the first getReadableDatabase or
     * getWritableDatabase call, and at that point compares the stored version with version to
     * decide between onCreate, onUpgrade or neither.
     */
    public DatabaseHelperBase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    /**
     * Runs only for a file with no schema yet, inside the transaction SQLiteOpenHelper opens for
     * it. Each statement is a plain CREATE TABLE, so a table that already exists makes it throw;
     * the default branch of onUpgrade drops the tables before calling back in here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // catalog_id is NOT NULL here and on most catalog-scoped tables below, so an insert that
        // leaves it out fails with a constraint error instead of storing an orphan row.
        db.execSQL("CREATE TABLE catalogs (id INTEGER PRIMARY KEY,catalog_id INTEGER NOT NULL,hash_id TEXT,uid TEXT,theme TEXT,published_at TEXT,is_enterprise INTEGER,title TEXT,item_description TEXT,root_category_id INTEGER,theme_bg_color TEXT,theme_text_color TEXT,theme_screen_color TEXT,calling_hours TEXT,phone TEXT,email TEXT,social_facebook TEXT,social_twitter TEXT,social_google_plus TEXT,social_linkedin TEXT,social_youtube TEXT,social_pinterest TEXT,social_instagram TEXT,social_tumblr TEXT,social_digg TEXT,migration_app_id TEXT,_headings TEXT,logo_uri TEXT,logo_ext TEXT,color_logo_left TEXT,color_logo_right TEXT,color_logo_top TEXT,color_logo_bottom TEXT,logo_metadata TEXT,banner_uri TEXT,banner_ext TEXT,color_banner_left TEXT,color_banner_right TEXT,color_banner_top TEXT,color_banner_bottom TEXT,banner_metadata TEXT,shared_by_user_name TEXT,shared_by_user_mobile TEXT,shared_by_user_email TEXT,default_logo_uri TEXT,default_logo_ext TEXT,color_default_logo_left TEXT,color_default_logo_right TEXT,color_default_logo_top TEXT,color_default_logo_bottom TEXT,default_logo_metadata TEXT,_language_code TEXT,_country_code TEXT,updated_at TEXT,last_synced_at TEXT,sync_started_at TEXT,catalog_status TEXT,is_cta_product_enabled INTEGER DEFAULT 0,is_cta_category_enabled INTEGER DEFAULT 0,_enquiry_form_id INTEGER,_sections_order TEXT,_sections_hidden TEXT,_map_configs TEXT,_cta TEXT,_btn_data TEXT )");
        db.execSQL("CREATE TABLE categories (id INTEGER PRIMARY KEY,catalog_id INTEGER NOT NULL,parent_category_id INTEGER,title TEXT,item_description TEXT,hash_id TEXT,rank INTEGER,phone TEXT,_enquiry_form_id INTEGER,theme_bg_color TEXT,theme_text_color TEXT,theme_screen_color TEXT,_headings TEXT,video_link TEXT,logo_uri TEXT,logo_ext TEXT,color_logo_left TEXT,color_logo_right TEXT,color_logo_top TEXT,color_logo_bottom TEXT,logo_metadata TEXT,default_logo_uri TEXT,default_logo_ext TEXT,color_default_logo_left TEXT,color_default_logo_right TEXT,color_default_logo_top TEXT,color_default_logo_bottom TEXT,default_logo_metadata TEXT,hq_image_sync TEXT,_cta TEXT,updated_at TEXT )");
        db.execSQL("CREATE TABLE products (id INTEGER PRIMARY KEY,_compare_group_id INTEGER,catalog_id INTEGER NOT NULL,title TEXT,item_description TEXT,hash_id TEXT,rank INTEGER,phone TEXT,theme_bg_color TEXT,theme_text_color TEXT,theme_screen_color TEXT,video_link TEXT,_headings TEXT,logo_uri TEXT,logo_ext TEXT,color_logo_left TEXT,color_logo_right TEXT,color_logo_top TEXT,color_logo_bottom TEXT,logo_metadata TEXT,default_logo_uri TEXT,default_logo_ext TEXT,color_default_logo_left TEXT,color_default_logo_right TEXT,color_default_logo_top TEXT,color_default_logo_bottom TEXT,default_logo_metadata TEXT,updated_at TEXT,created_at TEXT,featured_rank TEXT,_map_point_id INTEGER,_product_mode TEXT,_enquiry_form_id INTEGER,_cta TEXT,_data_sets TEXT )");
        db.execSQL("CREATE TABLE packages (id INTEGER PRIMARY KEY,catalog_id INTEGER NOT NULL,product_id INTEGER,title TEXT,price REAL,hash_id TEXT,rank INTEGER,derived_min_quantity INTEGER,derived_max_quantity INTEGER )");
        db.execSQL("CREATE TABLE specifications (id INTEGER PRIMARY KEY,catalog_id INTEGER NOT NULL,product_id INTEGER,title TEXT,specification TEXT,rank INTEGER )");
        db.execSQL("CREATE TABLE category_banners (id INTEGER PRIMARY KEY,catalog_id INTEGER NOT NULL,owner_id INTEGER,uri TEXT,ext TEXT,color_left TEXT,color_right TEXT,color_top TEXT,color_bottom TEXT,original_file_name TEXT,checksum_sha256 TEXT,_metadata TEXT,_byte INTEGER,rank INTEGER )");
        db.execSQL("CREATE TABLE product_banners (id INTEGER PRIMARY KEY,catalog_id INTEGER NOT NULL,owner_id INTEGER,uri TEXT,ext TEXT,color_left TEXT,color_right TEXT,color_top TEXT,color_bottom TEXT,original_file_name TEXT,checksum_sha256 TEXT,_metadata TEXT,_byte INTEGER,rank INTEGER )");
        db.execSQL("CREATE TABLE product_images (id INTEGER PRIMARY KEY,catalog_id INTEGER NOT NULL,owner_id INTEGER,title TEXT,uri TEXT,ext TEXT,color_left TEXT,color_right TEXT,color_top TEXT,color_bottom TEXT,original_file_name TEXT,checksum_sha256 TEXT,_metadata TEXT,_byte INTEGER,rank INTEGER )");
        db.execSQL("CREATE TABLE reference_products (id INTEGER PRIMARY KEY,catalog_id INTEGER NOT NULL,_reference_group_id INTEGER,product_id INTEGER,_reference_id INTEGER,rank INTEGER )");
        db.execSQL("CREATE TABLE reference_categories (id INTEGER PRIMARY KEY,catalog_id INTEGER NOT NULL,_reference_group_id INTEGER,product_id INTEGER,_reference_id INTEGER,rank INTEGER )");
        // The UNIQUE pair means a second pivot row linking the same product and category is
        // refused under SQLite's default ABORT rule. Rows holding NULL in either column are not
        // compared with each other, so those can repeat.
        db.execSQL("CREATE TABLE category_product_pivots (id INTEGER PRIMARY KEY,catalog_id INTEGER NOT NULL,category_id INTEGER,product_id INTEGER, UNIQUE (product_id ,category_id ) )");
        db.execSQL("CREATE TABLE catalog_addresses (id INTEGER PRIMARY KEY,catalog_id INTEGER NOT NULL,title TEXT,address_line_1 TEXT,address_line_2 TEXT,city TEXT,state_id INTEGER,state_title TEXT,country_id INTEGER,country_title TEXT,pin_code TEXT,latitude TEXT,longitude TEXT,email TEXT,phone_1 TEXT,phone_2 TEXT,calling_hours TEXT,rank INTEGER )");
        db.execSQL("CREATE TABLE broadcasts (id INTEGER PRIMARY KEY,catalog_id INTEGER NOT NULL,created_at TEXT,message_broadcast_id INTEGER,message_thread_id INTEGER,product_id INTEGER,catalog_address_id INTEGER,title TEXT,message TEXT )");
        db.execSQL("CREATE TABLE message_threads (id INTEGER PRIMARY KEY,catalog_id INTEGER NOT NULL,created_at TEXT,updated_at TEXT,message_type TEXT,message_status TEXT,creator_user_id INTEGER,creator_user_name TEXT,product_id INTEGER,category_id INTEGER,order_id INTEGER,catalog_address_id INTEGER,reference_message_thread_id INTEGER,title TEXT,alternate_name TEXT,alternate_email TEXT,source_type TEXT )");
        db.execSQL("CREATE TABLE messages (id INTEGER PRIMARY KEY,catalog_id INTEGER NOT NULL,created_at TEXT,creator_user_id INTEGER,creator_user_name TEXT,message_thread_id INTEGER,message_status TEXT,message TEXT,message_sending_state INTEGER,read_by_user_at TEXT,read_by_business_at TEXT,source_type TEXT )");
        // messages uses id as a plain rowid alias, while temp_messages adds AUTOINCREMENT, so
        // SQLite never hands out a temp id twice, even after the row with the highest id is
        // deleted.
        db.execSQL("CREATE TABLE temp_messages (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,catalog_id INTEGER NOT NULL,created_at TEXT,creator_user_id INTEGER,creator_user_name TEXT,message_thread_id INTEGER,message_status TEXT,message TEXT,message_sending_state INTEGER,read_by_user_at TEXT,read_by_business_at TEXT,source_type TEXT )");
        db.execSQL("CREATE TABLE user_addresses (id INTEGER PRIMARY KEY,user_id INTEGER NOT NULL,full_name TEXT,phone_number TEXT,alternate_phone_number TEXT,title TEXT,address_line_1 TEXT,address_line_2 TEXT,city TEXT,state_id INTEGER,state_title TEXT,country_id INTEGER,country_title TEXT,pin_code TEXT,latitude TEXT,longitude TEXT,landmark TEXT,rank INTEGER )");
        db.execSQL("CREATE TABLE countries (id INTEGER PRIMARY KEY NOT NULL,title TEXT,country_codes_iso2 TEXT,country_codes_iso3 TEXT,dial_code TEXT )");
        db.execSQL("CREATE TABLE states (id INTEGER PRIMARY KEY NOT NULL,country_id INTEGER NOT NULL,title TEXT )");
        db.execSQL("CREATE TABLE orders (id INTEGER PRIMARY KEY,catalog_id INTEGER,created_at TEXT,updated_at TEXT,total_items INTEGER,total_price REAL,total_quantity INTEGER,shipping_address_id INTEGER,billing_address_id INTEGER,full_shipping_address TEXT,full_billing_address TEXT )");
        db.execSQL("CREATE TABLE order_items (id INTEGER PRIMARY KEY,catalog_id INTEGER,updated_at TEXT,order_id INTEGER,order_status TEXT,package_id INTEGER,package_title TEXT,package_price REAL,product_id INTEGER,product_title TEXT,quantity INTEGER )");
        db.execSQL("CREATE TABLE order_item_statuses (id INTEGER PRIMARY KEY,catalog_id INTEGER,created_at TEXT,order_id INTEGER,order_status TEXT,note TEXT )");
        // cart also uses AUTOINCREMENT ids, and unlike most catalog tables its catalog_id may be
        // NULL.
        db.execSQL("CREATE TABLE cart (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,catalog_id INTEGER,package_id INTEGER,product_id INTEGER,quantity INTEGER,price REAL,package_title TEXT,product_title TEXT )");
        db.execSQL("CREATE TABLE categories_recent_info (id INTEGER PRIMARY KEY,recent_view TEXT,favourite TEXT,recent_share TEXT,enquired_items TEXT )");
        db.execSQL("CREATE TABLE products_recent_info (id INTEGER PRIMARY KEY,recent_view TEXT,favourite TEXT,recent_share TEXT,order_items TEXT,enquired_items TEXT )");
        db.execSQL("CREATE TABLE videos (id INTEGER PRIMARY KEY,created_at TEXT,updated_at TEXT,published_at TEXT,hash_id TEXT,creator_user_id INTEGER,catalog_id INTEGER,uri TEXT,ext TEXT,original_file_name TEXT,checksum_sha256 TEXT,width INTEGER,height INTEGER,_byte INTEGER,rank INTEGER,title TEXT,item_description TEXT,video_state INTEGER )");
        db.execSQL("CREATE TABLE product_video_pivots (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,catalog_id INTEGER,owner_id INTEGER,video_id INTEGER )");
        db.execSQL("CREATE TABLE category_video_pivots (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,catalog_id INTEGER,owner_id INTEGER,video_id INTEGER )");
        db.execSQL("CREATE TABLE resource_types (id INTEGER PRIMARY KEY,title TEXT,slug TEXT,item_description TEXT,_icon TEXT )");
        db.execSQL("CREATE TABLE resources (id INTEGER PRIMARY KEY,catalog_id INTEGER,created_at TEXT,creator_user_id INTEGER,product_id INTEGER,resource_type_id INTEGER,_is_available_for_user INTEGER,hash_id TEXT,_is_url_action_external INTEGER,rank INTEGER,title TEXT,url TEXT,url_scheme TEXT,url_user TEXT,url_pass TEXT,url_host TEXT,url_port TEXT,url_path TEXT,url_query TEXT,url_fragment TEXT,_btn_data TEXT )");
        db.execSQL("CREATE TABLE permissions (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,catalog_id INTEGER,_name TEXT,slug TEXT,item_description TEXT )");
        db.execSQL("CREATE TABLE currency (id INTEGER PRIMARY KEY,currency_id INTEGER,catalog_id INTEGER,title TEXT,currency_code_iso TEXT,unicodes_hex TEXT,published_at TEXT,preferred_rank TEXT,country_codes_iso2 TEXT )");
        db.execSQL("CREATE TABLE _maps (id INTEGER PRIMARY KEY,created_at TEXT,updated_at TEXT,hash_id TEXT,creator_user_id INTEGER,catalog_id INTEGER,title TEXT,rank INTEGER,_map_normalization INTEGER,_is_multi_story INTEGER,_map_logo_uri TEXT,_map_logo_ext TEXT,_map_logo_color_left TEXT,_map_logo_color_right TEXT,_map_logo_color_top TEXT,_map_logo_color_bottom TEXT,_map_logo_metadata TEXT,_map_layout_uri TEXT,_map_layout_ext TEXT,_map_layout_color_left TEXT,_map_layout_color_right TEXT,_map_layout_color_top TEXT,_map_layout_color_bottom TEXT,_map_layout_metadata TEXT )");
        db.execSQL("CREATE TABLE _map_points (id INTEGER PRIMARY KEY,catalog_id INTEGER,created_at TEXT,updated_at TEXT,hash_id TEXT,creator_user_id INTEGER,_map_id INTEGER,_map_x INTEGER,_map_y INTEGER )");
        db.execSQL("CREATE TABLE _map_facilities (id INTEGER PRIMARY KEY,created_at TEXT,updated_at TEXT,creator_user_id INTEGER,catalog_id INTEGER,title TEXT,published_at TEXT,rank INTEGER )");
        db.execSQL("CREATE TABLE _map_facility_points (id INTEGER PRIMARY KEY,catalog_id INTEGER,created_at TEXT,updated_at TEXT,creator_user_id INTEGER,_map_facility_id INTEGER,_map_point_id INTEGER,title TEXT,published_at TEXT,rank INTEGER )");
        db.execSQL("CREATE TABLE _map_connectors (id INTEGER PRIMARY KEY,created_at TEXT,updated_at TEXT,creator_user_id INTEGER,catalog_id INTEGER,_map_connector_type_id INTEGER,title TEXT,published_at TEXT,rank INTEGER )");
        db.execSQL("CREATE TABLE _map_connector_points (id INTEGER PRIMARY KEY,catalog_id INTEGER,created_at TEXT,updated_at TEXT,creator_user_id INTEGER,_map_connector_type_id INTEGER,_map_connector_id INTEGER,_map_point_id INTEGER,_is_map_to_connector_track INTEGER,_is_connector_to_map_track INTEGER,rank INTEGER )");
        db.execSQL("CREATE TABLE _map_tracks (id INTEGER PRIMARY KEY,created_at TEXT,updated_at TEXT,creator_user_id INTEGER,catalog_id INTEGER,_start_map_point_id INTEGER,_end_map_point_id INTEGER,published_at TEXT,_is_one_way INTEGER,rank INTEGER )");
        db.execSQL("CREATE TABLE _map_connector_types (id INTEGER PRIMARY KEY,catalog_id INTEGER,title TEXT,slug TEXT,item_description TEXT )");
        db.execSQL("CREATE TABLE _compare_groups (id INTEGER PRIMARY KEY,catalog_id INTEGER,title TEXT )");
        db.execSQL("CREATE TABLE _cloud_file (id INTEGER PRIMARY KEY,catalog_id INTEGER,_status TEXT,hash_id TEXT,uri TEXT,ext TEXT,_byte INTEGER,_metadata TEXT,_trigger_from TEXT )");
        db.execSQL("CREATE TABLE _scripts (id INTEGER PRIMARY KEY,published_at TEXT,catalog_id INTEGER,rank INTEGER,title TEXT,_code TEXT,_is_available_for_user INTEGER )");
        db.execSQL("CREATE TABLE _product_script_pivots (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,product_id INTEGER,catalog_id INTEGER,_script_id INTEGER )");
        db.execSQL("CREATE TABLE _form_product_pivots (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,product_id INTEGER,catalog_id INTEGER,_form_id INTEGER )");
        db.execSQL("CREATE TABLE _forms (id INTEGER PRIMARY KEY,catalog_id INTEGER,rank INTEGER,_version_id INTEGER,_archive_id INTEGER,title TEXT,item_description TEXT,_thank_you_title TEXT,_thank_you_message TEXT,_is_available_for_user INTEGER,_is_auth_required INTEGER,_button_submit TEXT )");
        db.execSQL("CREATE TABLE _form_pages (id INTEGER PRIMARY KEY,catalog_id INTEGER,_form_id INTEGER,_version_id INTEGER,_archive_id INTEGER,title TEXT,item_description TEXT )");
        db.execSQL("CREATE TABLE _form_questions (id INTEGER PRIMARY KEY,catalog_id INTEGER,_form_id INTEGER,_form_page_id INTEGER,_version_id INTEGER,_archive_id INTEGER,_form_question_type_id INTEGER,title TEXT,item_description TEXT,_is_required INTEGER,_config TEXT )");
        db.execSQL("CREATE TABLE _form_question_types (id INTEGER PRIMARY KEY,catalog_id INTEGER,title TEXT,slug TEXT )");
        db.execSQL("CREATE TABLE _form_response (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,catalog_id INTEGER,_form_id INTEGER,title TEXT,product_id INTEGER,category_id INTEGER,_submitted_at INTEGER,_questions_info TEXT,_status TEXT,_response TEXT )");
        db.execSQL("CREATE TABLE _form_answer (id INTEGER PRIMARY KEY,catalog_id INTEGER,_form_id INTEGER,_answers TEXT )");

        db.execSQL("CREATE TABLE reference_groups (id INTEGER PRIMARY KEY,catalog_id INTEGER,title TEXT,rank INTEGER )");
        db.execSQL("CREATE TABLE asset_images (id INTEGER PRIMARY KEY,_catalog_asset_image_type_id INTEGER,catalog_id INTEGER NOT NULL,uri TEXT,ext TEXT,color_left TEXT,color_right TEXT,color_top TEXT,color_bottom TEXT,rank INTEGER,_metadata TEXT,_img_alt TEXT,_data TEXT,slug TEXT )");
    }

    /**
     * Android calls this when the constructor's version is above the stored one. Only oldVersion
     * picks the entry point and newVersion is never read, so every path ends at the shape reached
     * by the last step. Example: a file at 20 runs the steps under 20, 21, 22 and so on through
     * 39, then stops at the break under 40.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Labels must stay in ascending order with the break only under the newest label. For a
        // new version, its steps go under the current last label and a new label carrying the
        // break follows; otherwise a file at the current version would skip them.
        switch (oldVersion) {
            // Existing catalog, category and product rows all get the grey '#e3e3e3' as their
            // screen color. addColumn leaves a table alone when the column is already there.
            case 12:
                addColumn(db, "catalogs", "theme_screen_color", "TEXT", "#e3e3e3", true);
                addColumn(db, "categories", "theme_screen_color", "TEXT", "#e3e3e3", true);
                addColumn(db, "products", "theme_screen_color", "TEXT", "#e3e3e3", true);
            // Existing categories and products get '' for updated_at. The two recent-info tables
            // use onCreate's statements word for word, so upgraded and fresh files match.
            case 13:
                addColumn(db, "catalogs", "theme", "TEXT", "1", true);

                addColumn(db, "categories", "updated_at", "TEXT", "", true);
                addColumn(db, "products", "updated_at", "TEXT", "", true);

                db.execSQL("CREATE TABLE categories_recent_info (id INTEGER PRIMARY KEY,recent_view TEXT,favourite TEXT,recent_share TEXT,enquired_items TEXT )");
                db.execSQL("CREATE TABLE products_recent_info (id INTEGER PRIMARY KEY,recent_view TEXT,favourite TEXT,recent_share TEXT,order_items TEXT,enquired_items TEXT )");
            // Existing products get '' for created_at and featured_rank. clearCatalogUpdateAt
            // receives the db under upgrade so that it can work on this same connection and inside
            // the upgrade transaction, instead of opening the database again.
            case 14:
                addColumn(db, "products", "created_at", "TEXT", "", true);
                addColumn(db, "products", "featured_rank", "TEXT", "", true);

                DatabaseHelper.getInstance(context).clearCatalogUpdateAt(db);
            // These heading columns do not appear in onCreate's tables. Step 29 reads them back to
            // seed the _headings JSON, so they only exist on files that were upgraded.
            case 15:
                addColumn(db, "catalogs", "resource_heading", "TEXT", "", true);
                addColumn(db, "catalogs", "video_heading", "TEXT", "", true);

                addColumn(db, "products", "resource_heading", "TEXT", "", true);
                addColumn(db, "products", "video_heading", "TEXT", "", true);

                db.execSQL("CREATE TABLE videos (id INTEGER PRIMARY KEY,created_at TEXT,updated_at TEXT,published_at TEXT,hash_id TEXT,creator_user_id INTEGER,catalog_id INTEGER,uri TEXT,ext TEXT,original_file_name TEXT,checksum_sha256 TEXT,width INTEGER,height INTEGER,_byte INTEGER,rank INTEGER,title TEXT,item_description TEXT,video_state INTEGER )");
                db.execSQL("CREATE TABLE product_video_pivots (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,catalog_id INTEGER,owner_id INTEGER,video_id INTEGER )");
                db.execSQL("CREATE TABLE category_video_pivots (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,catalog_id INTEGER,owner_id INTEGER,video_id INTEGER )");

                db.execSQL("CREATE TABLE resource_types (id INTEGER PRIMARY KEY,title TEXT,slug TEXT,item_description TEXT,_icon TEXT )");
                db.execSQL("CREATE TABLE resources (id INTEGER PRIMARY KEY,catalog_id INTEGER,created_at TEXT,creator_user_id INTEGER,product_id INTEGER,resource_type_id INTEGER,_is_available_for_user INTEGER,hash_id TEXT,_is_url_action_external INTEGER,rank INTEGER,title TEXT,url TEXT,url_scheme TEXT,url_user TEXT,url_pass TEXT,url_host TEXT,url_port TEXT,url_path TEXT,url_query TEXT,url_fragment TEXT,_btn_data TEXT )");

                db.execSQL("CREATE TABLE permissions (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,catalog_id INTEGER,_name TEXT,slug TEXT,item_description TEXT )");
            // videos is created at step 15 with video_state already in it, so a file passing
            // through 15 finds the column and addColumn does nothing. The probe in addColumn is
            // what makes such repeats harmless.
            case 16:
                addColumn(db, "videos", "video_state", "INTEGER", "0", true);
                addColumn(db, "categories", "video_heading", "TEXT", "", true);

                db.execSQL("CREATE TABLE currency (id INTEGER PRIMARY KEY,currency_id INTEGER,catalog_id INTEGER,title TEXT,currency_code_iso TEXT,unicodes_hex TEXT,published_at TEXT,preferred_rank TEXT,country_codes_iso2 TEXT )");
            // currency is created at step 16 with country_codes_iso2, so only a file that starts
            // at 17 adds the column, filling its existing rows with 'US'.
            case 17:
                addColumn(db, "currency", "country_codes_iso2", "TEXT", "US", true);
            case 18:
                addColumn(db, "catalogs", "logo_metadata", "TEXT", "", true);
                addColumn(db, "catalogs", "default_logo_metadata", "TEXT", "", true);
                addColumn(db, "catalogs", "banner_metadata", "TEXT", "", true);

                addColumn(db, "categories", "logo_metadata", "TEXT", "", true);
                addColumn(db, "categories", "default_logo_metadata", "TEXT", "", true);

                addColumn(db, "products", "logo_metadata", "TEXT", "", true);
                addColumn(db, "products", "default_logo_metadata", "TEXT", "", true);

                addColumn(db, "category_banners", "original_file_name", "TEXT", "", true);
                addColumn(db, "category_banners", "checksum_sha256", "TEXT", "", true);
                addColumn(db, "category_banners", "_metadata", "TEXT", "", true);
                addColumn(db, "category_banners", "_byte", "INTEGER", "0", true);

                addColumn(db, "product_banners", "original_file_name", "TEXT", "", true);
                addColumn(db, "product_banners", "checksum_sha256", "TEXT", "", true);
                addColumn(db, "product_banners", "_metadata", "TEXT", "", true);
                addColumn(db, "product_banners", "_byte", "INTEGER", "0", true);

                db.execSQL("CREATE TABLE broadcasts (id INTEGER PRIMARY KEY,catalog_id INTEGER NOT NULL,created_at TEXT,message_broadcast_id INTEGER,message_thread_id INTEGER,product_id INTEGER,catalog_address_id INTEGER,title TEXT,message TEXT )");
            // With isTypeString false the last argument is an SQL expression, so each row copies
            // its old url_checksum_sha256 and video_byte values into the new columns. When videos
            // was just created at step 15, both new columns already exist, and the copy from old
            // columns that are not there never runs.
            case 19:
                addColumn(db, "videos", "checksum_sha256", "TEXT", "url_checksum_sha256", false);
                addColumn(db, "videos", "_byte", "INTEGER", "video_byte", false);
            // Existing categories and products get '' for phone. Both call-to-action flags start
            // at 0 for every catalog row.
            case 20:
                addColumn(db, "categories", "phone", "TEXT", "", true);
                addColumn(db, "products", "phone", "TEXT", "", true);

                addColumn(db, "catalogs", "is_cta_product_enabled", "INTEGER", "0", true);
                addColumn(db, "catalogs", "is_cta_category_enabled", "INTEGER", "0", true);
            // Adds _view_all_heading, which step 29 reads to build the catalog part of _headings,
            // then clears update times for all catalogs again.
            case 21:
                addColumn(db, "catalogs", "_view_all_heading", "TEXT", "", true);
                addColumn(db, "catalogs", "_sections_order", "TEXT", "", true);

                addColumn(db, "products", "_data_sets", "TEXT", "", true);

                DatabaseHelper.getInstance(context).clearCatalogUpdateAt(db);
            // The map tables are created with onCreate's statements. Existing products get
            // _map_point_id 0; the quoted '0' is stored as the integer 0 because of the column's
            // INTEGER affinity.
            case 22:
                db.execSQL("CREATE TABLE _maps (id INTEGER PRIMARY KEY,created_at TEXT,updated_at TEXT,hash_id TEXT,creator_user_id INTEGER,catalog_id INTEGER,title TEXT,rank INTEGER,_map_normalization INTEGER,_is_multi_story INTEGER,_map_logo_uri TEXT,_map_logo_ext TEXT,_map_logo_color_left TEXT,_map_logo_color_right TEXT,_map_logo_color_top TEXT,_map_logo_color_bottom TEXT,_map_logo_metadata TEXT,_map_layout_uri TEXT,_map_layout_ext TEXT,_map_layout_color_left TEXT,_map_layout_color_right TEXT,_map_layout_color_top TEXT,_map_layout_color_bottom TEXT,_map_layout_metadata TEXT )");
                db.execSQL("CREATE TABLE _map_points (id INTEGER PRIMARY KEY,catalog_id INTEGER,created_at TEXT,updated_at TEXT,hash_id TEXT,creator_user_id INTEGER,_map_id INTEGER,_map_x INTEGER,_map_y INTEGER )");

                db.execSQL("CREATE TABLE _map_facilities (id INTEGER PRIMARY KEY,created_at TEXT,updated_at TEXT,creator_user_id INTEGER,catalog_id INTEGER,title TEXT,published_at TEXT,rank INTEGER )");
                db.execSQL("CREATE TABLE _map_facility_points (id INTEGER PRIMARY KEY,catalog_id INTEGER,created_at TEXT,updated_at TEXT,creator_user_id INTEGER,_map_facility_id INTEGER,_map_point_id INTEGER,title TEXT,published_at TEXT,rank INTEGER )");

                db.execSQL("CREATE TABLE _map_connectors (id INTEGER PRIMARY KEY,created_at TEXT,updated_at TEXT,creator_user_id INTEGER,catalog_id INTEGER,_map_connector_type_id INTEGER,title TEXT,published_at TEXT,rank INTEGER )");
                db.execSQL("CREATE TABLE _map_connector_points (id INTEGER PRIMARY KEY,catalog_id INTEGER,created_at TEXT,updated_at TEXT,creator_user_id INTEGER,_map_connector_type_id INTEGER,_map_connector_id INTEGER,_map_point_id INTEGER,_is_map_to_connector_track INTEGER,_is_connector_to_map_track INTEGER,rank INTEGER )");

                db.execSQL("CREATE TABLE _map_tracks (id INTEGER PRIMARY KEY,created_at TEXT,updated_at TEXT,creator_user_id INTEGER,catalog_id INTEGER,_start_map_point_id INTEGER,_end_map_point_id INTEGER,published_at TEXT,_is_one_way INTEGER,rank INTEGER )");
                db.execSQL("CREATE TABLE _map_connector_types (id INTEGER PRIMARY KEY,catalog_id INTEGER,title TEXT,slug TEXT,item_description TEXT )");

                addColumn(db, "products", "_map_point_id", "INTEGER", "0", true);
                addColumn(db, "catalogs", "map_heading", "TEXT", "", true);
            case 23:
                addColumn(db, "catalogs", "_map_configs", "TEXT", "", true);

                // The filter is a subquery on permissions. clearCatalogUpdateAt then gets
                // catalog_id IN ( SELECT catalog_id FROM permissions WHERE slug = '…' ), which
                // limits it to catalogs that hold the map permission row.
                String PERMISSION_MAP_LIST = "SELECT catalog_id FROM permissions WHERE slug = '"
                        + VirtuBoxPermission.MAP.slug + "'";

                DatabaseHelper.getInstance(context).clearCatalogUpdateAt(db, "catalog_id IN ( " + PERMISSION_MAP_LIST + " )");
            case 24:
                // The full clear runs only when the upgrade starts at 24. A file starting lower
                // skips it here and keeps only the clears its earlier steps made, such as the
                // map-limited one at 23.
                if (oldVersion == 24) {
                    DatabaseHelper.getInstance(context).clearCatalogUpdateAt(db);
                }

                // A _maps table created at step 22 already has _map_normalization, so this acts
                // only where the column is missing, setting it to 1 on existing rows.
                addColumn(db, "_maps", "_map_normalization", "INTEGER", "1", true);
            case 25:
                // Existing resources get '' for hash_id and 0 for _is_url_action_external.
                // Existing products get '' for map_heading, another column that exists only on
                // upgraded files.
                addColumn(db, "resources", "hash_id", "TEXT", "", true);
                addColumn(db, "resources", "_is_url_action_external", "INTEGER", "0", true);

                addColumn(db, "products", "map_heading", "TEXT", "", true);
            case 26:
                addColumn(db, "catalogs", "_sections_hidden", "TEXT", "", true);
            case 27:
                // Existing products get _compare_group_id 0, and the _compare_groups table they
                // point into is created empty.
                addColumn(db, "products", "_compare_group_id", "INTEGER", "0", true);

                db.execSQL("CREATE TABLE _compare_groups (id INTEGER PRIMARY KEY,catalog_id INTEGER,title TEXT )");
            case 28:
                db.execSQL("CREATE TABLE _cloud_file (id INTEGER PRIMARY KEY,catalog_id INTEGER,_status TEXT,hash_id TEXT,uri TEXT,ext TEXT,_byte INTEGER,_metadata TEXT,_trigger_from TEXT )");
            // Seeds the new _headings columns from the separate heading columns that the earlier
            // steps added.
            case 29:
                // Column values are spliced into the JSON text via SQL string concatenation
                String _1 = "' || ";
                String _2 = " || '";

                // Each constant has the form ' || column || ', so once addColumn wraps the JSON
                // text in single quotes, the UPDATE reads '{"key":"' || _view_all_heading || '"}'
                // and SQLite splices in each row's own value. Example: a catalog row whose
                // _view_all_heading is All ends up with {"key":"All"} for that part. Every spliced
                // name is resolved as a column of the table being updated.
                String CATALOG = _1 + "_view_all_heading" + _2;
                String CATEGORY = _1 + "category_heading" + _2;
                String PRODUCT = _1 + "product_heading" + _2;
                String VIDEO = _1 + "video_heading" + _2;
                String PACKAGE = _1 + "package_heading" + _2;
                String DESCRIPTION = _1 + "description_heading" + _2;
                String SPECIFICATION = _1 + "specification_heading" + _2;
                String RESOURCE = _1 + "resource_heading" + _2;
                String MAP = _1 + "map_heading" + _2;

                // getJsonObjectString stores each value as a JSON string. In the catalogs
                // _headings, the catalog, category and product parts are therefore quoted strings
                // holding escaped objects (\"…\"), not nested objects. categories and products
                // receive their own section text as the whole value.
                String catalogJSO = getJsonObjectString(new String[]{HeadingUtils.HeadingCatalog.VIEW_ALL.getName()}
                        , new String[]{CATALOG});

                String categoryJSO = getJsonObjectString(new String[]{HeadingUtils.HeadingCategory.CATEGORY.getName(), HeadingUtils.HeadingCategory.PRODUCT.getName(), HeadingUtils.HeadingCategory.VIDEO.getName()}
                        , new String[]{CATEGORY, PRODUCT, VIDEO});

                String productJSO = getJsonObjectString(new String[]{HeadingUtils.HeadingProduct.PACKAGE.getName(), HeadingUtils.HeadingProduct.DESCRIPTION.getName(), HeadingUtils.HeadingProduct.SPECIFICATION.getName(), HeadingUtils.HeadingProduct.RESOURCE.getName(), HeadingUtils.HeadingProduct.VIDEO.getName(), HeadingUtils.HeadingProduct.MAP.getName()}
                        , new String[]{PACKAGE, DESCRIPTION, SPECIFICATION, RESOURCE, VIDEO, MAP});

                addColumn(db, "catalogs", "_headings", "TEXT", getJsonObjectString(new String[]{HeadingUtils.HeadingSection.CATALOG.getName(), HeadingUtils.HeadingSection.CATEGORY.getName(), HeadingUtils.HeadingSection.PRODUCT.getName()}
                        , new String[]{catalogJSO, categoryJSO, productJSO}), true);
                addColumn(db, "categories", "_headings", "TEXT", categoryJSO, true);
                addColumn(db, "products", "_headings", "TEXT", productJSO, true);
            case 30:
                // The form tables use onCreate's statements, so their columns match a fresh
                // install from the start.
                db.execSQL("CREATE TABLE _form_product_pivots (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,product_id INTEGER,catalog_id INTEGER,_form_id INTEGER )");
                db.execSQL("CREATE TABLE _forms (id INTEGER PRIMARY KEY,catalog_id INTEGER,rank INTEGER,_version_id INTEGER,_archive_id INTEGER,title TEXT,item_description TEXT,_thank_you_title TEXT,_thank_you_message TEXT,_is_available_for_user INTEGER,_is_auth_required INTEGER,_button_submit TEXT )");
                db.execSQL("CREATE TABLE _form_pages (id INTEGER PRIMARY KEY,catalog_id INTEGER,_form_id INTEGER,_version_id INTEGER,_archive_id INTEGER,title TEXT,item_description TEXT )");
                db.execSQL("CREATE TABLE _form_questions (id INTEGER PRIMARY KEY,catalog_id INTEGER,_form_id INTEGER,_form_page_id INTEGER,_version_id INTEGER,_archive_id INTEGER,_form_question_type_id INTEGER,title TEXT,item_description TEXT,_is_required INTEGER,_config TEXT )");
                db.execSQL("CREATE TABLE _form_question_types (id INTEGER PRIMARY KEY,catalog_id INTEGER,title TEXT,slug TEXT )");
                db.execSQL("CREATE TABLE _form_response (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,catalog_id INTEGER,_form_id INTEGER,title TEXT,product_id INTEGER,category_id INTEGER,_submitted_at INTEGER,_questions_info TEXT,_status TEXT,_response TEXT )");
            case 31:
                db.execSQL("CREATE TABLE _form_answer (id INTEGER PRIMARY KEY,catalog_id INTEGER,_form_id INTEGER,_answers TEXT )");
            case 32:
                // Existing catalogs get '' language and country codes, and existing message
                // threads get order_id 0.
                addColumn(db, "catalogs", "_language_code", "TEXT", "", true);
                addColumn(db, "catalogs", "_country_code", "TEXT", "", true);
                addColumn(db, "message_threads", "order_id", "INTEGER", "0", true);
                // String.valueOf(1) gives "1", which is written as '1'; INTEGER affinity stores it
                // as the integer 1, so every existing resource is marked available.
                addColumn(db, "resources", "_is_available_for_user", "INTEGER", String.valueOf(1), true);
            case 33:
                // Creates the product image and reference tables. It then clears update times only
                // for catalogs that hold the product-reference permission row, using the same
                // subquery form as step 23.
                db.execSQL("CREATE TABLE product_images (id INTEGER PRIMARY KEY,catalog_id INTEGER NOT NULL,owner_id INTEGER,title TEXT,uri TEXT,ext TEXT,color_left TEXT,color_right TEXT,color_top TEXT,color_bottom TEXT,original_file_name TEXT,checksum_sha256 TEXT,_metadata TEXT,_byte INTEGER,rank INTEGER )");
                db.execSQL("CREATE TABLE reference_products (id INTEGER PRIMARY KEY,catalog_id INTEGER NOT NULL,_reference_group_id INTEGER,product_id INTEGER,_reference_id INTEGER,rank INTEGER )");
                db.execSQL("CREATE TABLE reference_categories (id INTEGER PRIMARY KEY,catalog_id INTEGER NOT NULL,_reference_group_id INTEGER,product_id INTEGER,_reference_id INTEGER,rank INTEGER )");
                db.execSQL("CREATE TABLE reference_groups (id INTEGER PRIMARY KEY,catalog_id INTEGER,title TEXT,rank INTEGER )");

                String PRODUCT_REFERENCE_PRODUCT_LIST = "SELECT catalog_id FROM permissions WHERE slug = '"
                        + VirtuBoxPermission.PRODUCT_REFERENCE.slug + "'";

                DatabaseHelper.getInstance(context).clearCatalogUpdateAt(db, "catalog_id IN ( " + PRODUCT_REFERENCE_PRODUCT_LIST + " )");
            case 34:
                // Existing products get '' for _product_mode.
                addColumn(db, "products", "_product_mode", "TEXT", "", true);
            case 35:
                // Every existing catalog, category and product gets _enquiry_form_id 0, and
                // message threads get category_id 0. Update times are then cleared for catalogs
                // that hold the form permission row.
                addColumn(db, "catalogs", "_enquiry_form_id", "INTEGER", "0", true);
                addColumn(db, "categories", "_enquiry_form_id", "INTEGER", "0", true);
                addColumn(db, "products", "_enquiry_form_id", "INTEGER", "0", true);

                addColumn(db, "message_threads", "category_id", "INTEGER", "0", true);

                String FORM_LIST = "SELECT catalog_id FROM permissions WHERE slug = '"
                        + VirtuBoxPermission.FORM.slug + "'";

                DatabaseHelper.getInstance(context).clearCatalogUpdateAt(db, "catalog_id IN ( " + FORM_LIST + " )");
            case 36:
                // asset_images is created with onCreate's statement. Existing catalogs and
                // resources get '' for _btn_data.
                db.execSQL("CREATE TABLE asset_images (id INTEGER PRIMARY KEY,_catalog_asset_image_type_id INTEGER,catalog_id INTEGER NOT NULL,uri TEXT,ext TEXT,color_left TEXT,color_right TEXT,color_top TEXT,color_bottom TEXT,rank INTEGER,_metadata TEXT,_img_alt TEXT,_data TEXT,slug TEXT )");
                addColumn(db, "catalogs", "_btn_data", "TEXT", "", true);
                addColumn(db, "resources", "_btn_data", "TEXT", "", true);
            case 37:
                // The false flag makes _form_id an expression, so each existing response takes its
                // own form id as its title. The columns after it start at 0 or ''.
                addColumn(db, "_form_response", "title", "TEXT", "_form_id", false);

                addColumn(db, "_form_response", "product_id", "INTEGER", "0", true);
                addColumn(db, "_form_response", "category_id", "INTEGER", "0", true);

                addColumn(db, "_form_response", "_submitted_at", "INTEGER", "0", true);

                addColumn(db, "_form_response", "_questions_info", "TEXT", "", true);
            case 38:
                // Existing catalogs, categories and products get '' for _cta. The clear call here
                // receives null as its filter, instead of a permission subquery.
                addColumn(db, "catalogs", "_cta", "TEXT", "", true);
                addColumn(db, "categories", "_cta", "TEXT", "", true);
                addColumn(db, "products", "_cta", "TEXT", "", true);

                DatabaseHelper.getInstance(context).clearCatalogUpdateAt(db, null);
            case 39:
                // Creates the script tables, then clears update times only for catalogs that hold
                // the script permission row.
                db.execSQL("CREATE TABLE _scripts (id INTEGER PRIMARY KEY,published_at TEXT,catalog_id INTEGER,rank INTEGER,title TEXT,_code TEXT,_is_available_for_user INTEGER )");
                db.execSQL("CREATE TABLE _product_script_pivots (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,product_id INTEGER,catalog_id INTEGER,_script_id INTEGER )");

                String SCRIPT_LIST = "SELECT catalog_id FROM permissions WHERE slug = '"
                        + VirtuBoxPermission.SCRIPT.slug + "'";

                DatabaseHelper.getInstance(context).clearCatalogUpdateAt(db, "catalog_id IN ( " + SCRIPT_LIST + " )");
            // A file already at 40 has nothing to run, and the steps from lower versions also end
            // here, so none of them reach default.
            case 40:
                // Latest Case
                break;
            // Reached for any oldVersion outside 12–40. IF EXISTS keeps the drops from failing on
            // tables the old file never had. Every local row is lost, and onCreate then builds the
            // full current schema.
            default: {
                db.execSQL("DROP TABLE IF EXISTS catalogs");
                db.execSQL("DROP TABLE IF EXISTS categories");
                db.execSQL("DROP TABLE IF EXISTS products");
                db.execSQL("DROP TABLE IF EXISTS packages");
                db.execSQL("DROP TABLE IF EXISTS specifications");
                db.execSQL("DROP TABLE IF EXISTS category_banners");
                db.execSQL("DROP TABLE IF EXISTS product_banners");
                db.execSQL("DROP TABLE IF EXISTS product_images");
                db.execSQL("DROP TABLE IF EXISTS reference_products");
                db.execSQL("DROP TABLE IF EXISTS reference_categories");
                db.execSQL("DROP TABLE IF EXISTS category_product_pivots");
                db.execSQL("DROP TABLE IF EXISTS catalog_addresses");
                db.execSQL("DROP TABLE IF EXISTS broadcasts");
                db.execSQL("DROP TABLE IF EXISTS message_threads");
                db.execSQL("DROP TABLE IF EXISTS messages");
                db.execSQL("DROP TABLE IF EXISTS temp_messages");
                db.execSQL("DROP TABLE IF EXISTS user_addresses");
                db.execSQL("DROP TABLE IF EXISTS countries");
                db.execSQL("DROP TABLE IF EXISTS states");
                db.execSQL("DROP TABLE IF EXISTS orders");
                db.execSQL("DROP TABLE IF EXISTS order_items");
                db.execSQL("DROP TABLE IF EXISTS order_item_statuses");
                db.execSQL("DROP TABLE IF EXISTS cart");
                db.execSQL("DROP TABLE IF EXISTS categories_recent_info");
                db.execSQL("DROP TABLE IF EXISTS products_recent_info");
                db.execSQL("DROP TABLE IF EXISTS videos");
                db.execSQL("DROP TABLE IF EXISTS product_video_pivots");
                db.execSQL("DROP TABLE IF EXISTS category_video_pivots");
                db.execSQL("DROP TABLE IF EXISTS resource_types");
                db.execSQL("DROP TABLE IF EXISTS resources");
                db.execSQL("DROP TABLE IF EXISTS permissions");
                db.execSQL("DROP TABLE IF EXISTS currency");
                db.execSQL("DROP TABLE IF EXISTS _maps");
                db.execSQL("DROP TABLE IF EXISTS _map_points");

                db.execSQL("DROP TABLE IF EXISTS _map_facilities");
                db.execSQL("DROP TABLE IF EXISTS _map_facility_points");
                db.execSQL("DROP TABLE IF EXISTS _map_connectors");
                db.execSQL("DROP TABLE IF EXISTS _map_connector_points");
                db.execSQL("DROP TABLE IF EXISTS _map_tracks");
                db.execSQL("DROP TABLE IF EXISTS _map_connector_types");

                db.execSQL("DROP TABLE IF EXISTS _compare_groups");

                db.execSQL("DROP TABLE IF EXISTS _cloud_file");

                db.execSQL("DROP TABLE IF EXISTS _scripts");
                db.execSQL("DROP TABLE IF EXISTS _product_script_pivots");

                db.execSQL("DROP TABLE IF EXISTS _form_product_pivots");
                db.execSQL("DROP TABLE IF EXISTS _forms");
                db.execSQL("DROP TABLE IF EXISTS _form_pages");
                db.execSQL("DROP TABLE IF EXISTS _form_questions");
                db.execSQL("DROP TABLE IF EXISTS _form_question_types");
                db.execSQL("DROP TABLE IF EXISTS _form_response");
                db.execSQL("DROP TABLE IF EXISTS _form_answer");

                db.execSQL("DROP TABLE IF EXISTS reference_groups");
                db.execSQL("DROP TABLE IF EXISTS asset_images");

                onCreate(db);
                break;
            }
        }
    }

    /**
     * Builds JSON text from parallel arrays of keys and values. Null, empty or unequal-length
     * arrays give "{}". accumulate would turn a repeated key into an array, and a pair that raises
     * JSONException is printed and skipped while the rest are kept.
     */
    private String getJsonObjectString(String[] keys, String[] values) {
        JSONObject jsonObject = new JSONObject();

        if (keys != null && values != null) {
            if (keys.length == values.length && keys.length > 0) {
                for (int i = 0, len = keys.length; i < len; i++) {
                    try {
                        jsonObject.accumulate(keys[i], values[i]);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return jsonObject.toString();
    }

    /**
     * Returns true only when the column was added. The probe query throws when the column is
     * missing, and the catch treats any exception as "absent": it runs ALTER TABLE, then
     * back-fills every existing row with newColumnValue. When the probe succeeds, nothing changes
     * and the result is false.
     */
    private boolean addColumn(SQLiteDatabase db, String tableName, String columnName, String columnType, String newColumnValue, boolean isTypeString) {
        try {
            // The probe only needs the statement to compile against the table; the "1" limit keeps
            // it to one row when the column is there.
            db.query(tableName, new String[]{columnName}, null, null, null, null, null, "1");
            return false;
        } catch (Exception e) {
            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + columnType);

            if (isTypeString) {
                // Literal form: the value goes between single quotes exactly as given, with
                // nothing escaped. This is what lets step 29 splice ' || column || ' pieces into
                // it.
                db.execSQL("UPDATE " + tableName + " SET " + columnName + " = '" + newColumnValue + "'");
            } else {
                // Expression form: the value is written as raw SQL, such as another column's name,
                // so each row copies its own value.
                db.execSQL("UPDATE " + tableName + " SET " + columnName + " = " + newColumnValue);
            }

            return true;
        }
    }

    /**
     * Delegates to SQLiteOpenHelper.close, which closes the database object this helper has
     * opened.
     */
    @Override
    public void close() {
        super.close();
    }

    /**
     * Logs the rows of one table, leaving out item_description. A limit of 0 or less means no
     * LIMIT, and random orders by RANDOM(). Example: print("products", 5, true) logs 5 randomly
     * picked rows, while print("products", 0, false) logs every row in storage order.
     */
    public void print(String table, int limit, boolean random) throws SQLException {
        ArrayList<String> ignore_columns = new ArrayList<>();
        ignore_columns.add("item_description");

        String _random = null;
        if (random) {
            _random = "RANDOM()";
        }

        String _limit = null;
        if (limit > 0) {
            _limit = String.valueOf(limit);
        }

        // The cursor is closed after printing, but the database stays open for later calls.
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(table, null, null, null, null, null, _random, _limit);
        print(cursor, table, ignore_columns);
        cursor.close();
    }

    public void print(Cursor cursor) {
        print(cursor, null, null);
    }

    /**
     * Writes three kinds of log lines: the ignored column names, the kept column names with "rows
     * x kept columns", then one line per row. Example: a two-row resource_types cursor ignoring
     * item_description logs "resource_types [2x5] [Ignored] | item_description |", then
     * "resource_types [2x4] | id | title | slug | _icon |". The cursor is not closed here; the
     * caller owns it.
     */
    public void print(Cursor cursor, String table, ArrayList<String> ignore_columns) {
        // A null table name only drops the prefix from the log lines.
        if (table == null) {
            table = "";
        }

        // A null list means every column is printed.
        if (ignore_columns == null) {
            ignore_columns = new ArrayList<>();
        }

        int count = cursor.getCount();
        int columnCount = cursor.getColumnCount();

        int columnIgnored = 0;
        String data = table + " [" + count + "x" + columnCount + "] [Ignored] |";
        for (int j = 0; j < columnCount; j++) {
            String column = cursor.getColumnName(j);
            if (ignore_columns.contains(column)) {
                columnIgnored++;
                data += " " + column + " |";
            }
        }
        LogUtils.d(LOG_CLASS, "print", data);

        // The kept count subtracts the ignored columns from the total, so the two header lines can
        // show different widths.
        data = table + " [" + count + "x" + (columnCount - columnIgnored) + "] |";
        for (int j = 0; j < columnCount; j++) {
            String column = cursor.getColumnName(j);
            if (!ignore_columns.contains(column)) {
                data += " " + column + " |";
            }
        }
        LogUtils.d(LOG_CLASS, "print", data);

        if (count > 0) {
            for (int i = 0; i < count; i++) {
                // Each row step starts with moveToNext, so the cursor must arrive before its first
                // row. A cursor the caller has already moved would skip rows and then read past
                // the end.
                cursor.moveToNext();

                data = table + " [" + (i + 1) + "/" + count + "] |";

                for (int j = 0; j < columnCount; j++) {
                    String column = cursor.getColumnName(j);
                    if (!ignore_columns.contains(column)) {
                        // A NULL cell comes back from getString as null and appears in the log as
                        // the text "null".
                        data += " " + cursor.getString(j) + " |";
                    }
                }

                LogUtils.d(LOG_CLASS, "print", data);
            }
        }
    }

    /**
     * Passes "id" as both column and value, so the WHERE becomes id=id. Since id is the rowid
     * alias and never NULL, this matches every row, and the whole table is emptied through the
     * counting overload.
     */
    public int delete(String tableName) {
        return delete(tableName, "id", "id");
    }

    /**
     * Removes one catalog's rows; for catalog 7 the condition is catalog_id=7.
     */
    public int delete(String tableName, int catalog_id) {
        return delete(tableName, "catalog_id", catalog_id);
    }

    public int delete(String tableName, String columnName, int columnValue) {
        return delete(tableName, columnName, String.valueOf(columnValue));
    }

    /**
     * The clause goes to SQLiteDatabase.delete unchanged, so a null clause removes every row. The
     * count returned is the one SQLite reports, not a before/after difference.
     */
    public int delete(String tableName, String whereClause) {
        SQLiteDatabase db = getWritableDatabase();
        int count_deleted = db.delete(tableName, whereClause, null);
        LogUtils.d(LOG_CLASS, "delete", "Deleted [" + count_deleted + "] [" + tableName + "]");
        return count_deleted;
    }

    /**
     * The count comes from comparing row totals rather than from the delete call: the id column is
     * counted before and after. Example: 10 rows before and 7 after logs "Deleted [3/10/7]" and
     * returns 3. The table therefore needs an id column.
     */
    public int delete(String tableName, String columnName, String columnValue) {
        String[] column_id = {"id"};

        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor_pre = db.query(tableName, column_id, null, null, null, null, null);
        int count_pre = cursor_pre.getCount();
        cursor_pre.close();

        // The value is spliced in unquoted, so SQL reads it as an expression: a number compares as
        // a number, and a bare word is taken as a column name, which is how delete(tableName)
        // matches all rows. A text value would have to arrive already quoted.
        db.delete(tableName, columnName + "=" + columnValue, null);

        Cursor cursor_post = db.query(tableName, column_id, null, null, null, null, null);
        int count_post = cursor_post.getCount();
        cursor_post.close();

        // The difference also counts any rows that were added or removed by something else between
        // the two queries.
        int count_deleted = count_pre - count_post;

        LogUtils.d(LOG_CLASS, "delete", "Deleted [" + count_deleted + "/" + count_pre + "/" + count_post + "] [" + tableName + "] [" + columnName + "=" + columnValue + "]");

        return count_deleted;
    }
}
