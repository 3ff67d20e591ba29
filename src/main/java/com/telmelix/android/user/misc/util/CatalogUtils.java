/*
 * Turns a catalog's status string into display text and a visibility flag for its tag, repairs
 * unknown or timed-out statuses in the database, and starts catalog sync requests. syncCatalog
 * prevents duplicate requests using the string set catalogsReqInfo in shared preferences. A
 * catalog id is added once its request is issued and removed only when the wrapped callback
 * receives failed. When there is no internet access, the caller gets failed at once with the
 * CATALOG_SYNC tag.
 */
package com.telmelix.android.user.misc.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.telmelix.android.user.R;
import com.telmelix.android.user.api.client.APIClient;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.misc.config.AppConstants;
import com.telmelix.android.user.model.db.DBCatalogModel;
import com.telmelix.android.user.storage.setting.SPHelper;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;
import com.telmelix.android.user.ui.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class CatalogUtils implements AppConstants {

    public static String getStatusMessage(Context context, DBCatalogModel catalog) {
        int catalog_status_message_res;

        String catalog_status = catalog.catalog_status;
        // catalog_status must not be null, because a switch on a null String throws
        // NullPointerException.
        switch (catalog_status) {
            case "unknown":
                catalog_status_message_res = R.string.msg_catalog_status_unknown;
                break;
            case "shared":
                catalog_status_message_res = R.string.msg_catalog_status_shared;
                break;
            case "new":
                catalog_status_message_res = R.string.msg_catalog_status_new;
                break;
            case "sync_request":
                catalog_status_message_res = R.string.msg_catalog_status_sync_request;
                break;
            case "syncing":
                catalog_status_message_res = R.string.msg_catalog_status_syncing;
                break;
            case "failed":
                catalog_status_message_res = R.string.msg_catalog_status_failed;
                break;
            case "updating":
                catalog_status_message_res = R.string.msg_catalog_status_updating;
                break;
            case "ready":
                catalog_status_message_res = R.string.msg_catalog_status_ready;
                break;
            // Any status not listed falls back to the unknown message.
            default:
                catalog_status_message_res = R.string.msg_catalog_status_unknown;
        }
        String catalog_status_message = LocalizeStringUtils.getString(context, catalog_status_message_res);
        return catalog_status_message;
    }

    public static boolean showStatusTag(DBCatalogModel catalog) {
        // The tag is shown by default and hidden for the unknown, failed and ready statuses.
        boolean show_status_tag = true;
        String catalog_status = catalog.catalog_status;
        switch (catalog_status) {
            case "unknown":
                show_status_tag = false;
                break;
            case "failed":
                show_status_tag = false;
                break;
            case "ready":
                show_status_tag = false;
                break;
        }

        // A catalog that has an updated_at value also hides its tag. The literal text "null"
        // counts as no value, so a syncing catalog with updated_at "null" still shows its tag.
        if (show_status_tag && !TextUtils.isEmpty(catalog.updated_at) && !catalog.updated_at.equalsIgnoreCase("null")) {
            show_status_tag = false;
        }

        return show_status_tag;
    }

    public static void fixBrokenState(Context context, DBCatalogModel catalog) {
        String catalog_status = catalog.catalog_status;
        switch (catalog_status) {
            case "shared":
            case "new":
            case "sync_request":
            case "syncing":
            case "failed":
            case "updating":
            case "ready":
                break;
            // An unrecognized status is written as unknown to the database row. The catalog object
            // passed in keeps its old status string.
            default:
                DatabaseClient.updateCatalogStatus(context, catalog.catalog_id, "unknown");
                break;
        }

        String currentDateTime = TimeUtils.getCurrentTimeAsText();
        String syncStartDateTime = catalog.last_synced_at;
        // When more than SYNC_TIMEOUT_MINUTES have passed since last_synced_at, the row is marked
        // failed, whatever its current status is.
        if (TimeUtils.getDateDiffInMinutes(syncStartDateTime, currentDateTime) > AppConstants.SYNC_TIMEOUT_MINUTES) {
            DatabaseClient.updateCatalogStatus(context, catalog.catalog_id, "failed");
        }
    }

    public static void proceedToNextStage(Context context, DBCatalogModel catalog) {
        fixBrokenState(context, catalog);

        String status = catalog.catalog_status;
        switch (status) {
            case "unknown":
                break;
            case "shared":
                break;
            case "new":
                break;
            case "sync_request":
                break;
            case "syncing":
                break;
            case "failed":
                break;
            case "updating":
                break;
            case "ready":
                break;
        }
    }

    /**
     * The static synchronized methods lock on the class, so a full sync and single-catalog syncs
     * never run at the same time. Each stored catalog goes through the same check for duplicates.
     */
    public synchronized static void syncCatalogs(Context context, APIClientCallBack apiClientCallBack) {
        ArrayList<DBCatalogModel> catalogs = DatabaseClient.getCatalogs(context);
        if (catalogs != null) {
            for (DBCatalogModel catalog : catalogs) {
                syncCatalog(context, apiClientCallBack, catalog.id, catalog.title, catalog.updated_at);
            }
        }
    }

    public synchronized static void syncCatalog(final Context context, final APIClientCallBack apiClientCallBack, final int catalog_id, final String title, final String updated_at) {
        if (WifiUtils.isInternetAccess(context)) {
            Set<String> stringSet = SPHelper.getStringSet(context,"catalogsReqInfo",null);

            final String catalogId = String.valueOf(catalog_id);
            // A request is sent only when this catalog id is not already recorded as having one in
            // progress.
            if(stringSet == null || (stringSet != null && !stringSet.contains(catalogId))) {
                APIClientCallBack clientCallBack = new APIClientCallBack() {
                    @Override
                    public void onApiClientSuccess(String result, APITag tag) {
                        // A failed result clears the id so a later call can retry. Any other
                        // result leaves the id recorded, so further calls for that catalog skip
                        // it.
                        if("failed".equalsIgnoreCase(result)){
                            Set<String> stringSet = SPHelper.getStringSet(context,"catalogsReqInfo",null);
                            if(stringSet != null && stringSet.contains(catalogId)){
                                stringSet.remove(catalogId);
                                SPHelper.putStringSet(context,"catalogsReqInfo",stringSet);
                            }
                        }

                        if(apiClientCallBack != null){
                            apiClientCallBack.onApiClientSuccess(result,tag);
                        }
                    }
                };
                Bundle bundle = new Bundle();
                bundle.putString("title", title);
                bundle.putString("updated_at", updated_at);

                // The request is issued before the id is recorded. The class lock keeps another
                // sync call from running between the two steps.
                APIClient.syncCatalog(context, clientCallBack, catalog_id, bundle);

                // The first recorded request creates the set, because none is stored yet.
                if(stringSet == null){
                    stringSet = new HashSet<>();
                }
                stringSet.add(catalogId);
                SPHelper.putStringSet(context,"catalogsReqInfo",stringSet);
            }
        } else if (apiClientCallBack != null) {
            // When offline, no request is made and the id is not recorded, so the next call tries
            // again.
            apiClientCallBack.onApiClientSuccess("failed", APITag.CATALOG_SYNC);
        }
    }
}
