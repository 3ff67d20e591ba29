/*
 * Groups one catalog home section for display: its section tag, a title, a "more" label, the grid
 * models it lists and a tag visibility value. Because it implements AnalyticsConstants, that
 * interface's nested constants can be named without qualification.
 */
package com.telmelix.android.user.model.ui;

import com.telmelix.android.user.integration.analytics.AnalyticsConstants;

import java.util.ArrayList;

public class UIRecentItemModel implements AnalyticsConstants {
    public SectionsOrderParser.SECTION_ORDER_CATALOG_HOME                                tag;
    public String                                               title;
    public String                                               moreText;
    public ArrayList<? extends ExpandableGridModel>             models;
    public int                                                  tagVisibility;

    /**
     * Uses 0 for tagVisibility when none is given.
     */
    public UIRecentItemModel(SectionsOrderParser.SECTION_ORDER_CATALOG_HOME tag, String title, String moreText, ArrayList<? extends ExpandableGridModel> models) {
        this(tag, title, moreText, models, 0);
    }

    public UIRecentItemModel(SectionsOrderParser.SECTION_ORDER_CATALOG_HOME tag, String title, String moreText, ArrayList<? extends ExpandableGridModel> models, int tagVisibility) {
        this.tag = tag;
        this.title = title;
        this.moreText = moreText;
        this.models = models;
        this.tagVisibility = tagVisibility;
    }
}
