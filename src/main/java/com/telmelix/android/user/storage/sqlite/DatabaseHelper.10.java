package com.telmelix.android.user.storage.sqlite;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.telmelix.android.user.misc.config.AppConstants;
import com.telmelix.android.user.misc.util.LogUtils;
import com.telmelix.android.user.model.db.DBAssetImage;
import com.telmelix.android.user.model.db.DBCloudFileModel;
import com.telmelix.android.user.model.db.DBMapConnectorModel;
import com.telmelix.android.user.model.db.DBMapConnectorPointModel;
import com.telmelix.android.user.model.db.DBMapConnectorTypeModel;
import com.telmelix.android.user.model.db.DBMapFacilityModel;
import com.telmelix.android.user.model.db.DBMapFacilityPointModel;
import com.telmelix.android.user.model.db.DBMapModel;
import com.telmelix.android.user.model.db.DBMapPointModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Reads rows from the local SQLite tables into the DB* model classes. Every finder builds a string
 * such as "_maps WHERE id = 7" and passes it to SQLiteDatabase.query as the table argument, with
 * columns, selection and order all null. That string is placed straight after SELECT * FROM, so it
 * must start with a table name and hold any WHERE, JOIN or ORDER BY itself. Ids are concatenated
 * as ints, so they need no quoting.
 */
class DatabaseHelper extends DatabaseHelperBase implements AppConstants {

    /**
     * Reads every row the query selects into a list, in cursor order.
     */
    private ArrayList<DBAssetImage> getAssetImages(String query) throws SQLException {
        // Initialize the database
        SQLiteDatabase db = getReadableDatabase();

        // Execute the query to get the all data
        Cursor cursor = db.query( query , null , null , null , null , null , null );

        // Process the data retrieved from the database
        ArrayList<DBAssetImage> assetImages = new ArrayList<>();

        // check if cursor contain value or not
        if( cursor != null && cursor.getCount() > 0 ) {
            // The cursor starts before the first row, so moveToNext must run before any read. The
            // loop runs exactly getCount() times, reading one row per pass.
            for (int i = 0; i < cursor.getCount(); i++) {
                // move the cursor to it's next cursor
                cursor.moveToNext();

                // primitive part
                DBAssetImage assetImage = new DBAssetImage();
                // getColumnIndex returns -1 for a name that is not in the result, and reading
                // index -1 throws. So each name here must match a column of the queried table
                // exactly, underscore prefix included.
                assetImage.id = cursor.getInt(cursor.getColumnIndex("id"));
                assetImage.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                assetImage.catalog_asset_image_type_id = cursor.getInt(cursor.getColumnIndex("_catalog_asset_image_type_id"));
                assetImage.uri = cursor.getString(cursor.getColumnIndex("uri"));
                assetImage.ext = cursor.getString(cursor.getColumnIndex("ext"));
                assetImage.color_left = cursor.getString(cursor.getColumnIndex("color_left"));
                assetImage.color_right = cursor.getString(cursor.getColumnIndex("color_right"));
                assetImage.color_top = cursor.getString(cursor.getColumnIndex("color_top"));
                assetImage.color_bottom = cursor.getString(cursor.getColumnIndex("color_bottom"));
                assetImage.rank = cursor.getInt(cursor.getColumnIndex("rank"));
                assetImage.metadata = cursor.getString(cursor.getColumnIndex("_metadata"));
                assetImage.img_alt = cursor.getString(cursor.getColumnIndex("_img_alt"));

                // text part
                assetImage.data = cursor.getString(cursor.getColumnIndex("_data"));
                assetImage.slug = cursor.getString(cursor.getColumnIndex("slug"));

                assetImages.add(assetImage);
            }
        }
        cursor.close();

        LogUtils.d("DatabaseHelper", "getAssetImages", "Found [" + assetImages.size() + "]");
        return assetImages;
    }

    /**
     * Returns the first row for this catalog and trigger, or null when none match. With several
     * matches, which one comes first is not set by any ORDER BY. String.valueOf turns a null
     * trigger_from into the text "null", so a null argument matches rows whose _trigger_from holds
     * that text. For example, a'b is sent as 'a''b'.
     */
    public DBCloudFileModel getCloudFile(int catalog_id , String trigger_from) throws SQLException {
        // quotes in trigger_from are doubled so the value stays a single SQL string literal
        String query = "_cloud_file WHERE catalog_id = " + catalog_id + " "
                + "AND _trigger_from = '" + String.valueOf(trigger_from).replace("'", "''") + "'";

        ArrayList<DBCloudFileModel> cloudFiles = getCloudFile( query );
        return cloudFiles != null && !cloudFiles.isEmpty() ? cloudFiles.get(0) : null;
    }

    /**
     * Reads every selected row into a list, in cursor order. The public overload keeps only the
     * first entry.
     */
    private ArrayList<DBCloudFileModel> getCloudFile(String query) throws SQLException {
        // Initialize the database
        SQLiteDatabase db = getReadableDatabase();

        // Execute the query to get the all data
        Cursor cursor = db.query( query , null , null , null , null , null , null );

        // Process the data retrieved from the database
        ArrayList<DBCloudFileModel> cloudFiles = new ArrayList<>();

        // check if cursor contain value or not
        if( cursor != null && cursor.getCount() > 0 ) {
            for (int i = 0; i < cursor.getCount(); i++) {
                // move the cursor to it's next cursor
                cursor.moveToNext();

                // primitive part
                DBCloudFileModel cloudFile = new DBCloudFileModel();
                cloudFile.id = cursor.getInt(cursor.getColumnIndex( "id" ));
                cloudFile.catalog_id = cursor.getInt(cursor.getColumnIndex( "catalog_id" ));
                cloudFile.status = cursor.getString(cursor.getColumnIndex( "_status" ));
                cloudFile.hash_id = cursor.getString(cursor.getColumnIndex( "hash_id" ));
                cloudFile.uri = cursor.getString(cursor.getColumnIndex( "uri" ));
                cloudFile.ext = cursor.getString(cursor.getColumnIndex( "ext" ));
                // _byte is read with getLong, so sizes past the int range, such as 3000000000,
                // keep their value.
                cloudFile.byte_count = cursor.getLong(cursor.getColumnIndex( "_byte" ));
                cloudFile.metadata = cursor.getString(cursor.getColumnIndex( "_metadata" ));
                cloudFile.trigger_from = cursor.getString(cursor.getColumnIndex( "_trigger_from" ));

                cloudFiles.add(cloudFile);
            }
        }
        cursor.close();


        LogUtils.d("DatabaseHelper", "getCloudFile", "Found [" + cloudFiles.size() + "]");
        return cloudFiles;
    }

    // Public Map Methods
    public HashMap<Integer, DBMapConnectorTypeModel> getMapConnectorTypes() throws SQLException {
        // The bare table name selects all connector types of all catalogs, keyed by id.
        String query = "_map_connector_types";
        return getMapConnectorTypes( query );
    }

    private HashMap<Integer, DBMapConnectorTypeModel> getMapConnectorTypes(String query) throws SQLException {
        // Initialize the database
        SQLiteDatabase db = getReadableDatabase();

        // Execute the query to get the all data
        Cursor cursor = db.query( query , null , null , null , null , null , null );

        // Process the data retrieved from the database
        HashMap<Integer, DBMapConnectorTypeModel> map_connector_types = new HashMap<>();

        // check if cursor contain value or not
        if( cursor != null && cursor.getCount() > 0 ) {
            for (int i = 0; i < cursor.getCount(); i++) {
                // move the cursor to it's next cursor
                cursor.moveToNext();

                // primitive part
                DBMapConnectorTypeModel map_connector_type = new DBMapConnectorTypeModel();
                map_connector_type.id = cursor.getInt(cursor.getColumnIndex("id"));
                map_connector_type.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                map_connector_type.title = cursor.getString(cursor.getColumnIndex("title"));
                map_connector_type.slug = cursor.getString(cursor.getColumnIndex("slug"));
                map_connector_type.description = cursor.getString(cursor.getColumnIndex("item_description"));

                // Keyed by id. If two rows shared an id, the later row would replace the earlier
                // one.
                map_connector_types.put(map_connector_type.id, map_connector_type);
            }
        }
        cursor.close();

        LogUtils.d("DatabaseHelper", "getMapConnectorTypes", "Found [" + map_connector_types.size() + "]");
        return map_connector_types;
    }

    /**
     * Returns the map with this id, or null when there is none.
     */
    public DBMapModel getMap(int map_id) throws SQLException {
        String query = "_maps WHERE id = " + map_id;

        ArrayList<DBMapModel> maps = getMaps(query);
        return maps != null && !maps.isEmpty() ? maps.get( 0 ) : null;
    }

    /**
     * When no point has this id, the subquery yields NULL, and id = NULL matches no row. The
     * result is then null, not an error.
     */
    public DBMapModel getMapByPointId(int point_id) throws SQLException {
        String query = "_maps WHERE id = (SELECT _map_id FROM _map_points WHERE id = " + point_id + ")";

        ArrayList<DBMapModel> maps = getMaps(query);
        return maps != null && !maps.isEmpty() ? maps.get( 0 ) : null;
    }

    /**
     * The list keeps the rank order that ORDER BY gives, lowest rank first.
     */
    public ArrayList<DBMapModel> getMaps(int catalog_id) throws SQLException {
        String query = "_maps WHERE catalog_id = " + catalog_id
                + " ORDER BY rank ASC";
        return getMaps(query);
    }

    public ArrayList<DBMapModel> getMaps(String query) throws SQLException {
        // Initialize the database
        SQLiteDatabase db = getReadableDatabase();

        // Execute the query to get the all data
        Cursor cursor = db.query( query , null , null , null , null , null , null );

        // Process the data retrieved from the database
        ArrayList<DBMapModel> maps = new ArrayList<>();

        // check if cursor contain value or not
        if( cursor != null && cursor.getCount() > 0 ) {
            for (int i = 0; i < cursor.getCount(); i++) {
                // move the cursor to it's next cursor
                cursor.moveToNext();

                // primitive part
                DBMapModel map = new DBMapModel();
                map.id = cursor.getInt(cursor.getColumnIndex( "id" ));
                map.created_at = cursor.getString(cursor.getColumnIndex( "created_at" ));
                map.updated_at = cursor.getString(cursor.getColumnIndex( "updated_at" ));
                map.hash_id = cursor.getString(cursor.getColumnIndex( "hash_id" ));
                map.creator_user_id = cursor.getInt(cursor.getColumnIndex( "creator_user_id" ));
                map.catalog_id = cursor.getInt(cursor.getColumnIndex( "catalog_id" ));
                map.title = cursor.getString(cursor.getColumnIndex( "title" ));
                map.rank = cursor.getInt(cursor.getColumnIndex( "rank" ));
                map.map_normalization = cursor.getDouble(cursor.getColumnIndex( "_map_normalization" ));
                // Only the stored value 1 reads as true; 0, 2 and every other value read as false.
                map.is_multi_story = cursor.getInt(cursor.getColumnIndex( "_is_multi_story" )) == 1;

                // secondary part
                map.map_logo_uri = cursor.getString(cursor.getColumnIndex( "_map_logo_uri" ));
                map.map_logo_ext = cursor.getString(cursor.getColumnIndex( "_map_logo_ext" ));
                map.map_logo_color_left = cursor.getString(cursor.getColumnIndex( "_map_logo_color_left" ));
                map.map_logo_color_right = cursor.getString(cursor.getColumnIndex( "_map_logo_color_right" ));
                map.map_logo_color_top = cursor.getString(cursor.getColumnIndex( "_map_logo_color_top" ));
                map.map_logo_color_bottom = cursor.getString(cursor.getColumnIndex( "_map_logo_color_bottom" ));
                map.map_logo_metadata = cursor.getString(cursor.getColumnIndex( "_map_logo_metadata" ));

                // third part
                map.map_layout_uri = cursor.getString(cursor.getColumnIndex( "_map_layout_uri" ));
                map.map_layout_ext = cursor.getString(cursor.getColumnIndex( "_map_layout_ext" ));
                map.map_layout_color_left = cursor.getString(cursor.getColumnIndex( "_map_layout_color_left" ));
                map.map_layout_color_right = cursor.getString(cursor.getColumnIndex( "_map_layout_color_right" ));
                map.map_layout_color_top = cursor.getString(cursor.getColumnIndex( "_map_layout_color_top" ));
                map.map_layout_color_bottom = cursor.getString(cursor.getColumnIndex( "_map_layout_color_bottom" ));
                map.map_layout_metadata = cursor.getString(cursor.getColumnIndex( "_map_layout_metadata" ));

                maps.add(map);
            }
        }
        cursor.close();


        LogUtils.d("DatabaseHelper", "getMaps", "Found [" + maps.size() + "]");
        return maps;
    }

    /**
     * Returns the points of every map in the catalog, keyed by point id.
     */
    public HashMap<Integer, DBMapPointModel> getAllMapPoints(int catalog_id) throws SQLException {
        String query = "_map_points WHERE catalog_id = " + catalog_id;
        return getMapPoints(query);
    }

    /**
     * Returns only the points of one map, keyed by point id.
     */
    public HashMap<Integer, DBMapPointModel> getMapPoints(int map_id) throws SQLException {
        String query = "_map_points WHERE _map_id = " + map_id;
        return getMapPoints(query);
    }

    public HashMap<Integer, DBMapPointModel> getMapPoints(String query) throws SQLException {
        // Initialize the database
        SQLiteDatabase db = getReadableDatabase();

        // Execute the query to get the all data
        Cursor cursor = db.query( query , null , null , null , null , null , null );

        // Process the data retrieved from the database
        HashMap<Integer, DBMapPointModel> map_points = new HashMap<>();

        // check if cursor contain value or not
        if( cursor != null && cursor.getCount() > 0 ) {
            for (int i = 0; i < cursor.getCount(); i++) {
                // move the cursor to it's next cursor
                cursor.moveToNext();

                // primitive part
                DBMapPointModel map_point = new DBMapPointModel();
                map_point.id = cursor.getInt(cursor.getColumnIndex("id"));
                map_point.created_at = cursor.getString(cursor.getColumnIndex("created_at"));
                map_point.updated_at = cursor.getString(cursor.getColumnIndex("updated_at"));
                map_point.hash_id = cursor.getString(cursor.getColumnIndex("hash_id"));
                map_point.creator_user_id = cursor.getInt(cursor.getColumnIndex("creator_user_id"));
                map_point.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                map_point.map_id = cursor.getInt(cursor.getColumnIndex("_map_id"));
                map_point.map_x = cursor.getInt(cursor.getColumnIndex("_map_x"));
                map_point.map_y = cursor.getInt(cursor.getColumnIndex("_map_y"));

                // Keyed by id. A later row with the same id replaces the earlier one.
                map_points.put( map_point.id , map_point );
            }
        }
        cursor.close();


        LogUtils.d("DatabaseHelper", "getMapPoints", "Found [" + map_points.size() + "]");
        return map_points;
    }

    public HashMap<Integer, DBMapConnectorModel> getMapConnectors(int catalog_id) throws SQLException {
        // Rows go into a HashMap keyed by id, whose iteration order does not follow insertion. So
        // ORDER BY rank does not decide the order callers see when they iterate the result. The
        // same holds for getMapFacilities(int).
        String query = "_map_connectors WHERE catalog_id = " + catalog_id
                + " ORDER BY rank ASC";
        return getMapConnectors(query);
    }

    public HashMap<Integer, DBMapConnectorModel> getMapConnectors(String query) throws SQLException {
        // Initialize the database
        SQLiteDatabase db = getReadableDatabase();

        // Execute the query to get the all data
        Cursor cursor = db.query( query , null , null , null , null , null , null );

        // Process the data retrieved from the database
        HashMap<Integer, DBMapConnectorModel> map_connectors = new HashMap<>();

        // check if cursor contain value or not
        if( cursor != null && cursor.getCount() > 0 ) {
            for (int i = 0; i < cursor.getCount(); i++) {
                // move the cursor to it's next cursor
                cursor.moveToNext();

                // primitive part
                DBMapConnectorModel map_connector = new DBMapConnectorModel();
                map_connector.id = cursor.getInt(cursor.getColumnIndex("id"));
                map_connector.created_at = cursor.getString(cursor.getColumnIndex("created_at"));
                map_connector.updated_at = cursor.getString(cursor.getColumnIndex("updated_at"));
                map_connector.creator_user_id = cursor.getInt(cursor.getColumnIndex("creator_user_id"));
                map_connector.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                map_connector.map_connector_type_id = cursor.getInt(cursor.getColumnIndex("_map_connector_type_id"));
                map_connector.title = cursor.getString(cursor.getColumnIndex("title"));
                map_connector.published_at = cursor.getString(cursor.getColumnIndex("published_at"));
                map_connector.rank = cursor.getInt(cursor.getColumnIndex("rank"));

                map_connectors.put( map_connector.id , map_connector );
            }
        }
        cursor.close();


        LogUtils.d("DatabaseHelper", "getMapConnectors", "Found [" + map_connectors.size() + "]");
        return map_connectors;
    }

    public HashMap<Integer, ArrayList<DBMapConnectorPointModel>> getAllMapConnectorPoints(int catalog_id) throws SQLException {
        String query = "_map_connector_points WHERE catalog_id = " + catalog_id
                + " ORDER BY rank ASC";
        return getAllMapConnectorPoints(query);
    }

    /**
     * Groups points by _map_connector_id. Each list keeps the row order of the query, so through
     * getAllMapConnectorPoints(int) each connector's points arrive in rank order. The order of the
     * groups themselves follows the HashMap, not rank.
     */
    public HashMap<Integer, ArrayList<DBMapConnectorPointModel>> getAllMapConnectorPoints(String query) throws SQLException {
        // Initialize the database
        SQLiteDatabase db = getReadableDatabase();

        // Execute the query to get the all data
        Cursor cursor = db.query( query , null , null , null , null , null , null );

        // Process the data retrieved from the database
        HashMap<Integer, ArrayList<DBMapConnectorPointModel>> map_connector_points = new HashMap<>();

        // check if cursor contain value or not
        if( cursor != null && cursor.getCount() > 0 ) {
            for (int i = 0; i < cursor.getCount(); i++) {
                // move the cursor to it's next cursor
                cursor.moveToNext();

                // primitive part
                DBMapConnectorPointModel map_connector_point = new DBMapConnectorPointModel();
                map_connector_point.id = cursor.getInt(cursor.getColumnIndex("id"));
                map_connector_point.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                map_connector_point.created_at = cursor.getString(cursor.getColumnIndex("created_at"));
                map_connector_point.updated_at = cursor.getString(cursor.getColumnIndex("updated_at"));
                map_connector_point.creator_user_id = cursor.getInt(cursor.getColumnIndex("creator_user_id"));
                map_connector_point.map_connector_type_id = cursor.getInt(cursor.getColumnIndex("_map_connector_type_id"));
                map_connector_point.map_connector_id = cursor.getInt(cursor.getColumnIndex("_map_connector_id"));
                map_connector_point.map_point_id = cursor.getInt(cursor.getColumnIndex("_map_point_id"));
                // Each track flag is true only when its column holds 1.
                map_connector_point.is_map_to_connector_track = cursor.getInt(cursor.getColumnIndex("_is_map_to_connector_track")) == 1;
                map_connector_point.is_connector_to_map_track = cursor.getInt(cursor.getColumnIndex("_is_connector_to_map_track")) == 1;
                map_connector_point.rank = cursor.getInt(cursor.getColumnIndex("rank"));

                // The first point of a connector creates its list; later points with the same
                // connector id append to it.
                ArrayList<DBMapConnectorPointModel> mapConnectorPointModels = map_connector_points.get( map_connector_point.map_connector_id );
                if( mapConnectorPointModels == null ) {
                    mapConnectorPointModels = new ArrayList<>();
                    map_connector_points.put( map_connector_point.map_connector_id , mapConnectorPointModels );
                }

                mapConnectorPointModels.add( map_connector_point );
            }
        }
        cursor.close();


        // The logged count is the number of connectors, not of points.
        LogUtils.d("DatabaseHelper", "getAllMapConnectorPoints", "Found [" + map_connector_points.size() + "]");
        return map_connector_points;
    }

    public HashMap<Integer, DBMapFacilityModel> getMapFacilities(int catalog_id) throws SQLException {
        String query = "_map_facilities WHERE catalog_id = " + catalog_id
                + " ORDER BY rank ASC";
        return getMapFacilities(query);
    }

    public HashMap<Integer, DBMapFacilityModel> getMapFacilities(String query) throws SQLException {
        // Initialize the database
        SQLiteDatabase db = getReadableDatabase();

        // Execute the query to get the all data
        Cursor cursor = db.query( query , null , null , null , null , null , null );

        // Process the data retrieved from the database
        HashMap<Integer, DBMapFacilityModel> map_facilities = new HashMap<>();

        // check if cursor contain value or not
        if( cursor != null && cursor.getCount() > 0 ) {
            for (int i = 0; i < cursor.getCount(); i++) {
                // move the cursor to it's next cursor
                cursor.moveToNext();

                // primitive part
                DBMapFacilityModel map_facility = new DBMapFacilityModel();
                map_facility.id = cursor.getInt(cursor.getColumnIndex("id"));
                map_facility.created_at = cursor.getString(cursor.getColumnIndex("created_at"));
                map_facility.updated_at = cursor.getString(cursor.getColumnIndex("updated_at"));
                map_facility.creator_user_id = cursor.getInt(cursor.getColumnIndex("creator_user_id"));
                map_facility.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                map_facility.title = cursor.getString(cursor.getColumnIndex("title"));
                map_facility.published_at = cursor.getString(cursor.getColumnIndex("published_at"));
                map_facility.rank = cursor.getInt(cursor.getColumnIndex("rank"));

                map_facilities.put( map_facility.id , map_facility );
            }
        }
        cursor.close();


        LogUtils.d("DatabaseHelper", "getMapFacilities", "Found [" + map_facilities.size() + "]");
        return map_facilities;
    }

    public HashMap<Integer, ArrayList<DBMapFacilityPointModel>> getMapFacilityPoints(int catalog_id) throws SQLException {
        String query = "_map_facility_points WHERE catalog_id = " + catalog_id
                + " ORDER BY rank ASC";
        return getMapFacilityPoints(query);
    }

    public HashMap<Integer, ArrayList<DBMapFacilityPointModel>> getMapFacilityPoints(int catalog_id, int mapId) throws SQLException {
        // The WHERE tests _map_points columns, so facility points whose _map_point_id has no
        // matching map point drop out, and only joined rows remain. With no column list, each row
        // carries the columns of both tables. The sort names _map_facility_points.title
        // explicitly, so the key is the facility point's own title.
        String query = "_map_facility_points LEFT JOIN _map_points ON ("
                + "_map_points.id=_map_facility_points._map_point_id)"
                + " WHERE _map_points.catalog_id=" + catalog_id + " AND "
                + "_map_points._map_id = " + mapId
                + " ORDER BY _map_facility_points.title ASC";
        return getMapFacilityPoints(query);
    }

    /**
     * The match is on _map_point_id, not on id. Rows come back grouped by facility, and the answer
     * is the first entry of the first group the HashMap iterator reaches. If several facilities
     * share the point, the query does not fix which one is returned. Returns null when no row
     * matches.
     */
    public DBMapFacilityPointModel getFacilityPoint(int facility_point_id) throws SQLException {
        String query = "_map_facility_points WHERE _map_point_id = " + facility_point_id;

        HashMap<Integer, ArrayList<DBMapFacilityPointModel>> mapFacilityPoints = getMapFacilityPoints( query );

        if( mapFacilityPoints != null && !mapFacilityPoints.isEmpty() ) {
            Iterator<Integer> iterator = mapFacilityPoints.keySet().iterator();
            while ( iterator.hasNext() ) {
                int facilityId = iterator.next().intValue();
                ArrayList<DBMapFacilityPointModel> dbMapFacilityPointModels = mapFacilityPoints.get( facilityId );

                if( dbMapFacilityPointModels != null && !dbMapFacilityPointModels.isEmpty() ) {
                    return dbMapFacilityPointModels.get( 0 );
                }
            }
        }

        return null;
    }

    /**
     * Groups points by _map_facility_id. Each list keeps the query's row order: rank order through
     * getMapFacilityPoints(int), title order through getMapFacilityPoints(int, int).
     */
    public HashMap<Integer, ArrayList<DBMapFacilityPointModel>> getMapFacilityPoints(String query) throws SQLException {
        // Initialize the database
        SQLiteDatabase db = getReadableDatabase();

        // Execute the query to get the all data
        Cursor cursor = db.query( query , null , null , null , null , null , null );

        // Process the data retrieved from the database
        HashMap<Integer, ArrayList<DBMapFacilityPointModel>> map_facility_points = new HashMap<>();

        // check if cursor contain value or not
        if( cursor != null && cursor.getCount() > 0 ) {
            for (int i = 0; i < cursor.getCount(); i++) {
                // move the cursor to it's next cursor
                cursor.moveToNext();

                // primitive part
                DBMapFacilityPointModel map_facility_point = new DBMapFacilityPointModel();
                map_facility_point.id = cursor.getInt(cursor.getColumnIndex("id"));
                map_facility_point.catalog_id = cursor.getInt(cursor.getColumnIndex("catalog_id"));
                map_facility_point.created_at = cursor.getString(cursor.getColumnIndex("created_at"));
                map_facility_point.updated_at = cursor.getString(cursor.getColumnIndex("updated_at"));
                map_facility_point.creator_user_id = cursor.getInt(cursor.getColumnIndex("creator_user_id"));
                map_facility_point.map_facility_id = cursor.getInt(cursor.getColumnIndex("_map_facility_id"));
                map_facility_point.map_point_id = cursor.getInt(cursor.getColumnIndex("_map_point_id"));
                map_facility_point.title = cursor.getString(cursor.getColumnIndex("title"));
                map_facility_point.published_at = cursor.getString(cursor.getColumnIndex("published_at"));
                map_facility_point.rank = cursor.getInt(cursor.getColumnIndex("rank"));

                // The first point of a facility creates its list; later points with the same
                // facility id append to it.
                ArrayList<DBMapFacilityPointModel> mapFacilityPointModels = map_facility_points.get( map_facility_point.map_facility_id );
                if( mapFacilityPointModels == null ) {
                    mapFacilityPointModels = new ArrayList<>();
                    map_facility_points.put( map_facility_point.map_facility_id , mapFacilityPointModels );
                }

                mapFacilityPointModels.add(map_facility_point);
            }
        }
        cursor.close();


        // The logged count is the number of facilities, not of facility points.
        LogUtils.d("DatabaseHelper", "getMapFacilityPoints", "Found [" + map_facility_points.size() + "]");
        return map_facility_points;
    }

}
