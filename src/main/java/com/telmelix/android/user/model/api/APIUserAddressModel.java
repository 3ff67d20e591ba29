/*
 * Parses the "user_address" object of jResult into the public user_address field as a
 * ServerUserAddressModel.
 */
package com.telmelix.android.user.model.api;

import com.telmelix.android.user.model.server.ServerUserAddressModel;

public class APIUserAddressModel extends APIBaseModel {
    public ServerUserAddressModel user_address;

    public APIUserAddressModel(String content) {
        super(content, true);
    }

    @Override
    void parse() {
        user_address = ServerUserAddressModel.parse(jResult, "user_address");
    }
}
