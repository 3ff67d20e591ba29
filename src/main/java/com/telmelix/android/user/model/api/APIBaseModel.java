/*
 * Base of the API reply models: the constructor parses the raw string into jResult, copies the
 * common status, error and message keys, and, when callParse is true, runs the subclass's parse.
 * If the string does not parse to an object, jResult stays null, every common field keeps its
 * default, and the constructor does not call parse.
 */
package com.telmelix.android.user.model.api;

import com.telmelix.android.user.api.json.JSONReader;

import org.json.JSONObject;

abstract class APIBaseModel {
    final JSONObject jResult;
    public String status;
    public int status_code;
    public String error;
    public int error_code;
    public String message;

    public APIBaseModel(String result, boolean callParse) {
        jResult = JSONReader.getJSONObject(result);
        if(jResult!=null) {
            status = JSONReader.getString(jResult, "status");
            status_code = JSONReader.getInt(jResult, "status_code");
            error = JSONReader.getString(jResult, "error");
            error_code = JSONReader.getInt(jResult, "error_code");
            message = JSONReader.getString(jResult, "message");

            if (callParse) parse();
        }
    }

    abstract void parse();
}
