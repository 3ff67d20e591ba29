/*
 * Holds an environment's id, title, description and its list of configuration entries read from
 * JSON. The constructor and parse both leave environment_configs as a non-null list, because
 * ServerEnvironmentConfigModel.parses never returns null.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;

import java.util.ArrayList;

import org.json.JSONObject;

public class ServerEnvironmentModel {

    public int id;
    public String title;
    public String item_description;
    public ArrayList<ServerEnvironmentConfigModel> environment_configs;

    /**
     * Starts the list empty so a model made with new can be used without a null check.
     */
    public ServerEnvironmentModel() {
        environment_configs = new ArrayList<ServerEnvironmentConfigModel>();
    }

    public static ServerEnvironmentModel parse(JSONObject json, String key_root) {

        JSONObject jEnvironment = JSONReader.getJSONObject(json, key_root);

        return parse(jEnvironment);
    }

    public static ServerEnvironmentModel parse(JSONObject jEnvironment) {
        ServerEnvironmentModel environment = null;

        if (jEnvironment != null) {

            environment = new ServerEnvironmentModel();
            environment.id = JSONReader.getInt(jEnvironment, "id");
            environment.title = JSONReader.getString(jEnvironment, "title");
            // Filled from the key "description", not "item_description".
            environment.item_description = JSONReader.getString(jEnvironment, "description");
            environment.environment_configs = ServerEnvironmentConfigModel.parses(jEnvironment, "environment_configs");
        }

        return environment;
    }
}
