/*
 * Holds a broadcasts reply; parse, run by the base constructor, turns the message_broadcast_users
 * array into a list of broadcast-user models.
 */
package com.telmelix.android.user.model.api;

import com.telmelix.android.user.model.server.ServerMessageBroadcastUserModel;

import java.util.ArrayList;

public class APIBroadcastsModel extends APIBaseModel {
    public ArrayList<ServerMessageBroadcastUserModel> message_broadcast_users;

    public APIBroadcastsModel(String result) {
        super(result, true);
    }

    @Override
    void parse() {
        message_broadcast_users = ServerMessageBroadcastUserModel.parses(jResult, "message_broadcast_users");
    }
}
