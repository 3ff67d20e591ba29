/*
 * Sends a delete request for one saved user address. run starts the request; onApiSuccess then
 * receives the response text. A non-empty response is handed, with the same address id, to
 * JSONClient.deleteUserAddress, and the call ends as "api_client_success". An empty response ends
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

public class CallOnUserAddressDelete extends CallOnAPIBase {
    private static final String LOG_CLASS = "CallOnUserAddressDelete";

    /**
     * Kept from the constructor so that run and onApiSuccess act on the same address id.
     */
    private int user_address_id;

    public CallOnUserAddressDelete(Context context, APIClientCallBack callBack, int user_address_id) {
        super(LOG_CLASS, context, callBack, APITag.USER_ADDRESS_DELETE);
        this.user_address_id = user_address_id;
    }

    @Override
    public void run() {
        APICall.userAddressDelete(mContext, apiCallBack, APITag.USER_ADDRESS_DELETE, user_address_id);
    }

    @Override
    public void onApiSuccess(String jsonResponse, APITag apiTag) {
        if(TextUtils.isEmpty(jsonResponse)) {
            endCall("api_client_failed");
        } else {
            // A response carrying any other tag falls through, and this path never calls endCall.
            if(apiTag == APITag.USER_ADDRESS_DELETE) {
                JSONClient.deleteUserAddress(mContext, jsonResponse, user_address_id);
                endCall("api_client_success");
            }
        }
    }
}
