/*
 * Parses the "user" object of jResult into the public user field as a ServerUserModel.
 */
package com.telmelix.android.user.model.api;

import com.telmelix.android.user.model.server.ServerUserModel;

public class APIUserModel extends APIBaseModel {
    public ServerUserModel user;

    public APIUserModel(String content) {
        super(content, true);
    }

    @Override
    void parse() {
        user = ServerUserModel.parse(jResult, "user");
    }
}
