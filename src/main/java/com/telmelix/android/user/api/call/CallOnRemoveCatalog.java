/*
 * Asks the server to remove a catalog, then lets JSONClient.removeCatalog apply the reply locally;
 * its boolean result picks the success or failure string passed to endCall.
 */
package com.telmelix.android.user.api.call;

import android.content.Context;

import com.telmelix.android.user.api.client.APICall;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.client.CallOnAPIBase;
import com.telmelix.android.user.api.json.JSONClient;

public class CallOnRemoveCatalog extends CallOnAPIBase {

    private static final String LOG_CLASS = "CallOnRemoveCatalog";

    private int catalog_id;
    private String catalog_title;

    public CallOnRemoveCatalog(Context context, APIClientCallBack apiClientCallBack, int catalog_id, String catalog_title) {
        super(LOG_CLASS, context, apiClientCallBack, APITag.REMOVE_CATALOG);
        this.catalog_id = catalog_id;
        this.catalog_title = catalog_title;
    }

    @Override
    public void run() {
        APICall.removeCatalog(mContext, apiCallBack, APITag.REMOVE_CATALOG, catalog_id);
    }

    @Override
    public void onApiSuccess(String result, APITag tag) {
        if (tag == APITag.REMOVE_CATALOG) {

            // catalog_id goes in with the reply so the local removal targets the requested
            // catalog. A false result ends the call as failed even though the API request itself
            // succeeded.
            boolean removed = JSONClient.removeCatalog(mContext, result, catalog_id);
            if (removed) {
                endCall("api_client_success");
            } else {
                endCall("api_client_failed");
            }
        }
    }
}
