/*
 * Callback through which a finished request's JSON text and tag reach the caller.
 */
package com.telmelix.android.user.api.client;

public interface APIClientCallBack {
    void onApiClientSuccess(String jsonResponse, APITag apiTag);
}
