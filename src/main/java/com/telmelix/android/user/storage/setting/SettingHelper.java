/*
 * Typed getters and setters over inherited SPHelper storage, each tying one SPTag key to a fixed
 * default given on read. SettingClient composes these into higher-level rules, such as login state
 * from a non-empty token and environment validity from four non-empty base URLs. Defaults matter
 * to callers: most strings read as "", every int as 0, and the register flag and version code take
 * the caller's default. The three debug methods read no storage at all.
 */
package com.telmelix.android.user.storage.setting;

import android.content.Context;

public class SettingHelper extends SPHelper {


    public static void setFCMToken(Context context, String fcmToken) {
        putString(context, SPTag.FCM_TOKEN, fcmToken);
    }

    /**
     * An empty string means no token has been saved.
     */
    public static String getFCMToken(Context context) {
        return getString(context, SPTag.FCM_TOKEN, "");
    }

    public static void setNotificationID(Context context, int notification_id) {
        putInt(context, SPTag.NOTIFICATION_ID, notification_id);
    }

    public static int getNotificationID(Context context) {
        // 0 is returned when no ID has been stored.
        return getInt(context, SPTag.NOTIFICATION_ID, 0);
    }

    public static void setVersionCheckTime(Context context, String versionCheckTime) {
        putString(context, SPTag.APP_VERSION_CHECK_TIME, versionCheckTime);
    }

    /**
     * SettingClient.shouldCheckAppVersion treats "" as never checked and otherwise rechecks after
     * more than 1440 minutes.
     */
    public static String getVersionCheckTime(Context context) {
        return getString(context, SPTag.APP_VERSION_CHECK_TIME, "");
    }
    public static void setCatalogsCheckTime(Context context, String catalogsCheckTime) {
        putString(context, SPTag.CATALOGS_CHECK_TIME, catalogsCheckTime);
    }

    /**
     * Read the same way as the version check time, with the same 1440-minute threshold in
     * shouldCheckCatalogs.
     */
    public static String getCatalogsCheckTime(Context context) {
        return getString(context, SPTag.CATALOGS_CHECK_TIME, "");
    }

    /**
     * Only written by SettingClient.setLoginSession, and only when the session id is positive.
     */
    public static void setTokenApi(Context context, String apiToken) {
        putString(context, SPTag.APP_TOKEN, apiToken);
    }

    /**
     * SettingClient.isUserLoggedIn reports logged in exactly when this is non-empty.
     */
    public static String getTokenApi(Context context) {
        return getString(context, SPTag.APP_TOKEN, "");
    }

    public static void setUserId(Context context, int user_id) {
        putInt(context, SPTag.USER_ID, user_id);
    }

    public static int getUserId(Context context) {
        return getInt(context, SPTag.USER_ID, 0);
    }

    public static void setUserMobile(Context context, String user_mobile) {
        putString(context, SPTag.USER_MOBILE, user_mobile);
    }

    public static String getUserMobile(Context context) {
        return getString(context, SPTag.USER_MOBILE, "");
    }

    public static void setUserFirstName(Context context, String user_first_name) {
        putString(context, SPTag.USER_FIRST_NAME, user_first_name);
    }

    /**
     * Joins first and last name with a space and trims the result, so an empty last name yields
     * just the first name and two empty names yield "".
     */
    public static String getUserName(Context context) {
        String firstName = getUserFirstName(context);
        String lastName = getUserLastName(context);
        String name = firstName + " " + lastName;
        return name.trim();
    }

    public static String getUserFirstName(Context context) {
        return getString(context, SPTag.USER_FIRST_NAME, "");
    }

    public static void setUserLastName(Context context, String user_last_name) {
        putString(context, SPTag.USER_LAST_NAME, user_last_name);
    }

    public static String getUserLastName(Context context) {
        return getString(context, SPTag.USER_LAST_NAME, "");
    }

    public static void setUserEmail(Context context, String user_email) {
        putString(context, SPTag.USER_EMAIL, user_email);
    }

    public static String getUserEmail(Context context) {
        return getString(context, SPTag.USER_EMAIL, "");
    }

    public static void setFirstTime(Context context, String first_time) {
        putString(context, SPTag.FIRST_TIME, first_time);
    }

    /**
     * Stored as text, not a boolean; the default is the string "false".
     */
    public static String getFirstTime(Context context) {
        return getString(context, SPTag.FIRST_TIME, "false");
    }

    /**
     * Each base-URL setter is called by SettingClient.setEnvironment when a server config title
     * equals the matching SPTag key.
     */
    public static void setWebBaseUrl(Context context, String web_base_url) {
        putString(context, SPTag.WEBSITE_BASE_URL, web_base_url);
    }

    /**
     * An empty base URL means unset; hasValidEnvironment requires all four URLs to be non-empty.
     */
    public static String getWebBaseUrl(Context context) {
        return getString(context, SPTag.WEBSITE_BASE_URL, "");
    }

    public static void setApiBaseUrl(Context context, String api_base_url) {
        putString(context, SPTag.API_BASE_URL, api_base_url);
    }

    public static String getApiBaseUrl(Context context) {
        return getString(context, SPTag.API_BASE_URL, "");
    }

    public static void setImageBaseUrl(Context context, String image_base_url) {
        putString(context, SPTag.IMAGE_BASE_URL, image_base_url);
    }

    public static String getImageBaseUrl(Context context) {
        return getString(context, SPTag.IMAGE_BASE_URL, "");
    }

    public static void setShortlinkBaseUrl(Context context, String shortlink_base_url) {
        putString(context, SPTag.SHORTLINK_BASE_URL, shortlink_base_url);
    }

    public static String getShortlinkBaseUrl(Context context) {
        return getString(context, SPTag.SHORTLINK_BASE_URL, "");
    }

    /**
     * SettingClient stores only positive ids, so the default 0 means no session was recorded.
     */
    public static void setLoginSession(Context context, int login_session) {
        putInt(context, SPTag.LOGIN_SESSION, login_session);
    }

    public static int getLoginSession(Context context) {
        return getInt(context, SPTag.LOGIN_SESSION, 0);
    }

    /**
     * Written only when the version response carries a non-empty change log and a positive session
     * id.
     */
    public static void setAppSession(Context context, int app_session) {
        putInt(context, SPTag.APP_SESSION, app_session);
    }

    public static int getAppSession(Context context) {
        return getInt(context, SPTag.APP_SESSION, 0);
    }

    /**
     * Both address ids default to 0 when none has been chosen.
     */
    public static int getShippingAddressId(Context context) {
        return getInt(context, SPTag.SHIPPING_ADDRESS_ID, 0);
    }

    public static void setShippingAddressId(Context context, int shipping_address_id) {
        putInt(context, SPTag.SHIPPING_ADDRESS_ID, shipping_address_id);
    }

    public static int getBillingAddressId(Context context) {
        return getInt(context, SPTag.BILLING_ADDRESS_ID, 0);
    }

    public static void setBillingAddressId(Context context, int billing_address_id) {
        putInt(context, SPTag.BILLING_ADDRESS_ID, billing_address_id);
    }

    /**
     * Reads the flag only; the paired method sendRegisterDeviceReq writes it and sends nothing.
     */
    public static boolean isSendRegisterDeviceReq(Context context, boolean defaultState) {
        return getBoolean(context, SPTag.SEND_REGISTER_DEVICE_REQ, defaultState);
    }

    public static void sendRegisterDeviceReq(Context context, boolean state) {
        putBoolean(context, SPTag.SEND_REGISTER_DEVICE_REQ, state);
    }

    /**
     * SettingClient.versionUpdated passes -1, so on a first run any real version code compares as
     * newer.
     */
    public static long getAppVersionCode(Context context, long defaultVersionCode) {
        return getLong(context, SPTag.APP_VERSION_CODE, defaultVersionCode);
    }

    public static void setAppVersionCode(Context context, long appVersionCode) {
        putLong(context, SPTag.APP_VERSION_CODE, appVersionCode);
    }

    /**
     * Returns false unconditionally, and likewise for the two debug methods below.
     */
    public static boolean isDebug() {
        return false;
    }

    public static boolean isDebugShowPointId() {
        return false;
    }

    public static boolean isDebugShowTrackId() {
        return false;
    }

    /**
     * Written only when the environment response has a non-empty source.
     */
    public static void setSource(Context context, String source) {
        putString(context, SPTag.KEY_SOURCE, source);
    }

    public static String getSource(Context context) {
        return getString(context, SPTag.KEY_SOURCE, "");
    }

    /**
     * 0 is returned when no enterprise catalog has been stored.
     */
    public static int getEnterpriseCatalogId(Context context) {
        return getInt(context, SPTag.KEY_ENTERPRISE_CATALOG_ID, 0);
    }

    public static void setEnterpriseCatalogId(Context context, int catalogId) {
        putInt(context, SPTag.KEY_ENTERPRISE_CATALOG_ID, catalogId);
    }

}
