/*
 * Syncs a catalog from the server and records each stage in the catalog's stored status:
 * "sync_request", then "syncing", "updating" and "ready", or "failed". run either resumes a cloud
 * file record stored under "trigger_from_sync" or calls the sync API; syncZipApi stores and
 * re-reads that record, polls its status through checkCloudStatus until it is READY, and downloads
 * it in downloadCatalogJson. When the server says the catalog is current, or once the download is
 * stored, syncComplete finishes the sync and starts follow-up requests for messages, orders and
 * broadcasts, each sent from onApiSuccess when the previous one answers. endCall runs once per
 * stage, so the callback sees progress several times in one sync.
 */
package com.telmelix.android.user.api.call;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.telmelix.android.user.api.client.APICall;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APIStatus;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.client.CallOnAPIBase;
import com.telmelix.android.user.api.client.CloudFileStatus;
import com.telmelix.android.user.api.json.JSONClient;
import com.telmelix.android.user.misc.config.AppConstants;
import com.telmelix.android.user.misc.config.VirtuBoxPermission;
import com.telmelix.android.user.misc.util.CloudFileUtil;
import com.telmelix.android.user.misc.util.FormUtils;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.model.api.APICatalogModel;
import com.telmelix.android.user.model.api.APICloudFileModel;
import com.telmelix.android.user.model.api.STATUS;
import com.telmelix.android.user.model.db.DBCloudFileModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;

public class CallOnSyncCatalog extends CallOnAPIBase {

    private static final String LOG_CLASS = "CallOnSyncCatalog";

    private Bundle bundle;
    private int catalog_id;
    private String catalog_title;
    /**
     * Counts failed status requests over the whole call; never reset.
     */
    private int calledAfterFailedCount;
    /**
     * Counts scheduled status polls; failed-status retries that find the record still pending also
     * add to it.
     */
    private int processingCount;
    /**
     * Bound to the constructing thread's Looper, which must exist; delayed polls run on that
     * thread.
     */
    private final Handler handler;
    /**
     * Set only when a downloaded catalog is inserted; it stays null when the sync ends through the
     * no-download shortcut, and the orders step is then skipped.
     */
    private APICatalogModel apiCatalogModel;

    public CallOnSyncCatalog(Context context, APIClientCallBack apiClientCallBack, int catalog_id, Bundle bundle) {
        super(LOG_CLASS, context, apiClientCallBack, APITag.CATALOG_SYNC);
        this.catalog_id = catalog_id;
        this.bundle = bundle;
        // bundle is read here, so it must not be null; a missing "title" gives an empty string.
        this.catalog_title = bundle.getString("title", "");
        this.handler = new Handler(Looper.myLooper());
    }

    @Override
    public void run() {

        /*
         * Check is any api catalog zip is created for this catalog and it's not completed downloading
         * then call the zip api of that file and download it.
         * */
        DBCloudFileModel cloudFile = DatabaseClient.getCloudFile(mContext, catalog_id, "trigger_from_sync");

        if (cloudFile != null) {

            // On resume no sync request is sent, so apiStatusCallback never reports STARTED; this
            // branch reports "sync_request" itself before continuing from the stored record.
            DatabaseClient.updateCatalogStatus(mContext, catalog_id, "sync_request");
            endCall("sync_request");
            syncZipApi(null, null);
        } else {
            DatabaseClient.updateCatalogStatus(mContext, catalog_id, "sync_request");
            // Progress of this request arrives in apiStatusCallback, and its reply arrives in
            // onApiSuccess as CATALOG_SYNC.
            APICall.getCatalogSync(mContext, apiCallBack, APITag.CATALOG_SYNC, catalog_id, bundle);
        }
    }

    @Override
    public void onApiSuccess(String result, APITag tag) {
        if (tag == APITag.CATALOG_SYNC) {

            syncZipApi(result, tag);

        } else if (tag == APITag.CATALOG_STATUS) {

            syncZipApi(result, tag);

        } else if (tag == APITag.GET_MESSAGES) {

            // Messages are stored first. Orders are requested only for a catalog downloaded during
            // this sync whose ORDER permission is present.
            JSONClient.insertMessages(mContext, result);

            if (apiCatalogModel != null && apiCatalogModel.catalog != null) {

                // The permission is looked up by the model's catalog_id, while the orders request
                // uses this object's catalog_id.
                boolean is_order_enabled = DatabaseClient.hasPermission(mContext, apiCatalogModel.catalog_id, VirtuBoxPermission.ORDER.slug);

                if (is_order_enabled) {
                    APICall.getOrders(mContext, apiCallBack, APITag.GET_ORDERS, catalog_id, true);
                }
            }

        } else if (tag == APITag.GET_ORDERS) {

            JSONClient.insertOrders(mContext, result);
            // Broadcasts are requested only from the orders reply, so without the order permission
            // or a downloaded catalog the chain stops after messages. onApiFail takes no action
            // for these three tags.
            APICall.getBroadcasts(mContext, apiCallBack, APITag.GET_BROADCASTS, catalog_id);

        } else if (tag == APITag.GET_BROADCASTS) {

            JSONClient.insertBroadcasts(mContext, result);
        }
    }

    @Override
    public void onApiFail(Exception e, APITag tag) {

        if (tag == APITag.CATALOG_SYNC) {

            // This path reports failure without writing a catalog status; the FAILED branch of
            // apiStatusCallback writes "failed" when that status is delivered.
            endCall("failed");

        } else if (tag == APITag.CATALOG_STATUS) {

            if (calledAfterFailedCount < AppConstants.MAX_CLOUD_FILE_STATUS_FAILED_ALLOWED) {
                calledAfterFailedCount++;
                // A null result re-reads the saved record, so the retry follows the status last
                // stored.
                syncZipApi(null, null);
            } else {
                DatabaseClient.updateCatalogStatus(mContext, catalog_id, "failed");
                endCall("failed");
            }
        }
    }

    @Override
    public void apiStatusCallback(APIStatus status, APITag tag) {

        if (tag == APITag.CATALOG_SYNC) {

            // STARTED writes and reports "syncing"; FAILED only writes the status and leaves
            // endCall to onApiFail.
            if (status == APIStatus.STARTED) {

                DatabaseClient.updateCatalogStatus(mContext, catalog_id, "syncing");
                endCall("syncing");

            } else if (status == APIStatus.FAILED) {

                DatabaseClient.updateCatalogStatus(mContext, catalog_id, "failed");
            }
        }
    }

    private void syncZipApi(String result, APITag tag) {

        // result is null on resume and on status-failure retries; then only the stored record
        // decides the next step.
        if (!TextUtils.isEmpty(result)) {

            APICloudFileModel apiCloudFileModel = JSONClient.insertCloudFile(mContext, result, "trigger_from_sync");

            if (apiCloudFileModel != null) {

                // no cloud file needed: the catalog is already up to date
                if (apiCloudFileModel.cloud_file == null && tag == APITag.CATALOG_SYNC) {

                    // The shortcut applies only to the first sync reply. A CATALOG_STATUS reply,
                    // or a status other than SUCCESS, falls through to the stored record, and the
                    // call fails if none exists.
                    if (STATUS.getByStatus(apiCloudFileModel.status) == STATUS.SUCCESS) {
                        syncComplete(apiCloudFileModel.catalog_updated_at);
                        return;
                    }
                }
            }
        }

        // Read back from the database, so an insert that stored nothing leads to the failed
        // branch.
        DBCloudFileModel cloudFile = DatabaseClient.getCloudFile(mContext, catalog_id, "trigger_from_sync");

        if (cloudFile == null) {

            DatabaseClient.updateCatalogStatus(mContext, catalog_id, "failed");
            endCall("failed");

        } else {

            CloudFileStatus cloudFileStatus = CloudFileStatus.getCloudFileStatus(cloudFile.status);

            switch (cloudFileStatus) {
                case REQUESTED:
                case PROCESSING:
                    checkCloudStatus(cloudFile);
                    break;
                case READY:
                    downloadCatalogJson(cloudFile);
                    break;
                // Any other status marks the catalog failed and drops the record so the next
                // sync requests a new cloud file.
                default:
                    DatabaseClient.removeCloudFile(mContext, catalog_id, "trigger_from_sync");
                    DatabaseClient.updateCatalogStatus(mContext, catalog_id, "failed");
                    endCall("failed");
                    break;
            }
        }
    }

    private void checkCloudStatus(final DBCloudFileModel cloudFile) {

        // If the limit were 3, three polls would be scheduled and the fourth pending status would
        // mark the catalog failed.
        if (processingCount >= AppConstants.MAX_CLOUD_FILE_STATUS_PROCESSING_ALLOWED) {

            DatabaseClient.updateCatalogStatus(mContext, catalog_id, "failed");
            endCall("failed");

        } else {

            processingCount++;

            // poll the cloud file status again after 10 seconds
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = new Bundle();
                    bundle.putString("cloud_file_hash_id", cloudFile.hash_id);
                    // The answer returns as CATALOG_STATUS into onApiSuccess and feeds syncZipApi
                    // again, which keeps the poll loop going.
                    APICall.getCatalogStatus(mContext, apiCallBack, APITag.CATALOG_STATUS, cloudFile.catalog_id, bundle);
                }
            }, AppConstants.DELAY_CLOUD_FILE_STATUS);
        }
    }

    private void downloadCatalogJson(DBCloudFileModel cloudFile) {

        CloudFileUtil.downloadCloudFile(mContext, APITag.CATALOG_SYNC, "sync_zip", cloudFile, new CloudFileUtil.Callback() {
            @Override
            public void onStart(APITag tag) {

                // onStart and onComplete both report, so the callback sees "syncing" and then
                // "updating" before "ready".
                DatabaseClient.updateCatalogStatus(mContext, catalog_id, "syncing");
                endCall("syncing");
            }

            @Override
            public void onComplete(APITag tag, String json) {


                // Written before the insert, so the stored status already reads "updating" while
                // the catalog is inserted.
                DatabaseClient.updateCatalogStatus(mContext, catalog_id, "updating");
                endCall("updating");
                // Kept for the GET_MESSAGES step, which uses it to decide whether orders are
                // fetched.
                apiCatalogModel = JSONClient.insertCatalog(mContext, json);
                // An empty date leaves the stored updated-at value untouched; only the shortcut
                // path supplies one.
                syncComplete("");
            }

            @Override
            public void onError(APITag tag, String error) {
                // The record is kept, so a later run resumes this file from its stored status.
                DatabaseClient.updateCatalogStatus(mContext, catalog_id, "failed");
                endCall("failed");
            }
        });
    }

    private void syncComplete(String catalog_updated_at) {

        // The shortcut path passes the reply's catalog_updated_at and writes it; the download path
        // passes "" and skips this write.
        if (!TextUtils.isEmpty(catalog_updated_at)) {
            DatabaseClient.updateCatalogUpdateAt(mContext, catalog_id, catalog_updated_at);
        }
        DatabaseClient.updateCatalogStatus(mContext, catalog_id, "ready");
        DatabaseClient.updateCatalogLastSync(mContext, catalog_id);
        // Removing the record makes the next run() call the sync API again instead of resuming.
        DatabaseClient.removeCloudFile(mContext, catalog_id, "trigger_from_sync");
        endCall("ready");

        // Downloaded files under "sync_zip" are cleared after "ready" is reported.
        ImageUtils.clearData(mContext, catalog_id, "sync_zip");

        // Starts the chain of messages, orders and broadcasts; pending forms for this catalog are
        // submitted right after the messages request is started.
        APICall.getMessages(mContext, apiCallBack, APITag.GET_MESSAGES, catalog_id, true);
        FormUtils.submitAllPendingForms(mContext, catalog_id);
    }
}
