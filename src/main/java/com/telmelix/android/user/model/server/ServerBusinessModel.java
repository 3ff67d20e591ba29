/*
 * Builds a business record from server JSON, with the owning catalog id supplied by the caller
 * instead of read from the object. The keyed parse resolves the nested business object and the
 * direct parse fills the fields, then parses the nested logo using that same catalog id.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;

import org.json.JSONObject;

public class ServerBusinessModel {
    public int id;
    public int catalog_id;
    public String title;
    public String item_description;
    public String email;
    public String phone;
    public String hash_id;
    public String incorporated_date;
    public String employees;
    public int legal_status;
    public int industry_type;
    public String social_facebook;
    public String social_twitter;
    public String social_google_plus;
    public String social_linkedin;
    public ServerImageModel logo;

    public static ServerBusinessModel parse(JSONObject json, String key_root, int catalog_id) {
        JSONObject jBusiness = JSONReader.getJSONObject(json, key_root);
        return parse(jBusiness, catalog_id);
    }

    /**
     * JSON keys differ from field names in three places: description goes to item_description, and
     * legal_status_id and industry_type_id go to legal_status and industry_type. The logo is read
     * from business_logo and given business.catalog_id, which is already set from the argument, so
     * the logo call must stay after catalog_id is assigned or it would receive the default 0.
     */
    public static ServerBusinessModel parse(JSONObject jBusiness, int catalog_id) {
        ServerBusinessModel business = null;
        if (jBusiness != null) {
            business = new ServerBusinessModel();
            business.id = JSONReader.getInt(jBusiness, "id");
            business.catalog_id = catalog_id;
            business.title = JSONReader.getString(jBusiness, "title");
            business.item_description = JSONReader.getString(jBusiness, "description");
            business.email = JSONReader.getString(jBusiness, "email");
            business.phone = JSONReader.getString(jBusiness, "phone");
            business.hash_id = JSONReader.getString(jBusiness, "hash_id");
            business.incorporated_date = JSONReader.getString(jBusiness, "incorporated_date");
            business.employees = JSONReader.getString(jBusiness, "employees");
            business.legal_status = JSONReader.getInt(jBusiness, "legal_status_id");
            business.industry_type = JSONReader.getInt(jBusiness, "industry_type_id");
            business.social_facebook = JSONReader.getString(jBusiness, "social_facebook");
            business.social_twitter = JSONReader.getString(jBusiness, "social_twitter");
            business.social_google_plus = JSONReader.getString(jBusiness, "social_google_plus");
            business.social_linkedin = JSONReader.getString(jBusiness, "social_linkedin");
            business.logo = ServerImageModel.parse(jBusiness, "business_logo", business.catalog_id, "business_id");
        }
        return business;
    }
}
