/*
 * Saves each new Firebase instance ID token to settings and then asks the API client to register
 * the device. The callback's success hook is empty, so the outcome of registration is not acted on
 * here.
 */
package com.telmelix.android.user.integration.fcm;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.telmelix.android.user.api.client.APIClient;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.storage.setting.SettingHelper;

public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {

    private static final String LOG_CLASS = "MyFirebaseInstanceIdService";

    @Override
    public void onTokenRefresh() {

        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        Context context = getApplicationContext();

        // The token is stored before registration is requested.
        SettingHelper.setFCMToken(context, refreshedToken);

        APIClient.registerDevice(context, new APIClientCallBack() {
            @Override
            public void onApiClientSuccess(String result, APITag apiTag) {

            }
        });
    }
}
