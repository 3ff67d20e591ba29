/*
 * Parses the "device" object of jResult into the private device field as a ServerDeviceModel.
 */
package com.telmelix.android.user.model.api;

import com.telmelix.android.user.model.server.ServerDeviceModel;

public class APIRegisterDevice extends APIBaseModel {
    private ServerDeviceModel device;

    public APIRegisterDevice(String content) {
        super(content, true);
    }

    @Override
    void parse() {
        device = ServerDeviceModel.parse(jResult, "device");
    }
}
