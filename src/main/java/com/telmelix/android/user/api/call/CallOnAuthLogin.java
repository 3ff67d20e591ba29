/*
 * Logs in with a mobile number and turns the reply into one of three status strings passed to
 * endCall. run posts the number via APICall. onApiSuccess parses the reply and stores the login
 * session. It then reads the API token from settings and, if the token is non-blank, saves the
 * profile and addresses.
 */
package com.telmelix.android.user.api.call;

import android.content.Context;

import com.telmelix.android.user.api.client.APICall;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.client.CallOnAPIBase;
import com.telmelix.android.user.api.json.JSONClient;
import com.telmelix.android.user.model.api.APIAuthLoginModel;
import com.telmelix.android.user.storage.setting.SettingClient;
import com.telmelix.android.user.storage.setting.SettingHelper;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;

public class CallOnAuthLogin extends CallOnAPIBase {
	private static final String LOG_CLASS = "CallOnAuthLogin";
	String mobile_number;
	
	public CallOnAuthLogin(Context context, APIClientCallBack apiClientCallBack, String mobile_number) {
		super(LOG_CLASS, context, apiClientCallBack, APITag.AUTH_LOGIN);
		this.mobile_number = mobile_number;
	}

	@Override
	public void run() {
		APICall.authLogin(mContext, apiCallBack, APITag.AUTH_LOGIN, mobile_number);
	}
	
	@Override
	public void onApiSuccess(String result, APITag tag) {
		if (tag == APITag.AUTH_LOGIN) {
			APIAuthLoginModel api_auth_login = JSONClient.processAuthLogin(mContext, result);
			//CHECK LOGIN SESSION
			String status = "fail";
			if (api_auth_login.login_session != null) {
				SettingClient.setLoginSession(mContext, api_auth_login.login_session);
				//CHECK TOKEN API
				String api_token = SettingHelper.getTokenApi(mContext);
				if (api_token.trim().length() > 0) {
					status = "user_profile_required";
					//CHECK USER INFO
					if (api_auth_login.user != null) {
						SettingClient.updateProfile(mContext, api_auth_login.user);
						DatabaseClient.insertUserAddresses(mContext, api_auth_login.user.user_addresses);
						if (api_auth_login.user.first_name.trim().length() > 0) {
							status = "user_profile_ready";
						}
					}
				}
			}
			endCall(status);
		}
	}
}
