/*
 * Holds one form response row as public fields, with every string field starting empty rather than
 * null. clone returns an independent copy of all ten fields. print passes each field, with its
 * name, to ModelUtils, together with the caller's class and function names, this class's LOG_CLASS
 * and the row's catalog_id.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;

public class DBFormResponseModel {
    private static final String LOG_CLASS = "DBFormResponseModel";
    
    public int id;
    public int catalog_id;
    public int form_id;
    public String title="";
    public int product_id;
    public int category_id;
    public long submitted_at;
    
    public String questionsInfo = "";
    public String status="";
    public String response = "";

    /**
     * Copies every field into a new instance; the strings are shared, which is harmless because
     * Java strings are immutable, so reassigning a field on either copy leaves the other
     * unchanged.
     */
    public DBFormResponseModel clone(){
        DBFormResponseModel clone = new DBFormResponseModel();
        
        clone.id = id;
        clone.catalog_id = catalog_id;
        clone.form_id = form_id;
        clone.title = title;
        clone.product_id = product_id;
        clone.category_id = category_id;
        clone.submitted_at = submitted_at;
        
        clone.questionsInfo = questionsInfo;
        clone.status = status;
        clone.response = response;
        return clone;
    }

    public void print(String LOG_CLASS_SOURCE, String LOG_FUNCTION_SOURCE){
        ModelUtils mu = new ModelUtils(LOG_CLASS_SOURCE, LOG_FUNCTION_SOURCE, LOG_CLASS, catalog_id);
        mu.print("id",id);
        mu.print("catalog_id",catalog_id);
        mu.print("form_id",form_id);
        mu.print("title",title);
        mu.print("product_id",product_id);
        mu.print("category_id",category_id);
        mu.print("submitted_at",submitted_at);
                
        mu.print("questionsInfo",questionsInfo);
        mu.print("status",status);
        mu.print("response",response);
    }
}
