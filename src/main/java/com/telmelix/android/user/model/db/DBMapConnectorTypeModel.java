/*
 * Holds one connector type row: an id, catalog_id, a title, a slug and a description, with strings
 * starting empty. clone copies every field, and print passes each one by name to ModelUtils.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;

public class DBMapConnectorTypeModel {
    private static final String LOG_CLASS = "DBMapConnectorTypeModel";
    
    public int id;
    public int catalog_id;
    public String title         ="";
    public String slug          ="";
    public String description   ="";

    /**
     * Copies all five fields; the shared strings are immutable, so the copies stay independent.
     */
    public DBMapConnectorTypeModel clone(){
        DBMapConnectorTypeModel clone = new DBMapConnectorTypeModel();
        clone.id = id;
        clone.catalog_id = catalog_id;
        clone.title = title;         
        clone.slug = slug;          
        clone.description = description;
        return clone;
    }

    public void print(String LOG_CLASS_SOURCE, String LOG_FUNCTION_SOURCE){
        ModelUtils mu = new ModelUtils(LOG_CLASS_SOURCE, LOG_FUNCTION_SOURCE, LOG_CLASS, catalog_id);
        mu.print("id",id);
        mu.print("catalog_id",catalog_id);
        mu.print("title",title);
        mu.print("slug",slug);
        mu.print("description",description);
    }
}
