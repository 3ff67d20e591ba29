/*
 * Places an order for a catalog and, when it succeeds, refreshes that catalog's messages. run
 * sends the order bundle tagged ORDER. On an order id of 1 or more, a GET_MESSAGES request goes
 * out on the same apiCallBack and endCall gets the id as a string without waiting. If that later
 * reply arrives here, it is stored via insertMessages.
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
import com.telmelix.android.user.model.api.APIOrdersModel;

public class CallOnCreateOrder extends CallOnAPIBase {
	private static final String LOG_CLASS = "CallOnCreateOrder";
	private int catalog_id;
	private Bundle bundle;
	
	public CallOnCreateOrder(Context context, APIClientCallBack apiClientCallBack, int catalog_id, Bundle bundle) {
		super(LOG_CLASS, context, apiClientCallBack, APITag.ORDER);
		this.catalog_id = catalog_id;
		this.bundle = bundle;
	}

	@Override
	public void run() {
		APICall.createOrder(mContext, apiCallBack, APITag.ORDER, catalog_id, bundle);
	}
	
	@Override
	public void onApiSuccess(String result, APITag tag) {
		if (tag == APITag.ORDER) {
			if (TextUtils.isEmpty(result)) {
				endCall("api_client_failed");
			} else {
				APIOrdersModel api_orders = JSONClient.createOrder(mContext, result);
				// An id below 1 means no order was made, and the parsed message becomes the
				// result.
				if (api_orders.orderId < 1) {
					endCall(api_orders.message);
				} else {
					APICall.getMessages(mContext, apiCallBack, APITag.GET_MESSAGES, catalog_id, true);
					endCall(String.valueOf(api_orders.orderId));
				}
			}
		} else if (tag == APITag.GET_MESSAGES) {
			JSONClient.insertMessages(mContext, result);
		}
	}

}
