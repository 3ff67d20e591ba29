/*
 * Holds an ordered list of point ids for one map id, appended one at a time through addPoint.
 */
package com.telmelix.android.user.model.ui;

import java.util.ArrayList;

public class UIFloorDirection {
    public int mapId;
    public ArrayList<Integer> points = new ArrayList<>();

    public UIFloorDirection(int mapId) {
        this.mapId = mapId;
    }

    public void addPoint(int pointId) {
        this.points.add(pointId);
    }
}
