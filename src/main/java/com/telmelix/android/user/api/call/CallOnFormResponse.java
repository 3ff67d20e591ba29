/*
 * Submits a catalog form response and hands the raw reply text straight to endCall without parsing
 * it. run sends the caller's bundle tagged CATALOG_FORM_RESPONSE.
 */
package com.telmelix.android.user.api.call;

import android.content.Context;
import android.os.Bundle;

import com.telmelix.android.user.api.client.APICall;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.client.CallOnAPIBase;

public class CallOnFormResponse extends CallOnAPIBase {
	private static final String LOG_CLASS = "CallOnFormResponse";
	private boolean isSameThread;
	private Bundle bundle;
	
	public CallOnFormResponse(Context context, APIClientCallBack apiClientCallBack, Bundle bundle) {
		super(LOG_CLASS, context, apiClientCallBack, APITag.CATALOG_FORM_RESPONSE);
		this.bundle = bundle;
		// A null bundle leaves isSameThread false and is still passed to the request; otherwise
		// the flag comes from the bundle's isSameThread key, false if absent.
		if (this.bundle != null) {
			isSameThread = bundle.getBoolean("isSameThread");
		}
	}

	@Override
	public void run() {
		APICall.submitFormResponse(mContext, apiCallBack, APITag.CATALOG_FORM_RESPONSE, bundle, isSameThread);
	}
	
	@Override
	public void onApiSuccess(String result, APITag tag) {
		if (tag == APITag.CATALOG_FORM_RESPONSE) {
			endCall(result);
		}
	}

}
