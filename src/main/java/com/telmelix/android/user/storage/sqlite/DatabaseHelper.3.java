package com.telmelix.android.user.storage.sqlite;

import android.content.ContentValues;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.telmelix.android.user.misc.config.AppConstants;
import com.telmelix.android.user.misc.util.LogUtils;
import com.telmelix.android.user.model.db.DBCartModel;
import com.telmelix.android.user.model.db.DBCountryModel;
import com.telmelix.android.user.model.db.DBFormAnswerModel;
import com.telmelix.android.user.model.db.DBFormResponseModel;
import com.telmelix.android.user.model.db.DBOrderItemModel;
import com.telmelix.android.user.model.db.DBOrderItemStatusModel;
import com.telmelix.android.user.model.db.DBOrderModel;
import com.telmelix.android.user.model.db.DBResourceTypeModel;
import com.telmelix.android.user.model.db.DBStateModel;
import com.telmelix.android.user.model.db.DBUserAddressModel;
import com.telmelix.android.user.model.db.DBVideoModel;

import java.util.ArrayList;

/**
 * Write side of the local SQLite store. Each batch method hands BatchInsertionHelper.insertBatch a
 * table name, a column list, a per-row binder and the rows, then returns the count that helper
 * reports. The single-item methods wrap one model in a list so that every insert takes the same
 * batch path.
 */
class DatabaseHelper extends DatabaseHelperBase implements AppConstants {

    /**
     * Inserts saved addresses into user_addresses. A null list skips the database and returns 0.
     * The debug log still runs and shows "Added [0/0]".
     */
    public int insertUserAddresses(final ArrayList<DBUserAddressModel> userAddresses) {
        int total_insertion = 0;
        int total = 0;
        if (userAddresses != null) {
            total = userAddresses.size();
            // total is the number of rows offered and total_insertion is what the helper reports.
            // The log prints them side by side, so 3 of 5 reads "Added [3/5]".
            total_insertion = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBUserAddressModel>() {
                @Override
                public String getTableName() {
                    return "user_addresses";
                }

                @Override
                public String[] getColumns() {
                    // The Nth name here must line up with the Nth value bound in
                    // addValuesIntoBindDataList. Adding, removing or reordering a column needs the
                    // same change there.
                    return new String[]{
                            "id",
                            "user_id",
                            "full_name",
                            "phone_number",
                            "alternate_phone_number",
                            "title",
                            "address_line_1",
                            "address_line_2",
                            "city",
                            "state_id",
                            "state_title",
                            "country_id",
                            "country_title",
                            "pin_code",
                            "latitude",
                            "longitude",
                            "landmark",
                            "rank"
                    };
                }

                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> listBindData, DBUserAddressModel item) {
                    // There are eighteen binds, one per column above, in the same order. Several
                    // model fields are named differently from their columns (stateId for state_id,
                    // pin for pin_code, countryTitle for country_title), so match them by position
                    // rather than by name.
                    listBindData.add(new BatchInsertionHelper.BindData(item.id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.user_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.full_name));
                    listBindData.add(new BatchInsertionHelper.BindData(item.phone_number));
                    listBindData.add(new BatchInsertionHelper.BindData(item.alternate_phone_number));
                    listBindData.add(new BatchInsertionHelper.BindData(item.title));
                    listBindData.add(new BatchInsertionHelper.BindData(item.address_line_1));
                    listBindData.add(new BatchInsertionHelper.BindData(item.address_line_2));
                    listBindData.add(new BatchInsertionHelper.BindData(item.city));
                    listBindData.add(new BatchInsertionHelper.BindData(item.stateId));
                    listBindData.add(new BatchInsertionHelper.BindData(item.stateTitle));
                    listBindData.add(new BatchInsertionHelper.BindData(item.countryId));
                    listBindData.add(new BatchInsertionHelper.BindData(item.countryTitle));
                    listBindData.add(new BatchInsertionHelper.BindData(item.pin));
                    listBindData.add(new BatchInsertionHelper.BindData(item.latitude));
                    listBindData.add(new BatchInsertionHelper.BindData(item.longitude));
                    listBindData.add(new BatchInsertionHelper.BindData(item.landmark));
                    listBindData.add(new BatchInsertionHelper.BindData(item.rank));
                }

                @Override
                public ArrayList<DBUserAddressModel> getRows() {
                    return userAddresses;
                }
            });
        }

        // Logged whether or not any row was written.
        LogUtils.d("DatabaseHelper", "insertUserAddresses", "Added [" + total_insertion + "/" + total + "]");
        return total_insertion;
    }


    /**
     * A null model returns 0 and the database is never opened.
     */
    public int insertCountry(DBCountryModel data) {
        int total_insertion = 0;
        if (data == null)
            return total_insertion;

        // A one-element list reuses insertCountries, so the column mapping for countries exists in
        // only one place.
        ArrayList<DBCountryModel> listData = new ArrayList<>();
        listData.add(data);
        total_insertion = insertCountries(listData);
        return total_insertion;
    }

    public int insertCountries(final ArrayList<DBCountryModel> dataList) {
        int total_insertion = 0;
        int total = 0;
        if (dataList != null) {
            total = dataList.size();
            total_insertion = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBCountryModel>() {
                @Override
                public String getTableName() {
                    return "countries";
                }

                @Override
                public String[] getColumns() {
                    // Five columns, which must stay in step with the five binds below.
                    return new String[]{
                            "id",
                            "title",
                            "country_codes_iso2",
                            "country_codes_iso3",
                            "dial_code"
                    };
                }

                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> listBindData, DBCountryModel item) {
                    listBindData.add(new BatchInsertionHelper.BindData(item.id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.title));
                    listBindData.add(new BatchInsertionHelper.BindData(item.country_codes_iso2));
                    listBindData.add(new BatchInsertionHelper.BindData(item.country_codes_iso3));
                    listBindData.add(new BatchInsertionHelper.BindData(item.dial_code));
                }

                @Override
                public ArrayList<DBCountryModel> getRows() {
                    return dataList;
                }
            });
        }

        LogUtils.d("DatabaseHelper", "insertCountries", "Added [" + total_insertion + "/" + total + "]");
        return total_insertion;
    }

    /**
     * Same rule as insertCountry: null returns 0 and nothing is written.
     */
    public int insertState(DBStateModel data) {
        int total_insertion = 0;
        if (data == null)
            return total_insertion;

        ArrayList<DBStateModel> listData = new ArrayList<>();
        listData.add(data);
        total_insertion = insertStates(listData);
        return total_insertion;
    }

    public int insertStates(final ArrayList<DBStateModel> dataList) {
        int total_insertion = 0;
        int total = 0;
        if (dataList != null) {
            total = dataList.size();
            total_insertion = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBStateModel>() {
                @Override
                public String getTableName() {
                    return "states";
                }

                @Override
                public String[] getColumns() {
                    // Three columns, bound below in this same order.
                    return new String[]{
                            "id",
                            "country_id",
                            "title"
                    };
                }

                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> listBindData, DBStateModel item) {
                    listBindData.add(new BatchInsertionHelper.BindData(item.id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.country_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.title));
                }

                @Override
                public ArrayList<DBStateModel> getRows() {
                    return dataList;
                }
            });
        }

        LogUtils.d("DatabaseHelper", "insertStates", "Added [" + total_insertion + "/" + total + "]");
        return total_insertion;
    }

    /**
     * A null cart model returns 0 and does no database work.
     */
    public int insertCart(DBCartModel data) {
        int total_insertion = 0;
        if (data == null)
            return total_insertion;

        ArrayList<DBCartModel> listData = new ArrayList<>();
        listData.add(data);
        total_insertion = insertCarts(listData);
        return total_insertion;
    }

    public int insertCarts(final ArrayList<DBCartModel> dataList) {
        int total_insertion = 0;
        int total = 0;
        if (dataList != null) {
            total = dataList.size();
            total_insertion = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBCartModel>() {
                @Override
                public String getTableName() {
                    return "cart";
                }

                @Override
                public String[] getColumns() {
                    // The cart columns include no id. updateCart finds rows by catalog_id and
                    // package_id.
                    return new String[]{
                            "catalog_id",
                            "package_id",
                            "product_id",
                            "quantity",
                            "price",
                            "package_title",
                            "product_title"
                    };
                }

                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> listBindData, DBCartModel item) {
                    // Order must match the seven columns above. product_id sits third here and in
                    // the column list.
                    listBindData.add(new BatchInsertionHelper.BindData(item.catalog_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.package_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.product_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.quantity));
                    listBindData.add(new BatchInsertionHelper.BindData(item.price));
                    listBindData.add(new BatchInsertionHelper.BindData(item.package_title));
                    listBindData.add(new BatchInsertionHelper.BindData(item.product_title));
                }

                @Override
                public ArrayList<DBCartModel> getRows() {
                    return dataList;
                }
            });
        }

        LogUtils.d("DatabaseHelper", "insertCarts", "Added [" + total_insertion + "/" + total + "]");
        return total_insertion;
    }

    /**
     * Overwrites quantity, price and both titles on the cart rows whose catalog_id and package_id
     * match data. product_id is neither matched nor changed. Unlike the insert methods, data must
     * not be null, because its fields are read unguarded.
     */
    public int updateCart(final DBCartModel data) {
        int total_update = 0;
        SQLiteDatabase sqLiteDB = getWritableDatabase();
        ContentValues values = new ContentValues();
        try {
            values.put("quantity", data.quantity);
            values.put("price", data.price);
            values.put("package_title", data.package_title);
            values.put("product_title", data.product_title);

            // Only catalog_id and package_id are matched. If two rows share catalog 7 and package
            // 3, both receive the new quantity and price.
            String whereClause = "catalog_id = " + data.catalog_id + " AND package_id = " + data.package_id;
            // SQLiteDatabase.update returns the number of rows changed, so 0 means no row had this
            // catalog/package pair.
            total_update = sqLiteDB.update("cart", values, whereClause, null);
        } catch (SQLiteConstraintException e) {
        }
        // A constraint violation is caught above and leaves the count at 0. Callers then see 0
        // instead of an exception.
        LogUtils.d("DatabaseHelper", "updateCart", "Updated [" + total_update + "]");
        return total_update;
    }


    /**
     * A null order returns 0 without opening the database.
     */
    public int insertOrder(DBOrderModel data) {
        int total_insertion = 0;
        if (data == null)
            return total_insertion;

        ArrayList<DBOrderModel> listData = new ArrayList<>();
        listData.add(data);
        total_insertion = insertOrders(listData);
        return total_insertion;
    }

    public int insertOrders(final ArrayList<DBOrderModel> dataList) {
        int total_insertion = 0;
        int total = 0;
        if (dataList != null) {
            total = dataList.size();
            total_insertion = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBOrderModel>() {
                @Override
                public String getTableName() {
                    return "orders";
                }

                @Override
                public String[] getColumns() {
                    // Eleven columns. full_shipping_address and full_billing_address are stored
                    // next to the two address ids as separate values.
                    return new String[]{
                            "id",
                            "catalog_id",
                            "created_at",
                            "updated_at",
                            "total_items",
                            "total_price",
                            "total_quantity",
                            "shipping_address_id",
                            "billing_address_id",
                            "full_shipping_address",
                            "full_billing_address"
                    };
                }

                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> listBindData, DBOrderModel item) {
                    // Bind order follows the column list above. The two id binds come before the
                    // two full-address text binds.
                    listBindData.add(new BatchInsertionHelper.BindData(item.id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.catalog_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.created_at));
                    listBindData.add(new BatchInsertionHelper.BindData(item.updated_at));
                    listBindData.add(new BatchInsertionHelper.BindData(item.total_items));
                    listBindData.add(new BatchInsertionHelper.BindData(item.total_price));
                    listBindData.add(new BatchInsertionHelper.BindData(item.total_quantity));
                    listBindData.add(new BatchInsertionHelper.BindData(item.shipping_address_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.billing_address_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.full_shipping_address));
                    listBindData.add(new BatchInsertionHelper.BindData(item.full_billing_address));
                }

                @Override
                public ArrayList<DBOrderModel> getRows() {
                    return dataList;
                }
            });
        }

        LogUtils.d("DatabaseHelper", "insertOrders", "Added [" + total_insertion + "/" + total + "]");
        return total_insertion;
    }

    /**
     * A null order item returns 0 and nothing is written.
     */
    public int insertOrderItem(DBOrderItemModel data) {
        int total_insertion = 0;
        if (data == null)
            return total_insertion;

        ArrayList<DBOrderItemModel> listData = new ArrayList<>();
        listData.add(data);
        total_insertion = insertOrderItems(listData);
        return total_insertion;
    }

    public int insertOrderItems(final ArrayList<DBOrderItemModel> dataList) {
        int total_insertion = 0;
        int total = 0;
        if (dataList != null) {
            total = dataList.size();
            total_insertion = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBOrderItemModel>() {
                @Override
                public String getTableName() {
                    return "order_items";
                }

                @Override
                public String[] getColumns() {
                    // Eleven columns. updated_at is third, and the third bind below supplies it.
                    return new String[]{
                            "id",
                            "catalog_id",
                            "updated_at",
                            "order_id",
                            "order_status",
                            "package_id",
                            "package_title",
                            "package_price",
                            "product_id",
                            "product_title",
                            "quantity"
                    };
                }

                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> listBindData, DBOrderItemModel item) {
                    listBindData.add(new BatchInsertionHelper.BindData(item.id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.catalog_id));
                    // The model field is update_at. It fills the updated_at column only because of
                    // its position in this list.
                    listBindData.add(new BatchInsertionHelper.BindData(item.update_at));
                    listBindData.add(new BatchInsertionHelper.BindData(item.order_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.order_status));
                    listBindData.add(new BatchInsertionHelper.BindData(item.package_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.package_title));
                    listBindData.add(new BatchInsertionHelper.BindData(item.package_price));
                    listBindData.add(new BatchInsertionHelper.BindData(item.product_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.product_title));
                    listBindData.add(new BatchInsertionHelper.BindData(item.quantity));
                }

                @Override
                public ArrayList<DBOrderItemModel> getRows() {
                    return dataList;
                }
            });
        }

        LogUtils.d("DatabaseHelper", "insertOrderItems", "Added [" + total_insertion + "/" + total + "]");
        return total_insertion;
    }

    /**
     * A null status returns 0. The one-element list is sized to capacity 1 because exactly one row
     * is ever added.
     */
    public int insertOrderItemStatus(DBOrderItemStatusModel data) {
        int total_insertion = 0;
        if (data == null)
            return total_insertion;

        ArrayList<DBOrderItemStatusModel> listData = new ArrayList<>(1);
        listData.add(data);
        total_insertion = insertOrderItemStatuses(listData);
        return total_insertion;
    }

    public int insertOrderItemStatuses(final ArrayList<DBOrderItemStatusModel> dataList) {
        int total_insertion = 0;
        int total = 0;
        if (dataList != null) {
            total = dataList.size();
            total_insertion = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBOrderItemStatusModel>() {
                @Override
                public String getTableName() {
                    return "order_item_statuses";
                }

                @Override
                public String[] getColumns() {
                    // Six columns, matched to the six binds below by position.
                    return new String[]{
                            "id",
                            "catalog_id",
                            "created_at",
                            "order_id",
                            "order_status",
                            "note"
                    };
                }

                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> listBindData, DBOrderItemStatusModel item) {
                    listBindData.add(new BatchInsertionHelper.BindData(item.id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.catalog_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.created_at));
                    listBindData.add(new BatchInsertionHelper.BindData(item.order_item_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.order_status));
                    listBindData.add(new BatchInsertionHelper.BindData(item.note));
                }

                @Override
                public ArrayList<DBOrderItemStatusModel> getRows() {
                    return dataList;
                }
            });
        }

        LogUtils.d("DatabaseHelper", "insertOrderItemStatuses", "Added [" + total_insertion + "/" + total + "]");
        return total_insertion;
    }

    /**
     * Unlike the other tables, videos has no single-item wrapper, so callers always pass a list. A
     * null list returns 0.
     */
    public int insertVideos(final ArrayList<DBVideoModel> dataList) {
        int total_insertion = 0;
        int total = 0;
        if (dataList != null) {
            total = dataList.size();
            total_insertion = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBVideoModel>() {
                @Override
                public String getTableName() {
                    return "videos";
                }

                @Override
                public String[] getColumns() {
                    // Eighteen columns. _byte is filled from video_byte and item_description from
                    // description, so only position ties each name to its value.
                    return new String[]{"id", "created_at", "updated_at", "published_at", "hash_id", "creator_user_id", "catalog_id", "uri", "ext", "original_file_name", "checksum_sha256", "width", "height", "_byte", "rank", "title", "item_description", "video_state"};
                }

                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> listBindData, DBVideoModel item) {
                    listBindData.add(new BatchInsertionHelper.BindData(item.id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.created_at));
                    listBindData.add(new BatchInsertionHelper.BindData(item.updated_at));
                    listBindData.add(new BatchInsertionHelper.BindData(item.published_at));
                    listBindData.add(new BatchInsertionHelper.BindData(item.hash_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.creator_user_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.catalog_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.uri));
                    listBindData.add(new BatchInsertionHelper.BindData(item.ext));
                    listBindData.add(new BatchInsertionHelper.BindData(item.original_file_name));
                    listBindData.add(new BatchInsertionHelper.BindData(item.checksum_sha256));
                    listBindData.add(new BatchInsertionHelper.BindData(item.width));
                    listBindData.add(new BatchInsertionHelper.BindData(item.height));
                    listBindData.add(new BatchInsertionHelper.BindData(item.video_byte));
                    listBindData.add(new BatchInsertionHelper.BindData(item.rank));
                    listBindData.add(new BatchInsertionHelper.BindData(item.title));
                    listBindData.add(new BatchInsertionHelper.BindData(item.description));
                    listBindData.add(new BatchInsertionHelper.BindData(item.id));
                }

                @Override
                public ArrayList<DBVideoModel> getRows() {
                    return dataList;
                }
            });
        }

        LogUtils.d("DatabaseHelper", "insertVideos", "Added [" + total_insertion + "/" + total + "]");
        return total_insertion;
    }

    /**
     * Writes one form answer into _form_answer and returns nothing, so the outcome can only be
     * seen in the log. With CONFLICT_REPLACE, a row that clashes on a unique constraint is deleted
     * and this one is inserted in its place. data must not be null.
     */
    public void insertFormAnswer(DBFormAnswerModel data) {
        SQLiteDatabase sqLiteDB = getWritableDatabase();
        ContentValues values = new ContentValues();
        long total_insertion = 0L;
        int total = 1;
        try {
            // id is set from form_id, the same value written to _form_id.
            values.put("id", data.form_id);
            values.put("catalog_id", data.catalog_id);
            values.put("_form_id", data.form_id);
            values.put("_answers", data.answers);
            // insertWithOnConflict returns the new row ID, or -1 on error. The logged figure is
            // therefore a row id rather than a count, for example "Added/Updated [42/1]".
            total_insertion = sqLiteDB.insertWithOnConflict("_form_answer", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (SQLiteConstraintException e) {
        }
        // total is fixed at 1 because exactly one row is offered. If the constraint exception was
        // caught, the first figure stays 0.
        LogUtils.d("DatabaseHelper", "insertFormAnswer", "Added/Updated [" + total_insertion + "/" + total + "]");
    }

    /**
     * Wraps one response in a list of capacity 1 and returns the count from insertFormResponses.
     */
    public int insertFormResponse(final DBFormResponseModel dbFormResponseModel) {
        ArrayList<DBFormResponseModel> dbFormResponseModels = new ArrayList<>(1);
        dbFormResponseModels.add(dbFormResponseModel);
        return insertFormResponses(dbFormResponseModels);
    }

    public int insertFormResponses(final ArrayList<DBFormResponseModel> dataList) {
        int total_insertion = 0;
        int total = 0;
        if (dataList != null) {
            total = dataList.size();
            total_insertion = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBFormResponseModel>() {
                @Override
                public String getTableName() {
                    return "_form_response";
                }

                @Override
                public String[] getColumns() {
                    // No id column is supplied, so any row key comes from the table definition.
                    // Nine columns, each paired by position with the binds below.
                    return new String[]{
                            "catalog_id",
                            "_form_id",
                            "title",
                            "product_id",
                            "category_id",
                            "_submitted_at",
                            "_questions_info",
                            "_status",
                            "_response"
                    };
                }

                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> listBindData, DBFormResponseModel item) {
                    listBindData.add(new BatchInsertionHelper.BindData(item.catalog_id));
                    // form_id fills _form_id, and the later underscore-prefixed columns take
                    // submitted_at, questionsInfo, status and response in that order.
                    listBindData.add(new BatchInsertionHelper.BindData(item.form_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.title));
                    listBindData.add(new BatchInsertionHelper.BindData(item.product_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.category_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.submitted_at));
                    listBindData.add(new BatchInsertionHelper.BindData(item.questionsInfo));
                    listBindData.add(new BatchInsertionHelper.BindData(item.status));
                    listBindData.add(new BatchInsertionHelper.BindData(item.response));
                }

                @Override
                public ArrayList<DBFormResponseModel> getRows() {
                    return dataList;
                }
            });
        }

        LogUtils.d("DatabaseHelper", "insertFormResponses", "Added [" + total_insertion + "/" + total + "]");
        return total_insertion;
    }

    /**
     * A null list writes nothing and returns 0.
     */
    public int insertResourceTypes(final ArrayList<DBResourceTypeModel> dataList) {
        int total_insertion = 0;
        int total = 0;
        if (dataList != null) {
            total = dataList.size();
            total_insertion = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBResourceTypeModel>() {
                @Override
                public String getTableName() {
                    return "resource_types";
                }

                @Override
                public String[] getColumns() {
                    // Five columns. item_description takes the model's description and _icon takes
                    // icon, by position.
                    return new String[]{
                            "id",
                            "title",
                            "slug",
                            "item_description",
                            "_icon"
                    };
                }

                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> listBindData, DBResourceTypeModel item) {
                    listBindData.add(new BatchInsertionHelper.BindData(item.id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.title));
                    listBindData.add(new BatchInsertionHelper.BindData(item.slug));
                    listBindData.add(new BatchInsertionHelper.BindData(item.description));
                    listBindData.add(new BatchInsertionHelper.BindData(item.icon));
                }

                @Override
                public ArrayList<DBResourceTypeModel> getRows() {
                    return dataList;
                }
            });
        }

        LogUtils.d("DatabaseHelper", "insertResourceTypes", "Added [" + total_insertion + "/" + total + "]");
        return total_insertion;
    }
}
