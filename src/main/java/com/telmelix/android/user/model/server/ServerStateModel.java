/*
 * Parses a state together with its nested country and maps the state to a DBStateModel. The object
 * parser reads id, country_id and title, then hands the same object to ServerCountryModel.parse
 * under the country key. The array and key_root overloads wrap it like the other server models.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBStateModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerStateModel {
    public int id;
    public String title;
    public int country_id;
    public ServerCountryModel country;

    /**
     * Only id, country_id and title reach the DB model; the nested country object is not copied,
     * so its title is held only in the country field.
     */
    public DBStateModel getDBModel() {
        DBStateModel state = new DBStateModel();
        state.id = id;
        state.country_id = country_id;
        state.title = title;
        return state;
    }

    public static ServerStateModel parse(JSONObject json, String key_root) {
        JSONObject jState = JSONReader.getJSONObject(json, key_root);
        return parse(jState);
    }

    public static ServerStateModel parse(JSONObject jState) {
        ServerStateModel state = null;
        if (jState != null) {
            state = new ServerStateModel();
            state.id = JSONReader.getInt(jState, "id");
            state.country_id = JSONReader.getInt(jState, "country_id");
            state.title = JSONReader.getString(jState, "title");
            // country_id is read separately above, so it is set whether or not a nested country
            // object is parsed here.
            state.country = ServerCountryModel.parse(jState, "country");
        }
        return state;
    }

    public static ArrayList<ServerStateModel> parses(JSONObject json, String key_root) {
        JSONArray jStates = JSONReader.getJSONArray(json, key_root);
        return parses(jStates);
    }

    /**
     * Returns an empty list for a null array; null entries are skipped and the rest keep their
     * order.
     */
    public static ArrayList<ServerStateModel> parses(JSONArray jStates) {
        ArrayList<ServerStateModel> states = new ArrayList<>();
        if (jStates != null) {
            for (int i = 0; i < jStates.length(); i++) {
                JSONObject jState = JSONReader.getJSONObject(jStates, i);
                if (jState != null) {
                    ServerStateModel state = parse(jState);
                    if (state != null) {
                        states.add(state);
                    }
                }
            }
        }
        return states;
    }
}
