/*
 * Registers this device with the server, stores the reply through JSONClient.registerDevice and
 * then reports success.
 */
package com.telmelix.android.user.api.call;

import android.content.Context;

import com.telmelix.android.user.api.client.APICall;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.client.CallOnAPIBase;
import com.telmelix.android.user.api.json.JSONClient;

public class CallOnRegisterDevice extends CallOnAPIBase {

    private static final String LOG_CLASS = "CallOnRegisterDevice";

    public CallOnRegisterDevice(Context context, APIClientCallBack apiClientCallBack) {
        super(LOG_CLASS, context, apiClientCallBack, APITag.REGISTER_DEVICE);
    }

    @Override
    public void run() {
        APICall.registerDevice(mContext, apiCallBack, APITag.REGISTER_DEVICE);
    }

    @Override
    public void onApiSuccess(String result, APITag tag) {
        if (tag == APITag.REGISTER_DEVICE) {

            // The result of registerDevice is not checked, so any reply with this tag ends as
            // success.
            JSONClient.registerDevice(mContext, result);
            endCall("api_client_success");
        }
    }
}
