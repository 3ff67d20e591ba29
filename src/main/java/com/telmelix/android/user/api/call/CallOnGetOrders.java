/*
 * Fetches the orders of one catalog and stores them via JSONClient.insertOrders. run passes
 * catalog_id and isBackGroundThread to APICall.getOrders tagged GET_ORDERS.
 */
package com.telmelix.android.user.api.call;

import android.content.Context;
import android.text.TextUtils;

import com.telmelix.android.user.api.client.APICall;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.client.CallOnAPIBase;
import com.telmelix.android.user.api.json.JSONClient;

public class CallOnGetOrders extends CallOnAPIBase {
	private static final String LOG_CLASS = "CallOnGetOrders";
	private int catalog_id;
	/**
	 * Passed only to APICall.getOrders.
	 */
	private boolean isBackGroundThread;
	
	public CallOnGetOrders(Context context, APIClientCallBack apiClientCallBack, int catalog_id, boolean isBackGroundThread) {
		super(LOG_CLASS, context, apiClientCallBack, APITag.GET_ORDERS);
		this.catalog_id = catalog_id;
		this.isBackGroundThread = isBackGroundThread;
	}

	@Override
	public void run() {
		APICall.getOrders(mContext, apiCallBack, APITag.GET_ORDERS, catalog_id, isBackGroundThread);
	}
	
	@Override
	public void onApiSuccess(String result, APITag tag) {
		// Checked before the tag: an empty reply ends with "api_client_failed". A non-empty reply
		// tagged GET_ORDERS is stored and ends with "api_client_success", and other tags end
		// nothing.
		if (TextUtils.isEmpty(result)) {
			endCall("api_client_failed");
		} else {
			if (tag == APITag.GET_ORDERS) {
				JSONClient.insertOrders(mContext, result);
				endCall("api_client_success");
			}
		}
	}
	
}
