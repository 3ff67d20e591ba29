/*
 * Creates a user address on the server from the Bundle's fields and, when the reply is not empty,
 * stores it with JSONClient.createUserAddress before reporting success.
 */
package com.telmelix.android.user.api.call;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.telmelix.android.user.api.client.APICall;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.client.CallOnAPIBase;
import com.telmelix.android.user.api.json.JSONClient;

public class CallOnUserAddressCreate extends CallOnAPIBase {

    private static final String LOG_CLASS = "CallOnUserAddressCreate";

    private Bundle bundle;

    public CallOnUserAddressCreate(Context context, APIClientCallBack apiClientCallBack, Bundle bundle) {
        super(LOG_CLASS, context, apiClientCallBack, APITag.USER_ADDRESS_CREATE);
        this.bundle = bundle;
    }

    @Override
    public void run() {
        APICall.userAddressCreate(mContext, apiCallBack, APITag.USER_ADDRESS_CREATE, bundle);
    }

    @Override
    public void onApiSuccess(String result, APITag tag) {
        // The empty check comes before the tag check, so an empty reply ends the call as failed
        // for any tag, while a non-empty reply with another tag ends nothing.
        if (TextUtils.isEmpty(result)) {
            endCall("api_client_failed");

        } else {
            if (tag == APITag.USER_ADDRESS_CREATE) {
                JSONClient.createUserAddress(mContext, result);
                // Success is reported after storing, without checking what createUserAddress made
                // of the reply.
                endCall("api_client_success");
            }
        }
    }
}
