/*
 * Holds a cloud-file reply: parse reads catalog_id first because the permission list is built with
 * it, then the cloud file, the permissions and two update timestamp strings.
 */
package com.telmelix.android.user.model.api;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.server.ServerCloudFileModel;
import com.telmelix.android.user.model.server.ServerPermissionModel;

import java.util.ArrayList;

public class APICloudFileModel extends APIBaseModel{
    // cloud_file
    public ServerCloudFileModel cloud_file;
    // catalog_id
    public int catalog_id;
    // permissions
    public ArrayList<ServerPermissionModel> permissions;
    // catalog_updated_at
    public String catalog_updated_at;
    /**
     * Read from its own catalog_last_updated_at key, separate from catalog_updated_at.
     */
    public String catalog_last_updated_at;

    public APICloudFileModel(String result) {
        super(result, true);
    }

    @Override
    void parse() {
        // catalog_id
        catalog_id = JSONReader.getInt(jResult, "catalog_id");
        // cloud_file
        cloud_file = ServerCloudFileModel.parse(jResult, "cloud_file");
        // permissions
        if(jResult.has("permissions")) {
            // Only parsed when the key is present, so permissions stays null for a reply without
            // it; catalog_id, already read above, is handed to the permission parsing.
            permissions = ServerPermissionModel.parses(jResult, "permissions", catalog_id);
        }
        // catalog_updated_at
        catalog_updated_at= JSONReader.getString(jResult, "catalog_updated_at");
        catalog_last_updated_at= JSONReader.getString(jResult, "catalog_last_updated_at");
    }
}
