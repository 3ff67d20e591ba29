/*
 * Gathers the SQLite table and column names used by the user storage package into one set of
 * String constants, so that every SQL statement and query built from them spells each identifier
 * the same way. The interface is package-private, so only classes in
 * com.telmelix.android.user.storage.sqlite can reach it. Every field is implicitly public static
 * final, and each initializer is either a literal or another constant declared earlier here, so
 * all of them are compile-time constants. The first part pairs TABLE_ names with COLUMN_ names
 * under topic headings. The last part gives a subset of the same strings under shorter aliases.
 * VALUE_TRUE and VALUE_FALSE are the only int members.
 */
package com.telmelix.android.user.storage.sqlite;

/**
 * Holds only constants, with no methods, so it is never implemented for behaviour. A class in this
 * package can either implement it to use the names unqualified or write DatabaseConstants.NAME.
 * Because the values are compile-time constants, javac copies each string into every class that
 * uses it. After editing a value, every referencing class must be recompiled, or stale copies of
 * the old identifier remain in their class files.
 */
interface DatabaseConstants {
    /**
     * A single generic key name that is not tied to any one table, so the same "id" string can
     * appear as a column in many tables. When two joined tables both have a column built from this
     * constant, SQLite rejects an unqualified reference as ambiguous. Joins therefore have to
     * prefix it with the table name, as in products.id.
     */
    String COLUMN_ID = "id";

    /**
     * The topic headings only group the declarations for reading. The compiler does not bind a
     * COLUMN_ constant to the TABLE_ constant above it, so any column name may be used with any
     * table. Which table really has which column is decided by the schema statements that use
     * these strings.
     */
    String TABLE_PRODUCTS = "products";
    /**
     * COLUMN_PRODUCT_ID and COLUMN_ID are different strings, "product_id" and "id". A statement
     * that mixes them up targets a different column, and it fails only if that column does not
     * exist in the table it names.
     */
    String COLUMN_PRODUCT_ID = "product_id";
    String COLUMN_PRODUCT_HEADING = "product_heading";
    String COLUMN_CATEGORY_HEADING = "category_heading";
    String COLUMN_PRODUCT_TITLE = "product_title";
    String COLUMN_DESCRIPTION_HEADING = "description_heading";
    String COLUMN_SPECIFICATION_HEADING = "specification_heading";
    String COLUMN_MAP_HEADING = "map_heading";
    String COLUMN_RESOURCE_HEADING = "resource_heading";
    String COLUMN_VIDEO_HEADING = "video_heading";
    String COLUMN_PACKAGE_HEADING = "package_heading";
    String COLUMN_PRICE = "price";
    String COLUMN_PREFERRED_RANK = "preferred_rank";
    String COLUMN_FEATURED_RANK = "featured_rank";
    String COLUMN_RANK = "rank";
    String COLUMN_RECENT_VIEW = "recent_view";
    String COLUMN_RECENT_SHARE = "recent_share";
    String COLUMN_FAVOURITE = "favourite";
    String COLUMN_HQ_IMAGE_SYNC = "hq_image_sync";
    String COLUMN_TITLE = "title";
    String COLUMN_ROOT_CATEGORY_ID = "root_category_id";
    String COLUMN_CATEGORY_ID = "category_id";
    /**
     * The leading underscore is part of the SQL identifier, and its use is not uniform here.
     * COLUMN_META_DATA is "_metadata", while COLUMN_LOGO_META_DATA is "logo_metadata" without one.
     * Each name has to be used exactly as written, since "_metadata" and "metadata" would be two
     * distinct columns.
     */
    String COLUMN_META_DATA = "_metadata";
    String COLUMN_DATA = "_data";

    // User Address
    String TABLE_USER_ADDRESSES = "user_addresses";
    /**
     * COLUMN_USER_ID, COLUMN_OWNER_ID and COLUMN_CREATOR_USER_ID are three separate column names.
     * Choosing one in place of another changes which column a statement reads or writes, even
     * though all of them refer to users.
     */
    String COLUMN_USER_ID = "user_id";
    String COLUMN_PHONE_NUMBER = "phone_number";
    String COLUMN_FULL_NAME = "full_name";
    String COLUMN_ALTERNATE_PHONE_NUMBER = "alternate_phone_number";
    String COLUMN_PIN_CODE = "pin_code";
    String COLUMN_ADDRESS_LINE_1 = "address_line_1";
    String COLUMN_ADDRESS_LINE_2 = "address_line_2";
    String COLUMN_CITY = "city";
    String COLUMN_COUNTRY_TITLE = "country_title";
    String COLUMN_STATE_TITLE = "state_title";
    String COLUMN_COUNTRY_ID = "country_id";
    String COLUMN_STATE_ID = "state_id";
    String COLUMN_LANDMARK = "landmark";
    String COLUMN_ALTERNATE_NAME = "alternate_name";
    String COLUMN_ALTERNATE_EMAIL = "alternate_email";
    String COLUMN_URL = "url";
    String COLUMN_FULL_BILLING_ADDRESS = "full_billing_address";
    String COLUMN_FULL_SHIPPING_ADDRESS = "full_shipping_address";
    String COLUMN_OWNER_ID = "owner_id";
    /**
     * The cart table and the quantity and note columns are declared under the User Address heading
     * rather than a heading of their own. COLUMN_QUANTITY ("quantity") is distinct from
     * COLUMN_TOTAL_QUANTITY and the two derived_ quantity names declared later.
     */
    String TABLE_CART = "cart";
    String COLUMN_QUANTITY = "quantity";
    String COLUMN_NOTE = "note";
    String TABLE_CATEGORIES = "categories";

    // Asset Image
    String TABLE_ASSET_IMAGES = "asset_images";
    /**
     * COLUMN_STATUS is "_status". It is a different string from COLUMN_MESSAGE_STATUS,
     * COLUMN_VIDEO_STATE and COLUMN_CATALOG_STATUS, so each status-like field needs its own
     * constant.
     */
    String COLUMN_STATUS = "_status";
    String COLUMN_IS_MULTI_STORY = "_is_multi_story";
    String COLUMN_IS_AUTH_REQUIRED = "_is_auth_required";
    String COLUMN_IS_ONE_WAY = "_is_one_way";

    // Form Product Pivot
    String TABLE_FORM_PRODUCT_PIVOTS = "_form_product_pivots";

    // Product Banner
    String TABLE_PRODUCT_BANNERS = "product_banners";

    // Product Script Pivot
    String TABLE_PRODUCT_SCRIPT_PIVOTS = "_product_script_pivots";

    // Script
    String TABLE_SCRIPTS = "_scripts";

    // Form Question
    String TABLE_FORM_QUESTIONS = "_form_questions";
    String COLUMN_TRIGGER_FROM = "_trigger_from";
    String COLUMN_IS_REQUIRED = "_is_required";

    // Form Question Type
    String TABLE_FORM_QUESTION_TYPES = "_form_question_types";

    // Form Page
    String TABLE_FORM_PAGES = "_form_pages";
    String COLUMN_HEADINGS = "_headings";

    // Product Image
    String TABLE_PRODUCT_IMAGES = "product_images";

    // Product Video Pivot
    String TABLE_PRODUCT_VIDEO_PIVOTS = "product_video_pivots";

    /**
     * SQLite has no separate boolean storage class and keeps such values as integers. This pair
     * gives those two integers names, and they are the only int constants in the interface. A
     * comparison written with VALUE_TRUE matches only rows whose column holds exactly 1, not
     * merely any non-zero value.
     */
    int VALUE_TRUE = 1;
    int VALUE_FALSE = 0;

    // Categories Recent Info
    String TABLE_CATEGORIES_RECENT_INFO = "categories_recent_info";

    // Products Recent Info
    String TABLE_PRODUCTS_RECENT_INFO = "products_recent_info";

    // Reference Product
    String TABLE_REFERENCE_PRODUCTS = "reference_products";

    // Reference Product Categories
    String TABLE_REFERENCE_CATEGORIES = "reference_categories";

    // Videos
    String TABLE_VIDEOS = "videos";
    /**
     * These columns are declared under the videos table's heading, but nothing ties them to that
     * table. Declaring the same string again under a new name would create a second constant for
     * one SQL column.
     */
    String COLUMN_ORIGINAL_FILE_NAME = "original_file_name";
    String COLUMN_URI = "uri";
    String COLUMN_MIGRATION_APP_ID = "migration_app_id";
    String COLUMN_EXT = "ext";
    String COLUMN_CHECKSUM_SHA256 = "checksum_sha256";
    String COLUMN_CATALOG_STATUS = "catalog_status";

    // Catalogs
    String TABLE_CATALOGS = "catalogs";
    String COLUMN_UNICODES_HEX = "unicodes_hex";
    String COLUMN_THEME = "theme";
    String COLUMN_IS_ENTERPRISE = "is_enterprise";
    String COLUMN_LOGO_URI = "logo_uri";
    String COLUMN_LOGO_EXT = "logo_ext";
    String COLUMN_LOGO_META_DATA = "logo_metadata";
    String COLUMN_COLOR_TOP = "color_top";
    String COLUMN_COLOR_BOTTOM = "color_bottom";
    String COLUMN_COLOR_LEFT = "color_left";
    String COLUMN_COLOR_RIGHT = "color_right";
    String COLUMN_URL_SCHEME = "url_scheme";
    String COLUMN_URL_HOST = "url_host";
    String COLUMN_URL_PORT = "url_port";
    String COLUMN_URL_USER = "url_user";
    String COLUMN_URL_PATH = "url_path";
    String COLUMN_URL_QUERY = "url_query";
    String COLUMN_URL_FRAGMENT = "url_fragment";
    String COLUMN_THEME_BG_COLOR = "theme_bg_color";
    String COLUMN_THEME_TEXT_COLOR = "theme_text_color";
    String COLUMN_THEME_SCREEN_COLOR = "theme_screen_color";
    String COLUMN_DEFAULT_LOGO_URI = "default_logo_uri";
    String COLUMN_DEFAULT_LOGO_EXT = "default_logo_ext";
    String COLUMN_DEFAULT_LOGO_META_DATA = "default_logo_metadata";
    String COLUMN_COLOR_DEFAULT_LOGO_TOP = "color_default_logo_top";
    String COLUMN_COLOR_DEFAULT_LOGO_BOTTOM = "color_default_logo_bottom";
    String COLUMN_COLOR_DEFAULT_LOGO_LEFT = "color_default_logo_left";
    String COLUMN_COLOR_DEFAULT_LOGO_RIGHT = "color_default_logo_right";
    /**
     * COLUMN_UPDATED_AT and COLUMN_PUBLISHED_AT sit under the Catalogs heading, but like every
     * constant here they are plain strings. Any table that has columns with those names can use
     * them. COLUMN_CREATED_AT is declared separately under Message Threads.
     */
    String COLUMN_UPDATED_AT = "updated_at";
    String COLUMN_PUBLISHED_AT = "published_at";
    String COLUMN_COLOR_LOGO_TOP = "color_logo_top";
    String COLUMN_COLOR_LOGO_BOTTOM = "color_logo_bottom";
    String COLUMN_COLOR_LOGO_LEFT = "color_logo_left";
    String COLUMN_COLOR_LOGO_RIGHT = "color_logo_right";

    // Cloud Files
    String TABLE_CLOUD_FILE = "_cloud_file";

    // Category Video Pivot
    String TABLE_CATEGORY_VIDEO_PIVOTS = "category_video_pivots";

    // Category Banner
    String TABLE_CATEGORY_BANNERS = "category_banners";

    // Map
    String TABLE_MAPS = "_maps";

    // Reference Groups
    String TABLE_REFERENCE_GROUPS = "reference_groups";
    /**
     * COLUMN_REFERENCE_ID ("_reference_id") and COLUMN_REFERENCE_GROUP_ID ("_reference_group_id")
     * are different identifiers. The TABLE_REFERENCE_ constants have no leading underscore, while
     * both of these column names do.
     */
    String COLUMN_REFERENCE_ID = "_reference_id";

    // Messages
    String TABLE_MESSAGES = "messages";
    String COLUMN_READ_BY_USER_AT = "read_by_user_at";
    String COLUMN_READ_BY_BUSINESS_AT = "read_by_business_at";
    String COLUMN_MESSAGE = "message";
    String COLUMN_MESSAGE_STATUS = "message_status";
    String COLUMN_MESSAGE_TYPE = "message_type";

    // Specifications
    String TABLE_SPECIFICATIONS = "specifications";
    String COLUMN_SPECIFICATION = "specification";

    // Resources
    String TABLE_RESOURCES = "resources";
    String COLUMN_URL_PASS = "url_pass";
    String COLUMN_RESOURCE_BUTTON_DATA = "_btn_data";
    String COLUMN_RESOURCE_TYPE_ID = "resource_type_id";

    // Resource Types
    String TABLE_RESOURCE_TYPES = "resource_types";

    // Videos
    String COLUMN_VIDEO_ID = "video_id";
    /**
     * This second Videos heading adds only columns and repeats no table name. COLUMN_VIDEO_ID
     * ("video_id") is a different string from COLUMN_ID, so a row's own key and a reference to a
     * video stay in separate columns.
     */
    String COLUMN_VIDEO_LINK = "video_link";
    String COLUMN_VIDEO_STATE = "video_state";

    // Countries
    String TABLE_COUNTRIES = "countries";
    /**
     * COLUMN_UID ("uid") is a distinct column from COLUMN_ID ("id"). A table may hold both, and
     * each one has to be selected by its own constant.
     */
    String COLUMN_UID = "uid";

    // States
    String TABLE_STATES = "states";
    String COLUMN_COUNTRY_CODE = "_country_code";

    // Broadcasts
    String TABLE_BROADCASTS = "broadcasts";
    String COLUMN_MESSAGE_BROADCAST_ID = "message_broadcast_id";
    String COLUMN_CALLING_HOURS = "calling_hours";
    String COLUMN_PHONE_1 = "phone_1";
    String COLUMN_PHONE_2 = "phone_2";
    String COLUMN_EMAIL = "email";
    String COLUMN_PHONE = "phone";

    // Messages Threads
    String TABLE_MESSAGE_THREADS = "message_threads";
    /**
     * The three timestamp names here are plain column strings. The constants fix no storage type
     * or format, so how the values are encoded is set entirely by the statements that write them.
     */
    String COLUMN_CREATED_AT = "created_at";
    String COLUMN_LAST_SYNCED_AT = "last_synced_at";
    String COLUMN_SYNC_STARTED_AT = "sync_started_at";

    // Packages
    String TABLE_PACKAGES = "packages";
    String COLUMN_PACKAGE_PRICE = "package_price";
    String COLUMN_PACKAGE_ID = "package_id";
    String COLUMN_PACKAGE_TITLE = "package_title";

    // Currency Symbol
    String TABLE_CURRENCY = "currency";
    /**
     * COLUMN_CODE keeps its leading underscore, and its alias _CODE near the end of the interface
     * keeps one too. It is a separate string from COLUMN_DIAL_CODE, COLUMN_COUNTRY_CODE
     * ("_country_code") and COLUMN_CURRENCY_CODE_ISO.
     */
    String COLUMN_CODE = "_code";
    String COLUMN_DIAL_CODE = "dial_code";

    // Categories
    String COLUMN_BANNER_URI = "banner_uri";
    /**
     * The banner columns follow the same uri, ext and metadata pattern as the logo and
     * default-logo columns under Catalogs. Each group has its own prefix, so a statement has to
     * use the matching prefix for each image it handles.
     */
    String COLUMN_BANNER_EXT = "banner_ext";
    String COLUMN_BANNER_META_DATA = "banner_metadata";
    String COLUMN_IS_CTA_PRODUCT_ENABLED = "is_cta_product_enabled";
    String COLUMN_IS_CTA_CATEGORY_ENABLED = "is_cta_category_enabled";
    String COLUMN_COLOR_BANNER_TOP = "color_banner_top";
    String COLUMN_COLOR_BANNER_BOTTOM = "color_banner_bottom";
    String COLUMN_COLOR_BANNER_LEFT = "color_banner_left";
    String COLUMN_COLOR_BANNER_RIGHT = "color_banner_right";
    String COLUMN_PARENT_CATEGORY_ID = "parent_category_id";
    String COLUMN_SLUG = "slug";

    // Order Item Statuses
    String TABLE_ORDER_ITEM_STATUSES = "order_item_statuses";
    String COLUMN_REFERENCE_MESSAGE_THREAD_ID = "reference_message_thread_id";

    // Orders
    String TABLE_ORDERS = "orders";
    /**
     * This constant holds the same string as COLUMN_ORDER_ID below, "order_id", so a statement
     * built with either one names the same SQL column. They are still two separate constants.
     * Editing one value leaves the other unchanged, and code using them would then refer to
     * different columns.
     */
    String COLUMN_ORDER_ITEM_ID = "order_id";
    String COLUMN_QUESTIONS_INFO = "_questions_info";
    String COLUMN_BILLING_ADDRESS_ID = "billing_address_id";
    String COLUMN_SHIPPING_ADDRESS_ID = "shipping_address_id";
    String COLUMN_ORDER_STATUS_ID = "order_status_id";
    String COLUMN_TOTAL_ITEMS = "total_items";
    String COLUMN_TOTAL_PRICE = "total_price";

    // Order Items
    String TABLE_ORDER_ITEMS = "order_items";
    String COLUMN_ITEM_DESCRIPTION = "item_description";
    String COLUMN_ITEM_PRICE = "item_price";
    String COLUMN_ORDER_ID = "order_id";
    String COLUMN_ORDER_STATUS = "order_status";
    /**
     * This column constant has the same string as TABLE_ORDER_ITEMS, "order_items". The string is
     * a table name or a column name only according to where a statement puts it. The alias
     * ORDER_ITEMS further down is assigned from this column constant, not from the table constant.
     */
    String COLUMN_ORDER_ITEMS = "order_items";

    // Category Product Pivots
    String TABLE_CATEGORY_PRODUCT_PIVOTS = "category_product_pivots";
    /**
     * These currency and country-code columns follow the Category Product Pivots heading without
     * one of their own. As with every group here, the heading does not say which table has them.
     */
    String COLUMN_COUNTRY_CODES_ISO2 = "country_codes_iso2";
    String COLUMN_COUNTRY_CODES_ISO3 = "country_codes_iso3";
    String COLUMN_CURRENCY_ID = "currency_id";
    String COLUMN_CURRENCY_CODE_ISO = "currency_code_iso";
    String COLUMN_TOTAL_QUANTITY = "total_quantity";

    // Catalog Address
    String TABLE_CATALOG_ADDRESSES = "catalog_addresses";
    String COLUMN_CATALOG_ID = "catalog_id";

    // Temp Messages
    String TABLE_TEMP_MESSAGES = "temp_messages";

    // Messages Sending State
    String COLUMN_MESSAGE_SENDING_STATE = "message_sending_state";

    // Social Media Columns
    String COLUMN_SOCIAL_TWITTER = "social_twitter";
    String COLUMN_SOCIAL_FACEBOOK = "social_facebook";
    String COLUMN_SOCIAL_DIGG = "social_digg";
    String COLUMN_SOCIAL_GOOGLE_PLUS = "social_google_plus";
    String COLUMN_SOCIAL_LINKEDIN = "social_linkedin";
    String COLUMN_SOCIAL_PINTEREST = "social_pinterest";
    String COLUMN_SOCIAL_TUMBLR = "social_tumblr";
    String COLUMN_SOCIAL_YOUTUBE = "social_youtube";
    String COLUMN_SOCIAL_INSTAGRAM = "social_instagram";

    // Shared by user column
    String COLUMN_SHARED_BY_USER_NAME = "shared_by_user_name";
    String COLUMN_SHARED_BY_USER_MOBILE = "shared_by_user_mobile";
    String COLUMN_SHARED_BY_USER_EMAIL = "shared_by_user_email";

    String COLUMN_LATITUDE = "latitude";
    String COLUMN_LONGITUDE = "longitude";
    String COLUMN_CATALOG_ADDRESS_ID = "catalog_address_id";

    // Compare Groups
    String TABLE_COMPARE_GROUPS = "_compare_groups";
    String COLUMN_COMPARE_GROUP_ID = "_compare_group_id";

    // Reference Group
    String COLUMN_REFERENCE_GROUP_ID = "_reference_group_id";

    /**
     * COLUMN_SOURCE_TYPE has no heading, so nothing in this interface links it to a table. Its
     * table is found only by searching the schema statements that use it.
     */
    String COLUMN_SOURCE_TYPE = "source_type";

    // Catalog
    String COLUMN_CREATOR_USER_ID = "creator_user_id";

    // Product
    String COLUMN_PRODUCT_MODE = "_product_mode";

    // Order Items
    String COLUMN_ENQUIRED_ITEMS = "enquired_items";

    // Product images
    String COLUMN_NAME = "_name";
    String COLUMN_IMG_ALT = "_img_alt";
    String COLUMN_CATALOG_ASSET_IMAGE_TYPE_ID = "_catalog_asset_image_type_id";

    // Form
    String TABLE_FORMS = "_forms";
    String COLUMN_ENQUIRY_FORM_ID = "_enquiry_form_id";
    String COLUMN_SECTIONS_ORDER = "_sections_order";
    String COLUMN_SCRIPT_ID = "_script_id";
    String COLUMN_SECTIONS_HIDDEN = "_sections_hidden";

    String COLUMN_BUTTON_SUBMIT = "_button_submit";
    String COLUMN_CTA = "_cta";
    String COLUMN_IS_URL_ACTION_EXTERNAL = "_is_url_action_external";
    String COLUMN_THANK_YOU_TITLE = "_thank_you_title";
    String COLUMN_THANK_YOU_MESSAGE = "_thank_you_message";
    String COLUMN_BYTE = "_byte";

    // Form Answers
    String COLUMN_ANSWERS = "_answers";

    // Form Answer
    String TABLE_FORM_ANSWER = "_form_answer";

    // Form Response
    String TABLE_FORM_RESPONSE = "_form_response";

    // Configs and Data Sets
    String COLUMN_DATA_SETS = "_data_sets";
    String COLUMN_CONFIG = "_config";
    String COLUMN_LANGUAGE_CODE = "_language_code";
    String COLUMN_HASH_ID = "hash_id";

    // Form
    String COLUMN_FORM_ID = "_form_id";

    // Form questions
    String COLUMN_FORM_PAGE_ID = "_form_page_id";
    String COLUMN_FORM_QUESTION_TYPE_ID = "_form_question_type_id";

    String COLUMN_RESPONSE = "_response";

    // Map Facilities
    String TABLE_MAP_FACILITIES = "_map_facilities";
    String COLUMN_MAP_ID = "_map_id";

    // Map Facility Points
    String TABLE_MAP_FACILITY_POINTS = "_map_facility_points";
    String COLUMN_MAP_FACILITY_ID = "_map_facility_id";

    // Map Points
    String TABLE_MAP_POINTS = "_map_points";
    String COLUMN_MAP_X = "_map_x";
    String COLUMN_MAP_Y = "_map_y";
    String COLUMN_MAP_POINT_ID = "_map_point_id";

    // Map Layout
    String COLUMN_MAP_LAYOUT_URI = "_map_layout_uri";
    String COLUMN_MAP_LAYOUT_EXT = "_map_layout_ext";
    String COLUMN_MAP_LAYOUT_METADATA = "_map_layout_metadata";
    String COLUMN_MAP_LAYOUT_COLOR_TOP = "_map_layout_color_top";
    String COLUMN_MAP_LAYOUT_COLOR_BOTTOM = "_map_layout_color_bottom";
    String COLUMN_MAP_LAYOUT_COLOR_LEFT = "_map_layout_color_left";
    String COLUMN_MAP_LAYOUT_COLOR_RIGHT = "_map_layout_color_right";

    // Map Logo
    String COLUMN_MAP_LOGO_URI = "_map_logo_uri";
    String COLUMN_MAP_LOGO_EXT = "_map_logo_ext";
    String COLUMN_MAP_LOGO_METADATA = "_map_logo_metadata";
    String COLUMN_MAP_LOGO_COLOR_TOP = "_map_logo_color_top";
    String COLUMN_MAP_LOGO_COLOR_BOTTOM = "_map_logo_color_bottom";
    String COLUMN_MAP_LOGO_COLOR_LEFT = "_map_logo_color_left";
    String COLUMN_MAP_LOGO_COLOR_RIGHT = "_map_logo_color_right";

    // Map Configs
    String COLUMN_MAP_CONFIGS = "_map_configs";
    String COLUMN_MAP_NORMALIZATION = "_map_normalization";

    /**
     * These six names sit outside any heading. COLUMN_ICON is "_icon", with a leading underscore,
     * while the others in this run have none.
     */
    String COLUMN_DERIVED_MIN_QUANTITY = "derived_min_quantity";
    String COLUMN_DERIVED_MAX_QUANTITY = "derived_max_quantity";
    String COLUMN_CREATOR_USER_NAME = "creator_user_name";
    String COLUMN_HEIGHT = "height";
    String COLUMN_ICON = "_icon";
    String COLUMN_WIDTH = "width";
    String COLUMN_MESSAGE_THREAD_ID = "message_thread_id";

    // Submitted At, Archive ID and so on
    String COLUMN_SUBMITTED_AT = "_submitted_at";
    String COLUMN_ARCHIVE_ID = "_archive_id";

    // Map Connectors
    String COLUMN_MAP_CONNECTOR_TYPE_ID = "_map_connector_type_id";
    String COLUMN_MAP_CONNECTOR_ID = "_map_connector_id";

    /**
     * COLUMN_VIEW_ALL_HEADING ("_view_all_heading") is a different string from the product-level
     * heading columns, such as COLUMN_PRODUCT_HEADING, declared at the top.
     */
    String COLUMN_VIEW_ALL_HEADING = "_view_all_heading";

    // Map Connectors
    String TABLE_MAP_CONNECTORS = "_map_connectors";

    // Map Connector Types
    String TABLE_MAP_CONNECTOR_TYPES = "_map_connector_types";

    // Map Connector Points
    String TABLE_MAP_CONNECTOR_POINTS = "_map_connector_points";

    // Map Tracks
    String TABLE_MAP_TRACKS = "_map_tracks";

    // Form
    String COLUMN_IS_AVAILABLE_FOR_USER = "_is_available_for_user";

    // Map Tracks
    String COLUMN_START_MAP_POINT_ID = "_start_map_point_id";
    String COLUMN_END_MAP_POINT_ID = "_end_map_point_id";
    String COLUMN_IS_CONNECTOR_TO_MAP_TRACK = "_is_connector_to_map_track";
    String COLUMN_IS_MAP_TO_CONNECTOR_TRACK = "_is_map_to_connector_track";

    // Permissions
    String TABLE_PERMISSIONS = "permissions";

    // Form
    String COLUMN_VERSION_ID = "_version_id";

    // The short names that DatabaseSQL reads, each equal to its COLUMN_ or TABLE_ constant.
    String ADDRESS_LINE_1 = COLUMN_ADDRESS_LINE_1;
    /**
     * Each alias is assigned from a constant declared above it, so it is itself a compile-time
     * constant with exactly the same string. It must stay below its target, because an initializer
     * that names, by simple name, a field declared later in the interface is a compile-time error.
     * Not every COLUMN_ or TABLE_ constant has an alias, for example COLUMN_FAVOURITE, so code
     * needing the others uses the full name.
     */
    String ADDRESS_LINE_2 = COLUMN_ADDRESS_LINE_2;
    String ASSET_IMAGES = TABLE_ASSET_IMAGES;
    String BANNER_EXT = COLUMN_BANNER_EXT;
    String BANNER_URI = COLUMN_BANNER_URI;
    String BROADCASTS = TABLE_BROADCASTS;
    String CALLING_HOURS = COLUMN_CALLING_HOURS;
    String CART = TABLE_CART;
    String CATALOGS = TABLE_CATALOGS;
    String CATALOG_ADDRESSES = TABLE_CATALOG_ADDRESSES;
    String CATALOG_ID = COLUMN_CATALOG_ID;
    String CATALOG_STATUS = COLUMN_CATALOG_STATUS;
    String CATEGORIES = TABLE_CATEGORIES;
    String CATEGORIES_RECENT_INFO = TABLE_CATEGORIES_RECENT_INFO;
    String CATEGORY_BANNERS = TABLE_CATEGORY_BANNERS;
    String CATEGORY_ID = COLUMN_CATEGORY_ID;
    String CATEGORY_PRODUCT_PIVOTS = TABLE_CATEGORY_PRODUCT_PIVOTS;
    String CATEGORY_VIDEO_PIVOTS = TABLE_CATEGORY_VIDEO_PIVOTS;
    String CHECKSUM_SHA256 = COLUMN_CHECKSUM_SHA256;
    String CITY = COLUMN_CITY;
    String COLOR_BOTTOM = COLUMN_COLOR_BOTTOM;
    String COLOR_LEFT = COLUMN_COLOR_LEFT;
    String COLOR_RIGHT = COLUMN_COLOR_RIGHT;
    String COLOR_TOP = COLUMN_COLOR_TOP;
    String COUNTRIES = TABLE_COUNTRIES;
    String COUNTRY_CODES_ISO2 = COLUMN_COUNTRY_CODES_ISO2;
    String COUNTRY_ID = COLUMN_COUNTRY_ID;
    String COUNTRY_TITLE = COLUMN_COUNTRY_TITLE;
    String CREATED_AT = COLUMN_CREATED_AT;
    String CREATOR_USER_ID = COLUMN_CREATOR_USER_ID;
    String CREATOR_USER_NAME = COLUMN_CREATOR_USER_NAME;
    String CURRENCY = TABLE_CURRENCY;
    String CURRENCY_CODE_ISO = COLUMN_CURRENCY_CODE_ISO;
    String DEFAULT_LOGO_EXT = COLUMN_DEFAULT_LOGO_EXT;
    String DEFAULT_LOGO_URI = COLUMN_DEFAULT_LOGO_URI;
    String DERIVED_MAX_QUANTITY = COLUMN_DERIVED_MAX_QUANTITY;
    String DERIVED_MIN_QUANTITY = COLUMN_DERIVED_MIN_QUANTITY;
    String EMAIL = COLUMN_EMAIL;
    String EXT = COLUMN_EXT;
    String FULL_BILLING_ADDRESS = COLUMN_FULL_BILLING_ADDRESS;
    String FULL_SHIPPING_ADDRESS = COLUMN_FULL_SHIPPING_ADDRESS;
    String HASH_ID = COLUMN_HASH_ID;
    String HEIGHT = COLUMN_HEIGHT;
    /**
     * ID carries the generic "id" column name. It therefore has the same ambiguity in joins as
     * COLUMN_ID, and table qualification is still needed wherever two joined tables both have an
     * id column.
     */
    String ID = COLUMN_ID;
    String IS_CTA_PRODUCT_ENABLED = COLUMN_IS_CTA_PRODUCT_ENABLED;
    String IS_ENTERPRISE = COLUMN_IS_ENTERPRISE;
    String ITEM_DESCRIPTION = COLUMN_ITEM_DESCRIPTION;
    String LAST_SYNCED_AT = COLUMN_LAST_SYNCED_AT;
    String LATITUDE = COLUMN_LATITUDE;
    String LOGO_EXT = COLUMN_LOGO_EXT;
    String LOGO_URI = COLUMN_LOGO_URI;
    String LONGITUDE = COLUMN_LONGITUDE;
    String MESSAGE = COLUMN_MESSAGE;
    String MESSAGES = TABLE_MESSAGES;
    String MESSAGE_BROADCAST_ID = COLUMN_MESSAGE_BROADCAST_ID;
    String MESSAGE_STATUS = COLUMN_MESSAGE_STATUS;
    String MESSAGE_THREADS = TABLE_MESSAGE_THREADS;
    String MESSAGE_THREAD_ID = COLUMN_MESSAGE_THREAD_ID;
    String MIGRATION_APP_ID = COLUMN_MIGRATION_APP_ID;
    String NOTE = COLUMN_NOTE;
    String ORDERS = TABLE_ORDERS;
    /**
     * ORDER_ID is assigned from COLUMN_ORDER_ID rather than COLUMN_ORDER_ITEM_ID. Both hold
     * "order_id" today, so the choice matters only if one of the two values is later changed.
     */
    String ORDER_ID = COLUMN_ORDER_ID;
    /**
     * Because its source string equals the order items table name, this alias produces the same
     * "order_items" text whether a statement uses it as a table or as a column.
     */
    String ORDER_ITEMS = COLUMN_ORDER_ITEMS;
    String ORDER_ITEM_STATUSES = TABLE_ORDER_ITEM_STATUSES;
    String ORDER_STATUS = COLUMN_ORDER_STATUS;
    String ORIGINAL_FILE_NAME = COLUMN_ORIGINAL_FILE_NAME;
    String OWNER_ID = COLUMN_OWNER_ID;
    String PACKAGES = TABLE_PACKAGES;
    String PACKAGE_ID = COLUMN_PACKAGE_ID;
    String PACKAGE_PRICE = COLUMN_PACKAGE_PRICE;
    String PACKAGE_TITLE = COLUMN_PACKAGE_TITLE;
    String PARENT_CATEGORY_ID = COLUMN_PARENT_CATEGORY_ID;
    String PERMISSIONS = TABLE_PERMISSIONS;
    String PHONE = COLUMN_PHONE;
    String PIN_CODE = COLUMN_PIN_CODE;
    String PREFERRED_RANK = COLUMN_PREFERRED_RANK;
    String PRICE = COLUMN_PRICE;
    String PRODUCTS = TABLE_PRODUCTS;
    String PRODUCTS_RECENT_INFO = TABLE_PRODUCTS_RECENT_INFO;
    String PRODUCT_BANNERS = TABLE_PRODUCT_BANNERS;
    String PRODUCT_ID = COLUMN_PRODUCT_ID;
    String PRODUCT_IMAGES = TABLE_PRODUCT_IMAGES;
    String PRODUCT_TITLE = COLUMN_PRODUCT_TITLE;
    String PRODUCT_VIDEO_PIVOTS = TABLE_PRODUCT_VIDEO_PIVOTS;
    String PUBLISHED_AT = COLUMN_PUBLISHED_AT;
    String QUANTITY = COLUMN_QUANTITY;
    String RANK = COLUMN_RANK;
    String READ_BY_USER_AT = COLUMN_READ_BY_USER_AT;
    String REFERENCE_CATEGORIES = TABLE_REFERENCE_CATEGORIES;
    String REFERENCE_GROUPS = TABLE_REFERENCE_GROUPS;
    String REFERENCE_PRODUCTS = TABLE_REFERENCE_PRODUCTS;
    String RESOURCES = TABLE_RESOURCES;
    String RESOURCE_TYPES = TABLE_RESOURCE_TYPES;
    String RESOURCE_TYPE_ID = COLUMN_RESOURCE_TYPE_ID;
    String ROOT_CATEGORY_ID = COLUMN_ROOT_CATEGORY_ID;
    String SHARED_BY_USER_EMAIL = COLUMN_SHARED_BY_USER_EMAIL;
    String SHARED_BY_USER_MOBILE = COLUMN_SHARED_BY_USER_MOBILE;
    String SHARED_BY_USER_NAME = COLUMN_SHARED_BY_USER_NAME;
    String SLUG = COLUMN_SLUG;
    String SOCIAL_DIGG = COLUMN_SOCIAL_DIGG;
    String SOCIAL_FACEBOOK = COLUMN_SOCIAL_FACEBOOK;
    String SOCIAL_GOOGLE_PLUS = COLUMN_SOCIAL_GOOGLE_PLUS;
    String SOCIAL_INSTAGRAM = COLUMN_SOCIAL_INSTAGRAM;
    String SOCIAL_LINKEDIN = COLUMN_SOCIAL_LINKEDIN;
    String SOCIAL_PINTEREST = COLUMN_SOCIAL_PINTEREST;
    String SOCIAL_TUMBLR = COLUMN_SOCIAL_TUMBLR;
    String SOCIAL_TWITTER = COLUMN_SOCIAL_TWITTER;
    String SOCIAL_YOUTUBE = COLUMN_SOCIAL_YOUTUBE;
    String SOURCE_TYPE = COLUMN_SOURCE_TYPE;
    String SPECIFICATION = COLUMN_SPECIFICATION;
    String SPECIFICATIONS = TABLE_SPECIFICATIONS;
    String STATES = TABLE_STATES;
    String STATE_ID = COLUMN_STATE_ID;
    String STATE_TITLE = COLUMN_STATE_TITLE;
    String SYNC_STARTED_AT = COLUMN_SYNC_STARTED_AT;
    String TEMP_MESSAGES = TABLE_TEMP_MESSAGES;
    String THEME = COLUMN_THEME;
    String THEME_BG_COLOR = COLUMN_THEME_BG_COLOR;
    String THEME_SCREEN_COLOR = COLUMN_THEME_SCREEN_COLOR;
    String THEME_TEXT_COLOR = COLUMN_THEME_TEXT_COLOR;
    String TITLE = COLUMN_TITLE;
    String TOTAL_ITEMS = COLUMN_TOTAL_ITEMS;
    String TOTAL_PRICE = COLUMN_TOTAL_PRICE;
    String TOTAL_QUANTITY = COLUMN_TOTAL_QUANTITY;
    String UID = COLUMN_UID;
    String UNICODES_HEX = COLUMN_UNICODES_HEX;
    String UPDATED_AT = COLUMN_UPDATED_AT;
    String URI = COLUMN_URI;
    String URL = COLUMN_URL;
    String URL_FRAGMENT = COLUMN_URL_FRAGMENT;
    String URL_HOST = COLUMN_URL_HOST;
    String URL_PASS = COLUMN_URL_PASS;
    String URL_PATH = COLUMN_URL_PATH;
    String URL_PORT = COLUMN_URL_PORT;
    String URL_QUERY = COLUMN_URL_QUERY;
    String URL_SCHEME = COLUMN_URL_SCHEME;
    String URL_USER = COLUMN_URL_USER;
    String USER_ADDRESSES = TABLE_USER_ADDRESSES;
    String VIDEOS = TABLE_VIDEOS;
    String VIDEO_ID = COLUMN_VIDEO_ID;
    String VIDEO_LINK = COLUMN_VIDEO_LINK;
    String VIDEO_STATE = COLUMN_VIDEO_STATE;
    String WIDTH = COLUMN_WIDTH;
    /**
     * These three aliases are spelled like their string values ("banner_metadata",
     * "default_logo_metadata" and "logo_metadata") rather than like their source constants, which
     * use META_DATA. A search for one spelling will not find the other.
     */
    String BANNER_METADATA = COLUMN_BANNER_META_DATA;
    String DEFAULT_LOGO_METADATA = COLUMN_DEFAULT_LOGO_META_DATA;
    String LOGO_METADATA = COLUMN_LOGO_META_DATA;
    /**
     * The last two aliases keep the leading underscore of their strings, "_code" and "_name". Java
     * allows identifiers that start with an underscore as long as the underscore is not the whole
     * name.
     */
    String _CODE = COLUMN_CODE;
    String _NAME = COLUMN_NAME;

}
