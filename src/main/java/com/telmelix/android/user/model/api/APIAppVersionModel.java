/*
 * Holds an app-version reply; after the base constructor reads the common status fields it calls
 * parse, which builds the app_version and app_session models from their same-named keys.
 */
package com.telmelix.android.user.model.api;

import com.telmelix.android.user.model.server.ServerAppSessionModel;
import com.telmelix.android.user.model.server.ServerAppVersionModel;

public class APIAppVersionModel extends APIBaseModel{
    public ServerAppVersionModel app_version;
    public ServerAppSessionModel app_session;

    public APIAppVersionModel(String result) {
        super(result, true);
    }

    @Override
    void parse() {
        app_version = ServerAppVersionModel.parse(jResult, "app_version");
        app_session = ServerAppSessionModel.parse(jResult, "app_session");
    }

}
