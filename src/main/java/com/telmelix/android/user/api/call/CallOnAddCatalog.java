/*
 * Adds a catalog on the server, stores the returned catalog info, then syncs that catalog before
 * reporting back. run sends the request with apiCallBack, so the reply returns to onApiSuccess or
 * onApiFail tagged ADD_CATALOG. A failed request or a non-SUCCESS status ends the call with
 * "api_client_failed".
 */
package com.telmelix.android.user.api.call;

import android.content.Context;
import android.os.Bundle;

import com.telmelix.android.user.api.client.APICall;
import com.telmelix.android.user.api.client.APIClient;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.client.CallOnAPIBase;
import com.telmelix.android.user.api.json.JSONClient;
import com.telmelix.android.user.model.api.STATUS;

public class CallOnAddCatalog extends CallOnAPIBase {
	private static final String LOG_CLASS = "CallOnAddCatalog";
	private int catalog_id;
	/**
	 * Not sent by run; used only as the title in the sync bundle once the add succeeds.
	 */
	private String catalog_title;
	
	public CallOnAddCatalog(Context context, APIClientCallBack apiClientCallBack, int catalog_id, String catalog_title) {
		super(LOG_CLASS, context, apiClientCallBack, APITag.ADD_CATALOG);
		this.catalog_id = catalog_id;
		this.catalog_title = catalog_title;
	}

	@Override
	public void run() {
		APICall.addCatalog(mContext, apiCallBack, APITag.ADD_CATALOG, catalog_id);
	}
	
	@Override
	public void onApiSuccess(String result, APITag tag) {
		if (tag == APITag.ADD_CATALOG) {
			STATUS status = JSONClient.insertCatalogInfo(mContext, result);
			if (status == STATUS.SUCCESS) {
				Bundle bundle = new Bundle();
				bundle.putString("title", catalog_title);
				bundle.putString("updated_at", "");
				// On this path endCall is not called; the caller hears back only through the sync
				// callback, with the tag relabelled as ADD_CATALOG.
				APIClient.syncCatalog(mContext, new APIClientCallBack() {
					@Override
					public void onApiClientSuccess(String result, APITag tag) {
						if (apiClientCallBack != null) {
							apiClientCallBack.onApiClientSuccess(result, APITag.ADD_CATALOG);
						}
					}
				}, catalog_id, bundle);
			} else {
				endCall("api_client_failed");
			}
		}
	}

	@Override
	public void onApiFail(Exception ex, APITag tag) {
		endCall("api_client_failed");
	}

}
