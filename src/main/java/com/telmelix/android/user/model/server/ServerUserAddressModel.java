/*
 * Parses a user's saved address from server JSON, including its nested state and that state's
 * country, and flattens it into a DBUserAddressModel. parse reads the flat fields, then calls
 * ServerStateModel.parse on the state key, which in turn parses the country. getDBModel copies the
 * flat fields and takes the state and country ids and titles from those nested objects. The array
 * and key_root overloads wrap parse the same way as the other server models.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBUserAddressModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerUserAddressModel {
    public int id;
    public int user_id;
    public String full_name;
    public String phone_number;
    public String alternate_phone_number;
    public String title;
    public String line_1;
    public String line_2;
    public  String city;
    public String pin;
    public int state_id;
    /**
     * Latitude and longitude are kept as strings as read, not parsed to numbers.
     */
    public String latitude;
    public String longitude;
    public String landmark;
    public int rank;
    /**
     * Nested state parsed from the state key; getDBModel reads the state and country ids and
     * titles from here.
     */
    public ServerStateModel state;

    /**
     * line_1 and line_2 are stored under address_line_1 and address_line_2. The state_id field is
     * not copied; the DB model's stateId comes from the nested state object instead.
     */
    public DBUserAddressModel getDBModel() {
        DBUserAddressModel userAddress = new DBUserAddressModel();
        userAddress.id = id;
        userAddress.user_id = user_id;
        userAddress.full_name = full_name;
        userAddress.phone_number = phone_number;
        userAddress.alternate_phone_number = alternate_phone_number;
        userAddress.title = title;
        userAddress.address_line_1 = line_1;
        userAddress.address_line_2 = line_2;
        userAddress.city = city;
        userAddress.pin = pin;
        userAddress.latitude = latitude;
        userAddress.longitude = longitude;
        userAddress.landmark = landmark;
        userAddress.rank = rank;
        // Each nesting level is null-checked before use. With no state object the four state and
        // country fields keep the DB model's defaults, and with a state but no country only the
        // country pair does.
        if(state != null){
            userAddress.stateId = this.state.id;
            userAddress.stateTitle = this.state.title;
            if(state.country != null){
                userAddress.countryId = this.state.country.id;
                userAddress.countryTitle = this.state.country.title;
            }
        }
        return userAddress;
    }

    public static ServerUserAddressModel parse(JSONObject json, String key_root) {
        JSONObject jUserAddress = JSONReader.getJSONObject(json, key_root);
        return parse(jUserAddress);
    }

    /**
     * Returns null for a null object. state_id and the nested state are read independently, so one
     * can be set while the other is null.
     */
    public static ServerUserAddressModel parse(JSONObject jUserAddress) {
        ServerUserAddressModel userAddress = null;
        if (jUserAddress != null) {
            userAddress = new ServerUserAddressModel();
            userAddress.id = JSONReader.getInt(jUserAddress, "id");
            userAddress.user_id = JSONReader.getInt(jUserAddress, "user_id");
            userAddress.full_name = JSONReader.getString(jUserAddress, "full_name");
            userAddress.phone_number = JSONReader.getString(jUserAddress, "phone_number");
            userAddress.alternate_phone_number = JSONReader.getString(jUserAddress, "alternate_phone_number");
            userAddress.title = JSONReader.getString(jUserAddress, "title");
            userAddress.line_1 = JSONReader.getString(jUserAddress, "line_1");
            userAddress.line_2 = JSONReader.getString(jUserAddress, "line_2");
            userAddress.city = JSONReader.getString(jUserAddress, "city");
            userAddress.pin = JSONReader.getString(jUserAddress, "pin");
            userAddress.state_id = JSONReader.getInt(jUserAddress, "state_id");
            userAddress.latitude = JSONReader.getString(jUserAddress, "latitude");
            userAddress.longitude = JSONReader.getString(jUserAddress, "longitude");
            userAddress.landmark = JSONReader.getString(jUserAddress, "landmark");
            userAddress.rank = JSONReader.getInt(jUserAddress, "rank");
            userAddress.state = ServerStateModel.parse(jUserAddress, "state");
        }
        return userAddress;
    }

    public static ArrayList<ServerUserAddressModel> parses(JSONObject json, String key_root) {
        JSONArray jUserAddresses = JSONReader.getJSONArray(json, key_root);
        return parses(jUserAddresses);
    }

    /**
     * Returns an empty list for a null array; null entries are skipped and order is kept.
     */
    public static ArrayList<ServerUserAddressModel> parses(JSONArray jUserAddresses) {
        ArrayList<ServerUserAddressModel> userAddresses = new ArrayList<>();
        if (jUserAddresses != null) {
            for (int i = 0; i < jUserAddresses.length(); i++) {
                JSONObject jUserAddress = JSONReader.getJSONObject(jUserAddresses, i);
                if (jUserAddress != null) {
                    ServerUserAddressModel userAddress = parse(jUserAddress);
                    if (userAddress != null) {
                        userAddresses.add(userAddress);
                    }
                }
            }
        }
        return userAddresses;
    }
}
