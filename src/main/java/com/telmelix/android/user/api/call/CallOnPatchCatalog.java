/*
 * Brings one catalog up to date from a server-built patch. It either resumes a cloud file record
 * already stored under "trigger_from_patch" or asks the patch API for one, then polls that file's
 * status until it is READY, downloads it through CloudFileUtil and writes the patch into the
 * database. Each API answer arrives in onApiSuccess or onApiFail and is routed into syncZipApi,
 * which re-reads the stored record and picks the next step from its status. Two counters cap
 * polling and retries over the whole life of one instance.
 */
package com.telmelix.android.user.api.call;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.telmelix.android.user.api.client.APICall;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.client.CallOnAPIBase;
import com.telmelix.android.user.api.client.CloudFileStatus;
import com.telmelix.android.user.api.json.JSONClient;
import com.telmelix.android.user.misc.config.AppConstants;
import com.telmelix.android.user.misc.util.CloudFileUtil;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.model.db.DBCloudFileModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;

public class CallOnPatchCatalog extends CallOnAPIBase {

    private static final String LOG_CLASS = "CallOnPatchCatalog";

    /**
     * Extra request parameters, forwarded to APICall.getCatalogPatch only when no stored cloud
     * file exists.
     */
    private Bundle bundle;
    private int catalog_id;
    /**
     * Counts failed status requests; it is never reset, so the limit covers the whole call and not
     * just consecutive failures.
     */
    private int calledAfterFailedCount;
    /**
     * Counts scheduled status polls. A retry after a failed status request also reaches
     * checkCloudStatus while the record is still REQUESTED or PROCESSING, so each retry uses up a
     * poll too.
     */
    private int processingCount;
    private boolean isSameThread;
    private final Handler handler;

    public CallOnPatchCatalog(Context context, APIClientCallBack apiClientCallBack, int catalog_id, Bundle bundle, boolean isSameThread) {
        super(LOG_CLASS, context, apiClientCallBack, APITag.CATALOG_PATCH);
        this.catalog_id = catalog_id;
        this.bundle = bundle;
        this.isSameThread = isSameThread;
        // Binds to the constructing thread's Looper, so the object must be built on a thread that
        // has one; the delayed polls run on that thread.
        this.handler = new Handler(Looper.myLooper());
    }

    @Override
    public void run() {

        /*
         * Check is any api catalog zip is created for this catalog and it's not completed downloading
         * then call the zip api of that file and download it.
         * */
        DBCloudFileModel cloudFile = DatabaseClient.getCloudFile(mContext, catalog_id, "trigger_from_patch");

        /*
         * Check is any api catalog patch json is created for this catalog and it's not completed downloading
         * then call the zip api and download it. If everything downloaded and updated to database then post
         * processing will call.
         * */
        if (cloudFile != null) {
            // A stored record means an earlier run already obtained a cloud file, so this run
            // resumes from its saved status and requests no new patch.
            syncZipApi(null);
        } else {
            APICall.getCatalogPatch(mContext, apiCallBack, APITag.CATALOG_PATCH, catalog_id, bundle, isSameThread);
        }
    }

    @Override
    public void onApiSuccess(String result, APITag tag) {
        if (tag == APITag.CATALOG_PATCH) {

            // The patch reply describes the cloud file; syncZipApi stores it and then acts on its
            // status.
            syncZipApi(result);

        } else if (tag == APITag.CATALOG_STATUS) {

            syncZipApi(result);
        }
    }

    @Override
    public void onApiFail(Exception e, APITag tag) {

        if (tag == APITag.CATALOG_PATCH) {

            endCall("api_client_failed");

        } else if (tag == APITag.CATALOG_STATUS) {

            // Retrying with null stores nothing and re-reads the saved record, so the next step
            // follows the status last saved. If the limit were 2, the third failed status request
            // would end the call.
            if (calledAfterFailedCount < AppConstants.MAX_CLOUD_FILE_STATUS_FAILED_ALLOWED) {
                calledAfterFailedCount++;
                syncZipApi(null);
            } else {
                endCall("api_client_failed");
            }
        }
    }

    /**
     * result is null when resuming or retrying; then only the stored record decides the next step.
     */
    private void syncZipApi(String result) {

        if (!TextUtils.isEmpty(result)) {
            JSONClient.insertCloudFile(mContext, result, "trigger_from_patch");
        }

        // The record is read back from the database and not taken from the reply, so an insert
        // that stored nothing shows up as null and ends the call.
        DBCloudFileModel cloudFile = DatabaseClient.getCloudFile(mContext, catalog_id, "trigger_from_patch");

        if (cloudFile == null) {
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
                // Any other status drops the stored record and ends the call.
                default:
                    DatabaseClient.removeCloudFile(mContext, catalog_id, "trigger_from_patch");
                    endCall("failed");
                    break;
            }
        }
    }

    private void checkCloudStatus(final DBCloudFileModel cloudFile) {

        // If the limit were 3, three polls would be scheduled and the fourth REQUESTED or
        // PROCESSING status would end the call.
        if (processingCount >= AppConstants.MAX_CLOUD_FILE_STATUS_PROCESSING_ALLOWED) {

            endCall("api_client_failed");

        } else {

            processingCount++;

            // poll the cloud file status again after 10 seconds
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = new Bundle();
                    bundle.putString("cloud_file_hash_id", cloudFile.hash_id);
                    // The answer returns as CATALOG_STATUS into onApiSuccess, which feeds
                    // syncZipApi again and closes the poll loop.
                    APICall.getCatalogStatus(mContext, apiCallBack, APITag.CATALOG_STATUS, cloudFile.catalog_id, bundle);
                }
            }, AppConstants.DELAY_CLOUD_FILE_STATUS);
        }
    }

    private void downloadCatalogJson(DBCloudFileModel cloudFile) {

        CloudFileUtil.downloadCloudFile(mContext, APITag.CATALOG_PATCH, "patch_zip", cloudFile, new CloudFileUtil.Callback() {
            @Override
            public void onStart(APITag tag) {

            }

            @Override
            public void onComplete(APITag tag, String json) {

                JSONClient.insertCatalogPatch(mContext, json);
                // The record is removed only after the patch is stored, so an interruption before
                // this point lets the next run resume the same file.
                DatabaseClient.removeCloudFile(mContext, catalog_id, "trigger_from_patch");
                endCall("api_client_success");
                ImageUtils.clearData(mContext, catalog_id, "patch_zip");
            }

            @Override
            public void onError(APITag tag, String error) {
                // The record is kept here, so a later run resumes it from its stored status.
                endCall("api_client_failed");
            }
        });
    }

}
