/*
 * Turns a server address JSON object into a flat address record and then into a DBAddressModel for
 * storage. The parse overloads go from a parent object and key, to the address object, to a filled
 * instance; parses does the same for an array, and getDBModel copies the result across, flattening
 * the nested state and country. A null address object yields null from parse and an empty list
 * from parses, so callers must check a parse result before calling getDBModel on it.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBAddressModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerAddressModel {
    public int id;
    public int catalog_id;
    public String title;
    public String line_1;
    public String line_2;
    public String city;
    public String pin;
    public String latitude;
    public String longitude;
    public String email;
    public String phone_1;
    public String phone_2;
    public String calling_hours;
    public int rank;
    public ServerStateModel state;

    /**
     * Copies each field one-to-one, renaming line_1 and line_2 to address_line_1 and
     * address_line_2, and lifts the state and its country into four flat id and title fields. When
     * state is null, the state and country fields keep whatever defaults DBAddressModel gives
     * them; a state with no country fills only the state pair.
     */
    public DBAddressModel getDBModel() {
        DBAddressModel address = new DBAddressModel();
        address.id = id;
        address.catalog_id = catalog_id;
        address.title = title;
        address.address_line_1 = line_1;
        address.address_line_2 = line_2;
        address.city = city;
        address.pin = pin;
        address.latitude = latitude;
        address.longitude = longitude;
        address.email = email;
        address.phone_1 = phone_1;
        address.phone_2 = phone_2;
        address.calling_hours = calling_hours;
        address.rank = rank;
        if (state != null) {
            address.stateId = state.id;
            address.stateTitle = state.title;
            if (state.country != null) {
                address.countryId = state.country.id;
                address.countryTitle = state.country.title;
            }
        }
        return address;
    }

    /**
     * Looks up key_root under json and hands the result to the single-object parse, so a null
     * result from that lookup ends in a null model here.
     */
    public static ServerAddressModel parse(JSONObject json, String key_root) {
        JSONObject jAddress = JSONReader.getJSONObject(json, key_root);
        return parse(jAddress);
    }

    public static ServerAddressModel parse(JSONObject jAddress) {
        ServerAddressModel address = null;
        if (jAddress != null) {
            address = new ServerAddressModel();
            address.id = JSONReader.getInt(jAddress, "id");
            address.catalog_id = JSONReader.getInt(jAddress, "catalog_id");
            address.title = JSONReader.getString(jAddress, "title");
            address.line_1 = JSONReader.getString(jAddress, "line_1");
            address.line_2 = JSONReader.getString(jAddress, "line_2");
            address.city = JSONReader.getString(jAddress, "city");
            address.pin = JSONReader.getString(jAddress, "pin");
            address.latitude = JSONReader.getString(jAddress, "latitude");
            address.longitude = JSONReader.getString(jAddress, "longitude");
            address.email = JSONReader.getString(jAddress, "email");
            address.phone_1 = JSONReader.getString(jAddress, "phone_1");
            address.phone_2 = JSONReader.getString(jAddress, "phone_2");
            address.calling_hours = JSONReader.getString(jAddress, "calling_hours");
            address.rank = JSONReader.getInt(jAddress, "rank");
            address.state = ServerStateModel.parse(jAddress, "state");
        }
        return address;
    }

    public static ArrayList<ServerAddressModel> parses(JSONObject json, String key_root) {
        JSONArray jAddresses = JSONReader.getJSONArray(json, key_root);
        return parses(jAddresses);
    }

    /**
     * Builds one model per array element in index order. Null elements, and any that parse
     * rejects, are skipped, so the list can be shorter than the array. A null array gives an empty
     * list, never null.
     */
    public static ArrayList<ServerAddressModel> parses(JSONArray jAddresses) {
        ArrayList<ServerAddressModel> addresses = new ArrayList<>();
        if (jAddresses != null) {
            for (int i = 0; i < jAddresses.length(); i++) {
                JSONObject jLocation = JSONReader.getJSONObject(jAddresses, i);
                if (jLocation != null) {
                    ServerAddressModel address = parse(jLocation);
                    if (address != null) {
                        addresses.add(address);
                    }
                }
            }
        }
        return addresses;
    }
}
