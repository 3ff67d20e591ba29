/*
 * Sends an update for one user address, built from the address id and the Bundle given at
 * construction. A non-empty response with the USER_ADDRESS_UPDATE tag goes to
 * JSONClient.updateUserAddress, and the call ends as "api_client_success". An empty response ends
 * the call as "api_client_failed".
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

public class CallOnUserAddressUpdate extends CallOnAPIBase {
    private static final String LOG_CLASS = "CallOnUserAddressUpdate";

    private int user_address_id;
    /**
     * The Bundle reference is stored as passed and is forwarded unchanged to
     * APICall.userAddressUpdate in run.
     */
    private Bundle bundle;

    public CallOnUserAddressUpdate(Context context, APIClientCallBack callBack, int user_address_id, Bundle bundle) {
        super(LOG_CLASS, context, callBack, APITag.USER_ADDRESS_UPDATE);
        this.user_address_id = user_address_id;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        APICall.userAddressUpdate(mContext, apiCallBack, APITag.USER_ADDRESS_UPDATE, user_address_id, bundle);
    }

    @Override
    public void onApiSuccess(String jsonResponse, APITag apiTag) {
        if(TextUtils.isEmpty(jsonResponse)) {
            endCall("api_client_failed");
        } else {
            if(apiTag == APITag.USER_ADDRESS_UPDATE) {
                // Unlike the delete call, only the response text is passed on here; the address id
                // is used only to build the request in run.
                JSONClient.updateUserAddress(mContext, jsonResponse);
                endCall("api_client_success");
            }
        }
    }
}
