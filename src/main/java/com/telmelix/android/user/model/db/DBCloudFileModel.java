/*
 * Holds one cloud file record and, on demand, a parsed view of its metadata JSON. getMetadataInfo
 * hands metadata to MetadataInfo.parse, which reads a top-level file string plus json and zip
 * objects, and FileInfo.parse turns each of those objects into a FileInfo. Both nested classes
 * have private constructors, so their instances come only from these parsers. clone() copies the
 * stored fields and print() logs them through ModelUtils.
 */
package com.telmelix.android.user.model.db;

import android.text.TextUtils;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.misc.util.ModelUtils;

import org.json.JSONObject;

public class DBCloudFileModel {
    private static final String LOG_CLASS = "DBCloudFileModel";
    public int catalog_id;
    public String hash_id = "";
    public String status = "";
    public int id;
    public String uri = "";
    public String ext = "";
    public long byte_count;
    public String metadata = "";
    public String trigger_from = "";

    /* To parse metadata string into POJO*/
    private MetadataInfo metadataInfo;


    /**
     * Parses metadata on the first call and caches the result. When metadata is empty or is not a
     * JSON object the result is null, nothing is cached, and every later call parses again.
     */
    public DBCloudFileModel.MetadataInfo getMetadataInfo() {
        if (metadataInfo == null) {
            metadataInfo = MetadataInfo.parse(metadata);
        }
        return metadataInfo;
    }


    /**
     * The copy does not carry metadataInfo, so it parses metadata itself when asked.
     */
    public DBCloudFileModel clone() {
        DBCloudFileModel model = new DBCloudFileModel();
        model.catalog_id = this.catalog_id;
        model.hash_id = this.hash_id;
        model.status = this.status;
        model.id = this.id;
        model.uri = this.uri;
        model.ext = this.ext;
        model.byte_count = this.byte_count;
        model.metadata = this.metadata;
        model.trigger_from = this.trigger_from;
        return model;
    }

    public void print(String callerClass, String callerFunction) {

        ModelUtils modelUtils = new ModelUtils(callerClass, callerFunction, LOG_CLASS, catalog_id);

        modelUtils.print("catalog_id", catalog_id);
        modelUtils.print("hash_id", hash_id);
        modelUtils.print("status", status);
        modelUtils.print("id", id);
        modelUtils.print("uri", uri);
        modelUtils.print("ext", ext);
        modelUtils.print("byte_count", byte_count);
        modelUtils.print("metadata", metadata);
        modelUtils.print("trigger_from", trigger_from);
    }

    public static class MetadataInfo {
        public String file;
        public FileInfo json;
        public FileInfo zip;

        private MetadataInfo() {}

        /**
         * Returns null for empty text or for text that JSONReader cannot read as an object.
         * Otherwise it reads the file string, and json or zip stays null when the object under
         * that key is absent.
         */
        private static MetadataInfo parse(String metadata) {
            MetadataInfo info = null;
            if (!TextUtils.isEmpty(metadata)) {
                JSONObject jObj = JSONReader.getJSONObject(metadata);
                if (jObj != null) {
                    info = new MetadataInfo();
                    info.file = JSONReader.getString(jObj, "file");
                    info.json = FileInfo.parse(jObj, "json");
                    info.zip = FileInfo.parse(jObj, "zip");
                }
            }

            return info;
        }
    }

    public static class FileInfo {
        public String file;
        public long byte_count;
        public String sha256;

        private FileInfo() {}

        /**
         * Reads the object under key and fills file, sha256 and byte_count, the last from the byte
         * entry read as an int; returns null when that object is missing.
         */
        private static FileInfo parse(JSONObject jObj, String key) {
            FileInfo file = null;
            JSONObject jFile = JSONReader.getJSONObject(jObj, key);
            if (jFile != null) {
                file = new FileInfo();
                file.file = JSONReader.getString(jFile, "file");
                file.byte_count = JSONReader.getInt(jFile, "byte");
                file.sha256 = JSONReader.getString(jFile, "sha256");
            }
            return file;
        }
    }

}
