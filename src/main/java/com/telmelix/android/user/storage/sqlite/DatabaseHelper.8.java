package com.telmelix.android.user.storage.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.telmelix.android.user.misc.config.AppConstants;
import com.telmelix.android.user.misc.util.LogUtils;
import com.telmelix.android.user.model.db.DBAddressModel;
import com.telmelix.android.user.model.db.DBCategoryProductPivotModel;
import com.telmelix.android.user.model.db.DBCountryModel;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.model.db.DBMessageBroadcastUserModel;
import com.telmelix.android.user.model.db.DBMessageModel;
import com.telmelix.android.user.model.db.DBMessageThreadModel;
import com.telmelix.android.user.model.db.DBReferencePageModel;
import com.telmelix.android.user.model.db.DBUserAddressModel;
import com.telmelix.android.user.model.db.DBVideoModel;
import com.telmelix.android.user.ui.utils.VideoHelper;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * Query helpers that read rows from the local database into model objects and log the count.
 * The "query" strings passed to db.query hold the table name followed by the WHERE / ORDER BY clauses.
 */
class DatabaseHelper extends DatabaseHelperBase implements AppConstants {

    /**
     * Reads every row the query selects into a list. An empty match gives an empty list, not null.
     */
    private ArrayList<DBVideoModel> getVideos(String query) throws SQLException {
        SQLiteDatabase db = this.getReadableDatabase();
        // The table argument is placed after FROM as written, and null columns selects every
        // column. So every name read below must exist in the table named in the query, since
        // getColumnIndex returns -1 for a name the table lacks.
        Cursor c = db.query(query, null, null, null, null, null, null);
        ArrayList<DBVideoModel> videos = new ArrayList<>();
        if (c != null && c.getCount() > 0) {
            // A new cursor sits before the first row, so the first moveToNext lands on row 0 and
            // the loop visits each of the getCount rows once.
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToNext();

                DBVideoModel v = new DBVideoModel();
                v.id = c.getInt(c.getColumnIndex("id"));
                v.created_at = c.getString(c.getColumnIndex("created_at"));
                v.updated_at = c.getString(c.getColumnIndex("updated_at"));
                v.published_at = c.getString(c.getColumnIndex("published_at"));
                v.hash_id = c.getString(c.getColumnIndex("hash_id"));
                v.creator_user_id = c.getInt(c.getColumnIndex("creator_user_id"));
                v.catalog_id = c.getInt(c.getColumnIndex("catalog_id"));
                v.uri = c.getString(c.getColumnIndex("uri"));
                v.ext = c.getString(c.getColumnIndex("ext"));
                v.original_file_name = c.getString(c.getColumnIndex("original_file_name"));
                v.checksum_sha256 = c.getString(c.getColumnIndex("checksum_sha256"));
                v.width = c.getInt(c.getColumnIndex("width"));
                v.height = c.getInt(c.getColumnIndex("height"));
                // Field and column names differ here: video_byte comes from _byte, description
                // from item_description and state from video_state.
                v.video_byte = c.getInt(c.getColumnIndex("_byte"));
                v.rank = c.getInt(c.getColumnIndex("rank"));
                v.title = c.getString(c.getColumnIndex("title"));
                v.description = c.getString(c.getColumnIndex("item_description"));
                // This reads the same integer column that setVideoState writes and turns it into a
                // VideoState through getStateById.
                v.state = VideoHelper.VideoState.getStateById(c.getInt(c.getColumnIndex("video_state")));

                videos.add(v);
            }
        }
        c.close();
        LogUtils.d("DatabaseHelper", "getVideos", "Found [" + videos.size() + "]");

        return videos;
    }

    /**
     * Sets video_state on the row with this id. An id with no row changes nothing and raises
     * nothing. Only a constraint failure is caught and logged; other SQL errors reach the caller.
     * The debug line is written whenever nothing was thrown, so it does not show that a row
     * changed.
     */
    public void setVideoState(int video_id, int video_state) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        try {
            cv.put("video_state", video_state);
            db.update("videos", cv, "id = " + video_id, null);
        } catch (SQLiteConstraintException ex) {
            LogUtils.ex("DatabaseHelper", "setVideoState", ex);
        }

        LogUtils.d("DatabaseHelper", "setVideoState", "Update Video State Video Id : [" + video_id + "] [state / " + video_state + "]");
    }

    public ArrayList<DBImageModel> getCategoryBanners(int category_id) throws SQLException {
        // The id is an int, so the concatenated clause holds only digits and perhaps a minus sign.
        // Banners come back lowest rank first.
        String query = "category_banners WHERE owner_id = " + category_id + " ORDER BY rank ASC";

        return getImages(query, false);
    }

    public ArrayList<DBImageModel> getProductBanners(int product_id) throws SQLException {
        String query = "product_banners WHERE owner_id = " + product_id + " ORDER BY rank ASC";

        return getImages(query, false);
    }

    public ArrayList<DBImageModel> getProductImages(int product_id) throws SQLException {
        // Product images are read with their title column, lowest rank first.
        String query = "product_images WHERE owner_id = " + product_id + " ORDER BY rank ASC";

        return getImages(query, true);
    }

    /**
     * hasTitle is true only for product_images. The banner tables are read with false, so they
     * need no title column and im.title keeps its default.
     */
    private ArrayList<DBImageModel> getImages(String query, boolean hasTitle) throws SQLException {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(query, null, null, null, null, null, null);
        ArrayList<DBImageModel> images = new ArrayList<>();
        if (c != null && c.getCount() > 0) {
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToNext();

                DBImageModel im = new DBImageModel();
                im.id = c.getInt(c.getColumnIndex("id"));
                im.catalog_id = c.getInt(c.getColumnIndex("catalog_id"));
                im.owner_id = c.getInt(c.getColumnIndex("owner_id"));
                if (hasTitle)
                    im.title = c.getString(c.getColumnIndex("title"));
                im.uri = c.getString(c.getColumnIndex("uri"));
                im.ext = c.getString(c.getColumnIndex("ext"));
                im.color_left = c.getString(c.getColumnIndex("color_left"));
                im.color_right = c.getString(c.getColumnIndex("color_right"));
                im.color_top = c.getString(c.getColumnIndex("color_top"));
                im.color_bottom = c.getString(c.getColumnIndex("color_bottom"));
                im.original_file_name = c.getString(c.getColumnIndex("original_file_name"));
                im.checksum_sha256 = c.getString(c.getColumnIndex("checksum_sha256"));
                im._byte = c.getLong(c.getColumnIndex("_byte"));
                im.rank = c.getInt(c.getColumnIndex("rank"));
                im.metadata = c.getString(c.getColumnIndex("_metadata"));

                images.add(im);
            }
        }
        c.close();
        LogUtils.d("DatabaseHelper", "getImages", "Found [" + images.size() + "] [" + query + "]");

        return images;
    }

    /**
     * Groups the rows by reference group id; each map value holds that group's pages in the order
     * the query returned them. A group with no rows has no key, so get returns null for it rather
     * than an empty list.
     */
    private HashMap<Integer, ArrayList<DBReferencePageModel>> getReferencePages(String query) throws SQLException {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(query, null, null, null, null, null, null);
        HashMap<Integer, ArrayList<DBReferencePageModel>> mapReferencePages = new HashMap<Integer, ArrayList<DBReferencePageModel>>();
        if (c != null && c.getCount() > 0) {
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToNext();

                DBReferencePageModel rm = new DBReferencePageModel();
                rm.id = c.getInt(c.getColumnIndex("id"));
                rm.catalog_id = c.getInt(c.getColumnIndex("catalog_id"));
                rm.reference_group_id = c.getInt(c.getColumnIndex("_reference_group_id"));
                rm.product_id = c.getInt(c.getColumnIndex("product_id"));
                rm.reference_id = c.getInt(c.getColumnIndex("_reference_id"));
                rm.rank = c.getInt(c.getColumnIndex("rank"));

                // group the pages by their reference group
                ArrayList<DBReferencePageModel> list = mapReferencePages.get(rm.reference_group_id);
                if (list == null)
                    list = new ArrayList<DBReferencePageModel>();
                list.add(rm);
                // The put matters only the first time a group id is seen; later rows add to the
                // list already stored under that key.
                mapReferencePages.put(rm.reference_group_id, list);
            }
        }
        c.close();
        // The logged count is of groups, not pages. Rows in groups 3, 3 and 5 give {3=[a, b],
        // 5=[c]} and log "Found [2]".
        LogUtils.d("DatabaseHelper", "getReferencePages", "Found [" + mapReferencePages.size() + "] [" + query + "]");

        return mapReferencePages;
    }

    public ArrayList<DBCategoryProductPivotModel> getCategoryProductPivots(int category_id) throws SQLException {

        // There is no ORDER BY, so pivots come back in whatever order SQLite returns them.
        String query = "category_product_pivots WHERE category_id = " + category_id;

        return getCategoryProductPivots(query);
    }

    private ArrayList<DBCategoryProductPivotModel> getCategoryProductPivots(String query) throws SQLException {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(query, null, null, null, null, null, null);
        ArrayList<DBCategoryProductPivotModel> category_product_pivots = new ArrayList<>();
        if (c != null && c.getCount() > 0) {
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToNext();

                DBCategoryProductPivotModel cp = new DBCategoryProductPivotModel();
                cp.id = c.getInt(c.getColumnIndex("id"));
                cp.catalog_id = c.getInt(c.getColumnIndex("catalog_id"));
                cp.category_id = c.getInt(c.getColumnIndex("category_id"));
                cp.product_id = c.getInt(c.getColumnIndex("product_id"));

                category_product_pivots.add(cp);
            }
        }
        c.close();

        LogUtils.d("DatabaseHelper", "getCategoryProductPivots", "Found [" + category_product_pivots.size() + "]");

        return category_product_pivots;
    }

    /**
     * Returns the first row with this id, or null when no row matches.
     */
    public DBAddressModel getAddress(int address_id) throws SQLException {
        String query = "catalog_addresses WHERE id = " + address_id;

        ArrayList<DBAddressModel> cas = getAddresses(query);

        return cas == null || cas.size() == 0 ? null : cas.get(0);
    }

    /**
     * There is no ORDER BY even though the rows carry a rank, so callers that show addresses in
     * rank order have to sort them.
     */
    public ArrayList<DBAddressModel> getAddresses(int catalog_id) throws SQLException {
        String query = "catalog_addresses WHERE catalog_id = " + catalog_id;

        return getAddresses(query);
    }

    private ArrayList<DBAddressModel> getAddresses(String query) throws SQLException {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(query, null, null, null, null, null, null);
        ArrayList<DBAddressModel> addresses = new ArrayList<>();
        if (c != null && c.getCount() > 0) {
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToNext();

                DBAddressModel ca = new DBAddressModel();
                ca.id = c.getInt(c.getColumnIndex("id"));
                ca.catalog_id = c.getInt(c.getColumnIndex("catalog_id"));
                ca.title = c.getString(c.getColumnIndex("title"));
                ca.address_line_1 = c.getString(c.getColumnIndex("address_line_1"));
                ca.address_line_2 = c.getString(c.getColumnIndex("address_line_2"));
                ca.city = c.getString(c.getColumnIndex("city"));
                ca.pin = c.getString(c.getColumnIndex("pin_code"));
                ca.stateId = c.getInt(c.getColumnIndex("state_id"));
                ca.stateTitle = c.getString(c.getColumnIndex("state_title"));
                ca.countryId = c.getInt(c.getColumnIndex("country_id"));
                ca.countryTitle = c.getString(c.getColumnIndex("country_title"));
                ca.latitude = c.getString(c.getColumnIndex("latitude"));
                ca.longitude = c.getString(c.getColumnIndex("longitude"));
                ca.email = c.getString(c.getColumnIndex("email"));
                ca.phone_1 = c.getString(c.getColumnIndex("phone_1"));
                ca.phone_2 = c.getString(c.getColumnIndex("phone_2"));
                ca.calling_hours = c.getString(c.getColumnIndex("calling_hours"));
                ca.rank = c.getInt(c.getColumnIndex("rank"));

                addresses.add(ca);
            }
        }
        c.close();
        LogUtils.d("DatabaseHelper", "getAddresses", "Found [" + addresses.size() + "]");

        return addresses;
    }

    public ArrayList<DBMessageBroadcastUserModel> getBroadcasts(int catalog_id) throws SQLException {

        // The newest broadcast comes first, comparing created_at as text.
        String query = "broadcasts WHERE catalog_id = " + catalog_id + " ORDER BY created_at DESC";

        return getBroadcasts(query);
    }

    private ArrayList<DBMessageBroadcastUserModel> getBroadcasts(String query) throws SQLException {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(query, null, null, null, null, null, null);
        ArrayList<DBMessageBroadcastUserModel> messageBroadcastUsers = new ArrayList<>();
        if (c != null && c.getCount() > 0) {
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToNext();

                DBMessageBroadcastUserModel mb = new DBMessageBroadcastUserModel();
                mb.id = c.getInt(c.getColumnIndex("id"));
                mb.created_at = c.getString(c.getColumnIndex("created_at"));
                mb.catalog_id = c.getInt(c.getColumnIndex("catalog_id"));
                mb.message_broadcast_id = c.getInt(c.getColumnIndex("message_broadcast_id"));
                mb.message_thread_id = c.getInt(c.getColumnIndex("message_thread_id"));
                mb.product_id = c.getInt(c.getColumnIndex("product_id"));
                mb.catalog_address_id = c.getInt(c.getColumnIndex("catalog_address_id"));
                mb.title = c.getString(c.getColumnIndex("title"));
                mb.message = c.getString(c.getColumnIndex("message"));

                messageBroadcastUsers.add(mb);
            }
        }
        c.close();

        LogUtils.d("DatabaseHelper", "getBroadcasts", "Found [" + messageBroadcastUsers.size() + "]");

        return messageBroadcastUsers;
    }

    public DBMessageThreadModel getMessageThread(int id) throws SQLException {
        String query = "message_threads WHERE id = " + id;

        ArrayList<DBMessageThreadModel> messageThreads = getMessageThreads(query);

        return messageThreads == null || messageThreads.isEmpty() ? null : messageThreads.get(0);
    }

    /**
     * There is no ORDER BY here. If several threads share an order id, the one returned depends on
     * SQLite's row order. Returns null when none match.
     */
    public DBMessageThreadModel getMessageThreadByOrderId(int orderId) throws SQLException {
        String query = "message_threads WHERE order_id = " + orderId;

        ArrayList<DBMessageThreadModel> messageThreads = getMessageThreads(query);

        return messageThreads == null || messageThreads.isEmpty() ? null : messageThreads.get(0);
    }

    /**
     * The most recently updated thread comes first. updated_at is compared as text, so this order
     * follows time only if the stored format sorts that way.
     */
    public ArrayList<DBMessageThreadModel> getMessageThreads(int catalog_id) throws SQLException {

        String query = "message_threads WHERE catalog_id = " + catalog_id + " ORDER BY updated_at DESC";

        return getMessageThreads(query);
    }

    /**
     * This is the shared reader for the lookup by id, the lookup by order id and the per-catalog
     * list.
     */
    private ArrayList<DBMessageThreadModel> getMessageThreads(String query) throws SQLException {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(query, null, null, null, null, null, null);
        ArrayList<DBMessageThreadModel> messageThreads = new ArrayList<>();
        if (c != null && c.getCount() > 0) {
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToNext();

                DBMessageThreadModel mt = new DBMessageThreadModel();
                mt.id = c.getInt(c.getColumnIndex("id"));
                mt.catalog_id = c.getInt(c.getColumnIndex("catalog_id"));
                mt.created_at = c.getString(c.getColumnIndex("created_at"));
                mt.updated_at = c.getString(c.getColumnIndex("updated_at"));
                mt.message_type = c.getString(c.getColumnIndex("message_type"));
                mt.message_status = c.getString(c.getColumnIndex("message_status"));
                mt.creator_user_id = c.getInt(c.getColumnIndex("creator_user_id"));
                mt.creator_user_name = c.getString(c.getColumnIndex("creator_user_name"));
                mt.product_id = c.getInt(c.getColumnIndex("product_id"));
                mt.category_id = c.getInt(c.getColumnIndex("category_id"));
                mt.order_id = c.getInt(c.getColumnIndex("order_id"));
                mt.catalog_address_id = c.getInt(c.getColumnIndex("catalog_address_id"));
                mt.reference_message_thread_id = c.getInt(c.getColumnIndex("reference_message_thread_id"));
                mt.title = c.getString(c.getColumnIndex("title"));
                mt.alternate_name = c.getString(c.getColumnIndex("alternate_name"));
                mt.alternate_email = c.getString(c.getColumnIndex("alternate_email"));
                mt.source_type = c.getString(c.getColumnIndex("source_type"));

                messageThreads.add(mt);
            }
        }
        c.close();

        LogUtils.d("DatabaseHelper", "getMessageThreads", "Found [" + messageThreads.size() + "]");

        return messageThreads;
    }

    /**
     * isTempMessage picks temp_messages instead of messages. Both go through the same reader, so
     * both tables need every column it reads. Messages come back oldest first by created_at text.
     */
    public ArrayList<DBMessageModel> getMessages(int message_thread_id, boolean isTempMessage) throws SQLException {
        String table = isTempMessage ? "temp_messages" : "messages";
        String query = table + " WHERE message_thread_id = " + message_thread_id + " ORDER BY created_at ASC";

        return getMessages(query);
    }

    private ArrayList<DBMessageModel> getMessages(String query) throws SQLException {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(query, null, null, null, null, null, null);
        ArrayList<DBMessageModel> messages = new ArrayList<>();
        if (c != null && c.getCount() > 0) {
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToNext();

                DBMessageModel m = new DBMessageModel();
                m.id = c.getInt(c.getColumnIndex("id"));
                m.catalog_id = c.getInt(c.getColumnIndex("catalog_id"));
                m.created_at = c.getString(c.getColumnIndex("created_at"));
                m.creator_user_id = c.getInt(c.getColumnIndex("creator_user_id"));
                m.creator_user_name = c.getString(c.getColumnIndex("creator_user_name"));
                m.message_thread_id = c.getInt(c.getColumnIndex("message_thread_id"));
                m.message_status = c.getString(c.getColumnIndex("message_status"));
                m.message = c.getString(c.getColumnIndex("message"));
                m.message_sending_state = c.getInt(c.getColumnIndex("message_sending_state"));
                m.read_by_user_at = c.getString(c.getColumnIndex("read_by_user_at"));
                m.read_by_business_at = c.getString(c.getColumnIndex("read_by_business_at"));
                m.source_type = c.getString(c.getColumnIndex("source_type"));

                messages.add(m);
            }
        }
        c.close();

        LogUtils.d("DatabaseHelper", "getMessages", "Found [" + messages.size() + "]");

        return messages;
    }

    /**
     * There is no ORDER BY even though each row has a rank; the list follows SQLite's row order.
     */
    public ArrayList<DBUserAddressModel> getUserAddresses(int user_id) throws SQLException {
        String query = "user_addresses WHERE user_id = " + user_id;
        return getUserAddresses(query);
    }

    private ArrayList<DBUserAddressModel> getUserAddresses(String query) throws SQLException {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(query, null, null, null, null, null, null);
        ArrayList<DBUserAddressModel> userAddresses = new ArrayList<>();
        if (c != null && c.getCount() > 0) {
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToNext();

                DBUserAddressModel ua = new DBUserAddressModel();

                ua.id = c.getInt(c.getColumnIndex("id"));
                ua.user_id = c.getInt(c.getColumnIndex("user_id"));
                ua.full_name = c.getString(c.getColumnIndex("full_name"));
                ua.phone_number = c.getString(c.getColumnIndex("phone_number"));
                ua.alternate_phone_number = c.getString(c.getColumnIndex("alternate_phone_number"));
                ua.title = c.getString(c.getColumnIndex("title"));
                ua.address_line_1 = c.getString(c.getColumnIndex("address_line_1"));
                ua.address_line_2 = c.getString(c.getColumnIndex("address_line_2"));
                ua.city = c.getString(c.getColumnIndex("city"));
                ua.pin = c.getString(c.getColumnIndex("pin_code"));
                ua.stateId = c.getInt(c.getColumnIndex("state_id"));
                ua.stateTitle = c.getString(c.getColumnIndex("state_title"));
                ua.countryId = c.getInt(c.getColumnIndex("country_id"));
                ua.countryTitle = c.getString(c.getColumnIndex("country_title"));
                ua.latitude = c.getString(c.getColumnIndex("latitude"));
                ua.longitude = c.getString(c.getColumnIndex("longitude"));
                ua.landmark = c.getString(c.getColumnIndex("landmark"));
                ua.rank = c.getInt(c.getColumnIndex("rank"));

                userAddresses.add(ua);
            }
        }
        c.close();

        LogUtils.d("DatabaseHelper", "getUserAddresses", "Found [" + userAddresses.size() + "]");

        return userAddresses;
    }

    public ArrayList<DBCountryModel> getCountries() throws SQLException {
        // Countries are listed alphabetically by title.
        String query = "countries ORDER BY title ASC";
        return getCountries(query);
    }

}
