/*
 * Request paths, web content paths and queue tags used by the API client. Every URI_ constant is
 * built by putting the shared prefix before its own path. PROD_APP_ENVIRONMENT is the one absolute
 * URL and spells the same prefix out in full.
 */
package com.telmelix.android.user.api.client;

public class APIConstant {
    /**
     * Private and put at the front of each URI_ path. For example, URI_USER_ADDRESS becomes
     * "/api/v2/user" + "/user/address" = "/api/v2/user/user/address".
     */
    private static final String API_PREFIX_BASE = "/api/v2/user";

    public static final String PROD_APP_ENVIRONMENT = "https://api.service.example/api/v2/user/environment";

    /**
     * These two web content paths have no API prefix, so they are resolved apart from the URI_
     * request paths.
     */
    public static final String PROD_WEB_PRIVACY_CONTENT = "/privacy-content";
    public static final String PROD_WEB_USER_TERMS_CONTENT = "/user-terms-content";

    /**
     * APIThread tags each queued request runnable with THREAD_WHAT_API. quitAllDownloadingBlock
     * takes a what value and passes it to every worker's clear, so separate values keep queued
     * work apart.
     */
    public static final int THREAD_WHAT_API = 1;
    public static final int THREAD_WHAT_SUBMIT_FORM = 3;

    /**
     * All of these are relative paths, not full URLs, with no host part.
     */
    public static final String URI_APP_SESSION = API_PREFIX_BASE + "/session";
    public static final String URI_APP_ENTERPRISE = API_PREFIX_BASE + "/enterprise";
    public static final String URI_REGISTER_DEVICE = API_PREFIX_BASE + "/register";
    public static final String URI_AUTH_LOGIN = API_PREFIX_BASE + "/auth/login";
    public static final String URI_AUTH_LOGOUT = API_PREFIX_BASE + "/auth/logout";
    public static final String URI_ENABLED_COUNTRIES = API_PREFIX_BASE + "/countries";
    public static final String URI_USER = API_PREFIX_BASE + "/user";
    public static final String URI_USER_ADDRESS = API_PREFIX_BASE + "/user/address";
    public static final String URI_CATALOGS = API_PREFIX_BASE + "/catalogs";
    public static final String URI_CATALOGS_SEARCH = API_PREFIX_BASE + "/catalogs/search";
    public static final String URI_CATALOGS_FEATURED = API_PREFIX_BASE + "/catalogs/featured";
    public static final String URI_CATALOG_SYNC = API_PREFIX_BASE + "/catalog/sync";
    public static final String URI_CATALOG_PATCH = API_PREFIX_BASE + "/catalog/patch";
    public static final String URI_CATALOG_STATUS = API_PREFIX_BASE + "/catalog/status";
    public static final String URI_CATALOG_USERS = API_PREFIX_BASE + "/catalog/users";
    public static final String URI_CATALOG_USER = API_PREFIX_BASE + "/catalog/user";
    public static final String URI_FORM_RESPONSE = API_PREFIX_BASE + "/form/response";

    /**
     * Message and broadcast endpoints; URI_MESSAGE_CREATE and URI_MESSAGE_REPLY are both under
     * "/message".
     */
    public static final String URI_MESSAGES = API_PREFIX_BASE + "/messages";
    public static final String URI_MESSAGE_CREATE = API_PREFIX_BASE + "/message";
    public static final String URI_MESSAGE_REPLY = API_PREFIX_BASE + "/message/reply";
    public static final String URI_BROADCASTS = API_PREFIX_BASE + "/broadcasts";

    /**
     * Order endpoints; URI_ORDER and URI_ORDER_PACKAGES share the "/order" root.
     */
    public static final String URI_ORDERS = API_PREFIX_BASE + "/orders";
    public static final String URI_ORDER_PACKAGES = API_PREFIX_BASE + "/order/packages";
    public static final String URI_ORDER = API_PREFIX_BASE + "/order";
}
