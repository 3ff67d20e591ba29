/*
 * Fetches the featured catalogs and returns the raw reply text through endCall without parsing or
 * storing it. run sends the request tagged CATALOGS_FEATURED, and onApiSuccess ignores replies
 * with any other tag.
 */
package com.telmelix.android.user.api.call;

import android.content.Context;

import com.telmelix.android.user.api.client.APICall;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.client.CallOnAPIBase;

public class CallOnGetFeaturedCatalogs extends CallOnAPIBase {
	private static final String LOG_CLASS = "CallOnGetFeaturedCatalogs";
	public CallOnGetFeaturedCatalogs(Context context, APIClientCallBack apiClientCallBack) {
		super(LOG_CLASS, context, apiClientCallBack, APITag.CATALOGS_FEATURED);
	}

	@Override
	public void run() {
		APICall.getCatalogsFeatured(mContext, apiCallBack, APITag.CATALOGS_FEATURED);
	}
	
	@Override
	public void onApiSuccess(String result, APITag tag) {
		if (tag == APITag.CATALOGS_FEATURED) {
			endCall(result);
		}
	}
}
