/*
 * Fetches the broadcasts of one catalog and stores them. run requests them with catalog_id tagged
 * GET_BROADCASTS. onApiSuccess passes the reply to JSONClient.insertBroadcasts and ends with
 * "api_client_success", with no check of the reply or of the insert's outcome.
 */
package com.telmelix.android.user.api.call;

import android.content.Context;

import com.telmelix.android.user.api.client.APICall;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.client.CallOnAPIBase;
import com.telmelix.android.user.api.json.JSONClient;

public class CallOnGetBroadcasts extends CallOnAPIBase {
	private static final String LOG_CLASS = "CallOnGetBroadcasts";
	private int catalog_id;
	public CallOnGetBroadcasts(Context context, APIClientCallBack apiClientCallBack, int catalog_id) {
		super(LOG_CLASS, context, apiClientCallBack, APITag.GET_BROADCASTS);
		this.catalog_id = catalog_id;
	}

	@Override
	public void run() {
		APICall.getBroadcasts(mContext, apiCallBack, APITag.GET_BROADCASTS, catalog_id);
	}
	
	
	@Override
	public void onApiSuccess(String result, APITag tag) {
		if (tag == APITag.GET_BROADCASTS) {
			JSONClient.insertBroadcasts(mContext, result);
			endCall("api_client_success");
		}
	}
}
