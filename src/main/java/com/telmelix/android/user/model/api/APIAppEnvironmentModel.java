/*
 * Holds an app-environment reply: after the base constructor reads the common status fields it
 * calls parse, which fills the package name, source and a nested environment model.
 */
package com.telmelix.android.user.model.api;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.server.ServerEnvironmentModel;

public class APIAppEnvironmentModel extends APIBaseModel{
    /**
     * The JSON key is package, a reserved word in Java.
     */
    public String _package;
    public String source;
    public ServerEnvironmentModel environment;

    public APIAppEnvironmentModel(String result) {
        super(result, true);
    }

    @Override
    void parse() {
        _package = JSONReader.getString(jResult, "package");
        environment = ServerEnvironmentModel.parse(jResult, "environment");
        source = JSONReader.getString(jResult, "source");
    }
}
