/*
 * Holds one mutable heading string, given at construction.
 */
package com.telmelix.android.user.model.ui;

public class GroupModel {

    public String heading;

    public GroupModel(String heading) {
        this.heading = heading;
    }
}
