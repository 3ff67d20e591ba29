/*
 * Fetches the current user with no extra parameters. A non-empty response with the USER_READ tag
 * is passed to JSONClient.getUser and the call ends as "api_client_success". An empty body ends
 * the call as "api_client_failed".
 */
package com.telmelix.android.user.api.call;

import android.content.Context;
import android.text.TextUtils;

import com.telmelix.android.user.api.client.APICall;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.client.CallOnAPIBase;
import com.telmelix.android.user.api.json.JSONClient;

public class CallOnUserRead extends CallOnAPIBase {

    private static final String LOG_CLASS = "CallOnUserRead";

    public CallOnUserRead(Context context, APIClientCallBack callBack) {
        super(LOG_CLASS, context, callBack, APITag.USER_READ);
    }

    @Override
    public void run() {
        APICall.userRead(mContext, apiCallBack, APITag.USER_READ);
    }

    @Override
    public void onApiSuccess(String jsonResponse, APITag apiTag) {
        if(TextUtils.isEmpty(jsonResponse)) {
            endCall("api_client_failed");
        } else {
            // Other tags are ignored, so this path then calls neither JSONClient nor endCall.
            if(apiTag == APITag.USER_READ) {
                JSONClient.getUser(mContext, jsonResponse);
                endCall("api_client_success");
            }
        }
    }
}
