/*
 * Defines the fixed vocabulary of analytics records: a schema version, a device tag, two app-kind
 * tags, and four enums. The enums cover what triggered a page, which page it was, which user event
 * occurred and which theme was in use. Each enum constant carries a lowercase string, or an int
 * for THEME, fixed in its constructor and read back through a package-private getter. Only code in
 * this package can turn a constant into its recorded value. AnalyticsModel implements this
 * interface and swaps any null enum argument for the matching PLACEHOLDER.
 */
package com.telmelix.android.user.integration.analytics;

/**
 * Interface containing static constants required for analytics
 */
public interface AnalyticsConstants {

    /*
     * Version number of the analytics data structure
     */
    int ANALYTICS_VERSION = 2;

    /**
     * Device to which the app is intended for
     */
    String ANALYTICS_DEVICE = "A";      // (A)ndroid


    /**
     * All possible triggers responsible to open a particular page
     */
    enum TRIGGER {
        /**
         * The value, not the constant name, is what gets recorded. Most values are the name in
         * lowercase, but the exceptions below mean renaming a constant leaves the record
         * unchanged, while editing a value changes it.
         */
        AUTH("auth"),
        BANNER("banner"),
        BUTTON("button"),
        FAVOURITE("favourite"),
        /**
         * ROOT_ values join their words with a hyphen, e.g. ROOT_PRODUCTS records "root-products".
         */
        ROOT_CATEGORIES("root-categories"),
        ROOT_PRODUCTS("root-products"),
        FEATURED("featured"),
        GRID("grid"),
        /**
         * Uses an underscore, unlike the hyphenated ROOT_ values above, so "reference_products"
         * and "root-products" differ in separator as well as in word.
         */
        REFERENCE_PRODUCTS("reference_products"),
        REFERENCE_CATEGORIES("reference_categories"),
        HEADER("header"),
        IMAGE("image"),
        LIST("list"),
        CTA("cta"),
        MAP("map"),
        MENU("menu"),
        MENU_MESSAGES("menu_messages"),
        MENU_ADD("menu_add"),
        MINI_APP("mini_app"),
        MORE("more"),
        RECENT_ADDED("recent_added"),
        RECENT_MESSAGED("recent_messaged"),
        RECENT_ORDERED("recent_ordered"),
        RECENT_UPDATED("recent_updated"),
        RECENT_VIEWED("recent_viewed"),
        SHARE("share"),
        SMS("sms"),
        SWEEP("sweep"),
        SYSTEM("system"),
        TOGGLE("toggle"),
        DATASETS("datasets"),
        /**
         * NAVIGATION_MAPS_ triggers keep the plural MAPS in both name and string, unlike PAGE's
         * NAVIGATION_MAP_ constants.
         */
        NAVIGATION_MAPS_ICON("navigation_maps_icon"),
        NAVIGATION_MAPS_ITEM_CLICK("navigation_maps_item_click"),
        NAVIGATION_MAPS_MENU_ICON("navigation_maps_menu_icon"),
        PRODUCT_MODE("product_mode"),

        PLACEHOLDER("x");                   // To generate triggers instead of null


        /**
         * Set once in the constructor; nothing shown reassigns it.
         */
        private String value;

        TRIGGER(String s) {
            value = s;
        }

        /**
         * Package-private, so code outside this package can use the constant but cannot read its
         * string.
         */
        String getValue() {
            return value;
        }
    }


    /**
     * All possible types of pages supported by the enterprise app
     */
    enum PAGE {
        /**
         * Several strings in PAGE, such as "catalog" or "favourite", are also used by EVENT or
         * TRIGGER constants. The enum type, not the string, tells a page apart from an event.
         */
        APP_SETTINGS("app_settings"),
        FORM("form"),
        AUTH("auth"),
        CART_ADDRESS("cart_address"),
        CART_ITEMS("cart_items"),
        CART_SUMMERY("cart_summery"),
        CATALOG("catalog"),
        CATALOG_ABOUT("catalog_about"),
        CATALOG_ADDRESS_LIST("catalog_address_list"),
        CATALOG_ADDRESS_MAP("catalog_address_map"),
        CATALOG_PREVIEW("catalog_preview"),
        CATALOG_SEARCH("catalog_search"),
        CATALOG_SETTINGS("catalog_settings"),
        CATALOG_SHARE("catalog_share"),
        CATEGORY("category"),
        ERROR_EXPIRE("error_expire"),
        ERROR_MIGRATION("error_migration"),
        ERROR_UNAVAILABLE("error_unavailable"),
        ERROR_UNREACHABLE("error_unreachable"),
        ERROR_UPDATE("error_update"),
        FAVOURITE("favourite"),
        FEATURED("featured"),
        IMAGE_ZOOM("image_zoom"),
        MANAGE_CATALOGS("manage_catalogs"),
        BROADCASTS("broadcasts"),
        MESSAGE_DETAIL("message_detail"),
        MESSAGE_LIST("message_list"),
        MESSAGE_NEW("message_new"),
        OUTBOX_LIST("outbox_list"),
        OUTBOX("outbox"),
        ORDER_DETAIL("order_detail"),
        ORDER_HISTORY("order_history"),
        ORDER_ITEM("order_item"),
        PERMISSION_INFO("permission_info"),
        PERMISSION_MANAGE("permission_manage"),
        PRODUCT("product"),
        COMPARE_PRODUCT("compare_product"),
        RECENT_ADDED("recent_added"),
        RECENT_MESSAGED("recent_messaged"),
        RECENT_ORDERED("recent_ordered"),
        RECENT_UPDATED("recent_updated"),
        RECENT_VIEWED("recent_viewed"),
        SHARE_CONTACT_PICKER("share_contact_picker"),
        SPLASH("splash"),
        USER_ADDRESS_ADD("user_address_add"),
        USER_ADDRESS_UPDATE("user_address_update"),
        USER_ADDRESSES("user_addresses"),
        USER_PROFILE("user_profile"),
        USER_PROFILE_MINI("user_profile_mini"),
        VIDEO_DETAIL("video_detail"),
        VIDEO_LIST("video_list"),
        VIDEO_PLAYER("video_player"),
        TELMELIX_ADD("telmelix_add"),
        TELMELIX_HOME("telmelix_home"),
        TELMELIX_SEARCH("telmelix_search"),
        /**
         * Records "web_view", while the matching EVENT constant is WEB with "web".
         */
        WEB_VIEW("web_view"),
        NAVIGATION_MAP_LIST("navigation_map_list"),
        NAVIGATION_MAP_DETAILS("navigation_map_details"),
        NAVIGATION_MAP("navigation_map"),
        /**
         * The name ends in POINTS but the value is the singular "navigation_map_select_point".
         * EVENT's counterpart is NAVIGATION_MAPS_SELECT_POINTS with
         * "navigation_maps_select_points", so the page and event strings for this screen differ.
         */
        NAVIGATION_MAP_SELECT_POINTS("navigation_map_select_point"),
        NAVIGATION_MAP_SHOW_NAVIGATION("navigation_map_show_navigation"),

        /**
         * Kept last in PAGE, as in TRIGGER, so it follows every real page in values().
         */
        PLACEHOLDER("x");                       // To generate pages instead of null

        private String value;

        PAGE(String s) {
            value = s;
        }

        String getValue() {
            return value;
        }
    }


    /**
     * All possible user events performed in the application
     */
    enum EVENT {
        /**
         * EVENT mixes screen-open events that share a PAGE string, e.g. CATALOG with "catalog",
         * with actions that have no page, such as CART_ADD or LOGOUT.
         */
        APP_SETTINGS("app_settings"),
        APP_UPDATE("app_update"),
        SUBMIT_FORM("submit_form"),
        AUTH("auth"),
        CART_ADD("cart_add"),
        CART_ADDRESS("cart_address"),
        CART_ADDRESS_CHANGE("cart_address_change"),
        CART_ITEMS("cart_items"),
        CART_REMOVE("cart_remove"),
        CART_SUBMIT("cart_submit"),
        CART_SUMMERY("cart_summery"),
        CART_UPDATE("cart_update"),
        CATALOG("catalog"),
        CATALOG_ABOUT("catalog_about"),
        CATALOG_ADD("catalog_add"),
        CATALOG_ADDRESS_LIST("catalog_address_list"),
        CATALOG_ADDRESS_MAP("catalog_address_map"),
        CATALOG_ADDRESS_SHARE("catalog_address_share"),
        CATALOG_CLEAR("catalog_clear"),
        CATALOG_DOWNLOAD("catalog_download"),
        CATALOG_PREVIEW("catalog_preview"),
        CATALOG_REMOVE("catalog_remove"),
        CATALOG_SEARCH("catalog_search"),
        CATALOG_SETTINGS("catalog_settings"),
        CATALOG_SHARE("catalog_share"),
        CATALOG_SOCIAL("catalog_social"),
        CATALOG_SYNC("catalog_sync"),
        CATEGORY("category"),
        CATEGORY_DESCRIPTION("category_description"),
        CATEGORY_SHARE("category_share"),
        CONTACT_EMAIL("contact_email"),
        CONTACT_MAP("contact_map"),
        CONTACT_PHONE("contact_phone"),
        ERROR_EXPIRE("error_expire"),
        ERROR_MIGRATION("error_migration"),
        ERROR_UNAVAILABLE("error_unavailable"),
        ERROR_UNREACHABLE("error_unreachable"),
        ERROR_UPDATE("error_update"),
        FAVOURITE("favourite"),
        FEATURED("featured"),
        IMAGE_ZOOM("image_zoom"),
        /**
         * LOGIN and LOGIN_SKIP are separate events, so skipping sign-in is recorded apart from
         * signing in.
         */
        LOGIN("login"),
        LOGIN_SKIP("login_skip"),
        LOGOUT("logout"),
        MANAGE_CATALOGS("manage_catalogs"),
        BROADCASTS("broadcasts"),
        MESSAGE_CREATE("message_create"),
        MESSAGE_DETAIL("message_detail"),
        MESSAGE_LIST("message_list"),
        OUTBOX_LIST("outbox_list"),
        OUTBOX("outbox"),
        COMPARE_PRODUCT("compare_product"),
        COMPARE_ADD_PRODUCT("compare_add_product"),
        COMPARE_REMOVE_PRODUCT("compare_remove_product"),
        MESSAGE_NEW("message_new"),
        MESSAGE_REPLY("message_reply"),
        MIGRATION_APP("migration_app"),
        ORDER_DETAIL("order_detail"),
        ORDER_HISTORY("order_history"),
        ORDER_ITEM("order_item"),
        /**
         * The PERMISSION_ events split the outcome of a permission prompt into allow, deny, grant
         * and skip, each with its own string.
         */
        PERMISSION_ALLOW("permission_allow"),
        PERMISSION_DENY("permission_deny"),
        PERMISSION_GRANT("permission_grant"),
        PERMISSION_INFO("permission_info"),
        PERMISSION_MANAGE("permission_manage"),
        PERMISSION_SKIP("permission_skip"),
        PRIVACY_POLICY("privacy_policy"),
        PRODUCT("product"),
        PRODUCT_FAVOURITE("product_favourite"),
        PRODUCT_SHARE("product_share"),
        PRODUCT_UNFAVOURITE("product_unfavourite"),
        RECENT_ADDED("recent_added"),
        RECENT_MESSAGED("recent_messaged"),
        RECENT_ORDERED("recent_ordered"),
        RECENT_UPDATED("recent_updated"),
        RECENT_VIEWED("recent_viewed"),
        /**
         * Internal and external resource opens are separate events, told apart only by the suffix
         * of the string.
         */
        RESOURCE_OPEN_INTERNAL("resource_open_internal"),
        RESOURCE_OPEN_EXTERNAL("resource_open_external"),
        SERVER_RETRY("server_retry"),
        SHARE_CONTACT_ADD("share_contact_add"),
        SHARE_CONTACT_MANUAL("share_contact_manual"),
        SHARE_CONTACT_PICKER("share_contact_picker"),
        SHARE_CONTACT_PICKER_CANCEL("share_contact_picker_cancel"),
        SHARE_CONTACT_PICKER_DONE("share_contact_picker_done"),
        SHARE_CONTACT_REMOVE("share_contact_remove"),
        SPLASH("splash"),
        TERMS_CONDITIONS("terms_conditions"),
        USER_ADDRESS_ADD("user_address_add"),
        USER_ADDRESS_CREATE("user_address_create"),
        USER_ADDRESS_REMOVE("user_address_remove"),
        USER_ADDRESS_UPDATE("user_address_update"),
        USER_ADDRESSES("user_addresses"),
        USER_PROFILE("user_profile"),
        USER_PROFILE_MINI("user_profile_mini"),
        USER_PROFILE_MINI_SAVE("user_profile_mini_save"),
        USER_PROFILE_SAVE("user_profile_save"),
        FORM("form"),
        SCRIPT("script"),
        IMAGE("image"),
        VIDEO_DETAIL("video_detail"),
        VIDEO_DOWNLOAD("video_download"),
        VIDEO_LINK("video_link"),
        VIDEO_LIST("video_list"),
        VIDEO_PLAY("video_play"),
        TELMELIX_ADD("telmelix_add"),
        TELMELIX_HOME("telmelix_home"),
        TELMELIX_SEARCH("telmelix_search"),
        WEB("web"),
        NAVIGATION_MAP_LIST("navigation_map_list"),
        NAVIGATION_MAP_DETAILS("navigation_map_details"),
        NAVIGATION_MAP("navigation_map"),
        NAVIGATION_MAPS_SELECT_POINTS("navigation_maps_select_points"),
        NAVIGATION_MAPS_NAVIGATION("navigation_maps_navigation"),
        /**
         * Unlike TRIGGER and PAGE, PLACEHOLDER is not the last constant here because
         * PRODUCT_IMAGES follows it. Code walking values() or using ordinal() must not assume the
         * placeholder ends the list.
         */
        PLACEHOLDER("x"),                       // To generate events instead of null
        PRODUCT_IMAGES("product_images");

        private String value;

        /**
         * Every EVENT constant passes its string here; the enum has no other state.
         */
        EVENT(String s) {
            value = s;
        }

        String getValue() {
            return value;
        }
    }


    /**
     * Different category of themes supported by enterprise app
     */
    enum THEME {
        /**
         * THEME carries an int rather than a string; the three real themes are numbered 1 to 3 in
         * declaration order.
         */
        THEME_1(1),
        THEME_2(2),
        THEME_3(3),

        /**
         * 0 lies outside the 1 to 3 range of the real themes, so a recorded 0 marks a theme that
         * was never supplied.
         */
        PLACEHOLDER(0);         // To generate themes instead of null

        private int value;

        THEME(int i) {
            value = i;
        }

        /**
         * Package-private like the string getters, so the number is readable only within this
         * package.
         */
        int getValue() {
            return value;
        }
    }


    /**
     * Enterprise application user
     */
    String ANALYTICS_APP_ENTERPRISE = "E";
    /**
     * Mini application user
     */
    String ANALYTICS_APP_MINI = "M";
}
