/*
 * Fetches the user's catalogs and stores them via JSONClient.insertCatalogsInfo. run requests them
 * tagged CATALOGS_READ. onApiSuccess ends with "api_client_success" after the insert, with no
 * empty-reply check, and ignores other tags.
 */
package com.telmelix.android.user.api.call;

import android.content.Context;

import com.telmelix.android.user.api.client.APICall;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.client.CallOnAPIBase;
import com.telmelix.android.user.api.json.JSONClient;

public class CallOnGetUserCatalogs extends CallOnAPIBase {

	private static final String LOG_CLASS = "CallOnGetUserCatalogs";
	
	/**
	 * Takes no request parameters beyond the context and callback.
	 */
	public CallOnGetUserCatalogs(Context context, APIClientCallBack apiClientCallBack) {
		super(LOG_CLASS, context, apiClientCallBack, APITag.CATALOGS_READ);
	}
	
	@Override
	public void run() {
		APICall.getCatalogs(mContext, apiCallBack, APITag.CATALOGS_READ);
	}
	
	@Override
	public void onApiSuccess(String result, APITag tag) {
		if (tag == APITag.CATALOGS_READ) {
			JSONClient.insertCatalogsInfo(mContext, result);
			endCall("api_client_success");
		}
	}

}
