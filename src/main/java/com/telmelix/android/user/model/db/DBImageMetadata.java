/*
 * Turns an image metadata JSON string into a map from size key to ImageInfo, where each ImageInfo
 * reads width, height, byte count and sha256 from one size's object through JSONReader. Instances
 * come only from getInstance, since the constructor is private.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.api.json.JSONReader;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DBImageMetadata {
    public HashMap<String, ImageInfo> map = new HashMap<>();

    public static class ImageInfo{
        public int width,height;
        public long _byte;
        public String sha256 = "";

        public ImageInfo(JSONObject jsonObject){
            width = JSONReader.getInt(jsonObject, "width");
            height = JSONReader.getInt(jsonObject, "height");
            // The JSON key "byte" is stored in _byte.
            _byte = JSONReader.getLong(jsonObject,"byte");
            sha256 = JSONReader.getString(jsonObject,"sha256");
        }
    }

    private DBImageMetadata(){}

    public static DBImageMetadata getInstance(String metadataJson){
        DBImageMetadata imageMetadata = new DBImageMetadata();
        try {
            JSONObject jsonObject = new JSONObject(metadataJson);

            // Exactly these four keys are looked up, and any other keys in the JSON are ignored.
            String[] sizes = new String[]{"md","lg",
                    "sm","orig"};

            JSONObject jImageInfo;

            for (String size : sizes) {
                jImageInfo = JSONReader.getJSONObject(jsonObject, size);
                imageMetadata.map.put(size, new ImageInfo(jImageInfo));
            }
        }catch (JSONException je){
            // malformed metadata is ignored
        }

        // The instance is returned even after a JSONException, keeping whatever entries were put
        // before it, so callers get an empty or partial map instead of an error.
        return imageMetadata;
    }
}
