/*
 * The three callbacks a request reports to: status changes, raw response bytes, and failures.
 */
package com.telmelix.android.user.api.client;

public interface APIBaseCallBack {
    void apiStatusCallback(APIStatus apiStatus, APITag apiTag);

    void onApiSuccess(byte[] response, APITag apiTag);

    void onApiFail(Exception e, APITag apiTag);
}
