/*
 * Holds the app's SQLite schema as string constants: a CREATE TABLE statement and a DROP TABLE IF
 * EXISTS statement for each table. Each create string joins the shared prefix, a table name and a
 * list of column definitions. Most column and table names come from DatabaseConstants, and the
 * rest are written inline as literals. Nothing here runs SQL; a string has effect only when it is
 * executed on a database. The create prefix has no IF NOT EXISTS, so a create string must run only
 * when its table is absent, for example right after the matching drop string.
 */
package com.telmelix.android.user.storage.sqlite;

interface DatabaseSQL extends DatabaseConstants {
    /**
     * Every create string starts with this prefix. Because it lacks IF NOT EXISTS, running a
     * create string when its table already exists makes SQLite raise a "table already exists"
     * error instead of doing nothing.
     */
    String CREATE_TABLE_PREFIX = "CREATE TABLE ";
    /**
     * With IF EXISTS, a drop string succeeds even when the table was never created, so a full drop
     * pass can run on a database at any schema state.
     */
    String DROP_TABLE_PREFIX = "DROP TABLE IF EXISTS ";

    /**
     * Catalog rows: catalog_id is NOT NULL, so an insert without it fails. Logo, banner and
     * default logo each get the same group of columns: uri, ext, four color columns (left, right,
     * top, bottom) and metadata. Names such as "_headings" or "_cta" are literals, so renaming a
     * constant does not touch them, and any query that uses them must spell them the same way.
     * Each fragment ends with a comma except the last column, so adding a column at the end also
     * needs a comma added to "_btn_data TEXT".
     */
    String CREATE_TABLE_CATALOGS = CREATE_TABLE_PREFIX + CATALOGS + " ("
            + ID + " INTEGER PRIMARY KEY,"
            + CATALOG_ID + " INTEGER NOT NULL,"
            + HASH_ID + " TEXT,"
            + UID + " TEXT,"
            + THEME + " TEXT,"
            + PUBLISHED_AT + " TEXT,"
            + IS_ENTERPRISE + " INTEGER,"
            + TITLE + " TEXT,"
            + ITEM_DESCRIPTION + " TEXT,"
            + ROOT_CATEGORY_ID + " INTEGER,"
            + THEME_BG_COLOR + " TEXT,"
            + THEME_TEXT_COLOR + " TEXT,"
            + THEME_SCREEN_COLOR + " TEXT,"
            + CALLING_HOURS + " TEXT,"
            + PHONE + " TEXT,"
            + EMAIL + " TEXT,"
            + SOCIAL_FACEBOOK + " TEXT,"
            + SOCIAL_TWITTER + " TEXT,"
            + SOCIAL_GOOGLE_PLUS + " TEXT,"
            + SOCIAL_LINKEDIN + " TEXT,"
            + SOCIAL_YOUTUBE + " TEXT,"
            + SOCIAL_PINTEREST + " TEXT,"
            + SOCIAL_INSTAGRAM + " TEXT,"
            + SOCIAL_TUMBLR + " TEXT,"
            + SOCIAL_DIGG + " TEXT,"
            + MIGRATION_APP_ID + " TEXT,"
            + "_headings TEXT,"
            + LOGO_URI + " TEXT,"
            + LOGO_EXT + " TEXT,"
            + "color_logo_left TEXT,"
            + "color_logo_right TEXT,"
            + "color_logo_top TEXT,"
            + "color_logo_bottom TEXT,"
            + LOGO_METADATA + " TEXT,"
            + BANNER_URI + " TEXT,"
            + BANNER_EXT + " TEXT,"
            + "color_banner_left TEXT,"
            + "color_banner_right TEXT,"
            + "color_banner_top TEXT,"
            + "color_banner_bottom TEXT,"
            + BANNER_METADATA + " TEXT,"
            + SHARED_BY_USER_NAME+ " TEXT,"
            + SHARED_BY_USER_MOBILE+ " TEXT,"
            + SHARED_BY_USER_EMAIL+ " TEXT,"
            + "default_logo_uri TEXT,"
            + "default_logo_ext TEXT,"
            + "color_default_logo_left TEXT,"
            + "color_default_logo_right TEXT,"
            + "color_default_logo_top TEXT,"
            + "color_default_logo_bottom TEXT,"
            + "default_logo_metadata TEXT,"
            + "_language_code TEXT,"
            + "_country_code TEXT,"
            + UPDATED_AT + " TEXT,"
            + LAST_SYNCED_AT + " TEXT,"
            + SYNC_STARTED_AT + " TEXT,"
            + CATALOG_STATUS + " TEXT,"
            + IS_CTA_PRODUCT_ENABLED + " INTEGER DEFAULT 0,"
            + "is_cta_category_enabled INTEGER DEFAULT 0,"
            + "_enquiry_form_id INTEGER,"
            + "_sections_order TEXT,"
            + "_sections_hidden TEXT,"
            + "_map_configs TEXT,"
            + "_cta TEXT,"
            + "_btn_data TEXT"
            + " )";


    /**
     * Category rows reuse the catalog table's logo and default logo column groups, and add a
     * parent category id and a rank. The parent id column has no constraint, so a missing parent
     * is not rejected by the database. As in the other tables, an id given on insert is stored as
     * the rowid, and SQLite picks one only when the id is left out.
     */
    String CREATE_TABLE_CATEGORIES = CREATE_TABLE_PREFIX + CATEGORIES + " ("
            + ID + " INTEGER PRIMARY KEY,"
            + CATALOG_ID + " INTEGER NOT NULL,"
            + PARENT_CATEGORY_ID + " INTEGER,"
            + TITLE + " TEXT,"
            + ITEM_DESCRIPTION + " TEXT,"
            + HASH_ID + " TEXT,"
            + RANK + " INTEGER,"
            + "phone TEXT,"
            + "_enquiry_form_id INTEGER,"
            + THEME_BG_COLOR + " TEXT,"
            + THEME_TEXT_COLOR + " TEXT,"
            + THEME_SCREEN_COLOR + " TEXT,"
            + "_headings TEXT,"
            + VIDEO_LINK + " TEXT,"
            + LOGO_URI + " TEXT,"
            + LOGO_EXT + " TEXT,"
            + "color_logo_left TEXT,"
            + "color_logo_right TEXT,"
            + "color_logo_top TEXT,"
            + "color_logo_bottom TEXT,"
            + LOGO_METADATA + " TEXT,"
            + DEFAULT_LOGO_URI + " TEXT,"
            + DEFAULT_LOGO_EXT + " TEXT,"
            + "color_default_logo_left TEXT,"
            + "color_default_logo_right TEXT,"
            + "color_default_logo_top TEXT,"
            + "color_default_logo_bottom TEXT,"
            + DEFAULT_LOGO_METADATA + " TEXT,"
            + "hq_image_sync TEXT,"
            + "_cta TEXT,"
            + UPDATED_AT + " TEXT"
            + " )";
    /**
     * Per-category state with no catalog_id column and four TEXT fields, so its rows are looked up
     * by id alone. Since id is the primary key, inserting a second row for the same id fails
     * unless the insert uses a conflict policy such as REPLACE.
     */
    String CREATE_TABLE_CATEGORIES_RECENT_INFO = CREATE_TABLE_PREFIX + CATEGORIES_RECENT_INFO + " ("
            + ID + " INTEGER PRIMARY KEY,"
            + "recent_view TEXT,"
            + "favourite TEXT,"
            + "recent_share TEXT,"
            + "enquired_items TEXT"
            + " )";

    /**
     * Category banner rows are linked to their owner through OWNER_ID, which has no constraint.
     * The column list is the same as the product banner table below, so code that maps one row
     * type can map the other only while both lists stay in step.
     */
    String CREATE_TABLE_CATEGORY_BANNERS = CREATE_TABLE_PREFIX + CATEGORY_BANNERS + " ("
            + ID + " INTEGER PRIMARY KEY,"
            + CATALOG_ID + " INTEGER NOT NULL,"
            + OWNER_ID + " INTEGER,"
            + URI + " TEXT,"
            + EXT + " TEXT,"
            + COLOR_LEFT + " TEXT,"
            + COLOR_RIGHT + " TEXT,"
            + COLOR_TOP + " TEXT,"
            + COLOR_BOTTOM + " TEXT,"
            + ORIGINAL_FILE_NAME + " TEXT,"
            + CHECKSUM_SHA256 + " TEXT,"
            + "_metadata TEXT,"
            + "_byte INTEGER,"
            + RANK + " INTEGER"
            + " )";
    /**
     * Product banner rows, column for column the same as category banners, with the owner id being
     * the product that owns them. "_byte" is an INTEGER, so size comparisons in SQL are numeric,
     * while the checksum is kept as text.
     */
    String CREATE_TABLE_PRODUCT_BANNERS = CREATE_TABLE_PREFIX + PRODUCT_BANNERS + " ("
            + ID + " INTEGER PRIMARY KEY,"
            + CATALOG_ID + " INTEGER NOT NULL,"
            + OWNER_ID + " INTEGER,"
            + URI + " TEXT,"
            + EXT + " TEXT,"
            + COLOR_LEFT + " TEXT,"
            + COLOR_RIGHT + " TEXT,"
            + COLOR_TOP + " TEXT,"
            + COLOR_BOTTOM + " TEXT,"
            + ORIGINAL_FILE_NAME + " TEXT,"
            + CHECKSUM_SHA256 + " TEXT,"
            + "_metadata TEXT,"
            + "_byte INTEGER,"
            + RANK + " INTEGER"
            + " )";
    /**
     * Product images have the banner columns plus a TITLE. RANK is an INTEGER, so ORDER BY rank
     * sorts numerically: 2 comes before 10.
     */
    String CREATE_TABLE_PRODUCT_IMAGES = CREATE_TABLE_PREFIX + PRODUCT_IMAGES + " ("
            + ID + " INTEGER PRIMARY KEY,"
            + CATALOG_ID + " INTEGER NOT NULL,"
            + OWNER_ID + " INTEGER,"
            + TITLE + " TEXT,"
            + URI + " TEXT,"
            + EXT + " TEXT,"
            + COLOR_LEFT + " TEXT,"
            + COLOR_RIGHT + " TEXT,"
            + COLOR_TOP + " TEXT,"
            + COLOR_BOTTOM + " TEXT,"
            + ORIGINAL_FILE_NAME + " TEXT,"
            + CHECKSUM_SHA256 + " TEXT,"
            + "_metadata TEXT,"
            + "_byte INTEGER,"
            + RANK + " INTEGER"
            + " )";
    /**
     * Catalog-level images keyed by catalog_id and a type id column. Unlike the banner and image
     * tables, this one has no owner id, checksum or original file name, but it does have alt text,
     * free-form data and a slug.
     */
    String CREATE_TABLE_ASSET_IMAGES = CREATE_TABLE_PREFIX + ASSET_IMAGES + " ("
            + ID + " INTEGER PRIMARY KEY,"
            + "_catalog_asset_image_type_id INTEGER,"
            + CATALOG_ID + " INTEGER NOT NULL,"
            + URI + " TEXT,"
            + EXT + " TEXT,"
            + COLOR_LEFT + " TEXT,"
            + COLOR_RIGHT + " TEXT,"
            + COLOR_TOP + " TEXT,"
            + COLOR_BOTTOM + " TEXT,"
            + RANK + " INTEGER,"
            + "_metadata TEXT,"
            + "_img_alt TEXT,"
            + "_data TEXT,"
            + "slug TEXT"
            + " )";

    /**
     * Joins categories to products. The UNIQUE clause makes a second insert of the same (product,
     * category) pair fail with a constraint error unless a conflict policy is given. SQLite treats
     * NULLs as distinct in UNIQUE, so rows with a null category or product id are never blocked
     * this way. Here the comma after the last column is followed by a space and the constraint, so
     * a new column must go before the UNIQUE clause.
     */
    String CREATE_TABLE_CATEGORY_PRODUCT_PIVOTS = CREATE_TABLE_PREFIX + CATEGORY_PRODUCT_PIVOTS + " ("
            + ID + " INTEGER PRIMARY KEY,"
            + CATALOG_ID + " INTEGER NOT NULL,"
            + CATEGORY_ID + " INTEGER,"
            + PRODUCT_ID + " INTEGER, "
            + "UNIQUE (" + PRODUCT_ID + " ," + CATEGORY_ID + " ) "
            + ")";
    /**
     * Product rows share the logo and default logo column groups of catalogs and categories.
     * "featured_rank" is TEXT, not INTEGER, so sorting on it compares strings: "10" sorts before
     * "9". The created and updated timestamps are also TEXT, so they sort in time order only if
     * every value has the same fixed-width format.
     */
    String CREATE_TABLE_PRODUCTS = CREATE_TABLE_PREFIX + PRODUCTS + " ("
            + ID + " INTEGER PRIMARY KEY,"
            + "_compare_group_id INTEGER,"
            + CATALOG_ID + " INTEGER NOT NULL,"
            + TITLE + " TEXT,"
            + ITEM_DESCRIPTION + " TEXT,"
            + HASH_ID + " TEXT,"
            + RANK + " INTEGER,"
            + "phone TEXT,"
            + THEME_BG_COLOR + " TEXT,"
            + THEME_TEXT_COLOR + " TEXT,"
            + THEME_SCREEN_COLOR + " TEXT,"
            + VIDEO_LINK + " TEXT,"
            + "_headings TEXT,"
            + LOGO_URI + " TEXT,"
            + LOGO_EXT + " TEXT,"
            + "color_logo_left TEXT,"
            + "color_logo_right TEXT,"
            + "color_logo_top TEXT,"
            + "color_logo_bottom TEXT,"
            + LOGO_METADATA + " TEXT,"
            + DEFAULT_LOGO_URI + " TEXT,"
            + DEFAULT_LOGO_EXT + " TEXT,"
            + "color_default_logo_left TEXT,"
            + "color_default_logo_right TEXT,"
            + "color_default_logo_top TEXT,"
            + "color_default_logo_bottom TEXT,"
            + DEFAULT_LOGO_METADATA + " TEXT,"
            + UPDATED_AT + " TEXT,"
            + "created_at TEXT,"
            + "featured_rank TEXT,"
            + "_map_point_id INTEGER,"
            + "_product_mode TEXT,"
            + "_enquiry_form_id INTEGER,"
            + "_cta TEXT,"
            + "_data_sets TEXT"
            + " )";
    /**
     * Per-product state keyed by product id, like the category version but with an extra column
     * whose name is the ORDER_ITEMS constant. That same constant is also used as a table name
     * below.
     */
    String CREATE_TABLE_PRODUCTS_RECENT_INFO = CREATE_TABLE_PREFIX + PRODUCTS_RECENT_INFO + " ("
            + ID + " INTEGER PRIMARY KEY,"
            + "recent_view TEXT,"
            + "favourite TEXT,"
            + "recent_share TEXT,"
            + ORDER_ITEMS+" TEXT,"
            + "enquired_items TEXT"
            + " )";

    /**
     * Specification rows point to a product through PRODUCT_ID and are ordered among themselves by
     * the integer RANK.
     */
    String CREATE_TABLE_SPECIFICATIONS = CREATE_TABLE_PREFIX + SPECIFICATIONS + " ("
            + ID + " INTEGER PRIMARY KEY,"
            + CATALOG_ID + " INTEGER NOT NULL,"
            + PRODUCT_ID + " INTEGER,"
            + TITLE + " TEXT,"
            + SPECIFICATION + " TEXT,"
            + RANK + " INTEGER"
            + " )";
    /**
     * Has the same columns as the reference products table. The row's product is in PRODUCT_ID,
     * the target in "_reference_id" and its group in "_reference_group_id". None of these is a
     * declared foreign key, so deleting the referenced rows leaves these rows in place.
     */
    String CREATE_TABLE_REFERENCE_CATEGORIES = CREATE_TABLE_PREFIX + REFERENCE_CATEGORIES + " ("
            + ID + " INTEGER PRIMARY KEY,"
            + CATALOG_ID + " INTEGER NOT NULL,"
            + "_reference_group_id INTEGER,"
            + PRODUCT_ID + " INTEGER,"
            + "_reference_id INTEGER,"
            + RANK + " INTEGER"
            + " )";
    /**
     * Groups for the two reference tables. Unlike most tables, catalog_id here may be NULL.
     */
    String CREATE_TABLE_REFERENCE_GROUPS = CREATE_TABLE_PREFIX + REFERENCE_GROUPS + " ("
            + ID + " INTEGER PRIMARY KEY,"
            + CATALOG_ID + " INTEGER,"
            + TITLE + " TEXT,"
            + RANK + " INTEGER"
            + " )";
    /**
     * Same layout as the reference categories table. Because the two tables are kept separate, the
     * table itself, not a column, tells which kind of reference a row is.
     */
    String CREATE_TABLE_REFERENCE_PRODUCTS = CREATE_TABLE_PREFIX + REFERENCE_PRODUCTS + " ("
            + ID + " INTEGER PRIMARY KEY,"
            + CATALOG_ID + " INTEGER NOT NULL,"
            + "_reference_group_id INTEGER,"
            + PRODUCT_ID + " INTEGER,"
            + "_reference_id INTEGER,"
            + RANK + " INTEGER"
            + " )";
    /**
     * PRICE is REAL, an 8-byte IEEE float in SQLite, so a price like 0.1 is stored approximately.
     * Summing in SQL can then give 0.30000000000000004 instead of 0.3. The derived minimum and
     * maximum quantities are INTEGER with no check that min is less than or equal to max.
     */
    String CREATE_TABLE_PACKAGES = CREATE_TABLE_PREFIX + PACKAGES + " ("
            + ID + " INTEGER PRIMARY KEY,"
            + CATALOG_ID + " INTEGER NOT NULL,"
            + PRODUCT_ID + " INTEGER,"
            + TITLE + " TEXT,"
            + PRICE + " REAL,"
            + HASH_ID + " TEXT,"
            + RANK + " INTEGER,"
            + DERIVED_MIN_QUANTITY + " INTEGER,"
            + DERIVED_MAX_QUANTITY + " INTEGER"
            + " )";
    /**
     * Cart rows use AUTOINCREMENT: ids are never reused, even after the highest row is deleted,
     * and SQLite tracks the last id in its sqlite_sequence table. Package and product titles and
     * the price are copied onto the row, so the cart keeps them even if the package row changes.
     */
    String CREATE_TABLE_CART = CREATE_TABLE_PREFIX + CART + " ("
            + ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + CATALOG_ID + " INTEGER,"
            + PACKAGE_ID + " INTEGER,"
            + PRODUCT_ID + " INTEGER,"
            + QUANTITY + " INTEGER,"
            + PRICE + " REAL,"
            + PACKAGE_TITLE + " TEXT,"
            + PRODUCT_TITLE + " TEXT"
            + " )";
    /**
     * Message rows have an id primary key that is kept as given on insert. Read times for user and
     * business are TEXT timestamps. "message_sending_state" is an INTEGER whose values are defined
     * outside this schema.
     */
    String CREATE_TABLE_MESSAGES = CREATE_TABLE_PREFIX + MESSAGES + " ("
            + ID + " INTEGER PRIMARY KEY,"
            + CATALOG_ID + " INTEGER NOT NULL,"
            + CREATED_AT + " TEXT,"
            + CREATOR_USER_ID + " INTEGER,"
            + CREATOR_USER_NAME + " TEXT,"
            + MESSAGE_THREAD_ID + " INTEGER,"
            + MESSAGE_STATUS + " TEXT,"
            + MESSAGE + " TEXT,"
            + "message_sending_state INTEGER,"
            + READ_BY_USER_AT + " TEXT,"
            + "read_by_business_at TEXT,"
            + SOURCE_TYPE + " TEXT"
            + " )";
    /**
     * Column for column the same as the messages table, except that id is AUTOINCREMENT. SQLite
     * therefore assigns ids on insert and never reuses one, so these ids can differ from the ids a
     * row later gets in the messages table.
     */
    String CREATE_TABLE_TEMP_MESSAGES = CREATE_TABLE_PREFIX + TEMP_MESSAGES + " ("
            + ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + CATALOG_ID + " INTEGER NOT NULL,"
            + CREATED_AT + " TEXT,"
            + CREATOR_USER_ID + " INTEGER,"
            + CREATOR_USER_NAME + " TEXT,"
            + MESSAGE_THREAD_ID + " INTEGER,"
            + MESSAGE_STATUS + " TEXT,"
            + MESSAGE + " TEXT,"
            + "message_sending_state INTEGER,"
            + READ_BY_USER_AT + " TEXT,"
            + "read_by_business_at TEXT,"
            + SOURCE_TYPE + " TEXT"
            + " )";
    /**
     * Broadcast rows can link a message thread, a product and a catalog address by id. None of
     * these links is constrained, so each may be NULL or point to a row that is absent.
     */
    String CREATE_TABLE_BROADCASTS = CREATE_TABLE_PREFIX + BROADCASTS + " ("
            + ID + " INTEGER PRIMARY KEY,"
            + CATALOG_ID + " INTEGER NOT NULL,"
            + CREATED_AT + " TEXT,"
            + MESSAGE_BROADCAST_ID + " INTEGER,"
            + MESSAGE_THREAD_ID + " INTEGER,"
            + PRODUCT_ID + " INTEGER,"
            + "catalog_address_id INTEGER,"
            + TITLE + " TEXT,"
            + MESSAGE + " TEXT"
            + " )";
    /**
     * Thread rows hold the thread's status, creator and optional links to a product, category,
     * order, address and another thread. created_at uses the CREATED_AT constant, while
     * "updated_at" is a literal, so renaming the constant changes only the first.
     */
    String CREATE_TABLE_MESSAGE_THREADS = CREATE_TABLE_PREFIX + MESSAGE_THREADS + " ("
            + ID + " INTEGER PRIMARY KEY,"
            + CATALOG_ID + " INTEGER NOT NULL,"
            + CREATED_AT + " TEXT,"
            + "updated_at TEXT,"
            + "message_type TEXT,"
            + MESSAGE_STATUS + " TEXT,"
            + CREATOR_USER_ID + " INTEGER,"
            + CREATOR_USER_NAME + " TEXT,"
            + PRODUCT_ID + " INTEGER,"
            + CATEGORY_ID + " INTEGER,"
            + ORDER_ID + " INTEGER,"
            + "catalog_address_id INTEGER,"
            + "reference_message_thread_id INTEGER,"
            + TITLE + " TEXT,"
            + "alternate_name TEXT,"
            + "alternate_email TEXT,"
            + SOURCE_TYPE + " TEXT"
            + " )";
    /**
     * Address rows for a catalog, ordered by RANK. Latitude and longitude are TEXT, so any range
     * or ORDER BY done in SQL compares them as strings, not numbers; for example "10.5" sorts
     * before "9.1".
     */
    String CREATE_TABLE_CATALOG_ADDRESSES = CREATE_TABLE_PREFIX + CATALOG_ADDRESSES + " ("
            + ID + " INTEGER PRIMARY KEY,"
            + CATALOG_ID + " INTEGER NOT NULL,"
            + TITLE + " TEXT,"
            + ADDRESS_LINE_1 + " TEXT,"
            + ADDRESS_LINE_2 + " TEXT,"
            + CITY + " TEXT,"
            + STATE_ID + " INTEGER,"
            + STATE_TITLE + " TEXT,"
            + COUNTRY_ID + " INTEGER,"
            + COUNTRY_TITLE + " TEXT,"
            + PIN_CODE + " TEXT,"
            + LATITUDE + " TEXT,"
            + LONGITUDE + " TEXT,"
            + "email TEXT,"
            + "phone_1 TEXT,"
            + "phone_2 TEXT,"
            + CALLING_HOURS + " TEXT,"
            + RANK + " INTEGER"
            + " )";
    /**
     * User addresses are keyed by a NOT NULL user_id and, unlike catalog addresses, have no
     * catalog_id. They reuse the catalog address column constants for the shared fields and add
     * name, phone and landmark literals.
     */
    String CREATE_TABLE_USER_ADDRESSES = CREATE_TABLE_PREFIX + USER_ADDRESSES + " ("
            + ID + " INTEGER PRIMARY KEY,"
            + "user_id INTEGER NOT NULL,"
            + "full_name TEXT,"
            + "phone_number TEXT,"
            + "alternate_phone_number TEXT,"
            + TITLE + " TEXT,"
            + ADDRESS_LINE_1 + " TEXT,"
            + ADDRESS_LINE_2 + " TEXT,"
            + CITY + " TEXT,"
            + STATE_ID + " INTEGER,"
            + STATE_TITLE + " TEXT,"
            + COUNTRY_ID + " INTEGER,"
            + COUNTRY_TITLE + " TEXT,"
            + PIN_CODE + " TEXT,"
            + LATITUDE + " TEXT,"
            + LONGITUDE + " TEXT,"
            + "landmark TEXT,"
            + RANK + " INTEGER"
            + " )";
    /**
     * Order rows keep both address ids and the full address text. The text stays available even if
     * the address row it came from is edited or deleted. Totals are stored, not computed, and
     * TOTAL_PRICE is REAL with the same rounding behavior as package prices.
     */
    String CREATE_TABLE_ORDERS = CREATE_TABLE_PREFIX + ORDERS + " ("
            + ID + " INTEGER PRIMARY KEY,"
            + CATALOG_ID + " INTEGER,"
            + CREATED_AT + " TEXT,"
            + "updated_at TEXT,"
            + TOTAL_ITEMS + " INTEGER,"
            + TOTAL_PRICE + " REAL,"
            + TOTAL_QUANTITY + " INTEGER,"
            + "shipping_address_id INTEGER,"
            + "billing_address_id INTEGER,"
            + FULL_SHIPPING_ADDRESS + " TEXT,"
            + FULL_BILLING_ADDRESS + " TEXT"
            + " )";
    /**
     * Each order item copies the package title, package price and product title at the time of the
     * order, and links back to its order through ORDER_ID. Every item row has its own ORDER_STATUS
     * column.
     */
    String CREATE_TABLE_ORDER_ITEMS = CREATE_TABLE_PREFIX + ORDER_ITEMS + " ("
            + ID + " INTEGER PRIMARY KEY,"
            + CATALOG_ID + " INTEGER,"
            + "updated_at TEXT,"
            + ORDER_ID + " INTEGER,"
            + ORDER_STATUS + " TEXT,"
            + PACKAGE_ID + " INTEGER,"
            + PACKAGE_TITLE + " TEXT,"
            + PACKAGE_PRICE + " REAL,"
            + PRODUCT_ID + " INTEGER,"
            + PRODUCT_TITLE + " TEXT,"
            + QUANTITY + " INTEGER"
            + " )";
    /**
     * Status history rows for an order, each with a CREATED_AT text timestamp and an optional
     * note. Several rows can share one ORDER_ID, and this schema does not limit how many.
     */
    String CREATE_TABLE_ORDER_ITEM_STATUSES = CREATE_TABLE_PREFIX + ORDER_ITEM_STATUSES + " ("
            + ID + " INTEGER PRIMARY KEY,"
            + CATALOG_ID + " INTEGER,"
            + CREATED_AT + " TEXT,"
            + ORDER_ID + " INTEGER,"
            + ORDER_STATUS + " TEXT,"
            + NOTE + " TEXT"
            + " )";
    /**
     * Links a category (OWNER_ID) to a video. Ids are AUTOINCREMENT, and there is no UNIQUE
     * clause, so inserting the same owner and video pair twice makes two rows.
     */
    String CREATE_TABLE_CATEGORY_VIDEO_PIVOTS = CREATE_TABLE_PREFIX + CATEGORY_VIDEO_PIVOTS + " ("
            + ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + CATALOG_ID + " INTEGER,"
            + OWNER_ID + " INTEGER,"
            + VIDEO_ID + " INTEGER"
            + " )";
    /**
     * Same layout and rules as the category video table, with OWNER_ID being a product id;
     * duplicate pairs are likewise allowed.
     */
    String CREATE_TABLE_PRODUCT_VIDEO_PIVOTS = CREATE_TABLE_PREFIX + PRODUCT_VIDEO_PIVOTS + " ("
            + ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + CATALOG_ID + " INTEGER,"
            + OWNER_ID + " INTEGER,"
            + VIDEO_ID + " INTEGER"
            + " )";
    /**
     * Video rows include width, height, byte size and an integer VIDEO_STATE. "original_file_name"
     * is written as a literal here, while the banner tables use the ORDIGINAL_FILE_NAME constant,
     * so the two spellings must agree for shared mapping code to read both.
     */
    String CREATE_TABLE_VIDEOS = CREATE_TABLE_PREFIX + VIDEOS + " ("
            + ID + " INTEGER PRIMARY KEY,"
            + "created_at TEXT,"
            + "updated_at TEXT,"
            + "published_at TEXT,"
            + HASH_ID + " TEXT,"
            + CREATOR_USER_ID + " INTEGER,"
            + CATALOG_ID + " INTEGER,"
            + URI + " TEXT,"
            + EXT + " TEXT,"
            + "original_file_name TEXT,"
            + CHECKSUM_SHA256 + " TEXT,"
            + WIDTH + " INTEGER,"
            + HEIGHT + " INTEGER,"
            + "_byte INTEGER,"
            + RANK + " INTEGER,"
            + TITLE + " TEXT,"
            + ITEM_DESCRIPTION + " TEXT,"
            + VIDEO_STATE + " INTEGER"
            + " )";
    /**
     * States carry a NOT NULL country id pointing to the countries table below. The link is not
     * declared as a foreign key, so the database does not check it.
     */
    String CREATE_TABLE_STATES = CREATE_TABLE_PREFIX + STATES + " ("
            + ID + " INTEGER PRIMARY KEY NOT NULL,"
            + COUNTRY_ID + " INTEGER NOT NULL,"
            + TITLE + " TEXT"
            + " )";
    /**
     * Country rows with two- and three-letter codes and a dial code, all stored as TEXT so leading
     * characters such as "+" are kept.
     */
    String CREATE_TABLE_COUNTRIES = CREATE_TABLE_PREFIX + COUNTRIES + " ("
            + ID + " INTEGER PRIMARY KEY NOT NULL,"
            + TITLE + " TEXT,"
            + COUNTRY_CODES_ISO2 + " TEXT,"
            + "country_codes_iso3 TEXT,"
            + "dial_code TEXT"
            + " )";
    /**
     * Currency rows have both an id primary key and a separate "currency_id" column.
     * PREFERRED_RANK is TEXT, so ordering by it compares strings: "2" sorts after "10". The hex
     * unicode column is stored as text.
     */
    String CREATE_TABLE_CURRENCY = CREATE_TABLE_PREFIX + CURRENCY + " ("
            + ID + " INTEGER PRIMARY KEY,"
            + "currency_id INTEGER,"
            + CATALOG_ID + " INTEGER,"
            + TITLE + " TEXT,"
            + CURRENCY_CODE_ISO + " TEXT,"
            + UNICODES_HEX + " TEXT,"
            + PUBLISHED_AT + " TEXT,"
            + PREFERRED_RANK + " TEXT,"
            + COUNTRY_CODES_ISO2 + " TEXT"
            + " )";

    /**
     * The table name "_cloud_file" is a literal here and in DROP_TABLE_CLOUD_FILES; the two must
     * stay identical or the drop will miss this table. "_status" and "_trigger_from" are free text
     * with no constraint.
     */
    String CREATE_TABLE_CLOUD_FILE = CREATE_TABLE_PREFIX + "_cloud_file ("
            + ID + " INTEGER PRIMARY KEY,"
            + CATALOG_ID + " INTEGER,"
            + "_status TEXT,"
            + HASH_ID + " TEXT,"
            + URI + " TEXT,"
            + EXT + " TEXT,"
            + "_byte INTEGER,"
            + "_metadata TEXT,"
            + "_trigger_from TEXT"
            + " )";

    /**
     * Form rows keep version and archive ids next to the id. The "_is_available_for_user" and
     * "_is_auth_required" flags are INTEGER, since SQLite has no boolean column type.
     */
    String CREATE_TABLE_FORMS = CREATE_TABLE_PREFIX + "_forms ("
            + ID + " INTEGER PRIMARY KEY,"
            + CATALOG_ID + " INTEGER,"
            + RANK + " INTEGER,"
            + "_version_id INTEGER,"
            + "_archive_id INTEGER,"
            + TITLE + " TEXT,"
            + ITEM_DESCRIPTION + " TEXT,"
            + "_thank_you_title TEXT,"
            + "_thank_you_message TEXT,"
            + "_is_available_for_user INTEGER,"
            + "_is_auth_required INTEGER,"
            + "_button_submit TEXT"
            + " )";

    /**
     * Pages belong to a form through "_form_id" and carry the same version and archive id columns
     * as the form table.
     */
    String CREATE_TABLE_FORM_PAGES = CREATE_TABLE_PREFIX + "_form_pages ("
            + ID + " INTEGER PRIMARY KEY,"
            + CATALOG_ID + " INTEGER,"
            + "_form_id INTEGER,"
            + "_version_id INTEGER,"
            + "_archive_id INTEGER,"
            + TITLE + " TEXT,"
            + ITEM_DESCRIPTION + " TEXT"
            + " )";

    /**
     * Links a product to a form with AUTOINCREMENT ids and no UNIQUE constraint, so the same
     * product and form can be linked more than once.
     */
    String CREATE_TABLE_FORM_PRODUCT_PIVOTS = CREATE_TABLE_PREFIX + "_form_product_pivots ("
            + ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + PRODUCT_ID + " INTEGER,"
            + CATALOG_ID + " INTEGER,"
            + "_form_id INTEGER"
            + " )";

    /**
     * Questions point to both their form and their page, plus a question type id from the question
     * types table. "_config" is a TEXT field whose format this schema does not define.
     * "_is_required" is an integer flag.
     */
    String CREATE_TABLE_FORM_QUESTIONS = CREATE_TABLE_PREFIX + "_form_questions ("
            + ID + " INTEGER PRIMARY KEY,"
            + CATALOG_ID + " INTEGER,"
            + "_form_id INTEGER,"
            + "_form_page_id INTEGER,"
            + "_version_id INTEGER,"
            + "_archive_id INTEGER,"
            + "_form_question_type_id INTEGER,"
            + TITLE + " TEXT,"
            + ITEM_DESCRIPTION + " TEXT,"
            + "_is_required INTEGER,"
            + "_config TEXT"
            + " )";

    /**
     * One row per id, holding a form id and an "_answers" TEXT field. How the answers are encoded
     * is not defined by this schema.
     */
    String CREATE_TABLE_FORM_ANSWER = CREATE_TABLE_PREFIX + "_form_answer ("
            + ID + " INTEGER PRIMARY KEY,"
            + CATALOG_ID + " INTEGER,"
            + "_form_id INTEGER,"
            + "_answers TEXT"
            + " )";

    /**
     * Question types are identified by id and SLUG. SLUG has no UNIQUE clause, so two rows can
     * have the same slug.
     */
    String CREATE_TABLE_FORM_QUESTION_TYPES = CREATE_TABLE_PREFIX + "_form_question_types ("
            + ID + " INTEGER PRIMARY KEY,"
            + CATALOG_ID + " INTEGER,"
            + TITLE + " TEXT,"
            + SLUG + " TEXT"
            + " )";

    /**
     * Form responses use AUTOINCREMENT, so each stored response gets a new id that is never
     * reused. "_submitted_at" is an INTEGER, unlike the TEXT timestamps elsewhere, so it compares
     * numerically.
     */
    String CREATE_TABLE_FORM_RESPONSE = CREATE_TABLE_PREFIX + "_form_response ("
            + ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + CATALOG_ID + " INTEGER,"
            + "_form_id INTEGER,"
            + TITLE + " TEXT,"
            + PRODUCT_ID + " INTEGER,"
            + CATEGORY_ID + " INTEGER,"
            + "_submitted_at INTEGER,"
            + "_questions_info TEXT,"
            + "_status TEXT,"
            + "_response TEXT"
            + " )";

    /**
     * Permission rows use AUTOINCREMENT ids and name the name and code columns through the _NAME
     * and SLUG constants. Nothing here stops the same slug from appearing twice for a catalog.
     */
    String CREATE_TABLE_PERMISSIONS = CREATE_TABLE_PREFIX + PERMISSIONS + " ("
            + ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + CATALOG_ID + " INTEGER,"
            + _NAME + " TEXT,"
            + SLUG + " TEXT,"
            + ITEM_DESCRIPTION + " TEXT"
            + " )";

    /**
     * Script rows hold the script body in the column named by the _CODE constant, plus a publish
     * time, a rank and an availability flag.
     */
    String CREATE_TABLE_SCRIPTS = CREATE_TABLE_PREFIX + "_scripts ("
            + ID + " INTEGER PRIMARY KEY,"
            + PUBLISHED_AT + " TEXT,"
            + CATALOG_ID + " INTEGER,"
            + RANK + " INTEGER,"
            + TITLE + " TEXT,"
            + _CODE + " TEXT,"
            + "_is_available_for_user INTEGER"
            + " )";

    /**
     * Links a product to a script with AUTOINCREMENT ids and no UNIQUE clause, the same pattern as
     * the form product table.
     */
    String CREATE_TABLE_PRODUCT_SCRIPT_PIVOTS = CREATE_TABLE_PREFIX + "_product_script_pivots ("
            + ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + PRODUCT_ID + " INTEGER,"
            + CATALOG_ID + " INTEGER,"
            + "_script_id INTEGER"
            + " )";

    /**
     * Resource rows store a full URL and also its separate parts (scheme, user, password, host,
     * port, path, query, fragment) as TEXT. The database does not keep the two in step, so code
     * that changes one must update the other. URL_PORT is TEXT, so numeric comparisons on it need
     * a cast.
     */
    String CREATE_TABLE_RESOURCES = CREATE_TABLE_PREFIX + RESOURCES + " ("
            + ID + " INTEGER PRIMARY KEY,"
            + CATALOG_ID + " INTEGER,"
            + CREATED_AT + " TEXT,"
            + CREATOR_USER_ID + " INTEGER,"
            + PRODUCT_ID + " INTEGER,"
            + RESOURCE_TYPE_ID + " INTEGER,"
            + "_is_available_for_user INTEGER,"
            + HASH_ID + " TEXT,"
            + "_is_url_action_external INTEGER,"
            + RANK + " INTEGER,"
            + TITLE + " TEXT,"
            + URL + " TEXT,"
            + URL_SCHEME + " TEXT,"
            + URL_USER + " TEXT,"
            + URL_PASS + " TEXT,"
            + URL_HOST + " TEXT,"
            + URL_PORT + " TEXT,"
            + URL_PATH + " TEXT,"
            + URL_QUERY + " TEXT,"
            + URL_FRAGMENT + " TEXT,"
            + "_btn_data TEXT"
            + " )";
    /**
     * Resource types have no catalog_id, so they are not tied to any one catalog, unlike the
     * resources that point to them through RESOURCE_TYPE_ID.
     */
    String CREATE_TABLE_RESOURCE_TYPES = CREATE_TABLE_PREFIX + RESOURCE_TYPES + " ("
            + ID + " INTEGER PRIMARY KEY,"
            + TITLE + " TEXT,"
            + SLUG + " TEXT,"
            + ITEM_DESCRIPTION + " TEXT,"
            + "_icon TEXT"
            + " )";
    /**
     * Compare groups that products refer to through their "_compare_group_id" column.
     */
    String CREATE_TABLE_COMPARE_GROUPS = CREATE_TABLE_PREFIX + "_compare_groups ("
            + ID + " INTEGER PRIMARY KEY,"
            + CATALOG_ID + " INTEGER,"
            + TITLE + " TEXT"
            + " )";
    /**
     * Map rows keep two image column groups, logo and layout, each with uri, ext, four color
     * columns and metadata, all named by literals. The group names differ from the catalog logo
     * columns, so the same mapping code cannot read both without renaming. "_map_normalization"
     * and "_is_multi_story" are integers.
     */
    String CREATE_TABLE_MAPS = CREATE_TABLE_PREFIX + "_maps ("
            + ID + " INTEGER PRIMARY KEY,"
            + CREATED_AT + " TEXT,"
            + UPDATED_AT + " TEXT,"
            + HASH_ID + " TEXT,"
            + CREATOR_USER_ID + " INTEGER,"
            + CATALOG_ID + " INTEGER,"
            + TITLE + " TEXT,"
            + RANK + " INTEGER,"
            + "_map_normalization INTEGER,"
            + "_is_multi_story INTEGER,"
            + "_map_logo_uri TEXT,"
            + "_map_logo_ext TEXT,"
            + "_map_logo_color_left TEXT,"
            + "_map_logo_color_right TEXT,"
            + "_map_logo_color_top TEXT,"
            + "_map_logo_color_bottom TEXT,"
            + "_map_logo_metadata TEXT,"
            + "_map_layout_uri TEXT,"
            + "_map_layout_ext TEXT,"
            + "_map_layout_color_left TEXT,"
            + "_map_layout_color_right TEXT,"
            + "_map_layout_color_top TEXT,"
            + "_map_layout_color_bottom TEXT,"
            + "_map_layout_metadata TEXT"
            + " )";
    /**
     * Points on a map, located by integer "_map_x" and "_map_y" and tied to a map through
     * "_map_id". Products can refer to a point through their "_map_point_id" column.
     */
    String CREATE_TABLE_MAP_POINTS = CREATE_TABLE_PREFIX + "_map_points ("
            + ID + " INTEGER PRIMARY KEY,"
            + CATALOG_ID + " INTEGER,"
            + CREATED_AT + " TEXT,"
            + UPDATED_AT + " TEXT,"
            + HASH_ID + " TEXT,"
            + CREATOR_USER_ID + " INTEGER,"
            + "_map_id INTEGER,"
            + "_map_x INTEGER,"
            + "_map_y INTEGER"
            + " )";
    /**
     * Tracks join a start point and an end point by their point ids. "_is_one_way" is an integer
     * flag, and nothing here checks that the two point ids differ.
     */
    String CREATE_TABLE_MAP_TRACKS = CREATE_TABLE_PREFIX + "_map_tracks ("
            + ID + " INTEGER PRIMARY KEY,"
            + CREATED_AT + " TEXT,"
            + UPDATED_AT + " TEXT,"
            + CREATOR_USER_ID + " INTEGER,"
            + CATALOG_ID + " INTEGER,"
            + "_start_map_point_id INTEGER,"
            + "_end_map_point_id INTEGER,"
            + PUBLISHED_AT + " TEXT,"
            + "_is_one_way INTEGER,"
            + RANK + " INTEGER"
            + " )";
    /**
     * Facility rows hold the facility's title, publish time and rank. The points that make up a
     * facility are stored in the facility points table below.
     */
    String CREATE_TABLE_MAP_FACILITIES = CREATE_TABLE_PREFIX + "_map_facilities ("
            + ID + " INTEGER PRIMARY KEY,"
            + CREATED_AT + " TEXT,"
            + UPDATED_AT + " TEXT,"
            + CREATOR_USER_ID + " INTEGER,"
            + CATALOG_ID + " INTEGER,"
            + TITLE + " TEXT,"
            + PUBLISHED_AT + " TEXT,"
            + RANK + " INTEGER"
            + " )";
    /**
     * Links a facility to a map point, with its own title, publish time and rank.
     */
    String CREATE_TABLE_MAP_FACILITY_POINTS = CREATE_TABLE_PREFIX + "_map_facility_points ("
            + ID + " INTEGER PRIMARY KEY,"
            + CATALOG_ID + " INTEGER,"
            + CREATED_AT + " TEXT,"
            + UPDATED_AT + " TEXT,"
            + CREATOR_USER_ID + " INTEGER,"
            + "_map_facility_id INTEGER,"
            + "_map_point_id INTEGER,"
            + TITLE + " TEXT,"
            + PUBLISHED_AT + " TEXT,"
            + RANK + " INTEGER"
            + " )";
    /**
     * Connector type rows, each with a slug and description; connectors and connector points refer
     * to them by id.
     */
    String CREATE_TABLE_MAP_CONNECTOR_TYPES = CREATE_TABLE_PREFIX + "_map_connector_types ("
            + ID + " INTEGER PRIMARY KEY,"
            + CATALOG_ID + " INTEGER,"
            + TITLE + " TEXT,"
            + SLUG + " TEXT,"
            + ITEM_DESCRIPTION + " TEXT"
            + " )";
    /**
     * Connector rows refer to their type through "_map_connector_type_id". Their map points are
     * stored in the connector points table below.
     */
    String CREATE_TABLE_MAP_CONNECTORS = CREATE_TABLE_PREFIX + "_map_connectors ("
            + ID + " INTEGER PRIMARY KEY,"
            + CREATED_AT + " TEXT,"
            + UPDATED_AT + " TEXT,"
            + CREATOR_USER_ID + " INTEGER,"
            + CATALOG_ID + " INTEGER,"
            + "_map_connector_type_id INTEGER,"
            + TITLE + " TEXT,"
            + PUBLISHED_AT + " TEXT,"
            + RANK + " INTEGER"
            + " )";
    /**
     * Each row ties a connector to a map point. It repeats the connector type id, so that value
     * can disagree with the connector's own type unless the inserting code keeps them equal. The
     * two integer flags mark the track directions to and from the connector.
     */
    String CREATE_TABLE_MAP_CONNECTOR_POINTS = CREATE_TABLE_PREFIX + "_map_connector_points ("
            + ID + " INTEGER PRIMARY KEY,"
            + CATALOG_ID + " INTEGER,"
            + CREATED_AT + " TEXT,"
            + UPDATED_AT + " TEXT,"
            + CREATOR_USER_ID + " INTEGER,"
            + "_map_connector_type_id INTEGER,"
            + "_map_connector_id INTEGER,"
            + "_map_point_id INTEGER,"
            + "_is_map_to_connector_track INTEGER,"
            + "_is_connector_to_map_track INTEGER,"
            + RANK + " INTEGER"
            + " )";
    /**
     * Each drop string pairs with the create string of the same table and removes that table along
     * with all its rows. Running a drop and then its create resets a table to an empty state with
     * the current column list.
     */
    String DROP_TABLE_CATALOGS = DROP_TABLE_PREFIX + CATALOGS;
    String DROP_TABLE_CATEGORIES = DROP_TABLE_PREFIX + CATEGORIES;
    String DROP_TABLE_CATEGORIES_RECENT_INFO = DROP_TABLE_PREFIX + CATEGORIES_RECENT_INFO;
    String DROP_TABLE_CATEGORY_PRODUCT_PIVOTS = DROP_TABLE_PREFIX + CATEGORY_PRODUCT_PIVOTS;
    String DROP_TABLE_CATEGORY_BANNERS = DROP_TABLE_PREFIX + CATEGORY_BANNERS;
    String DROP_TABLE_PRODUCT_BANNERS = DROP_TABLE_PREFIX + PRODUCT_BANNERS;
    String DROP_TABLE_PRODUCT_IMAGES = DROP_TABLE_PREFIX + PRODUCT_IMAGES;
    String DROP_TABLE_PRODUCTS = DROP_TABLE_PREFIX + PRODUCTS;
    String DROP_TABLE_PRODUCTS_RECENT_INFO = DROP_TABLE_PREFIX + PRODUCTS_RECENT_INFO;
    String DROP_TABLE_SPECIFICATIONS = DROP_TABLE_PREFIX + SPECIFICATIONS;
    String DROP_TABLE_REFERENCE_CATEGORIES = DROP_TABLE_PREFIX + REFERENCE_CATEGORIES;
    String DROP_TABLE_REFERENCE_GROUPS = DROP_TABLE_PREFIX + REFERENCE_GROUPS;
    String DROP_TABLE_REFERENCE_PRODUCTS = DROP_TABLE_PREFIX + REFERENCE_PRODUCTS;
    String DROP_TABLE_PACKAGES = DROP_TABLE_PREFIX + PACKAGES;
    String DROP_TABLE_CART = DROP_TABLE_PREFIX + CART;
    String DROP_TABLE_MESSAGE_THREADS = DROP_TABLE_PREFIX + MESSAGE_THREADS;
    String DROP_TABLE_MESSAGES = DROP_TABLE_PREFIX + MESSAGES;
    String DROP_TABLE_BROADCASTS = DROP_TABLE_PREFIX + BROADCASTS;
    String DROP_TABLE_USER_ADDRESSES = DROP_TABLE_PREFIX + USER_ADDRESSES;
    String DROP_TABLE_CATALOG_ADDRESSES = DROP_TABLE_PREFIX + CATALOG_ADDRESSES;
    String DROP_TABLE_ASSET_IMAGES = DROP_TABLE_PREFIX + ASSET_IMAGES;
    /**
     * These three drop strings spell out their table names instead of using the ORDERS,
     * ORDER_ITEMS and ORDER_ITEM_STATUSES constants. They remove the tables created above only
     * while those constants hold exactly these names.
     */
    String DROP_TABLE_ORDERS = "DROP TABLE IF EXISTS orders";
    String DROP_TABLE_ORDER_ITEMS = "DROP TABLE IF EXISTS order_items";
    String DROP_TABLE_ORDER_ITEM_STATUSES = "DROP TABLE IF EXISTS order_item_statuses";
    String DROP_TABLE_PRODUCT_VIDEO_PIVOTS = DROP_TABLE_PREFIX + PRODUCT_VIDEO_PIVOTS;
    String DROP_TABLE_CATEGORY_VIDEO_PIVOTS = DROP_TABLE_PREFIX + CATEGORY_VIDEO_PIVOTS;
    String DROP_TABLE_VIDEOS = DROP_TABLE_PREFIX + VIDEOS;
    String DROP_TABLE_STATES = DROP_TABLE_PREFIX + STATES;
    String DROP_TABLE_COUNTRIES = DROP_TABLE_PREFIX + COUNTRIES;
    String DROP_TABLE_CURRENCY = DROP_TABLE_PREFIX + CURRENCY;
    /**
     * Uses the same literal name as CREATE_TABLE_CLOUD_FILE; the literal-named form, script,
     * compare group and map tables that follow work the same way.
     */
    String DROP_TABLE_CLOUD_FILES = DROP_TABLE_PREFIX + "_cloud_file";
    String DROP_TABLE_TEMP_MESSAGES = DROP_TABLE_PREFIX + TEMP_MESSAGES;
    String DROP_TABLE_FORMS = DROP_TABLE_PREFIX + "_forms";
    String DROP_TABLE_FORM_PAGES = DROP_TABLE_PREFIX + "_form_pages";
    String DROP_TABLE_FORM_QUESTIONS = DROP_TABLE_PREFIX + "_form_questions";
    String DROP_TABLE_FORM_PRODUCT_PIVOTS = DROP_TABLE_PREFIX + "_form_product_pivots";
    /**
     * Pairs with CREATE_TABLE_FORM_ANSWER; the table name inside the string is "_form_answer",
     * whatever the constant is called.
     */
    String DROP_TABLE_FORM_ANWSER = DROP_TABLE_PREFIX + "_form_answer";
    String DROP_TABLE_FORM_QUESTION_TYPES = DROP_TABLE_PREFIX + "_form_question_types";
    String DROP_TABLE_FORM_RESPONSE = DROP_TABLE_PREFIX + "_form_response";
    String DROP_TABLE_PERMISSIONS = DROP_TABLE_PREFIX + PERMISSIONS;
    String DROP_TABLE_SCRIPTS = DROP_TABLE_PREFIX + "_scripts";
    String DROP_TABLE_PRODUCT_SCRIPT_PIVOTS = DROP_TABLE_PREFIX + "_product_script_pivots";
    String DROP_TABLE_RESOURCES = DROP_TABLE_PREFIX + RESOURCES;
    String DROP_TABLE_RESOURCE_TYPES = DROP_TABLE_PREFIX + RESOURCE_TYPES;
    String DROP_TABLE_COMPARE_GROUPS = DROP_TABLE_PREFIX + "_compare_groups";
    String DROP_TABLE_MAPS = DROP_TABLE_PREFIX + "_maps";
    String DROP_TABLE_MAP_POINTS = DROP_TABLE_PREFIX + "_map_points";
    String DROP_TABLE_MAP_TRACKS = DROP_TABLE_PREFIX + "_map_tracks";
    String DROP_TABLE_MAP_FACILITIES = DROP_TABLE_PREFIX + "_map_facilities";
    String DROP_TABLE_MAP_FACILITY_POINTS = DROP_TABLE_PREFIX + "_map_facility_points";
    String DROP_TABLE_MAP_CONNECTOR_TYPES = DROP_TABLE_PREFIX + "_map_connector_types";
    String DROP_TABLE_MAP_CONNECTORS = DROP_TABLE_PREFIX + "_map_connectors";
    String DROP_TABLE_MAP_CONNECTOR_POINTS = DROP_TABLE_PREFIX + "_map_connector_points";
}
