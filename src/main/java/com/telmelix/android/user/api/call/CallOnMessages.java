/*
 * Fetches the messages of one catalog and stores them via JSONClient.insertMessages. run passes
 * catalog_id and isBackgroundThread to APICall.getMessages tagged GET_MESSAGES, the same request
 * that CallOnCreateOrder issues after a new order.
 */
package com.telmelix.android.user.api.call;

import android.content.Context;
import android.text.TextUtils;

import com.telmelix.android.user.api.client.APICall;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.client.CallOnAPIBase;
import com.telmelix.android.user.api.json.JSONClient;

public class CallOnMessages extends CallOnAPIBase {
	private static final String LOG_CLASS = "CallOnMessages";
	private boolean isBackgroundThread;
	private int catalog_id;
	public CallOnMessages(Context context, APIClientCallBack apiClientCallBack, int catalog_id, boolean isBackgroundThread) {
		super(LOG_CLASS, context, apiClientCallBack, APITag.GET_MESSAGES);
		this.catalog_id = catalog_id;
		this.isBackgroundThread = isBackgroundThread;
	}

	@Override
	public void run() {
		APICall.getMessages(mContext, apiCallBack, APITag.GET_MESSAGES, catalog_id, isBackgroundThread);
	}
	
	@Override
	public void onApiSuccess(String result, APITag tag) {
		// Checked before the tag: an empty reply ends with "api_client_failed". A non-empty
		// GET_MESSAGES reply is stored and then ends with "api_client_success".
		if (TextUtils.isEmpty(result)) {
			endCall("api_client_failed");
		} else {
			if (tag == APITag.GET_MESSAGES) {
				JSONClient.insertMessages(mContext, result);
				endCall("api_client_success");
			}
		}
	}

	
}
