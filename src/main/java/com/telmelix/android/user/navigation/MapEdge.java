/*
 * A directed, weighted link to a target vertex, used by the shortest-path search.
 */
package com.telmelix.android.user.navigation;

class MapEdge {
    public final MapVertex target;
    public final double weight;

    public MapEdge(MapVertex target, double weight) {
        this.target = target;
        this.weight = weight;
    }
}
