/*
 * Fetches order packages for a catalog and stores them. run sends the caller's bundle with
 * catalog_id tagged ORDER_PACKAGES. On success the same bundle is read again for its packages int
 * array, which goes to JSONClient.insertPackages along with the reply.
 */
package com.telmelix.android.user.api.call;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.telmelix.android.user.api.client.APICall;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.client.CallOnAPIBase;
import com.telmelix.android.user.api.json.JSONClient;

public class CallOnGetPackages extends CallOnAPIBase {
	private static final String LOG_CLASS = "CallOnGetPackages";
	private int catalog_id;
	private Bundle bundle;

	public CallOnGetPackages(Context context, APIClientCallBack apiClientCallBack, int catalog_id, Bundle bundle) {
		super(LOG_CLASS, context, apiClientCallBack, APITag.ORDER_PACKAGES);
		this.catalog_id = catalog_id;
		this.bundle = bundle;
	}
	
	
	@Override
	public void run() {
		APICall.getPackages(mContext, apiCallBack, APITag.ORDER_PACKAGES, catalog_id, bundle);
	}
	
	@Override
	public void onApiSuccess(String result, APITag tag) {
		// An empty reply fails with "api_client_failed" before the tag check. A missing packages
		// key reads as null.
		if (TextUtils.isEmpty(result)) {
			endCall("api_client_failed");
		} else {
			if (tag == APITag.ORDER_PACKAGES) {
				JSONClient.insertPackages(mContext, result, bundle.getIntArray("packages"));
				endCall("api_client_success");
			}
		}
	}

}
