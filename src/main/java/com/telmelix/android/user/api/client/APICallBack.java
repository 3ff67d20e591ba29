/*
 * Turns raw response bytes into text and checks that the text is valid JSON before subclasses see
 * it. Valid text reports DOWNLOADED and goes to the abstract string callback. Anything else
 * reports FAILED and goes to onApiFail with an InvalidJSONResponseException.
 */
package com.telmelix.android.user.api.client;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.misc.exception.InvalidJSONResponseException;

public abstract class APICallBack implements APIBaseCallBack {
    @Override
    public void onApiSuccess(byte[] response, APITag apiTag) {
        String jsonResponse = "";
        // A null or zero-length body is checked as an empty string rather than dereferenced; the
        // bytes are decoded with the platform default charset.
        if(response != null && response.length > 0) {
            jsonResponse = new String(response, 0, response.length);
        }

        if(JSONReader.isValidJSON(jsonResponse)) {
            // Status is reported before the string callback, so status listeners hear DOWNLOADED
            // before the response is handled.
            apiStatusCallback(APIStatus.DOWNLOADED, apiTag);
            onApiSuccess(jsonResponse, apiTag);
        } else {
            apiStatusCallback(APIStatus.FAILED, apiTag);
            onApiFail(new InvalidJSONResponseException(), apiTag);
        }
    }

    public abstract void onApiSuccess(String jsonResponse, APITag apiTag);
}
