/*
 * Sends a new message to an existing thread and, on a reply, drops the local temporary copy before
 * storing the server's message. Two bundle keys are read here: temp_db_id for the temporary row
 * and created_at for the empty-reply case. run sends the bundle tagged MESSAGE_REPLY.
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
import com.telmelix.android.user.storage.sqlite.DatabaseClient;

public class CallOnCreateNewMessage extends CallOnAPIBase {
	private static final String LOG_CLASS = "CallOnCreateNewMessage";
	private int catalogId;
	private int message_thread_id;
	private Bundle bundle;

	public CallOnCreateNewMessage(Context context, APIClientCallBack apiClientCallBack, int catalogId, int message_thread_id, Bundle bundle) {
		super(LOG_CLASS, context, apiClientCallBack, APITag.MESSAGE_REPLY);
		this.catalogId = catalogId;
		this.message_thread_id = message_thread_id;
		this.bundle = bundle;
	}
	
	@Override
	public void run() {
		APICall.createNewMessage(mContext, apiCallBack, APITag.MESSAGE_REPLY, catalogId, message_thread_id, bundle);
	}
	
	@Override
	public void onApiSuccess(String result, APITag tag) {
		// An empty reply ends the call with the bundle's created_at, or with "api_client_failed"
		// if that is missing or empty; the temporary row is kept.
		if (TextUtils.isEmpty(result)) {
			String status = bundle.getString("created_at", "");
			if (TextUtils.isEmpty(status)) {
				status = "api_client_failed";
			}
			endCall(status);
		} else {
			if (tag == APITag.MESSAGE_REPLY) {
				removeFromTempDB();
				JSONClient.createNewMessage(mContext, result);
				endCall("api_client_success");
			}
		}
	}

	private void removeFromTempDB() {
		long temp_db_id = bundle.getLong("temp_db_id", -1);
		// A missing key reads as -1 and skips the removal; an id of 0 is still removed.
		if (temp_db_id >= 0) {
			DatabaseClient.removeTempMessage(mContext, temp_db_id);
		}
	}

}
