/*
 * Fetches the app's enterprise settings and stores them. run requests them tagged ENTERPRISE.
 * onApiSuccess hands the reply to JSONClient.setEnterprise and ends the call with the STATUS it
 * returns.
 */
package com.telmelix.android.user.api.call;

import android.content.Context;

import com.telmelix.android.user.api.client.APICall;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.client.CallOnAPIBase;
import com.telmelix.android.user.api.json.JSONClient;
import com.telmelix.android.user.model.api.STATUS;

public class CallOnEnterprise extends CallOnAPIBase {
	private static final String LOG_CLASS = "CallOnEnterprise";
	/**
	 * Only forwarded to APICall.getAppEnterprise; not read anywhere else in this class.
	 */
	private boolean isForeground;
	
	public CallOnEnterprise(Context context,APIClientCallBack apiClientCallBack, boolean isForeground) {
		super(LOG_CLASS, context, apiClientCallBack, APITag.ENTERPRISE);
		this.isForeground = isForeground;
	}

	@Override
	public void run() {
		APICall.getAppEnterprise(mContext, apiCallBack, APITag.ENTERPRISE, isForeground);
	}
	
	@Override
	public void onApiSuccess(String result, APITag tag) {
		if (tag == APITag.ENTERPRISE) {
			STATUS status = JSONClient.setEnterprise(mContext, result);
			endCall(status);
		}
	}

}
