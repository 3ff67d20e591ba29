/*
 * Keeps vertices keyed by point id and lets callers link them with directed weighted edges. Adding
 * a vertex again with the same point id replaces the earlier vertex and drops its edges.
 */
package com.telmelix.android.user.navigation;

import java.util.HashMap;

class MapGraph {
    private HashMap<Integer, MapVertex> vertices;    //type: (key) <VERTEX(MapPoint) id, vertex object> 

    public MapGraph() {
        vertices = new HashMap();
    }

    public void addVertex(int mapId, int pointId) {
        vertices.put(pointId, new MapVertex(mapId, pointId));
    }

    public MapVertex getVertex(int pointId) {
        return vertices.get(pointId);
    }

    /**
     * Adds one direction only, so callers add the reverse edge themselves for two-way links.
     */
    public void addEdge(int src, int dest, double weight) {
        MapVertex srcVertex = getVertex(src);
        MapEdge edge = new MapEdge(getVertex(dest), weight);
        srcVertex.neighbours.add(edge);
    }

    public HashMap<Integer, MapVertex> getVertices() {
        return vertices;
    }

    public boolean isEmpty() {
        return vertices.isEmpty();
    }
}
