/*
 * Holds one message within a thread: the sender's id and name, the text, status and source
 * strings, read timestamps for the user and business sides, and an int sending state. clone()
 * makes a field-for-field copy and print() logs every field through ModelUtils. The MESSAGE_*
 * constants at the end are three distinct int codes.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;

public class DBMessageModel {

    private static final String LOG_CLASS = "DBMessageModel";

    public int id;

    public int catalog_id;

    public String created_at = "";

    public int creator_user_id;

    public String creator_user_name = "";

    public int message_thread_id;

    public String message_status = "";

    public String message = "";

    /**
     * Left unset, this is 0, which equals MESSAGE_SEND, so a freshly built message already holds
     * that value.
     */
    public int message_sending_state;

    /**
     * An empty string is the unset value for both read timestamps; nothing in this class parses
     * them.
     */
    public String read_by_user_at = "";

    public String read_by_business_at = "";

    public String source_type = "";


    public DBMessageModel clone() {

        DBMessageModel o = new DBMessageModel();

        o.id = this.id;
        o.catalog_id = this.catalog_id;
        o.created_at = this.created_at;
        o.creator_user_id = this.creator_user_id;
        o.creator_user_name = this.creator_user_name;
        o.message_thread_id = this.message_thread_id;
        o.message_status = this.message_status;
        o.message = this.message;
        o.message_sending_state = this.message_sending_state;
        o.read_by_user_at = this.read_by_user_at;
        o.read_by_business_at = this.read_by_business_at;
        o.source_type = this.source_type;

        return o;
    }

    public void print(String LOG_CLASS_SOURCE, String LOG_FUNCTION_SOURCE) {

        ModelUtils modelUtils = new ModelUtils(
                LOG_CLASS_SOURCE,LOG_FUNCTION_SOURCE,LOG_CLASS,this.catalog_id);

        // Each label here ends in a space, so these logged names differ by that space from the
        // labels used in most of the other models.
        modelUtils.print("id ",this.id);
        modelUtils.print("catalog_id ",this.catalog_id);
        modelUtils.print("created_at ",this.created_at);
        modelUtils.print("creator_user_id ",this.creator_user_id);
        modelUtils.print("creator_user_name ",this.creator_user_name);
        modelUtils.print("message_thread_id ",this.message_thread_id);
        modelUtils.print("message_status ",this.message_status);
        modelUtils.print("message ",this.message);
        modelUtils.print("message_sending_state ",this.message_sending_state);
        modelUtils.print("read_by_user_at ",this.read_by_user_at);
        modelUtils.print("read_by_business_at ",this.read_by_business_at);
        modelUtils.print("source_type ",this.source_type);
    }

    /**
     * The values 0, 1 and 2 are distinct, so they can be compared with ==; a new state needs a
     * value not already taken.
     */
    public static final int MESSAGE_SEND = 0;
    public static final int MESSAGE_SENDING = 1;
    public static final int MESSAGE_CANCEL = 2;
}
