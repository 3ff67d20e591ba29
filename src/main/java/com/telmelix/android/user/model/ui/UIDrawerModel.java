/*
 * Describes one navigation drawer entry by a drawable resource id, a string resource id, a TAG
 * saying which entry it is and a count.
 */
package com.telmelix.android.user.model.ui;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

public class UIDrawerModel {
    @DrawableRes public int                                        drawer_image_resource;
    @StringRes   public int                                         drawer_name_resource;
    public TAG                                               tag;
    public int                                               count;

    /**
     * Sets count to -1, which keeps entries built without a count apart from those given a count
     * of zero.
     */
    public UIDrawerModel(@DrawableRes int drawer_image_resource, @StringRes int drawer_name_resource, TAG tag) {
        this(drawer_image_resource, drawer_name_resource, tag, -1);
    }

    public UIDrawerModel(@DrawableRes int drawer_image_resource, @StringRes int drawer_name_resource, TAG tag, int count) {
        this.drawer_image_resource = drawer_image_resource;
        this.drawer_name_resource = drawer_name_resource;
        this.tag = tag;
        this.count = count;
    }

    public enum TAG {ABOUT, BROADCASTS, MESSAGES, OUTBOX, CART, ORDER_HISTORY, SHARE, MANAGE_CATALOG, LOCATE_US, VIDEOS, MAPS, NONE}
}
