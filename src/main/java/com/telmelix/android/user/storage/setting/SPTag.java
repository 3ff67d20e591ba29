/*
 * Holds the string keys under which settings are stored and read. SettingHelper pairs each key
 * with a typed accessor, and SettingClient builds login, version-check and environment-refresh
 * rules on top of them.
 */
package com.telmelix.android.user.storage.setting;

/**
 * Stored values are looked up by these exact strings, so renaming one leaves the value saved under
 * the old key unreadable.
 */
public class SPTag {

    public static final String SP_NAME = "myPreference";
    public static final String FIRST_TIME = "first_time";

    public static final String FCM_TOKEN = "fcmToken";
    public static final String NOTIFICATION_ID = "notification_id";

    /**
     * Both check times hold text from TimeUtils.getCurrentTimeAsText; an empty value means never
     * checked, which makes a check due.
     */
    public static final String APP_VERSION_CHECK_TIME = "appVersionCheckTime";
    public static final String CATALOGS_CHECK_TIME = "catalogsCheckTime";
    public static final String CATALOGS_REQ_INFO = "catalogsReqInfo";

    public static final String CONTINUE_WITHOUT_LOGIN = "continueWithoutLogin";
    /**
     * Login state is derived from this token being non-empty, not from LOGIN_SESSION.
     */
    public static final String APP_TOKEN = "appToken";
    public static final String APP_SESSION = "app_session";
    public static final String LOGIN_SESSION = "login_session";

    public static final String USER_ID = "user_id";
    public static final String USER_MOBILE = "user_mobile";
    public static final String USER_FIRST_NAME = "user_first_name";
    public static final String USER_LAST_NAME = "user_last_name";
    public static final String USER_EMAIL = "user_email";

    public static final String SHIPPING_ADDRESS_ID = "shipping_address_id";
    public static final String BILLING_ADDRESS_ID = "billing_address_id";

    public static final String IS_PERMISSION_ASK = "isPermissionAsk";

    public static final String SEND_REGISTER_DEVICE_REQ = "send_register_device_req";

    /**
     * These four keys also serve as the server config titles, matched case-insensitively in
     * SettingClient.setEnvironment.
     */
    public static final String API_BASE_URL = "api_base_url";
    public static final String SHORTLINK_BASE_URL = "shortlink_base_url";
    public static final String WEBSITE_BASE_URL = "website_base_url";
    public static final String IMAGE_BASE_URL = "image_base_url";

    public static final String APP_VERSION_CODE = "app_version_code";

    public static final String KEY_SOURCE = "source";
    public static final String KEY_ENTERPRISE_CATALOG_ID = "enterprise_catalog_id";

    /**
     * Holds epoch milliseconds: for day = 2, setEnvironmentUpdateTime stores now + 172800000, and
     * an update is due once that moment has passed.
     */
    public static final String ENV_NEXT_UPDATE_TIME = "env_next_update_time";

    /**
     * Set to true together with the enterprise flag whenever the stored version code is lower than
     * the installed one.
     */
    public static final String KEY_FORCE_UPDATE_ENV = "force_update_env";

    public static final String KEY_FORCE_UPDATE_ENTERPRISE = "force_update_enterprise";
}
