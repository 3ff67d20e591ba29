/*
 * Holds one device record from JSON: the app package and version, the last online time, a source
 * type, the owning user and catalog, and location fields. Latitude and longitude are kept as
 * strings, not numbers. The private constructor means instances come only from the two parse
 * overloads. There is no DB mapping.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;

import org.json.JSONObject;

public class ServerDeviceModel {

    public String bundle_package;
    public int version_code;
    public String version_name;
    public String online_at;
    public int source_type_id;
    public int user_id;
    public int catalog_id;
    public String latitude;
    public String longitude;
    public String city;
    public String state;
    public String sub_state;
    public String country;

    /**
     * Private, so only parse can create instances.
     */
    private ServerDeviceModel() {

    }

    public static ServerDeviceModel parse(JSONObject json, String key_root) {

        JSONObject jDevice = JSONReader.getJSONObject(json, key_root);

        return parse(jDevice);
    }

    /**
     * Returns null for a null object; otherwise all thirteen fields are read, with no check that
     * they are present.
     */
    public static ServerDeviceModel parse(JSONObject jDevice) {

        ServerDeviceModel device = null;

        if (jDevice != null) {

            device = new ServerDeviceModel();
            device.bundle_package = JSONReader.getString(jDevice, "bundle_package");
            device.version_code = JSONReader.getInt(jDevice, "version_code");
            device.version_name = JSONReader.getString(jDevice, "version_name");
            device.online_at = JSONReader.getString(jDevice, "online_at");
            device.source_type_id = JSONReader.getInt(jDevice, "source_type_id");
            device.user_id = JSONReader.getInt(jDevice, "user_id");
            device.catalog_id = JSONReader.getInt(jDevice, "catalog_id");
            device.latitude = JSONReader.getString(jDevice, "latitude");
            device.longitude = JSONReader.getString(jDevice, "longitude");
            device.city = JSONReader.getString(jDevice, "city");
            device.state = JSONReader.getString(jDevice, "state");
            device.sub_state = JSONReader.getString(jDevice, "sub_state");
            device.country = JSONReader.getString(jDevice, "country");
        }

        return device;
    }
}
