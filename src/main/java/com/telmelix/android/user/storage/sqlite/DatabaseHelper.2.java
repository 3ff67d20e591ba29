package com.telmelix.android.user.storage.sqlite;

import android.content.ContentValues;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.telmelix.android.user.misc.config.AppConstants;
import com.telmelix.android.user.misc.util.LogUtils;
import com.telmelix.android.user.model.db.DBAddressModel;
import com.telmelix.android.user.model.db.DBCategoryProductPivotModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.db.DBMessageBroadcastUserModel;
import com.telmelix.android.user.model.db.DBMessageModel;
import com.telmelix.android.user.model.db.DBMessageThreadModel;
import com.telmelix.android.user.model.db.DBPackageModel;
import com.telmelix.android.user.model.db.DBReferencePageModel;
import com.telmelix.android.user.model.db.DBSpecificationModel;
import com.telmelix.android.user.model.db.DBUserAddressModel;

import java.util.ArrayList;

/**
 * Writes lists of catalog, message and address models into their SQLite tables through
 * BatchInsertionHelper, one table per method, and logs how many rows went in against how many were
 * passed.
 */
class DatabaseHelper extends DatabaseHelperBase implements AppConstants {

    /**
     * Returns the count that insertBatch reports. A null list returns 0, never opens the database,
     * and still logs "Added [0/0]".
     */
    public int insertPackages(ArrayList<DBPackageModel> packages) {
        int added = 0, size = 0;
        if (packages != null) {
            size = packages.size();
            // The writable database is opened only when there is a list to write, so a null
            // argument causes no database work.
            added = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBPackageModel>() {
                @Override
                public String getTableName() {
                    return "packages";
                }

                @Override
                public String[] getColumns() {
                    // This column order is the bind order used in addValuesIntoBindDataList. A new
                    // column needs a new bind at the same position, or later values land in the
                    // wrong columns.
                    return new String[]{"id", "catalog_id", "product_id", "title", "price", "hash_id", "rank", "derived_min_quantity", "derived_max_quantity"};
                }

                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> listBindData, DBPackageModel item) {
                    listBindData.add(new BatchInsertionHelper.BindData(item.id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.catalog_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.product_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.title));
                    listBindData.add(new BatchInsertionHelper.BindData(item.price));
                    listBindData.add(new BatchInsertionHelper.BindData(item.hash_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.rank));
                    listBindData.add(new BatchInsertionHelper.BindData(item.derived_min_quantity));
                    listBindData.add(new BatchInsertionHelper.BindData(item.derived_max_quantity));
                }

                @Override
                public ArrayList<DBPackageModel> getRows() {
                    // Returns the caller's own list as passed in. It is not copied here.
                    return packages;
                }
            });
        }
        // A gap between the two numbers means insertBatch reported fewer rows than the list held.
        LogUtils.d("DatabaseHelper", "insertPackages", "Added [" + added + "/" + size + "]");
        return added;
    }

    /**
     * Same contract as insertPackages: returns the reported count, and a null list gives 0 with no
     * database access.
     */
    public int insertSpecifications(ArrayList<DBSpecificationModel> specifications) {
        int added = 0, size = 0;
        if (specifications != null) {
            size = specifications.size();
            added = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBSpecificationModel>() {
                @Override
                public String getTableName() {
                    return "specifications";
                }

                @Override
                public String[] getColumns() {
                    // Must stay in step, position for position, with the six binds below.
                    return new String[]{"id", "catalog_id", "product_id", "title", "specification", "rank"};
                }

                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> listBindData, DBSpecificationModel item) {
                    listBindData.add(new BatchInsertionHelper.BindData(item.id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.catalog_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.product_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.title));
                    listBindData.add(new BatchInsertionHelper.BindData(item.specification));
                    listBindData.add(new BatchInsertionHelper.BindData(item.rank));
                }

                @Override
                public ArrayList<DBSpecificationModel> getRows() {
                    return specifications;
                }
            });
        }
        LogUtils.d("DatabaseHelper", "insertSpecifications", "Added [" + added + "/" + size + "]");
        return added;
    }

    /**
     * Shared by the banner and product image tables, with the table name passed straight through.
     * hasTitle picks both the column list and the bind list, so the two always change together.
     */
    private int insertImages(final String table, final ArrayList<DBImageModel> images, final boolean hasTitle) {
        int added = 0, size = 0;
        if (images != null) {
            size = images.size();
            added = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBImageModel>() {
                @Override
                public String getTableName() {
                    return table;
                }

                @Override
                public String[] getColumns() {
                    // The two lists differ only by "title" at the fourth position. The if around
                    // the title bind below has to match this choice, or every later value shifts
                    // by one column.
                    return hasTitle ?
                            new String[]{"id", "catalog_id", "owner_id", "title", "uri", "ext", "color_left", "color_right", "color_top", "color_bottom", "original_file_name", "checksum_sha256", "_metadata", "_byte", "rank"} :
                            new String[]{"id", "catalog_id", "owner_id", "uri", "ext", "color_left", "color_right", "color_top", "color_bottom", "original_file_name", "checksum_sha256", "_metadata", "_byte", "rank"};
                }

                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> listBindData, DBImageModel item) {
                    listBindData.add(new BatchInsertionHelper.BindData(item.id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.catalog_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.owner_id));
                    // Bound only when hasTitle is set, at the same fourth position the column list
                    // uses.
                    if (hasTitle) {
                        listBindData.add(new BatchInsertionHelper.BindData(item.title));
                    }
                    listBindData.add(new BatchInsertionHelper.BindData(item.uri));
                    listBindData.add(new BatchInsertionHelper.BindData(item.ext));
                    listBindData.add(new BatchInsertionHelper.BindData(item.color_left));
                    listBindData.add(new BatchInsertionHelper.BindData(item.color_right));
                    listBindData.add(new BatchInsertionHelper.BindData(item.color_top));
                    listBindData.add(new BatchInsertionHelper.BindData(item.color_bottom));
                    listBindData.add(new BatchInsertionHelper.BindData(item.original_file_name));
                    listBindData.add(new BatchInsertionHelper.BindData(item.checksum_sha256));
                    // The model field is metadata but the column is "_metadata". The mapping is by
                    // position, not by name.
                    listBindData.add(new BatchInsertionHelper.BindData(item.metadata));
                    listBindData.add(new BatchInsertionHelper.BindData(item._byte));
                    listBindData.add(new BatchInsertionHelper.BindData(item.rank));
                }

                @Override
                public ArrayList<DBImageModel> getRows() {
                    return images;
                }
            });
        }
        // The table name is logged because three tables share this method.
        LogUtils.d("DatabaseHelper", "insertImages", "Added [" + added + "/" + size + "] [" + table + "]");
        return added;
    }

    /**
     * Shared by reference_products and reference_categories, which take the same six columns.
     */
    private int insertReferencePages(final String table, final ArrayList<DBReferencePageModel> referencePages) {
        int added = 0, size = 0;
        if (referencePages != null) {
            size = referencePages.size();
            added = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBReferencePageModel>() {
                @Override
                public String getTableName() {
                    return table;
                }

                @Override
                public String[] getColumns() {
                    // "_reference_group_id" and "_reference_id" are filled from the model fields
                    // reference_group_id and reference_id at the same positions.
                    return new String[]{"id", "catalog_id", "_reference_group_id", "product_id", "_reference_id", "rank"};
                }

                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> listBindData, DBReferencePageModel item) {
                    listBindData.add(new BatchInsertionHelper.BindData(item.id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.catalog_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.reference_group_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.product_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.reference_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.rank));
                }

                @Override
                public ArrayList<DBReferencePageModel> getRows() {
                    return referencePages;
                }
            });
        }
        LogUtils.d("DatabaseHelper", "insertReferencePages", "Added [" + added + "/" + size + "] [" + table + "]");
        return added;
    }

    /**
     * Banner tables have no title column, so hasTitle is false.
     */
    public int insertCategoryBanners(ArrayList<DBImageModel> category_banners) {
        return insertImages("category_banners", category_banners, false);
    }

    public int insertProductBanners(ArrayList<DBImageModel> product_banners) {
        return insertImages("product_banners", product_banners, false);
    }

    /**
     * Only product images carry a title, so this is the one caller passing true.
     */
    public int insertProductImages(ArrayList<DBImageModel> product_images) {
        return insertImages("product_images", product_images, true);
    }

    public int insertReferenceProducts(ArrayList<DBReferencePageModel> reference_products) {
        return insertReferencePages("reference_products", reference_products);
    }

    public int insertReferenceCategories(ArrayList<DBReferencePageModel> reference_categories) {
        return insertReferencePages("reference_categories", reference_categories);
    }

    /**
     * Pivot rows carry no id of their own, only the three linking ids, so exactly three values are
     * bound per row.
     */
    public int insertCategoryProductPivots(ArrayList<DBCategoryProductPivotModel> category_product_pivots) {
        int added = 0, size = 0;
        if (category_product_pivots != null) {
            size = category_product_pivots.size();
            added = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBCategoryProductPivotModel>() {
                @Override
                public String getTableName() {
                    return "category_product_pivots";
                }

                @Override
                public String[] getColumns() {
                    // Three columns, matched by the three binds below in this order.
                    return new String[]{"catalog_id", "category_id", "product_id"};
                }

                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> listBindData, DBCategoryProductPivotModel item) {
                    listBindData.add(new BatchInsertionHelper.BindData(item.catalog_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.category_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.product_id));
                }

                @Override
                public ArrayList<DBCategoryProductPivotModel> getRows() {
                    return category_product_pivots;
                }
            });
        }
        LogUtils.d("DatabaseHelper", "insertCategoryProductPivots", "Added [" + added + "/" + size + "]");
        return added;
    }

    /**
     * A null address returns 0 without opening the database or logging. Otherwise it goes in as a
     * one-element batch, so single and bulk inserts share one path.
     */
    public int insertAddress(DBAddressModel address) {
        if (address == null) {
            return 0;
        }
        ArrayList<DBAddressModel> addresses = new ArrayList<>();
        addresses.add(address);
        return insertAddresses(addresses);
    }

    public int insertAddresses(ArrayList<DBAddressModel> addresses) {
        int added = 0, size = 0;
        if (addresses != null) {
            size = addresses.size();
            added = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBAddressModel>() {
                @Override
                public String getTableName() {
                    return "catalog_addresses";
                }

                @Override
                public String[] getColumns() {
                    // Eighteen columns, in the same order as the binds below. stateId, stateTitle,
                    // countryId, countryTitle and pin map to the snake_case columns by position.
                    return new String[]{"id", "catalog_id", "title", "address_line_1", "address_line_2", "city", "state_id", "state_title", "country_id", "country_title", "pin_code", "latitude", "longitude", "email", "phone_1", "phone_2", "calling_hours", "rank"};
                }

                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> listBindData, DBAddressModel item) {
                    listBindData.add(new BatchInsertionHelper.BindData(item.id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.catalog_id));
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
                    listBindData.add(new BatchInsertionHelper.BindData(item.email));
                    listBindData.add(new BatchInsertionHelper.BindData(item.phone_1));
                    listBindData.add(new BatchInsertionHelper.BindData(item.phone_2));
                    listBindData.add(new BatchInsertionHelper.BindData(item.calling_hours));
                    listBindData.add(new BatchInsertionHelper.BindData(item.rank));
                }

                @Override
                public ArrayList<DBAddressModel> getRows() {
                    return addresses;
                }
            });
        }
        LogUtils.d("DatabaseHelper", "insertAddresses", "Added [" + added + "/" + size + "]");
        return added;
    }

    /**
     * Null returns 0 without database access. One broadcast is sent through the batch path as a
     * single-element list.
     */
    public int insertBroadcast(DBMessageBroadcastUserModel messageBroadcastUser) {
        if (messageBroadcastUser == null) {
            return 0;
        }
        ArrayList<DBMessageBroadcastUserModel> messageBroadcastUsers = new ArrayList<>();
        messageBroadcastUsers.add(messageBroadcastUser);
        return insertBroadcasts(messageBroadcastUsers);
    }

    public int insertBroadcasts(ArrayList<DBMessageBroadcastUserModel> messageBroadcastUsers) {
        int added = 0, size = 0;
        if (messageBroadcastUsers != null) {
            size = messageBroadcastUsers.size();
            added = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBMessageBroadcastUserModel>() {
                @Override
                public String getTableName() {
                    return "broadcasts";
                }

                @Override
                public String[] getColumns() {
                    // Column order must match the nine binds in addValuesIntoBindDataList.
                    return new String[]{"id", "created_at", "catalog_id", "message_broadcast_id", "message_thread_id", "product_id", "catalog_address_id", "title", "message"};
                }

                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> listBindData, DBMessageBroadcastUserModel item) {
                    listBindData.add(new BatchInsertionHelper.BindData(item.id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.created_at));
                    listBindData.add(new BatchInsertionHelper.BindData(item.catalog_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.message_broadcast_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.message_thread_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.product_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.catalog_address_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.title));
                    listBindData.add(new BatchInsertionHelper.BindData(item.message));
                }

                @Override
                public ArrayList<DBMessageBroadcastUserModel> getRows() {
                    return messageBroadcastUsers;
                }
            });
        }
        LogUtils.d("DatabaseHelper", "insertBroadcasts", "Added [" + added + "/" + size + "]");
        return added;
    }

    /**
     * Null returns 0 without database access. One thread is written as a one-element batch.
     */
    public int insertMessageThread(DBMessageThreadModel messageThread) {
        if (messageThread == null) {
            return 0;
        }
        ArrayList<DBMessageThreadModel> messageThreads = new ArrayList<>();
        messageThreads.add(messageThread);
        return insertMessageThreads(messageThreads);
    }

    public int insertMessageThreads(ArrayList<DBMessageThreadModel> messageThreads) {
        int added = 0, size = 0;
        if (messageThreads != null) {
            size = messageThreads.size();
            added = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBMessageThreadModel>() {
                @Override
                public String getTableName() {
                    return "message_threads";
                }

                @Override
                public String[] getColumns() {
                    // Seventeen columns. The bind list below follows this exact order.
                    return new String[]{"id", "catalog_id", "created_at", "updated_at", "message_type", "message_status", "creator_user_id", "creator_user_name", "product_id", "category_id", "order_id", "catalog_address_id", "reference_message_thread_id", "title", "alternate_name", "alternate_email", "source_type"};
                }

                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> listBindData, DBMessageThreadModel item) {
                    listBindData.add(new BatchInsertionHelper.BindData(item.id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.catalog_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.created_at));
                    listBindData.add(new BatchInsertionHelper.BindData(item.updated_at));
                    listBindData.add(new BatchInsertionHelper.BindData(item.message_type));
                    listBindData.add(new BatchInsertionHelper.BindData(item.message_status));
                    listBindData.add(new BatchInsertionHelper.BindData(item.creator_user_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.creator_user_name));
                    listBindData.add(new BatchInsertionHelper.BindData(item.product_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.category_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.order_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.catalog_address_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.reference_message_thread_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.title));
                    listBindData.add(new BatchInsertionHelper.BindData(item.alternate_name));
                    listBindData.add(new BatchInsertionHelper.BindData(item.alternate_email));
                    listBindData.add(new BatchInsertionHelper.BindData(item.source_type));
                }

                @Override
                public ArrayList<DBMessageThreadModel> getRows() {
                    return messageThreads;
                }
            });
        }
        LogUtils.d("DatabaseHelper", "insertMessageThreads", "Added [" + added + "/" + size + "]");
        return added;
    }

    /**
     * Null returns 0 without database access. One message is written as a one-element batch.
     */
    public int insertMessage(DBMessageModel message) {
        if (message == null) {
            return 0;
        }
        ArrayList<DBMessageModel> messages = new ArrayList<>();
        messages.add(message);
        return insertMessages(messages);
    }

    public int insertMessages(ArrayList<DBMessageModel> messages) {
        int added = 0, size = 0;
        if (messages != null) {
            size = messages.size();
            added = BatchInsertionHelper.insertBatch(getWritableDatabase(), new BatchInsertionHelper.BatchInterface<DBMessageModel>() {
                @Override
                public String getTableName() {
                    return "messages";
                }

                @Override
                public String[] getColumns() {
                    // Twelve columns, matched by position with the binds below.
                    return new String[]{"id", "catalog_id", "created_at", "creator_user_id", "creator_user_name", "message_thread_id", "message_status", "message", "message_sending_state", "read_by_user_at", "read_by_business_at", "source_type"};
                }

                @Override
                public void addValuesIntoBindDataList(ArrayList<BatchInsertionHelper.BindData> listBindData, DBMessageModel item) {
                    listBindData.add(new BatchInsertionHelper.BindData(item.id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.catalog_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.created_at));
                    listBindData.add(new BatchInsertionHelper.BindData(item.creator_user_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.creator_user_name));
                    listBindData.add(new BatchInsertionHelper.BindData(item.message_thread_id));
                    listBindData.add(new BatchInsertionHelper.BindData(item.message_status));
                    listBindData.add(new BatchInsertionHelper.BindData(item.message));
                    listBindData.add(new BatchInsertionHelper.BindData(item.message_sending_state));
                    listBindData.add(new BatchInsertionHelper.BindData(item.read_by_user_at));
                    listBindData.add(new BatchInsertionHelper.BindData(item.read_by_business_at));
                    listBindData.add(new BatchInsertionHelper.BindData(item.source_type));
                }

                @Override
                public ArrayList<DBMessageModel> getRows() {
                    return messages;
                }
            });
        }
        LogUtils.d("DatabaseHelper", "insertMessages", "Added [" + added + "/" + size + "]");
        return added;
    }

    /**
     * Unlike the batch inserts, this writes one row into temp_messages through ContentValues and
     * returns the row ID instead of a count. The message id is not put, so the returned row ID is
     * the only handle the caller gets for the new row.
     */
    public long insertTempMessage(DBMessageModel message) {
        // id starts at -1, so a null message or a thrown constraint exception returns -1.
        long id = -1, added = 0, size = 0;
        if (message != null) {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            try {
                contentValues.put("catalog_id", message.catalog_id);
                contentValues.put("created_at", message.created_at);
                contentValues.put("creator_user_id", message.creator_user_id);
                contentValues.put("creator_user_name", message.creator_user_name);
                contentValues.put("message_thread_id", message.message_thread_id);
                contentValues.put("message_status", message.message_status);
                contentValues.put("message", message.message);
                contentValues.put("message_sending_state", message.message_sending_state);
                contentValues.put("read_by_user_at", message.read_by_user_at);
                contentValues.put("read_by_business_at", message.read_by_business_at);
                contentValues.put("source_type", message.source_type);
                // With CONFLICT_REPLACE, a row that clashes on a unique or primary key constraint
                // is deleted and this one is inserted in its place. The call returns the new row
                // ID, or -1 on error.
                id = db.insertWithOnConflict("temp_messages", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                added++;
            } catch (SQLiteConstraintException e) {
                LogUtils.ex("DatabaseHelper", "insertTempMessage", e);
            }
        }
        LogUtils.d("DatabaseHelper", "insertTempMessage", "Added [" + added + "/" + size + "]");
        return id;
    }

    /**
     * Null returns 0 without database access. Otherwise the address is passed on as a one-element
     * list.
     */
    public int insertUserAddress(DBUserAddressModel userAddress) {
        if (userAddress == null) {
            return 0;
        }
        ArrayList<DBUserAddressModel> userAddresses = new ArrayList<>();
        userAddresses.add(userAddress);
        return insertUserAddresses(userAddresses);
    }

}
