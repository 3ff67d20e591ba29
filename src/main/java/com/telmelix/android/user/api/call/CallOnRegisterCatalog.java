/*
 * Registers a catalog with the server by its id, stores the returned catalog details and hands the
 * STATUS parsed from the reply to endCall.
 */
package com.telmelix.android.user.api.call;

import android.content.Context;

import com.telmelix.android.user.api.client.APICall;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.client.CallOnAPIBase;
import com.telmelix.android.user.api.json.JSONClient;
import com.telmelix.android.user.model.api.STATUS;

public class CallOnRegisterCatalog extends CallOnAPIBase {

    private static final String LOG_CLASS = "CallOnRegisterCatalog";

    int catalog_id;
    String catalog_title;

    public CallOnRegisterCatalog(Context context, APIClientCallBack apiClientCallBack, int catalog_id, String catalog_title) {
        super(LOG_CLASS, context, apiClientCallBack, APITag.REGISTER_CATALOG);
        this.catalog_id = catalog_id;
        this.catalog_title = catalog_title;
    }

    @Override
    public void run() {
        // Only catalog_id goes into the request.
        APICall.addCatalogInBackground(mContext, apiCallBack, APITag.REGISTER_CATALOG, catalog_id);
    }

    @Override
    public void onApiSuccess(String result, APITag tag) {
        if (tag == APITag.REGISTER_CATALOG) {

            // insertCatalogInfo both stores the reply and yields the outcome, so the caller gets
            // the parsed STATUS and not a fixed string. onApiFail is not overridden here, so
            // failures follow CallOnAPIBase.
            STATUS status = JSONClient.insertCatalogInfo(mContext, result);
            endCall(status);
        }
    }
}
