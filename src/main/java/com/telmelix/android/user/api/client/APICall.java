/*
 * Builds JSON request packets for the user-facing REST API and hands each one to the shared
 * APIThread instance to send. Most public methods take the same path: create a root object, stamp
 * it with source and location through addGlobalParams, usually add the session and token fields
 * through addSessionAndTokenParams, nest call-specific fields under "data", then serialize it and
 * pass it on with an HTTP method, URL, thread type, callback and tag. Every URL except the one in
 * getEnvironment is the base URL stored in SettingHelper plus a fixed path. Exceptions raised
 * inside each try block go to the callback's onApiFail instead of to the caller.
 */
package com.telmelix.android.user.api.client;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.api.location.CurrentLocation;
import com.telmelix.android.user.api.restclient.RestClient;
import com.telmelix.android.user.misc.exception.InvalidAPIPacketException;
import com.telmelix.android.user.misc.exception.InvalidLoginSessionException;
import com.telmelix.android.user.misc.util.AppUtils;
import com.telmelix.android.user.misc.util.DeviceUtils;
import com.telmelix.android.user.model.db.DBCartModel;
import com.telmelix.android.user.storage.setting.SettingClient;
import com.telmelix.android.user.storage.setting.SettingHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless collection of static request builders. Each packet key is written once, so
 * JSONObject.accumulate acts like put here. A second accumulate on the same key would merge the
 * values into a JSON array, so keep new fields unique across the helpers and the method body.
 */
public class APICall {

    /**
     * Fetches environment details for the app package. It is the only call that uses a fixed
     * absolute URL, so it works even before any base URL has been stored. isForeground picks
     * FOREGROUND_THREAD when true and BACKGROUND_THREAD when false.
     */
    public static void getEnvironment(Context context, APICallBack APICallBack, APITag APITag, boolean isForeground) {
        try {
            // The URL is built inside the try block here, unlike the other methods. It cannot
            // throw, so the result is the same either way.
            String API_URL = "https://api.catalogbox.example/api/v2/user/environment";
            JSONObject jAPILoad = new JSONObject();

            addGlobalParams(context, jAPILoad);

            JSONObject jData = new JSONObject();
            jData.accumulate("package", AppUtils.getPackageName(context));

            jAPILoad.accumulate("data", jData);

            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.POST, APICallBack, APITag, API_URL, jAPILoad.toString(), isForeground ? APIThread.THREAD_TYPE.FOREGROUND_THREAD : APIThread.THREAD_TYPE.BACKGROUND_THREAD);
        } catch (Exception ex) {
            // Building or queuing failures come back through the callback with the caller's tag,
            // so the caller sees one failure path whether the problem is local or remote.
            APICallBack.onApiFail(ex, APITag);
        }
    }

    /**
     * Sends device and app details with PUT to open an app session. SettingHelper.getApiBaseUrl is
     * called before the try block, so an exception from it reaches the caller instead of
     * onApiFail. The same is true in every method below that builds its URL outside try.
     */
    public static void getSession(Context context, APICallBack APICallBack, APITag APITag, boolean isForeground) {
        String API_URL = SettingHelper.getApiBaseUrl(context) + "/api/v2/user/session";
        try {
            JSONObject jAPILoad = new JSONObject();

            addGlobalParams(context, jAPILoad);

            // catalog_id is a top-level field and is sent only for enterprise builds. A
            // non-enterprise packet has no such key at all, rather than an empty value.
            if (AppUtils.isEnterpriseApp(context))
                jAPILoad.accumulate("catalog_id", SettingHelper.getEnterpriseCatalogId(context));

            JSONObject jData = new JSONObject();
            jData.accumulate("platform", "android");
            jData.accumulate("version", DeviceUtils.getVersionName(context));
            jData.accumulate("package", AppUtils.getPackageName(context));
            // The device UID and system info go into data next to the platform and version
            // strings, so the server gets the full device description in this one packet.
            jData.accumulate("uid", DeviceUtils.getDeviceUID(context));
            jData.accumulate("system_info", DeviceUtils.getSystemInfo(context));

            jAPILoad.accumulate("data", jData);

            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.PUT, APICallBack, APITag, API_URL, jAPILoad.toString(), isForeground ? APIThread.THREAD_TYPE.FOREGROUND_THREAD : APIThread.THREAD_TYPE.BACKGROUND_THREAD);
        } catch (Exception ex) {
            APICallBack.onApiFail(ex, APITag);
        }
    }

    /**
     * Same packet shape as getEnvironment: global params plus the package name. It posts to the
     * enterprise path under the stored base URL.
     */
    public static void getAppEnterprise(Context context, APICallBack APICallBack, APITag APITag, boolean isForeground) {
        String API_URL = SettingHelper.getApiBaseUrl(context) + "/api/v2/user/enterprise";
        try {
            JSONObject jAPILoad = new JSONObject();

            addGlobalParams(context, jAPILoad);

            JSONObject jData = new JSONObject();
            jData.accumulate("package", AppUtils.getPackageName(context));

            jAPILoad.accumulate("data", jData);

            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.POST, APICallBack, APITag, API_URL, jAPILoad.toString(), isForeground ? APIThread.THREAD_TYPE.FOREGROUND_THREAD : APIThread.THREAD_TYPE.BACKGROUND_THREAD);
        } catch (Exception ex) {
            APICallBack.onApiFail(ex, APITag);
        }
    }

    /**
     * Registers the device only when the stored flag allows it and a base URL is known. If either
     * check fails, the method returns without calling the callback at all, so callers must not
     * wait for a reply in that case. The callback type is APIBaseCallBack, unlike the other
     * methods.
     */
    public static void registerDevice(Context context, APIBaseCallBack APICallBack, APITag APITag) {
        // authLogin and authLogout clear this flag before they send. After either of them, this
        // method does nothing until something sets the flag again.
        boolean sendRegisterDeviceReq = SettingHelper.isSendRegisterDeviceReq(context, true);
        String api_base_url = SettingHelper.getApiBaseUrl(context);
        // TextUtils.isEmpty is true for both null and "", so a missing base URL also skips the
        // request. This stops a relative path such as "/api/v2/user/register" from being
        // requested.
        if (sendRegisterDeviceReq && !TextUtils.isEmpty(api_base_url)) {
            String API_URL = api_base_url + "/api/v2/user/register";
            try {
                JSONObject jAPILoad = new JSONObject();

                addGlobalParams(context, jAPILoad);
                // app_session is accumulated directly, with no empty check. The value is whatever
                // SettingHelper.getAppSession returns.
                jAPILoad.accumulate("app_session", SettingHelper.getAppSession(context));

                JSONObject jData = new JSONObject();
                jData.accumulate("device", DeviceUtils.getDeviceToRegister(context));

                jAPILoad.accumulate("data", jData);

                // Uses REGISTER_THREAD. authLogin and authLogout queue on the same thread type,
                // while data calls use the foreground, background or sync types.
                APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.PUT, APICallBack, APITag, API_URL, jAPILoad.toString(), APIThread.THREAD_TYPE.REGISTER_THREAD);
            } catch (Exception ex) {
                APICallBack.onApiFail(ex, APITag);
            }
        }
    }

    /**
     * Starts a phone-number login. It clears the register-device flag first, so a later
     * registerDevice call is skipped. The device description travels in data with the phone, so no
     * separate registration is needed.
     */
    public static void authLogin(Context context, APICallBack APICallBack, APITag APITag, String phone) {
        // This flag update runs before the request is built. It takes effect even if building the
        // packet fails and onApiFail is called.
        SettingHelper.sendRegisterDeviceReq(context, false);

        String API_URL = SettingHelper.getApiBaseUrl(context) + "/api/v2/user/auth/login";
        try {
            JSONObject jAPILoad = new JSONObject();
            addGlobalParams(context, jAPILoad);

            // Only app_session is sent, not login_session or api_token, because the user has no
            // login yet at this step.
            jAPILoad.accumulate("app_session", SettingHelper.getAppSession(context));

            JSONObject jData = new JSONObject();
            jData.accumulate("phone", phone);
            jData.accumulate("device", DeviceUtils.getDeviceToRegister(context));

            jAPILoad.accumulate("data", jData);

            // Sent with PUT on REGISTER_THREAD, the same thread type registerDevice and authLogout
            // use.
            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.PUT, APICallBack, APITag, API_URL, jAPILoad.toString(), APIThread.THREAD_TYPE.REGISTER_THREAD);
        } catch (Exception ex) {
            APICallBack.onApiFail(ex, APITag);
        }
    }

    /**
     * Ends the login with PATCH. It sends the full session and token fields plus the device
     * description, and it also clears the register-device flag first.
     */
    public static void authLogout(Context context, APICallBack APICallBack, APITag APITag) {
        SettingHelper.sendRegisterDeviceReq(context, false);

        String API_URL = SettingHelper.getApiBaseUrl(context) + "/api/v2/user/auth/logout";
        try {
            JSONObject jAPILoad = new JSONObject();
            addGlobalParams(context, jAPILoad);
            // addSessionAndTokenParams skips any of the three values that are empty. A logout with
            // no stored login session therefore sends only app_session and api_token, if those are
            // present.
            addSessionAndTokenParams(context, jAPILoad);

            JSONObject jData = new JSONObject();
            jData.accumulate("device", DeviceUtils.getDeviceToRegister(context));

            jAPILoad.accumulate("data", jData);

            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.PATCH, APICallBack, APITag, API_URL, jAPILoad.toString(), APIThread.THREAD_TYPE.REGISTER_THREAD);
        } catch (Exception ex) {
            APICallBack.onApiFail(ex, APITag);
        }
    }

    /**
     * Needs only the app session, not a login, and always runs on BACKGROUND_THREAD. The packet
     * has no data object.
     */
    public static void getCountries(Context context, APICallBack APICallBack, APITag APITag) {
        String API_URL = SettingHelper.getApiBaseUrl(context) + "/api/v2/user/countries";
        try {
            JSONObject jAPILoad = new JSONObject();
            addGlobalParams(context, jAPILoad);

            jAPILoad.accumulate("app_session", SettingHelper.getAppSession(context));

            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.POST, APICallBack, APITag, API_URL, jAPILoad.toString(), APIThread.THREAD_TYPE.BACKGROUND_THREAD);
        } catch (Exception ex) {
            APICallBack.onApiFail(ex, APITag);
        }
    }

    /**
     * Reads the profile of the logged-in user with POST on the background thread.
     */
    public static void userRead(Context context, APICallBack APICallBack, APITag APITag) {
        String API_URL = SettingHelper.getApiBaseUrl(context) + "/api/v2/user/user";
        try {
            JSONObject jAPILoad = new JSONObject();
            addGlobalParams(context, jAPILoad);

            // These three fields are accumulated directly, unlike addSessionAndTokenParams, which
            // filters out empty values. So empty strings are sent as they are here. A null return
            // would leave the key out, because accumulate with a null value adds nothing.
            jAPILoad.accumulate("app_session", SettingHelper.getAppSession(context));
            jAPILoad.accumulate("login_session", SettingHelper.getLoginSession(context));
            jAPILoad.accumulate("api_token", SettingHelper.getTokenApi(context));

            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.POST, APICallBack, APITag, API_URL, jAPILoad.toString(), APIThread.THREAD_TYPE.BACKGROUND_THREAD);
        } catch (Exception ex) {
            APICallBack.onApiFail(ex, APITag);
        }
    }

    /**
     * Updates profile fields with PATCH on the foreground thread. The bundle must be non-null. A
     * null bundle throws inside the try block and reaches onApiFail.
     */
    public static void userUpdate(Context context, APICallBack APICallBack, APITag APITag, Bundle bundle) {
        String API_URL = SettingHelper.getApiBaseUrl(context) + "/api/v2/user/user";
        try {
            JSONObject jAPILoad = new JSONObject();
            addGlobalParams(context, jAPILoad);
            addSessionAndTokenParams(context, jAPILoad);

            JSONObject jData = new JSONObject();
            // keys and values are parallel arrays with matching indices. addParams drops any field
            // whose bundle value is missing or empty. For example, a bundle with only first_name
            // "Ana" sends data {"first_name":"Ana"}.
            String[] keys = new String[]{"first_name", "last_name", "email"};
            String[] values = new String[]{bundle.getString("first_name"), bundle.getString("last_name"), bundle.getString("email")};
            addParams(jData, keys, values);

            jAPILoad.accumulate("data", jData);

            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.PATCH, APICallBack, APITag, API_URL, jAPILoad.toString(), APIThread.THREAD_TYPE.FOREGROUND_THREAD);
        } catch (Exception ex) {
            APICallBack.onApiFail(ex, APITag);
        }
    }

    /**
     * Creates an address with PUT. It shares the packet builder with the update call, and the HTTP
     * method is the only difference the caller chooses.
     */
    public static void userAddressCreate(Context context, APICallBack APICallBack, APITag APITag, Bundle bundle) {
        userAddressCreateOrUpdate(context, RestClient.RequestMethod.PUT, APICallBack, APITag, bundle);
    }

    /**
     * Updates an address with PATCH. The id is passed to the builder by writing it into the
     * caller's bundle, so that bundle keeps the key after this call returns.
     */
    public static void userAddressUpdate(Context context, APICallBack APICallBack, APITag APITag, int user_address_id, Bundle bundle) {
        // The shared builder checks for this key, which is how the id reaches the packet's top
        // level without an extra parameter.
        bundle.putInt("user_address_id", user_address_id);
        userAddressCreateOrUpdate(context, RestClient.RequestMethod.PATCH, APICallBack, APITag, bundle);
    }

    /**
     * Builds the address packet for both create and update. Every address field is always present.
     * A missing bundle entry becomes "" because getString returns the default when no String
     * mapping exists.
     */
    private static void userAddressCreateOrUpdate(Context context, RestClient.RequestMethod method, APICallBack APICallBack, APITag APITag, Bundle bundle) {
        String API_URL = SettingHelper.getApiBaseUrl(context) + "/api/v2/user/user/address";
        try {
            JSONObject jAPILoad = new JSONObject();
            addGlobalParams(context, jAPILoad);
            addSessionAndTokenParams(context, jAPILoad);

            // The id is sent whenever the key is present, whichever HTTP method is used. A bundle
            // already holding user_address_id passed to userAddressCreate would also carry it.
            if (bundle.containsKey("user_address_id"))
                jAPILoad.accumulate("user_address_id", bundle.getInt("user_address_id"));

            JSONObject jData = new JSONObject();
            JSONObject jAddress = new JSONObject();
            // The ten address fields go under data.address. state_id is read as a String, so an
            // int stored under that key yields "".
            jAddress.accumulate("full_name", bundle.getString("full_name", ""));
            jAddress.accumulate("title", bundle.getString("title", ""));
            jAddress.accumulate("line_1", bundle.getString("line_1", ""));
            jAddress.accumulate("line_2", bundle.getString("line_2", ""));
            jAddress.accumulate("landmark", bundle.getString("landmark", ""));
            jAddress.accumulate("city", bundle.getString("city", ""));
            jAddress.accumulate("pin", bundle.getString("pin", ""));
            jAddress.accumulate("state_id", bundle.getString("state_id", ""));
            jAddress.accumulate("phone_number", bundle.getString("phone_number", ""));
            jAddress.accumulate("alternate_phone_number", bundle.getString("alternate_phone_number", ""));
            jData.accumulate("address", jAddress);

            jAPILoad.accumulate("data", jData);

            APIThread.getInstance().runWriteRequestOnThread(context, method, APICallBack, APITag, API_URL, jAPILoad.toString(), APIThread.THREAD_TYPE.FOREGROUND_THREAD);
        } catch (Exception ex) {
            APICallBack.onApiFail(ex, APITag);
        }
    }

    /**
     * Deletes an address with DELETE on the foreground thread. The id is a top-level field and
     * there is no data object.
     */
    public static void userAddressDelete(Context context, APICallBack APICallBack, APITag APITag, int user_address_id) {
        String API_URL = SettingHelper.getApiBaseUrl(context) + "/api/v2/user/user/address";
        try {
            JSONObject jAPILoad = new JSONObject();
            addGlobalParams(context, jAPILoad);
            addSessionAndTokenParams(context, jAPILoad);

            // The int is stored as a JSON number, unlike the address fields, which are sent as
            // strings.
            jAPILoad.accumulate("user_address_id", user_address_id);

            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.DELETE, APICallBack, APITag, API_URL, jAPILoad.toString(), APIThread.THREAD_TYPE.FOREGROUND_THREAD);
        } catch (Exception ex) {
            APICallBack.onApiFail(ex, APITag);
        }
    }

    /**
     * Lists catalogs with POST on the foreground thread. The packet holds only global, session and
     * token fields.
     */
    public static void getCatalogs(Context context, APICallBack APICallBack, APITag APITag) {
        String API_URL = SettingHelper.getApiBaseUrl(context) + "/api/v2/user/catalogs";
        try {
            JSONObject jAPILoad = new JSONObject();
            addGlobalParams(context, jAPILoad);
            addSessionAndTokenParams(context, jAPILoad);

            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.POST, APICallBack, APITag, API_URL, jAPILoad.toString(), APIThread.THREAD_TYPE.FOREGROUND_THREAD);
        } catch (Exception ex) {
            APICallBack.onApiFail(ex, APITag);
        }
    }

    /**
     * Searches catalogs. The query string goes under data.query as given. A null search leaves the
     * key out, because accumulate with null adds nothing.
     */
    public static void getCatalogsSearch(Context context, APICallBack APICallBack, APITag APITag, String search) {
        String API_URL = SettingHelper.getApiBaseUrl(context) + "/api/v2/user/catalogs/search";
        try {
            JSONObject jAPILoad = new JSONObject();
            addGlobalParams(context, jAPILoad);
            addSessionAndTokenParams(context, jAPILoad);

            JSONObject jData = new JSONObject();
            jData.accumulate("query", search);

            jAPILoad.accumulate("data", jData);

            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.POST, APICallBack, APITag, API_URL, jAPILoad.toString(), APIThread.THREAD_TYPE.FOREGROUND_THREAD);
        } catch (Exception ex) {
            APICallBack.onApiFail(ex, APITag);
        }
    }

    /**
     * Same packet as getCatalogs, posted to the featured path.
     */
    public static void getCatalogsFeatured(Context context, APICallBack APICallBack, APITag APITag) {
        String API_URL = SettingHelper.getApiBaseUrl(context) + "/api/v2/user/catalogs/featured";
        try {
            JSONObject jAPILoad = new JSONObject();
            addGlobalParams(context, jAPILoad);
            addSessionAndTokenParams(context, jAPILoad);

            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.POST, APICallBack, APITag, API_URL, jAPILoad.toString(), APIThread.THREAD_TYPE.FOREGROUND_THREAD);
        } catch (Exception ex) {
            APICallBack.onApiFail(ex, APITag);
        }
    }

    /**
     * Asks the server for catalog changes since a timestamp and runs on SYNC_THREAD. The bundle's
     * "updated_at" entry is renamed to catalog_updated_at in the packet.
     */
    public static void getCatalogSync(Context context, APICallBack APICallBack, APITag APITag, int catalog_id, Bundle bundle) {
        String API_URL = SettingHelper.getApiBaseUrl(context) + "/api/v2/user/catalog/sync";
        try {
            JSONObject jAPILoad = new JSONObject();
            addGlobalParams(context, jAPILoad);
            addSessionAndTokenParams(context, jAPILoad);

            jAPILoad.accumulate("catalog_id", catalog_id);

            JSONObject jData = new JSONObject();
            // If no updated_at is stored, the field is sent as "" instead of being left out, so
            // the key is always in data.
            jData.accumulate("catalog_updated_at", bundle.getString("updated_at", ""));

            jAPILoad.accumulate("data", jData);

            // SYNC_THREAD is used here and in getCatalogStatus and submitFormResponse, which keeps
            // sync traffic on its own thread type.
            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.PUT, APICallBack, APITag, API_URL, jAPILoad.toString(), APIThread.THREAD_TYPE.SYNC_THREAD);
        } catch (Exception ex) {
            APICallBack.onApiFail(ex, APITag);
        }
    }

    /**
     * Requests full records for the given ids of twelve catalog entity types. isSameThread true
     * sends through runWriteRequest with no thread type, for callers already off the UI path.
     * false queues it on BACKGROUND_THREAD.
     */
    public static void getCatalogPatch(Context context, APICallBack APICallBack, APITag APITag, int catalog_id, Bundle bundle, boolean isSameThread) {
        String API_URL = SettingHelper.getApiBaseUrl(context) + "/api/v2/user/catalog/patch";
        try {
            JSONObject jAPILoad = new JSONObject();
            addGlobalParams(context, jAPILoad);
            addSessionAndTokenParams(context, jAPILoad);

            jAPILoad.accumulate("catalog_id", catalog_id);

            JSONObject jData = new JSONObject();
            // Each key names both the bundle int-array entry and the JSON array written under
            // data. Adding an entity type needs only a new string here, as long as the bundle uses
            // the same key.
            String[] keys = new String[]{
                    "products",
                    "categories",
                    "compare_groups",
                    "reference_groups",
                    "videos",
                    "forms",
                    "scripts",
                    "catalog_addresses",
                    "maps",
                    "map_facilities",
                    "map_connectors",
                    "map_tracks"
            };
            // Types whose arrays are missing or empty are left out. A bundle with only products
            // {3, 7} gives data {"products":[3,7]}, and a bundle with none gives an empty data
            // object.
            for (String key : keys)
                addIds(jData, bundle, key);

            jAPILoad.accumulate("data", jData);

            // Both branches send the same PUT packet. Only the way the request is run differs.
            if (isSameThread)
                APIThread.getInstance().runWriteRequest(context, RestClient.RequestMethod.PUT, APICallBack, APITag, API_URL, jAPILoad.toString());
            else
                APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.PUT, APICallBack, APITag, API_URL, jAPILoad.toString(), APIThread.THREAD_TYPE.BACKGROUND_THREAD);
        } catch (Exception ex) {
            APICallBack.onApiFail(ex, APITag);
        }
    }

    /**
     * Copies an int array from the bundle into a JSON array under the same key. It is shared by
     * getCatalogPatch and getPackages.
     */
    private static void addIds(JSONObject jData, Bundle bundle, String key) throws JSONException {
        int[] ids = bundle.getIntArray(key);
        // Skipping null and zero-length arrays means absent ids produce no key, not an empty
        // array, so the server never sees "products":[].
        if (ids != null && ids.length > 0) {
            JSONArray jsonArray = new JSONArray();
            for (int i : ids)
                jsonArray.put(i);
            jData.accumulate(key, jsonArray);
        }
    }

    /**
     * Checks catalog status against a file hash on SYNC_THREAD. A missing cloud_file_hash_id is
     * sent as "", so the key is always present.
     */
    public static void getCatalogStatus(Context context, APICallBack APICallBack, APITag APITag, int catalog_id, Bundle bundle) {
        String API_URL = SettingHelper.getApiBaseUrl(context) + "/api/v2/user/catalog/status";
        try {
            JSONObject jAPILoad = new JSONObject();
            addGlobalParams(context, jAPILoad);
            addSessionAndTokenParams(context, jAPILoad);

            jAPILoad.accumulate("catalog_id", catalog_id);
            // This hash sits at the top level next to catalog_id, not under data.
            jAPILoad.accumulate("cloud_file_hash_id", bundle.getString("cloud_file_hash_id", ""));

            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.POST, APICallBack, APITag, API_URL, jAPILoad.toString(), APIThread.THREAD_TYPE.SYNC_THREAD);
        } catch (Exception ex) {
            APICallBack.onApiFail(ex, APITag);
        }
    }

    /**
     * Shares a catalog with a list of phone numbers using PUT on the foreground thread.
     */
    public static void shareCatalog(Context context, APICallBack APICallBack, APITag APITag, ArrayList<String> phones, int catalog_id) {
        String API_URL = SettingHelper.getApiBaseUrl(context) + "/api/v2/user/catalog/users";

        // Rejects a null or empty list before any packet is built and reports
        // InvalidAPIPacketException through the callback. No request is queued in that case.
        if (phones == null || phones.size() == 0) {
            APICallBack.onApiFail(new InvalidAPIPacketException(), APITag);
            return;
        }

        try {
            JSONObject jAPILoad = new JSONObject();
            addGlobalParams(context, jAPILoad);
            addSessionAndTokenParams(context, jAPILoad);

            jAPILoad.accumulate("catalog_id", catalog_id);

            JSONArray jPhones = new JSONArray();
            for (String phone : phones)
                jPhones.put(phone);

            JSONObject jData = new JSONObject();
            jData.accumulate("phones", jPhones);

            jAPILoad.accumulate("data", jData);

            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.PUT, APICallBack, APITag, API_URL, jAPILoad.toString(), APIThread.THREAD_TYPE.FOREGROUND_THREAD);
        } catch (Exception ex) {
            APICallBack.onApiFail(ex, APITag);
        }
    }

    /**
     * Adds the catalog to the user's list on the foreground thread. addCatalogInBackground sends
     * the same packet on the background thread.
     */
    public static void addCatalog(Context context, APICallBack APICallBack, APITag APITag, int catalog_id) {
        addCatalog(context, APICallBack, APITag, catalog_id, APIThread.THREAD_TYPE.FOREGROUND_THREAD);
    }

    /**
     * Only the thread type differs from addCatalog. The same URL, method and packet are used.
     */
    public static void addCatalogInBackground(Context context, APICallBack APICallBack, APITag APITag, int catalog_id) {
        addCatalog(context, APICallBack, APITag, catalog_id, APIThread.THREAD_TYPE.BACKGROUND_THREAD);
    }

    /**
     * Shared builder for both addCatalog entry points. The caller's thread type is passed straight
     * to APIThread.
     */
    private static void addCatalog(Context context, APICallBack APICallBack, APITag APITag, int catalog_id, APIThread.THREAD_TYPE thread_type) {
        String API_URL = SettingHelper.getApiBaseUrl(context) + "/api/v2/user/catalog/user";
        try {
            JSONObject jAPILoad = new JSONObject();
            addGlobalParams(context, jAPILoad);
            addSessionAndTokenParams(context, jAPILoad);

            jAPILoad.accumulate("catalog_id", catalog_id);

            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.PUT, APICallBack, APITag, API_URL, jAPILoad.toString(), thread_type);
        } catch (Exception ex) {
            APICallBack.onApiFail(ex, APITag);
        }
    }

    /**
     * Uses the same path as addCatalog, but with DELETE, so the HTTP method alone tells add from
     * remove.
     */
    public static void removeCatalog(Context context, APICallBack APICallBack, APITag APITag, int catalog_id) {
        String API_URL = SettingHelper.getApiBaseUrl(context) + "/api/v2/user/catalog/user";
        try {
            JSONObject jAPILoad = new JSONObject();
            addGlobalParams(context, jAPILoad);
            addSessionAndTokenParams(context, jAPILoad);

            jAPILoad.accumulate("catalog_id", catalog_id);

            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.DELETE, APICallBack, APITag, API_URL, jAPILoad.toString(), APIThread.THREAD_TYPE.FOREGROUND_THREAD);
        } catch (Exception ex) {
            APICallBack.onApiFail(ex, APITag);
        }
    }

    /**
     * Fetches a catalog's messages. Note that isBackgroundThread works the other way round from
     * getEnvironment's isForeground: true here means BACKGROUND_THREAD.
     */
    public static void getMessages(Context context, APICallBack APICallBack, APITag APITag, int catalog_id, boolean isBackgroundThread) {
        // Checks the login state before building anything. A logged-out user gets
        // InvalidLoginSessionException through the callback and nothing is queued. Only this
        // method and getBroadcasts do this check.
        if (!SettingClient.isUserLoggedIn(context)) {
            APICallBack.onApiFail(new InvalidLoginSessionException(), APITag);
        } else {
            String API_URL = SettingHelper.getApiBaseUrl(context) + "/api/v2/user/messages";
            try {
                JSONObject jAPILoad = new JSONObject();
                addGlobalParams(context, jAPILoad);
                addSessionAndTokenParams(context, jAPILoad);

                jAPILoad.accumulate("catalog_id", catalog_id);

                APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.POST, APICallBack, APITag, API_URL, jAPILoad.toString(), isBackgroundThread ? APIThread.THREAD_TYPE.BACKGROUND_THREAD : APIThread.THREAD_TYPE.FOREGROUND_THREAD);
            } catch (Exception ex) {
                APICallBack.onApiFail(ex, APITag);
            }
        }
    }

    /**
     * Opens a message thread. title and message are always sent, with "" when missing from the
     * bundle.
     */
    public static void createMessageThread(Context context, APICallBack APICallBack, APITag APITag, int catalog_id, Bundle bundle) {
        String API_URL = SettingHelper.getApiBaseUrl(context) + "/api/v2/user/message";
        try {
            JSONObject jAPILoad = new JSONObject();
            addGlobalParams(context, jAPILoad);
            addSessionAndTokenParams(context, jAPILoad);

            jAPILoad.accumulate("catalog_id", catalog_id);

            JSONObject jData = new JSONObject();
            JSONObject jMessage = new JSONObject();
            jMessage.accumulate("title", bundle.getString("title", ""));
            jMessage.accumulate("message", bundle.getString("message", ""));

            // product_id and category_id are added only when the bundle holds the key. They are
            // read as strings, so a key stored as an int is sent as "".
            for (String key : new String[]{"product_id", "category_id"})
                if (bundle.containsKey(key))
                    jMessage.accumulate(key, bundle.getString(key, ""));

            jData.accumulate("message", jMessage);

            jAPILoad.accumulate("data", jData);

            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.PUT, APICallBack, APITag, API_URL, jAPILoad.toString(), APIThread.THREAD_TYPE.FOREGROUND_THREAD);
        } catch (Exception ex) {
            APICallBack.onApiFail(ex, APITag);
        }
    }

    /**
     * Replies in an existing thread. catalog_id and message_thread_id are top level, and message,
     * source and coordinates sit under data.message. Any missing string is sent as "".
     */
    public static void createNewMessage(Context context, APICallBack APICallBack, APITag APITag, int catalog_id, int message_thread_id, Bundle bundle) {
        String API_URL = SettingHelper.getApiBaseUrl(context) + "/api/v2/user/message/reply";
        try {
            JSONObject jAPILoad = new JSONObject();
            addGlobalParams(context, jAPILoad);
            addSessionAndTokenParams(context, jAPILoad);

            jAPILoad.accumulate("catalog_id", catalog_id);
            jAPILoad.accumulate("message_thread_id", message_thread_id);

            JSONObject jData = new JSONObject();
            JSONObject jMessage = new JSONObject();
            jMessage.accumulate("message", bundle.getString("message", ""));
            jMessage.accumulate("source", bundle.getString("source", ""));
            jMessage.accumulate("latitude", bundle.getString("latitude", ""));
            jMessage.accumulate("longitude", bundle.getString("longitude", ""));

            jData.accumulate("message", jMessage);

            jAPILoad.accumulate("data", jData);

            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.PUT, APICallBack, APITag, API_URL, jAPILoad.toString(), APIThread.THREAD_TYPE.FOREGROUND_THREAD);
        } catch (Exception ex) {
            APICallBack.onApiFail(ex, APITag);
        }
    }

    /**
     * Fetches broadcasts only for a logged-in user, like getMessages, and always on
     * BACKGROUND_THREAD.
     */
    public static void getBroadcasts(Context context, APICallBack APICallBack, APITag APITag, int catalog_id) {
        if (!SettingClient.isUserLoggedIn(context)) {
            APICallBack.onApiFail(new InvalidLoginSessionException(), APITag);
        } else {
            String API_URL = SettingHelper.getApiBaseUrl(context) + "/api/v2/user/broadcasts";
            try {
                JSONObject jAPILoad = new JSONObject();
                addGlobalParams(context, jAPILoad);
                addSessionAndTokenParams(context, jAPILoad);

                jAPILoad.accumulate("catalog_id", catalog_id);

                APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.POST, APICallBack, APITag, API_URL, jAPILoad.toString(), APIThread.THREAD_TYPE.BACKGROUND_THREAD);
            } catch (Exception ex) {
                APICallBack.onApiFail(ex, APITag);
            }
        }
    }

    /**
     * Lists orders. It has no login check, unlike getMessages, and isBackgroundThread true selects
     * BACKGROUND_THREAD.
     */
    public static void getOrders(Context context, APICallBack APICallBack, APITag APITag, int catalog_id, boolean isBackgroundThread) {
        String API_URL = SettingHelper.getApiBaseUrl(context) + "/api/v2/user/orders";
        try {
            JSONObject jAPILoad = new JSONObject();
            addGlobalParams(context, jAPILoad);
            addSessionAndTokenParams(context, jAPILoad);

            jAPILoad.accumulate("catalog_id", catalog_id);

            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.POST, APICallBack, APITag, API_URL, jAPILoad.toString(), isBackgroundThread ? APIThread.THREAD_TYPE.BACKGROUND_THREAD : APIThread.THREAD_TYPE.FOREGROUND_THREAD);
        } catch (Exception ex) {
            APICallBack.onApiFail(ex, APITag);
        }
    }

    /**
     * Looks up order packages by id on the foreground thread.
     */
    public static void getPackages(Context context, APICallBack APICallBack, APITag APITag, int catalog_id, Bundle bundle) {
        String API_URL = SettingHelper.getApiBaseUrl(context) + "/api/v2/user/order/packages";
        try {
            JSONObject jAPILoad = new JSONObject();
            addGlobalParams(context, jAPILoad);
            addSessionAndTokenParams(context, jAPILoad);

            jAPILoad.accumulate("catalog_id", catalog_id);

            JSONObject jData = new JSONObject();
            // With no "packages" int array in the bundle, data is sent as an empty object, because
            // addIds adds nothing.
            addIds(jData, bundle, "packages");

            jAPILoad.accumulate("data", jData);

            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.POST, APICallBack, APITag, API_URL, jAPILoad.toString(), APIThread.THREAD_TYPE.FOREGROUND_THREAD);
        } catch (Exception ex) {
            APICallBack.onApiFail(ex, APITag);
        }
    }

    /**
     * Places an order from cart rows in the bundle. Each row becomes an item, and the address,
     * source and coordinate strings are sent as "" when missing.
     */
    public static void createOrder(Context context, APICallBack APICallBack, APITag APITag, int catalog_id, Bundle bundle) {
        String API_URL = SettingHelper.getApiBaseUrl(context) + "/api/v2/user/order";
        try {
            JSONObject jAPILoad = new JSONObject();
            addGlobalParams(context, jAPILoad);
            addSessionAndTokenParams(context, jAPILoad);

            jAPILoad.accumulate("catalog_id", catalog_id);

            JSONObject jData = new JSONObject();
            JSONObject jOrder = new JSONObject();

            JSONArray jArrItems = new JSONArray();

            // The rows must have been stored as a parcelable ArrayList of DBCartModel under
            // "items". Otherwise this returns null.
            ArrayList<DBCartModel> items = bundle.getParcelableArrayList("items");
            // A null or empty list still produces an order, with "items":[], because the array
            // below is added either way.
            if (items != null && !items.isEmpty())
                for (DBCartModel item : items) {
                    JSONObject jItem = new JSONObject();
                    jItem.accumulate("package", item.package_id);
                    jItem.accumulate("price", item.price);
                    jItem.accumulate("quantity", item.quantity);

                    jArrItems.put(jItem);
                }

            // The items array is always written. For example, two rows give items
            // [{package,price,quantity},{...}] in list order.
            jOrder.accumulate("items", jArrItems);
            jOrder.accumulate("source", bundle.getString("source", ""));
            jOrder.accumulate("shipping_address", bundle.getString("shipping_address", ""));
            jOrder.accumulate("billing_address", bundle.getString("billing_address", ""));
            jOrder.accumulate("latitude", bundle.getString("latitude", ""));
            jOrder.accumulate("longitude", bundle.getString("longitude", ""));

            jData.accumulate("order", jOrder);

            jAPILoad.accumulate("data", jData);

            APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.PUT, APICallBack, APITag, API_URL, jAPILoad.toString(), APIThread.THREAD_TYPE.FOREGROUND_THREAD);
        } catch (Exception ex) {
            APICallBack.onApiFail(ex, APITag);
        }
    }

    /**
     * Submits a form response held as JSON text in the bundle. isSameThread true sends it through
     * runWriteRequest. false queues it on SYNC_THREAD.
     */
    public static void submitFormResponse(Context context, APICallBack APICallBack, APITag APITag, Bundle bundle, boolean isSameThread) {
        String API_URL = SettingHelper.getApiBaseUrl(context) + "/api/v2/user/form/response";
        try {
            // The response is parsed before anything else. An empty or missing "response" string
            // goes to JSONReader as "".
            JSONObject jResponse = JSONReader.getJSONObject(bundle.getString("response", ""));
            // If parsing gives null, the method ends with no request and no callback. Callers must
            // not wait for a reply in that case.
            if (jResponse != null) {
                JSONObject jAPILoad = new JSONObject();
                addGlobalParams(context, jAPILoad);
                addSessionAndTokenParams(context, jAPILoad);

                // getInt returns 0 when a key is missing, so a bundle without catalog_id or
                // form_id sends 0 and does not fail.
                jAPILoad.accumulate("catalog_id", bundle.getInt("catalog_id"));
                jAPILoad.accumulate("form_id", bundle.getInt("form_id"));

                JSONObject jData = new JSONObject();
                jData.accumulate("response", jResponse);

                jAPILoad.accumulate("data", jData);

                // Both branches send the same PUT packet. Only the way the request is run differs.
                if (isSameThread)
                    APIThread.getInstance().runWriteRequest(context, RestClient.RequestMethod.PUT, APICallBack, APITag, API_URL, jAPILoad.toString());
                else
                    APIThread.getInstance().runWriteRequestOnThread(context, RestClient.RequestMethod.PUT, APICallBack, APITag, API_URL, jAPILoad.toString(), APIThread.THREAD_TYPE.SYNC_THREAD);
            }
        } catch (Exception ex) {
            APICallBack.onApiFail(ex, APITag);
        }
    }

    /**
     * Adds the source type and current coordinates to a packet. Coordinates that are empty text
     * are left out, so a device with no fix sends only source.
     */
    private static void addGlobalParams(Context context, JSONObject jApi) throws JSONException {
        String[] keys = new String[]{"source", "latitude", "longitude"};
        // CurrentLocation.getInstance is called once for latitude and once for longitude. Both
        // text values are read while the packet is being built.
        String[] values = new String[]{AppUtils.getSourceType(context), CurrentLocation.getInstance(context).getLatitudeText(), CurrentLocation.getInstance(context).getLongitudeText()};
        addParams(jApi, keys, values);
    }

    /**
     * Adds the app session, login session and API token. Each is dropped if empty, so a logged-out
     * user's packet carries only what is stored.
     */
    private static void addSessionAndTokenParams(Context context, JSONObject jApi) throws JSONException {
        String[] keys = new String[]{"app_session", "login_session", "api_token"};
        // String.valueOf turns the two session values into text so that they pass through the same
        // string filter as the token.
        String[] values = new String[]{String.valueOf(SettingHelper.getAppSession(context)), String.valueOf(SettingHelper.getLoginSession(context)), SettingHelper.getTokenApi(context)};
        addParams(jApi, keys, values);
    }

    // Adds each key whose value is non-empty; empty values are skipped.
    private static void addParams(JSONObject jApi, String[] keys, String[] values) throws JSONException {
        // The loop runs over keys.length, so values must be at least as long as keys. Both callers
        // build arrays of length 3, and userUpdate also builds arrays of length 3.
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            String value = values[i];
            // TextUtils.isEmpty treats null and "" the same way. For example, a null email and an
            // empty last_name are both left out.
            if (!TextUtils.isEmpty(value))
                jApi.accumulate(key, value);
        }
    }
}
