package com.telmelix.android.user.storage.sqlite;

import com.telmelix.android.user.misc.config.AppConstants;
import com.telmelix.android.user.misc.util.LogUtils;
import com.telmelix.android.user.model.db.DBAssetImage;
import com.telmelix.android.user.model.db.DBCompareGroupModel;
import com.telmelix.android.user.model.db.DBMapConnectorModel;
import com.telmelix.android.user.model.db.DBMapConnectorPointModel;
import com.telmelix.android.user.model.db.DBMapConnectorTypeModel;
import com.telmelix.android.user.model.db.DBMapFacilityModel;
import com.telmelix.android.user.model.db.DBMapFacilityPointModel;
import com.telmelix.android.user.model.db.DBMapModel;
import com.telmelix.android.user.model.db.DBMapPointModel;
import com.telmelix.android.user.model.db.DBMapTrackModel;
import com.telmelix.android.user.model.db.DBTypeModel;

import java.util.ArrayList;

/**
 * The public methods here all follow one pattern. Each describes a table to
 * BatchInsertionHelper.insertBatch through a BatchInterface: the table name, the column list, how
 * one record becomes bind values, and the rows. It then logs and returns how many rows the helper
 * reports as inserted.
 */
@SuppressWarnings({"WeakerAccess", "unused", "UnusedReturnValue"})
class DatabaseHelper extends DatabaseHelperBase implements AppConstants {

    /**
     * Inserts the given records into database
     *
     * @param records array of map connector types
     * @return number of insertions
     */
    public int insertMapConnectorTypes(final ArrayList<DBMapConnectorTypeModel> records) {
        String tag = "insertMapConnectorTypes";

        int successCount = 0;
        int totalCount = 0;

        // A null list leaves both counts at 0. getWritableDatabase is then never called, the log
        // reads "Added [0/0]" and the method returns 0. An empty list is not filtered here and
        // still goes to insertBatch.
        if (records != null) {
            // The total is taken from the list size before inserting. This lets the log set the
            // helper's count against what was asked, e.g. "Added [8/10]" when the helper returns 8
            // for ten records.
            totalCount = records.size();
            successCount = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBMapConnectorTypeModel>() {
                @Override
                public String getTableName() {
                    return "_map_connector_types";
                }

                @Override
                public String[] getColumns() {
                    // Five columns, so each record must add exactly five values below.
                    return new String[]{
                            "id",
                            "catalog_id",
                            "title",
                            "slug",
                            "item_description",
                    };
                }

                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> valuesBindData, DBMapConnectorTypeModel item) {
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.id)); //id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.catalog_id)); //catalog_id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.title)); //title
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.slug)); //slug
                    // The column is "item_description" but the model field is description. Only
                    // the position links them, so renaming either side alone does not move the
                    // value.
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.description)); //item_description
                }

                @Override
                public ArrayList<DBMapConnectorTypeModel> getRows() {
                    // The caller's list is handed over as is, not copied. Changing it before
                    // insertBatch returns would change what gets written, and would make
                    // totalCount no longer match.
                    return records;
                }
            });
        }

        // A shortfall does not throw or retry here. It shows only in this debug line and in the
        // returned count, so callers that care must compare the result with the size they passed.
        LogUtils.d("DatabaseHelper", tag, "Added [" + successCount + "/" + totalCount + "]");
        return successCount;
    }

    /**
     * Inserts the given questions types into database
     *
     * @param records array of form question types
     * @return number of insertions
     */
    public int insertFormQuestionTypes(final ArrayList<DBTypeModel> records) {
        String tag = "insertFormQuestionTypes";

        int successCount = 0;
        int totalCount = 0;

        if (records != null) {
            totalCount = records.size();
            successCount = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBTypeModel>() {
                @Override
                public String getTableName() {
                    return "_form_question_types";
                }

                @Override
                public String[] getColumns() {
                    // Four columns, matching the four values added per record below.
                    return new String[]{
                            "id",
                            "catalog_id",
                            "title",
                            "slug",
                    };
                }

                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> valuesBindData, DBTypeModel item) {
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.id)); //id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.catalog_id)); //catalog_id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.title)); //title
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.slug)); //slug
                }

                @Override
                public ArrayList<DBTypeModel> getRows() {
                    return records;
                }
            });
        }

        LogUtils.d("DatabaseHelper", tag, "Added [" + successCount + "/" + totalCount + "]");
        return successCount;
    }

    /**
     * Inserts the given shared asset images into database
     *
     * @param records array of asset images
     * @return number of insertions
     */
    public int insertAssetImages(final ArrayList<DBAssetImage> records) {
        String tag = "insertAssetImages";

        int successCount = 0;
        int totalCount = 0;

        if (records != null) {
            totalCount = records.size();
            successCount = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBAssetImage>() {
                @Override
                public String getTableName() {
                    return "asset_images";
                }

                @Override
                public String[] getColumns() {
                    // Fourteen columns, so every record must add exactly fourteen values below, in
                    // this order.
                    return new String[]{
                            "id",
                            "catalog_id",
                            "_catalog_asset_image_type_id",
                            "uri",
                            "ext",
                            "color_left",
                            "color_right",
                            "color_top",
                            "color_bottom",
                            "_metadata",
                            "_img_alt",
                            "_data",
                            "rank",
                            "slug",
                    };
                }

                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> valuesBindData, DBAssetImage item) {
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.id)); //id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.catalog_id)); //catalog_id
                    // The column has a leading underscore and the model field does not. Position
                    // alone ties the two together, as in the rest of this list.
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.catalog_asset_image_type_id)); //catalog_asset_image_type_id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.uri)); //uri
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.ext)); //ext
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.color_left)); //color_left
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.color_right)); //color_right
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.color_top)); //color_top
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.color_bottom)); //color_bottom
                    // This and the next two fields feed "_metadata", "_img_alt" and "_data". The
                    // underscore appears only in the column name.
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.metadata)); //metadata
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.img_alt)); //img_alt
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.data)); //data
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.rank)); //rank
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.slug)); //slug
                }

                @Override
                public ArrayList<DBAssetImage> getRows() {
                    return records;
                }
            });
        }

        LogUtils.d("DatabaseHelper", tag, "Added [" + successCount + "/" + totalCount + "]");
        return successCount;
    }

    /**
     * Inserts the given maps into database
     *
     * @param records array of Maps
     * @return number of insertions
     */
    public int insertMaps(final ArrayList<DBMapModel> records) {
        String tag = "insertMaps";

        int successCount = 0;
        int totalCount = 0;

        if (records != null) {
            totalCount = records.size();
            successCount = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBMapModel>() {
                @Override
                public String getTableName() {
                    return "_maps";
                }

                @Override
                public String[] getColumns() {
                    // The blank lines split the 24 columns into groups of 4, 4, 9 and 7. The bind
                    // method below uses the same grouping, which makes a position slip easier to
                    // spot.
                    return new String[]{
                            "id",
                            "created_at",
                            "updated_at",
                            "hash_id",

                            "creator_user_id",
                            "catalog_id",
                            "title",
                            "rank",

                            "_map_normalization",
                            "_is_multi_story",
                            "_map_logo_uri",
                            "_map_logo_ext",
                            "_map_logo_color_left",
                            "_map_logo_color_right",
                            "_map_logo_color_top",
                            "_map_logo_color_bottom",
                            "_map_logo_metadata",

                            "_map_layout_uri",
                            "_map_layout_ext",
                            "_map_layout_color_left",
                            "_map_layout_color_right",
                            "_map_layout_color_top",
                            "_map_layout_color_bottom",
                            "_map_layout_metadata",

                    };
                }

                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> valuesBindData, DBMapModel item) {
                    // Twenty-four values per record, grouped 4, 4, 9 and 7 to match the column
                    // list above.
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.id)); //id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.created_at)); //created_at
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.updated_at)); //updated_at
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.hash_id)); //hash_id

                    valuesBindData.add(new BatchInsertionHelper.BindData(item.creator_user_id)); //creator_user_id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.catalog_id)); //catalog_id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.title)); //title
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.rank)); //rank

                    valuesBindData.add(new BatchInsertionHelper.BindData(item.map_normalization)); //map_normalization
                    // SQLite has no boolean type, so the flag is stored as the integer 1 or 0.
                    // Code reading "_is_multi_story" gets a number back, not a boolean.
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.is_multi_story ? 1L : 0L)); //is_multi_story
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.map_logo_uri)); //map_logo_uri
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.map_logo_ext)); //map_logo_ext
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.map_logo_color_left)); //map_logo_color_left
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.map_logo_color_right)); //map_logo_color_right
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.map_logo_color_top)); //map_logo_color_top
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.map_logo_color_bottom)); //map_logo_color_bottom
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.map_logo_metadata)); //map_logo_metadata

                    valuesBindData.add(new BatchInsertionHelper.BindData(item.map_layout_uri)); //map_layout_uri
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.map_layout_ext)); //map_layout_ext
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.map_layout_color_left)); //map_layout_color_left
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.map_layout_color_right)); //map_layout_color_right
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.map_layout_color_top)); //map_layout_color_top
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.map_layout_color_bottom)); //map_layout_color_bottom
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.map_layout_metadata)); //map_layout_metadata
                }

                @Override
                public ArrayList<DBMapModel> getRows() {
                    return records;
                }
            });
        }

        LogUtils.d("DatabaseHelper", tag, "Added [" + successCount + "/" + totalCount + "]");
        return successCount;
    }

    /**
     * Inserts the given map points into database
     *
     * @param records array of map points
     * @return number of insertions
     */
    public int insertMapPoints(final ArrayList<DBMapPointModel> records) {
        String tag = "insertMapPoints";

        int successCount = 0;
        int totalCount = 0;

        if (records != null) {
            totalCount = records.size();
            successCount = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBMapPointModel>() {
                @Override
                public String getTableName() {
                    return "_map_points";
                }

                @Override
                public String[] getColumns() {
                    // Nine columns in groups of 5 and 4. The bind method below follows the same
                    // split.
                    return new String[]{
                            "id",
                            "catalog_id",
                            "created_at",
                            "updated_at",
                            "hash_id",

                            "creator_user_id",
                            "_map_id",
                            "_map_x",
                            "_map_y",
                    };
                }

                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> valuesBindData, DBMapPointModel item) {
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.id)); //id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.catalog_id)); //catalog_id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.created_at)); //created_at
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.updated_at)); //updated_at
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.hash_id)); //hash_id

                    valuesBindData.add(new BatchInsertionHelper.BindData(item.creator_user_id)); //creator_user_id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.map_id)); //map_id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.map_x)); //map_x
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.map_y)); //map_y
                }

                @Override
                public ArrayList<DBMapPointModel> getRows() {
                    return records;
                }
            });
        }

        LogUtils.d("DatabaseHelper", tag, "Added [" + successCount + "/" + totalCount + "]");
        return successCount;
    }

    /**
     * Inserts the given map facilities into database
     *
     * @param records array of map facilities
     * @return number of insertions
     */
    public int insertMapFacilities(final ArrayList<DBMapFacilityModel> records) {
        String tag = "insertMapFacilities";

        int successCount = 0;
        int totalCount = 0;

        if (records != null) {
            totalCount = records.size();
            successCount = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBMapFacilityModel>() {
                @Override
                public String getTableName() {
                    return "_map_facilities";
                }

                @Override
                public String[] getColumns() {
                    // Eight columns in two groups of 4, mirrored by the bind method below.
                    return new String[]{
                            "id",
                            "created_at",
                            "updated_at",
                            "creator_user_id",

                            "catalog_id",
                            "title",
                            "published_at",
                            "rank",
                    };
                }

                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> valuesBindData, DBMapFacilityModel item) {
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.id)); //id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.created_at)); //created_at
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.updated_at)); //updated_at
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.creator_user_id)); //creator_user_id

                    valuesBindData.add(new BatchInsertionHelper.BindData(item.catalog_id)); //catalog_id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.title)); //title
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.published_at)); //published_at
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.rank)); //rank
                }

                @Override
                public ArrayList<DBMapFacilityModel> getRows() {
                    return records;
                }
            });
        }

        LogUtils.d("DatabaseHelper", tag, "Added [" + successCount + "/" + totalCount + "]");
        return successCount;
    }


    /**
     * Inserts the given map facility points into database
     *
     * @param records array of map facility points
     * @return number of insertions
     */
    public int insertMapFacilityPoints(final ArrayList<DBMapFacilityPointModel> records) {
        String tag = "insertMapFacilityPoints";

        int successCount = 0;
        int totalCount = 0;

        if (records != null) {
            totalCount = records.size();
            successCount = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBMapFacilityPointModel>() {
                @Override
                public String getTableName() {
                    return "_map_facility_points";
                }

                @Override
                public String[] getColumns() {
                    // Eleven columns, grouped 5 and 6. The bind method below must add eleven
                    // values in this order.
                    return new String[]{
                            "id",
                            "catalog_id",
                            "created_at",
                            "updated_at",
                            "creator_user_id",

                            "_map_facility_id",
                            "_map_point_id",
                            "title",
                            "published_at",
                            "rank",
                    };
                }

                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> valuesBindData, DBMapFacilityPointModel item) {
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.id)); //id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.catalog_id)); //catalog_id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.created_at)); //created_at
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.updated_at)); //updated_at
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.creator_user_id)); //creator_user_id

                    valuesBindData.add(new BatchInsertionHelper.BindData(item.map_facility_id)); //map_facility_id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.map_point_id)); //map_point_id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.title)); //title
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.published_at)); //published_at
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.rank)); //rank
                }

                @Override
                public ArrayList<DBMapFacilityPointModel> getRows() {
                    return records;
                }
            });
        }

        LogUtils.d("DatabaseHelper", tag, "Added [" + successCount + "/" + totalCount + "]");
        return successCount;
    }

    /**
     * Inserts the given map connectors into database
     *
     * @param records array of map connectors
     * @return number of insertions
     */
    public int insertMapConnectors(final ArrayList<DBMapConnectorModel> records) {
        String tag = "insertMapConnectors";

        int successCount = 0;
        int totalCount = 0;

        if (records != null) {
            totalCount = records.size();
            successCount = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBMapConnectorModel>() {
                @Override
                public String getTableName() {
                    return "_map_connectors";
                }

                @Override
                public String[] getColumns() {
                    // Nine columns, grouped 4 and 5. Note that catalog_id sits after
                    // creator_user_id here, unlike in the point tables.
                    return new String[]{
                            "id",
                            "created_at",
                            "updated_at",
                            "creator_user_id",
                            
                            "catalog_id",
                            "_map_connector_type_id",
                            "title",
                            "published_at",
                            "rank",
                    };
                }

                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> valuesBindData, DBMapConnectorModel item) {
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.id)); //id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.created_at)); //created_at
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.updated_at)); //updated_at
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.creator_user_id)); //creator_user_id

                    valuesBindData.add(new BatchInsertionHelper.BindData(item.catalog_id)); //catalog_id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.map_connector_type_id)); //map_connector_type_id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.title)); //title
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.published_at)); //published_at
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.rank)); //rank
                }

                @Override
                public ArrayList<DBMapConnectorModel> getRows() {
                    return records;
                }
            });
        }

        LogUtils.d("DatabaseHelper", tag, "Added [" + successCount + "/" + totalCount + "]");
        return successCount;
    }


    /**
     * Inserts the given map connector points into database
     *
     * @param records array of map connector points
     * @return number of insertions
     */
    public int insertMapConnectorPoints(final ArrayList<DBMapConnectorPointModel> records) {
        String tag = "insertMapConnectorPoints";

        int successCount = 0;
        int totalCount = 0;

        if (records != null) {
            totalCount = records.size();
            successCount = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBMapConnectorPointModel>() {
                @Override
                public String getTableName() {
                    return "_map_connector_points";
                }

                @Override
                public String[] getColumns() {
                    // Eleven columns, grouped 5 and 6, mirrored one for one by the values added
                    // below.
                    return new String[]{
                            "id",
                            "catalog_id",
                            "created_at",
                            "updated_at",
                            "creator_user_id",

                            "_map_connector_type_id",
                            "_map_connector_id",
                            "_map_point_id",
                            "_is_map_to_connector_track",
                            "_is_connector_to_map_track",
                            "rank",
                    };
                }

                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> valuesBindData, DBMapConnectorPointModel item) {
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.id)); //id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.catalog_id)); //catalog_id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.created_at)); //created_at
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.updated_at)); //updated_at
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.creator_user_id)); //creator_user_id

                    valuesBindData.add(new BatchInsertionHelper.BindData(item.map_connector_type_id)); //map_connector_type_id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.map_connector_id)); //map_connector_id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.map_point_id)); //map_point_id
                    // Each direction flag is stored on its own as 1 or 0, so a row may have both
                    // set, one set or neither.
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.is_map_to_connector_track ? 1L : 0L)); //is_map_to_connector_track
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.is_connector_to_map_track ? 1L : 0L)); //is_connector_to_map_track
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.rank)); //rank
                }

                @Override
                public ArrayList<DBMapConnectorPointModel> getRows() {
                    return records;
                }
            });
        }

        LogUtils.d("DatabaseHelper", tag, "Added [" + successCount + "/" + totalCount + "]");
        return successCount;
    }

    /**
     * Inserts the given map tracks into database
     *
     * @param records array of map tracks
     * @return number of insertions
     */
    public int insertMapTracks(final ArrayList<DBMapTrackModel> records) {
        String tag = "insertMapTracks";

        int successCount = 0;
        int totalCount = 0;

        if (records != null) {
            totalCount = records.size();
            successCount = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBMapTrackModel>() {
                @Override
                public String getTableName() {
                    return "_map_tracks";
                }

                @Override
                public String[] getColumns() {
                    // Ten columns, grouped 4 and 6. "_is_one_way" is the ninth, so its value must
                    // be the ninth one added below.
                    return new String[]{
                            "id",
                            "created_at",
                            "updated_at",
                            "creator_user_id",
                            
                            "catalog_id",
                            "_start_map_point_id",
                            "_end_map_point_id",
                            "published_at",
                            "_is_one_way",
                            "rank",
                    };
                }

                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> valuesBindData, DBMapTrackModel item) {
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.id)); //id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.created_at)); //created_at
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.updated_at)); //updated_at
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.creator_user_id)); //creator_user_id

                    valuesBindData.add(new BatchInsertionHelper.BindData(item.catalog_id)); //catalog_id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.start_map_point_id)); //start_map_point_id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.end_map_point_id)); //end_map_point_id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.published_at)); //published_at
                    // The field is_oneway and the column "_is_one_way" are spelled differently.
                    // Only the position links them, and the flag is stored as 1 or 0 like the
                    // other booleans here.
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.is_oneway ? 1L : 0L)); //is_oneway
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.rank)); //rank
                }

                @Override
                public ArrayList<DBMapTrackModel> getRows() {
                    return records;
                }
            });
        }

        LogUtils.d("DatabaseHelper", tag, "Added [" + successCount + "/" + totalCount + "]");
        return successCount;
    }

    /**
     * Inserts the given compare group into database
     *
     * @param records array of compare groups
     * @return number of insertions
     */
    public int insertCompareGroups(final ArrayList<DBCompareGroupModel> records) {
        String tag = "insertCompareGroups";

        int successCount = 0;
        int totalCount = 0;

        if (records != null) {
            totalCount = records.size();
            successCount = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBCompareGroupModel>() {
                @Override
                public String getTableName() {
                    return "_compare_groups";
                }

                @Override
                public String[] getColumns() {
                    // Three columns, so each record adds three values below.
                    return new String[]{
                            "id",
                            "catalog_id",
                            "title",
                    };
                }

                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> valuesBindData, DBCompareGroupModel item) {
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.id)); //id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.catalog_id)); // catalog_id
                    valuesBindData.add(new BatchInsertionHelper.BindData(item.title)); // title
                }

                @Override
                public ArrayList<DBCompareGroupModel> getRows() {
                    return records;
                }
            });
        }

        LogUtils.d("DatabaseHelper", tag, "Added [" + successCount + "/" + totalCount + "]");
        return successCount;
    }
}
