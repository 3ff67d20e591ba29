/*
 * Parses an orders response from jResult: order_status is always read, then one "order" or an
 * "orders" list, as isOrder selects.
 */
package com.telmelix.android.user.model.api;

import com.telmelix.android.user.model.server.ServerOrderModel;
import com.telmelix.android.user.model.server.ServerOrderStatusModel;

import java.util.ArrayList;
import java.util.HashMap;

public class APIOrdersModel extends APIBaseModel {
    public int orderId;
    public ArrayList<ServerOrderModel> orders;
    public HashMap<Integer, ServerOrderStatusModel> order_status;

    private boolean isOrder;

    /**
     * Calls parse() itself, after isOrder is set, because parse branches on that flag.
     */
    public APIOrdersModel(String content, boolean isOrder) {
        super(content, false);
        this.isOrder = isOrder;
        parse();
    }

    @Override
    void parse() {
        order_status = ServerOrderStatusModel.parses(jResult, "order_status");
        if (isOrder) {
            ServerOrderModel tmpItem = ServerOrderModel.parse(jResult, "order");
            // With no parsable order, orders stays null and orderId keeps 0; otherwise orders
            // holds just that one order.
            if ( tmpItem != null ) {
                orderId = tmpItem.id;
                orders = new ArrayList<ServerOrderModel>(1);
                orders.add(tmpItem);
            }
        }
        else {
            orders = ServerOrderModel.parses(jResult, "orders");
        }
    }
}
