/*
 * Holds named configuration entries, each with an id, a title and a config string, read from
 * server JSON. ServerEnvironmentModel calls the keyed parses to fill its list. The keyed overloads
 * fetch a child object or array and delegate to the object or array forms.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerEnvironmentConfigModel {

    public int id;
    public String title;
    /**
     * Kept exactly as the JSON string; this class does not parse it any further.
     */
    public String config;

    public static ServerEnvironmentConfigModel parse(JSONObject json, String key_root) {

        JSONObject jEnvironmentConfig = JSONReader.getJSONObject(json, key_root);

        return parse(jEnvironmentConfig);
    }

    /**
     * Returns null for a null object and otherwise always returns a model.
     */
    public static ServerEnvironmentConfigModel parse(JSONObject jEnvironmentConfig) {
        ServerEnvironmentConfigModel environment_config = null;

        if (jEnvironmentConfig != null) {

            environment_config = new ServerEnvironmentConfigModel();
            environment_config.id = JSONReader.getInt(jEnvironmentConfig, "id");
            environment_config.title = JSONReader.getString(jEnvironmentConfig, "title");
            environment_config.config = JSONReader.getString(jEnvironmentConfig, "config");
        }

        return environment_config;
    }

    public static ArrayList<ServerEnvironmentConfigModel> parses(JSONObject json, String key_root) {

        JSONArray jEnvironmentConfigs = JSONReader.getJSONArray(json, key_root);

        return parses(jEnvironmentConfigs);
    }

    /**
     * Never returns null: a null array gives an empty list, and elements that are not objects are
     * skipped, so an environment without configs ends up with an empty list.
     */
    public static ArrayList<ServerEnvironmentConfigModel> parses(JSONArray jEnvironmentConfigs) {
        ArrayList<ServerEnvironmentConfigModel> environment_configs = new ArrayList<ServerEnvironmentConfigModel>();

        if (jEnvironmentConfigs != null) {
            for (int i = 0; i < jEnvironmentConfigs.length(); i++) {

                JSONObject jEnvironmentConfig = JSONReader.getJSONObject(jEnvironmentConfigs, i);

                if (jEnvironmentConfig != null) {
                    ServerEnvironmentConfigModel environment_config = parse(jEnvironmentConfig);
                    if (environment_config != null) {
                        environment_configs.add(environment_config);
                    }
                }
            }
        }

        return environment_configs;
    }
}
