/*
 * Creates a message thread for a catalog from the fields in a caller-supplied Bundle. run passes
 * catalog_id and the bundle to APICall.createMessageThread with apiCallBack, so the reply returns
 * here tagged MESSAGE_CREATE. onApiSuccess stores it through JSONClient and ends the call with the
 * STATUS that the store returns.
 */
package com.telmelix.android.user.api.call;

import android.content.Context;
import android.os.Bundle;

import com.telmelix.android.user.api.client.APICall;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.client.CallOnAPIBase;
import com.telmelix.android.user.api.json.JSONClient;
import com.telmelix.android.user.model.api.STATUS;

public class CallOnCreateMessageThread extends CallOnAPIBase {
	private static final String LOG_CLASS = "CallOnCreateMessageThread";
	private int catalog_id;
	/**
	 * Held by reference and passed to the request as is.
	 */
	private Bundle bundle;

	public CallOnCreateMessageThread(Context context, APIClientCallBack apiClientCallBack, int catalog_id, Bundle bundle) {
		super(LOG_CLASS, context, apiClientCallBack, APITag.MESSAGE_CREATE);
		this.catalog_id = catalog_id;
		this.bundle = bundle;
	}
	
	@Override
	public void run() {
		APICall.createMessageThread(mContext, apiCallBack, APITag.MESSAGE_CREATE, catalog_id, bundle);
	}
	

	@Override
	public void onApiSuccess(String result, APITag tag) {
		if (tag == APITag.MESSAGE_CREATE) {
			STATUS status = JSONClient.createMessageThread(mContext, result);
			endCall(status);
		}
	}
}
