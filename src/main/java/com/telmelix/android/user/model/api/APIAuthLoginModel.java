/*
 * Holds a login reply: the base constructor reads the common status fields and then runs parse,
 * which builds the device, login session and user models from their same-named keys of the same
 * reply object.
 */
package com.telmelix.android.user.model.api;

import com.telmelix.android.user.model.server.ServerDeviceModel;
import com.telmelix.android.user.model.server.ServerLoginSessionModel;
import com.telmelix.android.user.model.server.ServerUserModel;

public class APIAuthLoginModel extends APIBaseModel{
    public ServerDeviceModel device;
    public ServerLoginSessionModel login_session;
    public ServerUserModel user;

    public APIAuthLoginModel(String result) {
        super(result, true);
    }

    @Override
    void parse() {
        device = ServerDeviceModel.parse(jResult, "device");
        login_session = ServerLoginSessionModel.parse(jResult, "login_session");
        user = ServerUserModel.parse(jResult, "user");
    }
}
