/*
 * Fetches environment settings from the server, stores them through JSONClient.setEnvironment and
 * reports the STATUS that parsing produced.
 */
package com.telmelix.android.user.api.call;

import android.content.Context;

import com.telmelix.android.user.api.client.APICall;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.client.CallOnAPIBase;
import com.telmelix.android.user.api.json.JSONClient;
import com.telmelix.android.user.model.api.STATUS;

public class CallOnSetEnvironment extends CallOnAPIBase {

    private static final String LOG_CLASS = "CallOnSetEnvironment";

    /**
     * Passed unchanged to APICall.getEnvironment.
     */
    private boolean isForeground;

    public CallOnSetEnvironment(Context context, APIClientCallBack apiClientCallBack, boolean isForeground) {
        super(LOG_CLASS, context, apiClientCallBack, APITag.ENVIRONMENT);
        this.isForeground = isForeground;
    }

    @Override
    public void run() {
        APICall.getEnvironment(mContext, apiCallBack, APITag.ENVIRONMENT, isForeground);
    }

    @Override
    public void onApiSuccess(String result, APITag tag) {
        if (tag == APITag.ENVIRONMENT) {

            // endCall receives the parsed STATUS, so a reply that arrives is not on its own
            // reported as success.
            STATUS status = JSONClient.setEnvironment(mContext, result);
            endCall(status);
        }
    }
}
