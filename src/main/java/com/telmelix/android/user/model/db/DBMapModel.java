/*
 * Holds one map row, with ids, a hash id, the creator, a title, a rank, a normalization value and
 * a multi-story flag, plus two images stored as flattened groups of fields. One group is for a
 * logo and one for a layout, each with a uri, an ext, four edge colours and a metadata JSON
 * string. hasMapLogo and hasMapLayout test whether an image is present, and mapLogo and mapLayout
 * rebuild each group as a separate DBImageModel whose size lookups read the copied metadata. It is
 * typed as an ExpandableGridModel.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;
import com.telmelix.android.user.misc.util.StringUtils;
import com.telmelix.android.user.model.ui.ExpandableGridModel;

public class DBMapModel implements ExpandableGridModel {
    private static final String LOG_CLASS = "DBMapModel";

    public int id ;
    public int catalog_id             ;
    public String created_at ="";
    public String updated_at ="";
    public String hash_id ="";
    public int creator_user_id ;

    public String title    ="";
    public int rank;
    public double map_normalization;
    public boolean is_multi_story;
    /**
     * Logo image fields, kept flat on the row and reassembled into a DBImageModel by mapLogo.
     */
    public String map_logo_uri ="";
    public String map_logo_ext ="";
    public String map_logo_color_left ="";
    public String map_logo_color_right ="";
    public String map_logo_color_top ="";
    public String map_logo_color_bottom ="";
    public String map_logo_metadata ="";
    /**
     * Layout image fields, mirroring the logo group and reassembled by mapLayout.
     */
    public String map_layout_uri ="";
    public String map_layout_ext ="";
    public String map_layout_color_left ="";
    public String map_layout_color_right ="";
    public String map_layout_color_top ="";
    public String map_layout_color_bottom ="";
    public String map_layout_metadata ="";
    /**
     * Copies all 24 fields; when adding an image field, also add it to the matching builder below
     * and to print.
     */
    public DBMapModel clone(){
        DBMapModel clone = new DBMapModel();
        clone.id = id  ;
        clone.created_at = created_at ;
        clone.updated_at = updated_at ;
        clone.hash_id = hash_id     ;
        clone.creator_user_id = creator_user_id ;
        clone.catalog_id = catalog_id  ;
        clone.title = title          ;
        clone.rank = rank;   
        clone.map_normalization = map_normalization;
        clone.is_multi_story = is_multi_story;
        clone.map_logo_uri = map_logo_uri;
        clone.map_logo_ext = map_logo_ext;
        clone.map_logo_color_left = map_logo_color_left;
        clone.map_logo_color_right = map_logo_color_right;
        clone.map_logo_color_top = map_logo_color_top;
        clone.map_logo_color_bottom = map_logo_color_bottom;
        clone.map_logo_metadata = map_logo_metadata;
        clone.map_layout_uri = map_layout_uri;
        clone.map_layout_ext = map_layout_ext;
        clone.map_layout_color_left = map_layout_color_left;
        clone.map_layout_color_right = map_layout_color_right;
        clone.map_layout_color_top = map_layout_color_top;
        clone.map_layout_color_bottom = map_layout_color_bottom;
        clone.map_layout_metadata = map_layout_metadata;
        return clone;
    }

    /**
     * True when map_logo_uri is non-empty according to StringUtils.isEmptyString; only the uri is
     * checked, not ext or metadata.
     */
    public boolean hasMapLogo(){
        return !StringUtils.isEmptyString(map_logo_uri);
    }
    
    public boolean hasMapLayout(){
        return !StringUtils.isEmptyString(map_layout_uri);
    }
    
    /**
     * Builds a new DBImageModel from the logo fields, with owner_id set to this map's id. id,
     * title, original_file_name, checksum_sha256, _byte and rank keep their defaults of 0 or
     * empty. Because metadata is copied, the result's getRatio and getServerChecksum work, but
     * each call returns a fresh object, so the metadata is parsed again for each returned
     * instance.
     */
    public DBImageModel mapLogo(){
        DBImageModel logo = new DBImageModel();
        logo.catalog_id = catalog_id ;
        logo.owner_id = id ;
        logo.uri = map_logo_uri;
        logo.ext = map_logo_ext;
        logo.color_left = map_logo_color_left;
        logo.color_right = map_logo_color_right;
        logo.color_top = map_logo_color_top;
        logo.color_bottom = map_logo_color_bottom;
        logo.metadata = map_logo_metadata;
        return logo;
    }
    /**
     * Same as mapLogo but built from the layout fields, so the two field groups must stay parallel
     * for the builders to match.
     */
    public DBImageModel mapLayout(){
        DBImageModel logo = new DBImageModel();
        logo.catalog_id = catalog_id ;
        logo.owner_id = id ;
        logo.uri = map_layout_uri;
        logo.ext = map_layout_ext;
        logo.color_left = map_layout_color_left;
        logo.color_right = map_layout_color_right;
        logo.color_top = map_layout_color_top;
        logo.color_bottom = map_layout_color_bottom;
        logo.metadata = map_layout_metadata;
        return logo;
    }
    public void print(String LOG_CLASS_SOURCE, String LOG_FUNCTION_SOURCE) {
        ModelUtils mu = new ModelUtils(LOG_CLASS_SOURCE, LOG_FUNCTION_SOURCE, LOG_CLASS, catalog_id);
        mu.print("id", id);
        mu.print("created_at", created_at);
        mu.print("updated_at", updated_at);
        mu.print("hash_id", hash_id);
        mu.print("creator_user_id", creator_user_id);
        mu.print("catalog_id", catalog_id);
        mu.print("title", title);

        mu.print("rank", rank);
        mu.print("map_normalization", map_normalization);
        mu.print("is_multi_story", is_multi_story);
        mu.print("map_logo_uri", map_logo_uri);
        mu.print("map_logo_ext", map_logo_ext);
        mu.print("map_logo_color_left", map_logo_color_left);
        mu.print("map_logo_color_right", map_logo_color_right);
        mu.print("map_logo_color_top", map_logo_color_top);
        mu.print("map_logo_color_bottom", map_logo_color_bottom);
        mu.print("map_logo_metadata", map_logo_metadata);
        mu.print("map_layout_uri", map_layout_uri);
        mu.print("map_layout_ext", map_layout_ext);
        mu.print("map_layout_color_left", map_layout_color_left);
        mu.print("map_layout_color_right", map_layout_color_right);
        mu.print("map_layout_color_top", map_layout_color_top);
        mu.print("map_layout_color_bottom", map_layout_color_bottom);
        mu.print("map_layout_metadata", map_layout_metadata);
        
    }
}
