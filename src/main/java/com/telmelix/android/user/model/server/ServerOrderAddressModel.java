/*
 * Builds an order's shipping or billing address from server JSON and maps it onto a
 * DBUserAddressModel. parse keeps the whole address object as JSON text in full_address and takes
 * id and user_id from the caller rather than from the JSON. It splits the contact, xinfo and
 * address sub-objects into the three nested holder classes. getDBModel then spreads those holders
 * across the DB model's columns and skips any holder that was absent.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBUserAddressModel;

import org.json.JSONObject;

public class ServerOrderAddressModel {

    public int id;
    public int user_id;
    /**
     * Raw JSON text of the whole address object; ServerOrderModel.getDBModel stores this string as
     * the order's full address.
     */
    public String full_address;
    public Contact contact;
    public XInfo xinfo;
    public Address address;
    public int rank;

    static class Contact {

        String full_name;
        String phone_number;
        String alternate_phone_number;

        /**
         * A null object leaves all three strings null, although parse only calls this constructor
         * with a non-null object.
         */
        Contact(JSONObject jContact) {
            if (jContact != null) {
                this.full_name = JSONReader.getString(jContact, "full_name");
                this.phone_number = JSONReader.getString(jContact, "phone_number");
                this.alternate_phone_number = JSONReader.getString(jContact, "alternate_phone_number");
            }
        }
    }

    /**
     * Holds the title, the state and country ids and the coordinates; getDBModel maps state_id and
     * country_id to stateId and countryId.
     */
    static class XInfo {

        String title;
        int state_id;
        int country_id;
        String latitude;
        String longitude;

        XInfo(JSONObject jXInfo) {
            if (jXInfo != null) {
                this.title = JSONReader.getString(jXInfo, "title");
                this.state_id = JSONReader.getInt(jXInfo, "state_id");
                this.country_id = JSONReader.getInt(jXInfo, "country_id");
                this.latitude = JSONReader.getString(jXInfo, "latitude");
                this.longitude = JSONReader.getString(jXInfo, "longitude");
            }
        }
    }

    /**
     * state and country here are text names, stored by getDBModel as stateTitle and countryTitle,
     * separate from the numeric ids held in XInfo.
     */
    static class Address {

        String line_1;
        String line_2;
        String landmark;
        String city;
        String pin;
        String state;
        String country;

        Address(JSONObject jAddress) {
            if (jAddress != null) {
                this.line_1 = JSONReader.getString(jAddress, "line_1");
                this.line_2 = JSONReader.getString(jAddress, "line_2");
                this.landmark = JSONReader.getString(jAddress, "landmark");
                this.city = JSONReader.getString(jAddress, "city");
                this.pin = JSONReader.getString(jAddress, "pin");
                this.state = JSONReader.getString(jAddress, "state");
                this.country = JSONReader.getString(jAddress, "country");
            }
        }
    }

    public DBUserAddressModel getDBModel() {

        DBUserAddressModel user_address = new DBUserAddressModel();

        user_address.id = this.id;
        user_address.user_id = this.user_id;

        // Each block is guarded because parse leaves a holder null when its sub-object is missing;
        // the matching DB fields then keep their defaults.
        if (this.contact != null) {
            user_address.full_name = this.contact.full_name;
            user_address.phone_number = this.contact.phone_number;
            user_address.alternate_phone_number = this.contact.alternate_phone_number;
        }

        if (this.xinfo != null) {
            user_address.title = this.xinfo.title;
            user_address.stateId = this.xinfo.state_id;
            user_address.countryId = this.xinfo.country_id;
            user_address.latitude = this.xinfo.latitude;
            user_address.longitude = this.xinfo.longitude;
        }

        if (this.address != null) {
            user_address.address_line_1 = this.address.line_1;
            user_address.address_line_2 = this.address.line_2;
            user_address.landmark = this.address.landmark;
            user_address.city = this.address.city;
            user_address.pin = this.address.pin;
            user_address.stateTitle = this.address.state;
            user_address.countryTitle = this.address.country;
        }

        return user_address;
    }

    /**
     * Looks up the address object under key_root and delegates, passing the caller's user and
     * address ids through unchanged.
     */
    public static ServerOrderAddressModel parse(JSONObject json, String key_root, int user_id, int address_id) {
        JSONObject jOrderAddress = JSONReader.getJSONObject(json, key_root);
        return parse(jOrderAddress, user_id, address_id);
    }

    public static ServerOrderAddressModel parse(JSONObject jOrderAddress, int user_id, int address_id) {

        ServerOrderAddressModel orderAddress = null;

        if (jOrderAddress != null) {

            orderAddress = new ServerOrderAddressModel();

            // Produced by JSONObject.toString, so the stored text includes every key of the
            // address object, even ones the holders do not read.
            orderAddress.full_address = jOrderAddress.toString();
            // Both ids come from the caller: ServerOrderModel passes the order's assigned_user_id
            // and its shipping or billing address id.
            orderAddress.id = address_id;
            orderAddress.user_id = user_id;

            JSONObject contact = JSONReader.getJSONObject(jOrderAddress, "contact");
            if (contact != null) {
                orderAddress.contact = new Contact(contact);
            }

            JSONObject xinfo = JSONReader.getJSONObject(jOrderAddress, "xinfo");
            if (xinfo != null) {
                orderAddress.xinfo = new XInfo(xinfo);
            }

            JSONObject address = JSONReader.getJSONObject(jOrderAddress, "address");
            if (address != null) {
                orderAddress.address = new Address(address);
            }
        }
        return orderAddress;
    }
}
