/*
 * Carries one resource record: owner and type ids, rank, title, a full URL alongside its split
 * parts, an availability flag and a button JSON string. clone copies every field into a new
 * instance, and print logs them with any password in the URL and url_pass masked. getButtonData
 * parses the button string on first use and caches the result in this instance.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;

@SuppressWarnings("unused")
public class DBResourceModel {
    private static final String LOG_CLASS = "DBResourceModel";
    public int id;
    public int catalog_id;
    /**
     * String fields start as empty strings rather than null, so code reading an unfilled model
     * gets "".
     */
    public String created_at = "";
    public int creator_user_id;
    public int product_id;
    public int resource_type_id;
    public String hash_id = "";
    public boolean is_url_action_external;
    public int rank;
    public String title = "";
    public String url = "";
    public String url_scheme = "";
    public String url_user = "";
    public String url_pass = "";
    public String url_host = "";
    public String url_port = "";
    public String url_path = "";
    public String url_query = "";
    public String url_fragment = "";
    public boolean is_available_for_user;
    public String button = "";

    /**
     * Strings are shared by reference, and because they are immutable a later assignment on one
     * object never shows through the other; the cached buttonData is not carried over, so the copy
     * parses button again on its own first call.
     */
    public DBResourceModel clone() {
        DBResourceModel obj = new DBResourceModel();
        obj.id = id;
        obj.catalog_id = catalog_id;
        obj.created_at = created_at;
        obj.creator_user_id = creator_user_id;
        obj.product_id = product_id;
        obj.resource_type_id = resource_type_id;
        obj.hash_id = hash_id;
        obj.is_url_action_external = is_url_action_external;
        obj.rank = rank;
        obj.title = title;
        obj.url = url;
        obj.url_scheme = url_scheme;
        obj.url_user = url_user;
        obj.url_pass = url_pass;
        obj.url_host = url_host;
        obj.url_port = url_port;
        obj.url_path = url_path;
        obj.url_query = url_query;
        obj.url_fragment = url_fragment;
        obj.is_available_for_user = is_available_for_user;
        obj.button = button;
        return obj;
    }

    public void print(String LOG_CLASS_SOURCE, String LOG_FUNCTION_SOURCE) {
        ModelUtils modelUtils = new ModelUtils(LOG_CLASS_SOURCE, LOG_FUNCTION_SOURCE, LOG_CLASS, catalog_id);
        modelUtils.print("id ", id);
        modelUtils.print("catalog_id ", catalog_id);
        modelUtils.print("created_at ", created_at);
        modelUtils.print("creator_user_id ", creator_user_id);
        modelUtils.print("product_id ", product_id);
        modelUtils.print("resource_type_id ", resource_type_id);
        modelUtils.print("hash_id ", hash_id);
        modelUtils.print("is_url_action_external ", is_url_action_external);
        modelUtils.print("rank ", rank);
        modelUtils.print("title ", title);
        modelUtils.print("url ", url == null ? url : url.replaceFirst("(://[^/:@]*:)[^/@]*@", "$1****@"));
        modelUtils.print("url_scheme ", url_scheme);
        modelUtils.print("url_user ", url_user);
        // the password itself is kept out of the log
        modelUtils.print("url_pass ", url_pass == null || url_pass.isEmpty() ? url_pass : "****");
        modelUtils.print("url_host ", url_host);
        modelUtils.print("url_port ", url_port);
        modelUtils.print("url_path ", url_path);
        modelUtils.print("url_query ", url_query);
        modelUtils.print("url_fragment ", url_fragment);
        modelUtils.print("is_available_for_user ", is_available_for_user);
        modelUtils.print("button", button);
    }

    /**
     * Cache for getButtonData, filled at most once per instance and not copied by clone.
     */
    private ResourceButtonData buttonData;
    /**
     * Parses button only on the first call; later edits to button are not picked up, because the
     * cached object is returned from then on.
     */
    public ResourceButtonData getButtonData() {
        if (buttonData == null) {
            buttonData = new ResourceButtonData(button);
        }
        return buttonData;
    }
}
