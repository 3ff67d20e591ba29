/*
 * Sends a user update built from the Bundle given at construction. The response is passed to
 * JSONClient.updateUser, and the STATUS it returns becomes the call's outcome.
 */
package com.telmelix.android.user.api.call;

import android.content.Context;
import android.os.Bundle;

import com.telmelix.android.user.api.client.APICall;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.client.CallOnAPIBase;
import com.telmelix.android.user.api.json.JSONClient;
import com.telmelix.android.user.model.api.STATUS;

public class CallOnUserUpdate extends CallOnAPIBase {
    private static final String LOG_CLASS = "CallOnUserUpdate";

    private Bundle bundle;

    public CallOnUserUpdate(Context context, APIClientCallBack callBack, Bundle bundle) {
        super(LOG_CLASS, context, callBack, APITag.USER_UPDATE);
        this.bundle = bundle;
    }

    @Override
    public void run() {
        APICall.userUpdate(mContext, apiCallBack, APITag.USER_UPDATE, bundle);
    }

    @Override
    public void onApiSuccess(String jsonResponse, APITag apiTag) {
        // There is no empty-response check here, unlike the other user calls.
        // JSONClient.updateUser gets the text as it is, and its STATUS is passed to endCall in
        // place of a fixed success or failure string.
        if(apiTag == APITag.USER_UPDATE) {
            STATUS status = JSONClient.updateUser(mContext, jsonResponse);
            endCall(status);
        }
    }
}
