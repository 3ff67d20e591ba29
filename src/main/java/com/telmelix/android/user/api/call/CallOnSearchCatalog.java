/*
 * Runs a catalog search for a query string and passes the server's raw reply straight to endCall.
 */
package com.telmelix.android.user.api.call;

import android.content.Context;

import com.telmelix.android.user.api.client.APICall;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.client.CallOnAPIBase;

public class CallOnSearchCatalog extends CallOnAPIBase {

    private static final String LOG_CLASS = "CallOnSearchCatalog";

    private String query;

    public CallOnSearchCatalog(Context context, APIClientCallBack apiClientCallBack, String query) {
        super(LOG_CLASS, context, apiClientCallBack, APITag.CATALOGS_SEARCH);
        this.query = query;
    }

    @Override
    public void run() {
        APICall.getCatalogsSearch(mContext, apiCallBack, APITag.CATALOGS_SEARCH, query);
    }

    @Override
    public void onApiSuccess(String result, APITag tag) {
        if (tag == APITag.CATALOGS_SEARCH) {

            // The result is the unparsed response text; nothing is written to the database here.
            endCall(result);
        }
    }
}
