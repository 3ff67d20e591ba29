/*
 * Reads notification settings and target data from the "notification_extra_data" JSON extra of an
 * Intent and keeps the result in one static instance. parse replaces that instance, getInstance
 * returns the last parsed value, and destroy clears it. Code elsewhere that reads it therefore
 * sees whatever the most recent parse produced.
 */
package com.telmelix.android.user.model.ui;

import android.content.Intent;
import android.text.TextUtils;

import com.telmelix.android.user.api.json.JSONReader;

import org.json.JSONObject;

public class NotificationCustomDataModel {

    /**
     * Shared result of the last parse. It is null until a parse finds data, and again after
     * destroy.
     */
    private static NotificationCustomDataModel notificationCustomDataModel;

    public int vibrate;
    public int catalog_id;
    public int type_id;
    public NotificationType type;

    /**
     * Starts with the DEFAULT type, which parse then overwrites.
     */
    private NotificationCustomDataModel() {
        this.type = NotificationType.DEFAULT;
    }

    public static NotificationCustomDataModel parse(Intent intent) {
        // Cleared first, so an intent that is null or lacks the extra returns null and leaves no
        // stale data from an earlier notification.
        notificationCustomDataModel = null;
        if (intent != null) {
            String json = intent.getStringExtra("notification_extra_data");
            if (!TextUtils.isEmpty(json)) {
                notificationCustomDataModel = new NotificationCustomDataModel();
                JSONObject jNotification = JSONReader.getJSONObject(json);

                // vibrate comes from the "custom_config" object; catalog_id, type_id and type come
                // from "custom_data".
                JSONObject jCustomConfig = JSONReader.getJSONObject(jNotification, "custom_config");
                JSONObject jCustomData = JSONReader.getJSONObject(jNotification, "custom_data");

                notificationCustomDataModel.vibrate = JSONReader.getInt(jCustomConfig, "vibrate");
                notificationCustomDataModel.catalog_id = JSONReader.getInt(jCustomData, "catalog_id");
                notificationCustomDataModel.type_id = JSONReader.getInt(jCustomData, "type_id");
                notificationCustomDataModel.type =
                        NotificationType.getNotificationType(JSONReader.getString(jCustomData, "type"));
            }
        }
        return notificationCustomDataModel;
    }

    public static NotificationCustomDataModel getInstance() {
        return notificationCustomDataModel;
    }

    public static void destroy() {
        notificationCustomDataModel = null;
    }


    public enum NotificationType {

        DEFAULT("default"),
        ORDER("order"),
        ORDER_ITEM("order_item"),
        MESSAGE_THREAD("message_thread"),
        PRODUCT("product"),
        CATEGORY("category"),
        BROADCAST("broadcast");

        public String type;

        NotificationType(String type) {
            this.type = type;
        }

        /**
         * Matches the text exactly, including case; null or unknown text gives DEFAULT.
         */
        public static NotificationType getNotificationType(String type) {
            NotificationType[] types = NotificationType.values();
            if ((types != null) && (types.length > 0)) {
                for (NotificationType currentType : types) {
                    if (currentType.type.equals(type)) {
                        return currentType;
                    }
                }
            }
            return NotificationType.DEFAULT;
        }
    }
}
