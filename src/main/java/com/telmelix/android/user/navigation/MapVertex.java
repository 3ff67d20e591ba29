/*
 * A graph node for one map point that carries shortest-path search state: its best known distance
 * and the vertices passed through to reach it.
 */
package com.telmelix.android.user.navigation;

import java.util.ArrayList;
import java.util.LinkedList;

class MapVertex implements Comparable<MapVertex> {
    public ArrayList<MapEdge> neighbours;
    public double minDistance = Double.POSITIVE_INFINITY;
    public LinkedList<MapVertex> path;
    public int mapId;
    public int pointId;

    public MapVertex(int mapId, int pointId) {
        this.mapId = mapId;
        this.pointId = pointId;
        neighbours = new ArrayList();
        path = new LinkedList();
    }

    @Override
    public int compareTo(MapVertex other) {
        return Double.compare(minDistance, other.minDistance);
    }
}
