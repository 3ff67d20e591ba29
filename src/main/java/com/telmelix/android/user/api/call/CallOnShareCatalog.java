/*
 * Shares a catalog with a list of mobile numbers in one API request and passes the raw reply to
 * endCall without storing anything.
 */
package com.telmelix.android.user.api.call;

import android.content.Context;

import com.telmelix.android.user.api.client.APICall;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.client.CallOnAPIBase;

import java.util.ArrayList;

public class CallOnShareCatalog extends CallOnAPIBase {

    private static final String LOG_CLASS = "CallOnShareCatalog";

    /**
     * Held by reference, so changes the caller makes to the list before run() executes reach the
     * request.
     */
    private ArrayList<String> mobiles;
    private int catalog_id;

    public CallOnShareCatalog(Context context, APIClientCallBack apiClientCallBack, ArrayList<String> mobiles, int catalog_id) {
        super(LOG_CLASS, context, apiClientCallBack, APITag.SHARE_CATALOG);
        this.mobiles = mobiles;
        this.catalog_id = catalog_id;
    }

    @Override
    public void run() {
        APICall.shareCatalog(mContext, apiCallBack, APITag.SHARE_CATALOG, mobiles, catalog_id);
    }

    @Override
    public void onApiSuccess(String result, APITag tag) {
        if (tag == APITag.SHARE_CATALOG) {

            // The unparsed response text is handed to the caller as the result.
            endCall(result);
        }
    }
}
