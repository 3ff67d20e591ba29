/*
 * Static entry points for every user API request. Each method builds the matching call object from
 * its arguments and runs it at once through the private run helper. No state is kept between
 * calls, and none of these methods returns a result. Outcomes reach the caller only through the
 * APIClientCallBack passed in, by way of each call object.
 */
package com.telmelix.android.user.api.client;

import android.content.Context;
import android.os.Bundle;

import com.telmelix.android.user.api.call.CallOnAddCatalog;
import com.telmelix.android.user.api.call.CallOnAuthLogin;
import com.telmelix.android.user.api.call.CallOnAuthLogout;
import com.telmelix.android.user.api.call.CallOnCreateMessageThread;
import com.telmelix.android.user.api.call.CallOnCreateNewMessage;
import com.telmelix.android.user.api.call.CallOnCreateOrder;
import com.telmelix.android.user.api.call.CallOnEnterprise;
import com.telmelix.android.user.api.call.CallOnFormResponse;
import com.telmelix.android.user.api.call.CallOnGetBroadcasts;
import com.telmelix.android.user.api.call.CallOnGetCountries;
import com.telmelix.android.user.api.call.CallOnGetFeaturedCatalogs;
import com.telmelix.android.user.api.call.CallOnGetOrders;
import com.telmelix.android.user.api.call.CallOnGetPackages;
import com.telmelix.android.user.api.call.CallOnGetUserCatalogs;
import com.telmelix.android.user.api.call.CallOnMessages;
import com.telmelix.android.user.api.call.CallOnPatchCatalog;
import com.telmelix.android.user.api.call.CallOnRegisterCatalog;
import com.telmelix.android.user.api.call.CallOnRegisterDevice;
import com.telmelix.android.user.api.call.CallOnRemoveCatalog;
import com.telmelix.android.user.api.call.CallOnSearchCatalog;
import com.telmelix.android.user.api.call.CallOnSession;
import com.telmelix.android.user.api.call.CallOnSetEnvironment;
import com.telmelix.android.user.api.call.CallOnShareCatalog;
import com.telmelix.android.user.api.call.CallOnSyncCatalog;
import com.telmelix.android.user.api.call.CallOnUserAddressCreate;
import com.telmelix.android.user.api.call.CallOnUserAddressDelete;
import com.telmelix.android.user.api.call.CallOnUserAddressUpdate;
import com.telmelix.android.user.api.call.CallOnUserRead;
import com.telmelix.android.user.api.call.CallOnUserUpdate;

import java.util.ArrayList;

public class APIClient {

    /**
     * A plain method call on the caller's thread. Any move to a worker thread happens inside the
     * call object's own run, not here.
     */
    private static void run(CallOnAPI callOnAPI) {
        if(callOnAPI != null) {
            callOnAPI.run();
        }
    }

    /**
     * isForeground is forwarded unchanged. getSession and getEnterprise take the same flag and
     * pass it on to their own call objects.
     */
    public static void setEnvironment(Context context, APIClientCallBack callBack, boolean isForeground) {
        CallOnAPI callOnAPI = new CallOnSetEnvironment(context, callBack, isForeground);
        run(callOnAPI);
    }

    public static void getSession(Context context, APIClientCallBack callBack, boolean isForeground) {
        CallOnAPI callOnAPI = new CallOnSession(context, callBack, isForeground);
        run(callOnAPI);
    }

    public static void getEnterprise(Context context, APIClientCallBack callBack, boolean isForeground) {
        CallOnAPI callOnAPI = new CallOnEnterprise(context, callBack, isForeground);
        run(callOnAPI);
    }

    /**
     * Needs only the context and callback; any device details must come from inside
     * CallOnRegisterDevice.
     */
    public static void registerDevice(Context context, APIClientCallBack callBack) {
        CallOnAPI callOnAPI = new CallOnRegisterDevice(context, callBack);
        run(callOnAPI);
    }

    /**
     * The mobile number goes to CallOnAuthLogin unchecked; no format or null check happens at this
     * level.
     */
    public static void authLogin(Context context, APIClientCallBack callBack, String mobile_number) {
        CallOnAPI callOnAPI = new CallOnAuthLogin(context, callBack, mobile_number);
        run(callOnAPI);
    }

    public static void authLogout(Context context, APIClientCallBack callBack) {
        CallOnAPI callOnAPI = new CallOnAuthLogout(context, callBack);
        run(callOnAPI);
    }

    public static void getEnabledCountries(Context context, APIClientCallBack callBack) {
        CallOnAPI callOnAPI = new CallOnGetCountries(context, callBack);
        run(callOnAPI);
    }

    /**
     * Takes no parameters beyond the callback; CallOnUserRead always sends the USER_READ tag.
     */
    public static void userRead(Context context, APIClientCallBack callBack) {
        CallOnAPI callOnAPI = new CallOnUserRead(context, callBack);
        run(callOnAPI);
    }

    /**
     * The Bundle is not inspected here; CallOnUserUpdate keeps the reference and passes it to
     * APICall.userUpdate when run.
     */
    public static void userUpdate(Context context, APIClientCallBack callBack, Bundle bundle) {
        CallOnAPI callOnAPI = new CallOnUserUpdate(context, callBack, bundle);
        run(callOnAPI);
    }

    public static void userAddressCreate(Context context, APIClientCallBack callBack, Bundle bundle) {
        CallOnAPI callOnAPI = new CallOnUserAddressCreate(context, callBack, bundle);
        run(callOnAPI);
    }

    /**
     * Both the address id and the Bundle of new values are required; the id picks the address and
     * the Bundle carries the update.
     */
    public static void userAddressUpdate(Context context, APIClientCallBack callBack, int user_address_id, Bundle bundle) {
        CallOnAPI callOnAPI = new CallOnUserAddressUpdate(context, callBack, user_address_id, bundle);
        run(callOnAPI);
    }

    /**
     * Only the id is needed. After success, CallOnUserAddressDelete passes the same id to
     * JSONClient along with the response.
     */
    public static void userAddressDelete(Context context, APIClientCallBack callBack, int user_address_id) {
        CallOnAPI callOnAPI = new CallOnUserAddressDelete(context, callBack, user_address_id);
        run(callOnAPI);
    }

    public static void getUserCatalogs(Context context, APIClientCallBack callBack) {
        CallOnAPI callOnAPI = new CallOnGetUserCatalogs(context, callBack);
        run(callOnAPI);
    }

    /**
     * The query string is passed on as given, with no trimming or empty check here.
     */
    public static void searchCatalog(Context context, APIClientCallBack callBack, String query) {
        CallOnAPI callOnAPI = new CallOnSearchCatalog(context, callBack, query);
        run(callOnAPI);
    }

    public static void getFeaturedCatalogs(Context context, APIClientCallBack callBack) {
        CallOnAPI callOnAPI = new CallOnGetFeaturedCatalogs(context, callBack);
        run(callOnAPI);
    }

    /**
     * The catalog id and a Bundle are forwarded together to CallOnSyncCatalog.
     */
    public static void syncCatalog(Context context, APIClientCallBack callBack, int catalog_id, Bundle bundle) {
        CallOnAPI callOnAPI = new CallOnSyncCatalog(context, callBack, catalog_id, bundle);
        run(callOnAPI);
    }

    /**
     * isSameThread is forwarded to CallOnPatchCatalog along with the catalog id and Bundle; only
     * that class decides how the flag is used.
     */
    public static void downloadCatalogPatch(Context context, APIClientCallBack callBack, int catalog_id, Bundle bundle, boolean isSameThread) {
        CallOnAPI callOnAPI = new CallOnPatchCatalog(context, callBack, catalog_id, bundle, isSameThread);
        run(callOnAPI);
    }

    /**
     * The list of mobile numbers is handed over by reference together with the catalog id.
     */
    public static void shareCatalog(Context context, APIClientCallBack callBack, ArrayList<String> mobiles, int catalog_id) {
        CallOnAPI callOnAPI = new CallOnShareCatalog(context, callBack, mobiles, catalog_id);
        run(callOnAPI);
    }

    /**
     * addCatalog, registerCatalog and removeCatalog share one signature of catalog id and title,
     * and differ only in which call object they build.
     */
    public static void addCatalog(Context context, APIClientCallBack callBack, int catalog_id, String catalog_title) {
        CallOnAPI callOnAPI = new CallOnAddCatalog(context, callBack, catalog_id, catalog_title);
        run(callOnAPI);
    }

    public static void registerCatalog(Context context, APIClientCallBack callBack, int catalog_id, String catalog_title) {
        CallOnAPI callOnAPI = new CallOnRegisterCatalog(context, callBack, catalog_id, catalog_title);
        run(callOnAPI);
    }

    public static void removeCatalog(Context context, APIClientCallBack callBack, int catalog_id, String catalog_title) {
        CallOnAPI callOnAPI = new CallOnRemoveCatalog(context, callBack, catalog_id, catalog_title);
        run(callOnAPI);
    }

    /**
     * isBackgroundThread is forwarded unchanged; getOrders takes the same flag.
     */
    public static void getMessages(Context context, APIClientCallBack callBack, int catalog_id, boolean isBackgroundThread) {
        CallOnAPI callOnAPI = new CallOnMessages(context, callBack, catalog_id, isBackgroundThread);
        run(callOnAPI);
    }

    public static void createMessageThread(Context context, APIClientCallBack callBack, int catalog_id, Bundle bundle) {
        CallOnAPI callOnAPI = new CallOnCreateMessageThread(context, callBack, catalog_id, bundle);
        run(callOnAPI);
    }

    /**
     * A new message needs both the catalog id and the message thread id it belongs to, plus a
     * Bundle with its content.
     */
    public static void createNewMessage(Context context, APIClientCallBack callBack, int catalog_id, int message_thread_id, Bundle bundle) {
        CallOnAPI callOnAPI = new CallOnCreateNewMessage(context, callBack, catalog_id, message_thread_id, bundle);
        run(callOnAPI);
    }

    public static void getBroadcasts(Context context, APIClientCallBack callBack, int catalog_id) {
        CallOnAPI callOnAPI = new CallOnGetBroadcasts(context, callBack, catalog_id);
        run(callOnAPI);
    }

    public static void getOrders(Context context, APIClientCallBack callBack, int catalog_id, boolean isBackgroundThread) {
        CallOnAPI callOnAPI = new CallOnGetOrders(context, callBack, catalog_id, isBackgroundThread);
        run(callOnAPI);
    }

    /**
     * getPackages and createOrder take the same catalog id and Bundle pair.
     */
    public static void getPackages(Context context, APIClientCallBack callBack, int catalog_id, Bundle bundle) {
        CallOnAPI callOnAPI = new CallOnGetPackages(context, callBack, catalog_id, bundle);
        run(callOnAPI);
    }

    public static void createOrder(Context context, APIClientCallBack callBack, int catalog_id, Bundle bundle) {
        CallOnAPI callOnAPI = new CallOnCreateOrder(context, callBack, catalog_id, bundle);
        run(callOnAPI);
    }

    /**
     * Unlike the other write methods, this one takes no catalog id; only the Bundle is forwarded
     * to CallOnFormResponse.
     */
    public static void submitFormResponse(Context context, APIClientCallBack callBack, Bundle bundle) {
        CallOnAPI callOnAPI = new CallOnFormResponse(context, callBack, bundle);
        run(callOnAPI);
    }
}
