/*
 * Fetches a session from the server, stores it through JSONClient.setSession and reports the
 * STATUS that parsing produced.
 */
package com.telmelix.android.user.api.call;

import android.content.Context;

import com.telmelix.android.user.api.client.APICall;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.client.CallOnAPIBase;
import com.telmelix.android.user.api.json.JSONClient;
import com.telmelix.android.user.model.api.STATUS;

public class CallOnSession extends CallOnAPIBase {

    private static final String LOG_CLASS = "CallOnSession";

    /**
     * Passed unchanged to APICall.getSession.
     */
    private boolean isForeground;

    public CallOnSession(Context context, APIClientCallBack apiClientCallBack, boolean isForeground) {
        super(LOG_CLASS, context, apiClientCallBack, APITag.SESSION);
        this.isForeground = isForeground;
    }

    @Override
    public void run() {
        APICall.getSession(mContext, apiCallBack, APITag.SESSION, isForeground);
    }

    @Override
    public void onApiSuccess(String result, APITag tag) {
        if (tag == APITag.SESSION) {

            // endCall gets whatever STATUS setSession derives from the reply, not a fixed success
            // string.
            STATUS status = JSONClient.setSession(mContext, result);
            endCall(status);
        }
    }
}
