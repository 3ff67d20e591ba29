/*
 * Holds the details of one stored file as the server reports them, including id, hash_id, status,
 * uri, extension, size and metadata. getDBModel copies all eight fields into a DBCloudFileModel.
 * parse reads either a keyed child object or the given object and returns null when it is absent.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBCloudFileModel;

import org.json.JSONObject;

public class ServerCloudFileModel {

    public int catalog_id;
    public String hash_id;
    public String status;

    public int id;
    public String uri;
    public String ext;
    public long byte_count;
    public String metadata;

    public ServerCloudFileModel() {

    }

    public static ServerCloudFileModel parse(JSONObject json, String key_root) {

        JSONObject jCloudFile = JSONReader.getJSONObject(json, key_root);

        return parse(jCloudFile);
    }

    /**
     * Returns null for a null object and otherwise always builds a model, whatever keys are
     * present.
     */
    public static ServerCloudFileModel parse(JSONObject jCloudFile) {

        ServerCloudFileModel cloudfile = null;

        if (jCloudFile != null) {

            cloudfile = new ServerCloudFileModel();
            cloudfile.catalog_id = JSONReader.getInt(jCloudFile, "catalog_id");
            cloudfile.hash_id = JSONReader.getString(jCloudFile, "hash_id");
            cloudfile.status = JSONReader.getString(jCloudFile, "status");

            cloudfile.id = JSONReader.getInt(jCloudFile, "id");
            cloudfile.uri = JSONReader.getString(jCloudFile, "uri");
            cloudfile.ext = JSONReader.getString(jCloudFile, "ext");
            // The JSON key is "byte", and it is read through getInt, so the value goes through int
            // before it widens into the long field.
            cloudfile.byte_count = JSONReader.getInt(jCloudFile, "byte");
            cloudfile.metadata = JSONReader.getString(jCloudFile, "metadata");
        }

        return cloudfile;
    }

    public DBCloudFileModel getDBModel() {

        DBCloudFileModel cloudfile = new DBCloudFileModel();
        cloudfile.catalog_id = catalog_id;
        cloudfile.hash_id = hash_id;
        cloudfile.status = status;

        cloudfile.id = id;
        cloudfile.uri = uri;
        cloudfile.ext = ext;
        cloudfile.byte_count =byte_count;
        cloudfile.metadata = metadata;

        return cloudfile;
    }
}
