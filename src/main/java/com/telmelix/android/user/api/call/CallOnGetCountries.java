/*
 * Fetches the country list and stores it through JSONClient.getCountries. run sends the request
 * tagged COUNTRIES.
 */
package com.telmelix.android.user.api.call;

import android.content.Context;
import android.text.TextUtils;

import com.telmelix.android.user.api.client.APICall;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.client.CallOnAPIBase;
import com.telmelix.android.user.api.json.JSONClient;

public class CallOnGetCountries extends CallOnAPIBase {
	private static final String LOG_CLASS = "CallOnGetCountries";
	
	public CallOnGetCountries(Context context, APIClientCallBack apiClientCallBack) {
		super(LOG_CLASS, context, apiClientCallBack, APITag.COUNTRIES);
	}
	
	@Override
	public void run() {
		APICall.getCountries(mContext, apiCallBack, APITag.COUNTRIES);
	}
	
	@Override
	public void onApiSuccess(String result, APITag tag) {
		// The empty check comes before the tag check, so an empty reply ends the call with
		// "api_client_failed" whatever its tag. A non-empty reply ends with "api_client_success"
		// only when tagged COUNTRIES.
		if (TextUtils.isEmpty(result)) {
			endCall("api_client_failed");
		} else {
			if (tag == APITag.COUNTRIES) {
				JSONClient.getCountries(mContext, result);
				endCall("api_client_success");
			}
		}
	}

}
