/*
 * Holds shared app constants: sync timings, catalog status strings, cloud-file polling limits,
 * permission lists, request codes, notification extra keys, query limits, source-type strings and
 * image size codes. It also defines a SourceType enum that maps a text name to a constant.
 */
package com.telmelix.android.user.misc.config;

import android.Manifest;

public interface AppConstants {

    long SYNC_TIMEOUT_MINUTES = 60;

    /**
     * 24 * 60 = 1440 minutes, which is one day, in the same unit as SYNC_TIMEOUT_MINUTES.
     */
    long AUTO_SYNC_MINUTES = 24 * 60;

    String CATALOG_STATUS_UNKNOWN = "unknown";

    String CATALOG_STATUS_NEW = "new";

    String CATALOG_STATUS_READY = "ready";

    String CATALOG_STATUS_FAILED = "failed";

    String CATALOG_STATUS_SYNCING = "syncing";

    String CATALOG_STATUS_UPDATING = "updating";

    String CATALOG_STATUS_SYNC_REQUEST = "sync_request";

    String CATALOG_STATUS_SHARED = "shared";

    int MAX_CLOUD_FILE_STATUS_FAILED_ALLOWED = 2;

    int MAX_CLOUD_FILE_STATUS_PROCESSING_ALLOWED = 12;

    int DELAY_CLOUD_FILE_STATUS = 10 * 1000;

    String READ_CONTACTS = Manifest.permission.READ_CONTACTS;

    /**
     * Nine permissions; READ_CONTACTS is also exposed on its own above.
     */
    String[] APP_PERMISSIONS = {
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};

    int NONE = -1;

    /**
     * Request codes 1, 2 and 54 (REQUEST_LOGIN) are distinct values.
     */
    int REQUEST_PERMISSIONS = 1;

    int REQUEST_PERMISSION_ACTIVITY = 2;

    String NOTIFICATION_ID = "notificationId";

    String NOTIFICATION_TAG = "notificationTag";

    String NOTIFICATION_EXTRA_DATA = "notification_extra_data";

    long BANNER_AUTO_SCROLL_DELAY_MILISECOND = 4000;

    int IMAGE_COLUMN_COUNT = 3;

    int MAX_LIMIT_PRODUCT_QUERY = 50;

    int LIMIT_SUB_PRODUCTS = 5;

    /**
     * This shares the value -1 with NONE, so the two can't be told apart by value alone.
     */
    int LIMIT_ALL = -1;

    String FAIL = "fail";

    String SUCCESS = "success";

    String API_CLIENT_SUCCESS = "api_client_success";

    String API_CLIENT_FAILED = "api_client_failed";

    int ENV_NEXT_UPDATE_TIME_IN_DAYS = 30;


    String SOURCE_TYPE_TELMELIX_BUSINESS = "telmelix_business";

    String SOURCE_TYPE_BUSINESS_APP_ANDROID = "business_app_android";

    String SOURCE_TYPE_BUSINESS_APP_IOS = "business_app_ios";

    String SOURCE_TYPE_ANDROID = "mini_app_android";

    String SOURCE_TYPE_ENTERPRISE = "enterprise_app_android";

    int REQUEST_LOGIN = 54;

    String IMAGE_SIZE_SMALL = "sm";

    String IMAGE_SIZE_MEDIUM = "md";

    String IMAGE_SIZE_LARGE = "lg";

    String IMAGE_SIZE_ORIGINAL = "orig";

    /**
     * The default is the medium code, "md".
     */
    String IMAGE_SIZE_DEFAULT = IMAGE_SIZE_MEDIUM;

    String IMAGE_EXT_DEFAULT = "png";

    int IMAGE_RATIO_ONE_TO_ONE = 1;

    int IMAGE_RATIO_TWO_TO_ONE = 2;

    String CLOUD_FILE_TRIGGER_FROM_PATCH = "trigger_from_patch";

    String CLOUD_FILE_TRIGGER_FROM_SYNC = "trigger_from_sync";

    String ACTION_NOTIFICATION_LISTENER      = "com.telmelix.android.user.ACTION_NOTIFICATION_LISTENER";

    enum SourceType {

        ENTERPRISE_APP("enterprise_app"),
        MINI_APP("mini_app"),
        NONE("");

        /**
         * This field holds the lowercase text, such as "enterprise_app". It is separate from the
         * enum's built-in name(), which returns "ENTERPRISE_APP".
         */
        public String name;

        SourceType(String name) {
            this.name = name;
        }

        /**
         * Compares the input against each constant's name field, ignoring case, and falls back to
         * NONE. For example, "MINI_APP" matches "mini_app" and returns MINI_APP. A null or unknown
         * input matches nothing, since equalsIgnoreCase(null) is false, and returns NONE. An empty
         * string matches NONE directly.
         */
        public static SourceType getByName(String name) {
            SourceType sources[] = SourceType.values();

            if (sources == null || sources.length < 1) {
                return NONE;
            }

            for (SourceType mS : sources) {
                if (mS.name.equalsIgnoreCase(name)) {
                    return mS;
                }
            }

            return SourceType.NONE;
        }
    }

}
