/*
 * Logs the user out through the API and hands the reply to JSONClient.processAuthLogout. run sends
 * the request with apiCallBack. For the AUTH_LOGOUT tag, onApiSuccess ends the call with
 * "api_client_success" whatever the parse does, because its result is not checked.
 */
package com.telmelix.android.user.api.call;

import android.content.Context;

import com.telmelix.android.user.api.client.APICall;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.client.CallOnAPIBase;
import com.telmelix.android.user.api.json.JSONClient;

public class CallOnAuthLogout extends CallOnAPIBase {
	private static final String LOG_CLASS = "CallOnAuthLogout";
	
	public CallOnAuthLogout(Context context, APIClientCallBack apiClientCallBack) {
		super(LOG_CLASS, context, apiClientCallBack, APITag.AUTH_LOGOUT);
	}

	@Override
	public void run() {
		APICall.authLogout(mContext, apiCallBack, APITag.AUTH_LOGOUT);
	}
	
	@Override
	public void onApiSuccess(String result, APITag tag) {
		if (tag == APITag.AUTH_LOGOUT) {
			JSONClient.processAuthLogout(mContext, result);
			endCall("api_client_success");
		}
	}
}
