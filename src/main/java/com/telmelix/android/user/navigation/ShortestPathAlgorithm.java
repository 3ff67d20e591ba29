/*
 * Finds the cheapest route from one map point to the nearest of several candidate points across
 * one or more floor maps, and returns it as per-map lists of point ids. findShortestPath first
 * fills two static values from the maps: per-map normalization factors and a base weight. It then
 * builds a fresh graph with one vertex per point, track edges weighted by scaled straight-line
 * length, and connector edges weighted by connector type. Dijkstra's search from the start fills
 * the distance and path of every reachable vertex, and the closest destination's path is grouped
 * by map. The static values must be refreshed before edges are built, because edge weights read
 * them.
 */
package com.telmelix.android.user.navigation;

import com.telmelix.android.user.model.db.DBMapConnectorModel;
import com.telmelix.android.user.model.db.DBMapConnectorPointModel;
import com.telmelix.android.user.model.db.DBMapConnectorTypeModel;
import com.telmelix.android.user.model.db.DBMapModel;
import com.telmelix.android.user.model.db.DBMapPointModel;
import com.telmelix.android.user.model.db.DBMapTrackModel;
import com.telmelix.android.user.model.ui.UIFloorDirection;
import com.telmelix.android.user.ui.theme.theme1.activity.NavigationPathShowActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.PriorityQueue;

public class ShortestPathAlgorithm {
    /**
     * Map id to that map's normalization; refilled on every search and read when weighting track
     * edges.
     */
    private static HashMap<Integer, Double> mapNormalizeFactor = new HashMap();
    private static final int EMPTY_POINT = -1;
    private static final double NORMALIZE_FACTOR = 1.0;
    /**
     * Reset to 1 on each search, then set to the smallest scaled layout side; connector weights
     * are multiples of it.
     */
    private static double baseWeight = NORMALIZE_FACTOR;

    private enum ConnectorTypes {
        PILLAR("pillar"),
        ELEVATOR("elevator"),
        ESCALATOR("escalator"),
        RAMP("ramp"),
        STAIRCASE("staircase"),
        EMERGENCY_STAIRCASE("emergency.staircase"),
        GATE("gate"),
        NONE("none");

        private String slug;

        private ConnectorTypes(String slug) {
            this.slug = slug;
        }

        /**
         * Matches the slug exactly and case-sensitively; an unknown or null slug maps to NONE.
         */
        public static ConnectorTypes getConnectorType(String slug) {
            ConnectorTypes[] values = ConnectorTypes.values();
            if (values != null && values.length > 0) {
                for (ConnectorTypes type : values) {
                    if (type.slug.equals(slug))
                        return type;
                }
            }
            return NONE;
        }
    }

    /**
     * Returns an empty map when the start id is below 1, no end ids are given, map data is missing
     * or the start point is unknown. Otherwise the keys are map ids in the order the route first
     * enters each map.
     */
    public static LinkedHashMap<Integer, UIFloorDirection> findShortestPath(NavigationPathShowActivity.MapInfo mapInfo, int startPointId, int[] endPointIds) {
        LinkedHashMap<Integer, UIFloorDirection> uiFloorDirections = new LinkedHashMap();
        if (startPointId >= 1 && endPointIds != null && endPointIds.length >= 1) {
            ArrayList<DBMapModel> maps = mapInfo.maps;
            HashMap<Integer, DBMapPointModel> mapPoints = mapInfo.mapPoints;
            ArrayList<DBMapTrackModel> mapTracks = mapInfo.mapTracks;
            HashMap<Integer, DBMapConnectorTypeModel> mapConnectorTypes = mapInfo.mapConnectorTypes;
            HashMap<Integer, DBMapConnectorModel> mapConnectors = mapInfo.mapConnectors;
            HashMap<Integer, ArrayList<DBMapConnectorPointModel>> mapConnectorPoints = mapInfo.mapConnectorPoints;

            // Only a single positive end id is checked here; with several ids, unknown ones are
            // skipped while picking the best destination.
            if (maps == null || maps.isEmpty()
                    || mapPoints == null || mapPoints.isEmpty()
                    || mapPoints.get(startPointId) == null
                    || (endPointIds.length == 1 && endPointIds[0] > 0 && mapPoints.get(endPointIds[0]) == null))
                return uiFloorDirections;

            // Both must run before addEdges, because track and connector weights read what they
            // set.
            calculateNormalization(maps);
            calculateBaseWeight(maps);

            MapGraph mapGraph = new MapGraph();

            addVertices(mapGraph, mapPoints);
            // The graph is empty only when every point entry is null.
            if (mapGraph.isEmpty())
                return uiFloorDirections;

            addEdges(mapGraph, mapTracks, mapConnectors, mapConnectorPoints, mapConnectorTypes, mapPoints);

            MapVertex mapVertexSource = mapGraph.getVertex(startPointId);
            if (mapVertexSource != null) {
                // Sets minDistance and path on every vertex reachable from the start; unreachable
                // vertices keep infinite distance and an empty path.
                visitAllVertex(mapVertexSource);

                //get best fit destination
                MapVertex mapVertexBestDst = mapGraph.getVertex(endPointIds[0]);
                for (int i = 1, len = endPointIds.length; i < len; i++) {
                    MapVertex mapVertexDst = mapGraph.getVertex(endPointIds[i]);
                    if (mapVertexBestDst == null) {
                        mapVertexBestDst = mapVertexDst;
                    } else if (mapVertexDst != null && mapVertexDst.minDistance < mapVertexBestDst.minDistance) {
                        mapVertexBestDst = mapVertexDst;
                    }
                }

                // An empty path means the destination is unreachable or is the start itself, so no
                // directions are returned.
                if (mapVertexBestDst != null && !mapVertexBestDst.path.isEmpty()) {
                    for (MapVertex mapVertex : mapVertexBestDst.path)
                        addPointInUiFloorData(uiFloorDirections, mapVertex);
                    // path holds only the vertices before the destination, so the destination is
                    // appended last.
                    addPointInUiFloorData(uiFloorDirections, mapVertexBestDst);
                }
            }
        }

        return uiFloorDirections;
    }


    private static void calculateNormalization(ArrayList<DBMapModel> maps) {
        // Cleared first so that factors from an earlier search never carry into this one.
        mapNormalizeFactor.clear();

        if (maps == null || maps.isEmpty())
            return;

        for (DBMapModel map : maps) {
            mapNormalizeFactor.put(map.id, map.map_normalization);
        }
    }

    private static void calculateBaseWeight(ArrayList<DBMapModel> maps) {
        if (maps == null || maps.isEmpty())
            return;

        //minimum SVG size floor
        baseWeight = 1;

        // Maps without a layout are ignored. While baseWeight still equals 1, any layout size
        // replaces it; after that only a smaller size does. An 800 by 600 layout with
        // normalization 0.5 gives 300.
        for (DBMapModel map : maps) {
            if (map.hasMapLayout()) {
                int[] wh = map.mapLayout().getImageWidthHeight("orig");
                double thisSvgSize = Math.min(wh[0], wh[1]) * map.map_normalization;
                if (baseWeight == 1)
                    baseWeight = thisSvgSize;
                else if (thisSvgSize < baseWeight)
                    baseWeight = thisSvgSize;
            }
        }
    }

    /**
     * Scales a floor factor by the ratio of two distances: factor 2 with distances 30 and 60 gives
     * 1.
     */
    private static double normalizeFactorForFloor(double normalizeFactorForParticularFloor, double distanceOne, double distanceTwo) {
        return normalizeFactorForParticularFloor * (distanceOne / distanceTwo);
    }

    private static void visitAllVertex(MapVertex source) {
        if (source == null)
            return;

        // Vertices of a freshly built graph start at infinite distance, so only the source begins
        // at 0.
        source.minDistance = 0;

        PriorityQueue<MapVertex> vertexQueue = new PriorityQueue();
        vertexQueue.add(source);

        while (!vertexQueue.isEmpty()) {
            // poll returns the vertex with the smallest current distance, following
            // MapVertex.compareTo.
            MapVertex u = vertexQueue.poll();

            // Visit each vertex adjacent to u
            for (MapEdge e : u.neighbours) {
                MapVertex v = e.target;

                // Relaxation step for edge and vertex
                Double weight = e.weight;
                Double newDist = u.minDistance + weight;

                // A vertex is updated only when its distance strictly drops, so ties keep the
                // first path found.
                if (v.minDistance > newDist) {
                    //remove old distance vertex
                    vertexQueue.remove(v);

                    v.minDistance = newDist;
                    // Copies the predecessor's path instead of sharing it, so later updates to u
                    // do not change v's route.
                    v.path = new LinkedList<>(u.path);
                    v.path.add(u);

                    //re-insert vertex with its updated distance
                    vertexQueue.add(v);
                }
            }
        }
    }

    /**
     * Creates a map's direction entry the first time that map appears, so the insertion order
     * follows the route.
     */
    private static void addPointInUiFloorData(HashMap<Integer, UIFloorDirection> uiFloorDirections, MapVertex mapVertex) {
        int srcMapId = mapVertex.mapId;
        UIFloorDirection uiFloorDirectionSrc = uiFloorDirections.get(srcMapId);
        if (uiFloorDirectionSrc == null) {
            uiFloorDirectionSrc = new UIFloorDirection(srcMapId);
            uiFloorDirections.put(srcMapId, uiFloorDirectionSrc);
        }

        uiFloorDirectionSrc.addPoint(mapVertex.pointId);
    }

    private static void addVertices(MapGraph mapGraph, HashMap<Integer/*map point id*/, DBMapPointModel> mapPoints) {
        if (mapPoints == null || mapPoints.isEmpty())
            return;

        // Each vertex is keyed by the point's own id and tagged with its map id, which later
        // groups the route by floor.
        for (int pointId : mapPoints.keySet()) {
            DBMapPointModel point = mapPoints.get(pointId);
            if (point != null) {
                //add vertex
                mapGraph.addVertex(point.map_id, point.id);
            }
        }
    }

    private static void addEdges(MapGraph mapGraph, ArrayList<DBMapTrackModel> mapTracks,            // used for map tracks
                                 HashMap<Integer, DBMapConnectorModel> mapConnectors,    //map_connector_id, obj           // used for connector tracks
                                 HashMap<Integer, ArrayList<DBMapConnectorPointModel>> mapConnectorPoints,  //map_connector_id, list of connector points
                                 HashMap<Integer, DBMapConnectorTypeModel> mapConnectorTypes,   //map_connector_type_id, obj
                                 HashMap<Integer, DBMapPointModel> mapPoints) {  //map point id, point
        if (mapPoints == null || mapPoints.isEmpty())
            return;

        // Tracks with an unknown end point are dropped in addEdgeWithDistance, and so are tracks
        // whose two points lie on different maps.
        if (mapTracks != null && !mapTracks.isEmpty()) {
            for (DBMapTrackModel mapTrack : mapTracks) {
                if (mapTrack != null) {
                    DBMapPointModel startPoint = mapPoints.get(mapTrack.start_map_point_id);
                    DBMapPointModel endPoint = mapPoints.get(mapTrack.end_map_point_id);
                    addEdgeWithDistance(mapGraph, startPoint, endPoint, mapTrack.is_oneway);
                }
            }
        }

        if (mapConnectors != null && !mapConnectors.isEmpty()
                && mapConnectorTypes != null && !mapConnectorTypes.isEmpty()
                && mapConnectorPoints != null && !mapConnectorPoints.isEmpty()) {
            for (int mapConnectorId : mapConnectorPoints.keySet()) {
                DBMapConnectorModel mapConnector = mapConnectors.get(mapConnectorId);
                if (mapConnector != null) {
                    DBMapConnectorTypeModel mapConnectorType = mapConnectorTypes.get(mapConnector.map_connector_type_id);
                    // Pillars, and connectors with no known type, add no edges.
                    if (mapConnectorType == null || ConnectorTypes.PILLAR.slug.equalsIgnoreCase(mapConnectorType.slug))
                        continue;

                    ArrayList<DBMapConnectorPointModel> mapConnectorPointModels = mapConnectorPoints.get(mapConnectorId);
                    // Each unordered pair of points on one connector is tried once; points that
                    // neither enter nor leave the connector are skipped.
                    for (int ii = 0, ll = mapConnectorPointModels.size(); ii < ll; ii++) {
                        DBMapConnectorPointModel cpSrc = mapConnectorPointModels.get(ii);
                        if (!cpSrc.is_map_to_connector_track && !cpSrc.is_connector_to_map_track)
                            continue;

                        for (int jj = ii + 1; jj < ll; jj++) {
                            DBMapConnectorPointModel cpDest = mapConnectorPointModels.get(jj);
                            // Two records for the same map point are never linked to each other.
                            if (cpSrc.map_point_id == cpDest.map_point_id
                                    || (!cpDest.is_map_to_connector_track && !cpDest.is_connector_to_map_track))
                                continue;

                            //it's one way or double. if it's one way then which one is going to connector and from connector.
                            boolean is_oneway;
                            DBMapPointModel srcPoint = null;
                            DBMapPointModel dstPoint = null;
                            // A fully two-way source point links only to fully two-way points,
                            // giving one edge in each direction.
                            if (cpSrc.is_map_to_connector_track && cpSrc.is_connector_to_map_track) {
                                if (!cpDest.is_map_to_connector_track || !cpDest.is_connector_to_map_track)
                                    continue;
                                is_oneway = false;

                                srcPoint = mapPoints.get(cpSrc.map_point_id);
                                dstPoint = mapPoints.get(cpDest.map_point_id);
                            } else {
                                // The point with is_map_to_connector_track set becomes the source
                                // and the other becomes the destination. When both land on the
                                // same side, one end stays null and the pair is skipped below.
                                is_oneway = true;

                                //check src
                                if (cpSrc.is_map_to_connector_track)
                                    srcPoint = mapPoints.get(cpSrc.map_point_id);
                                else dstPoint = mapPoints.get(cpSrc.map_point_id);

                                //check dest
                                if (cpDest.is_map_to_connector_track)
                                    srcPoint = mapPoints.get(cpDest.map_point_id);
                                else dstPoint = mapPoints.get(cpDest.map_point_id);
                            }

                            if (srcPoint == null || dstPoint == null)
                                continue;

                            //add edge weighted by connector type
                            addEdgeWithDistance(mapGraph,
                                    srcPoint,
                                    dstPoint,
                                    is_oneway,
                                    mapConnectorTypes.get(cpSrc.map_connector_type_id));
                        }
                    }
                }
            }
        }
    }

    private static void addEdgeWithDistance(MapGraph mapGraph, DBMapPointModel src, DBMapPointModel dest, boolean is_oneway) {
        addEdgeWithDistance(mapGraph, src, dest, is_oneway, null);
    }

    private static void addEdgeWithDistance(MapGraph mapGraph, DBMapPointModel src, DBMapPointModel dest, boolean is_oneway, DBMapConnectorTypeModel connectorType) {
        if (src == null || dest == null)
            return;

        double distance = 0.0;
        int x1, y1, x2, y2;
        x1 = src.map_x;
        y1 = src.map_y;
        x2 = dest.map_x;
        y2 = dest.map_y;

        // Without a connector type the edge is a track, added only when both points are on one
        // map. For example, (0,0) to (3,4) with factor 0.5 gives 2.5.
        if (connectorType == null) {
            if (src.map_id == dest.map_id) {
                distance = calculateEdgeWeight(x1, y1, x2, y2, getNormalizeFactor(src.map_id));
                addEdge(mapGraph, src.id, dest.id, distance, is_oneway);
            }
        } else {
            // Connector edges ignore coordinates and may join points on different maps.
            distance = calculateConnectorWeight(connectorType);
            addEdge(mapGraph, src.id, dest.id, distance, is_oneway);
        }
    }

    private static double getNormalizeFactor(int map_id) {
        // Maps missing from the table fall back to NORMALIZE_FACTOR.
        if (mapNormalizeFactor.containsKey(map_id))
            return mapNormalizeFactor.get(map_id);
        return NORMALIZE_FACTOR;
    }

    /**
     * Weights are multiples of baseWeight. With a base of 400, a ramp costs about 480, a staircase
     * 600 and an emergency staircase 1200. A gate costs a flat 1, and elevators, escalators and
     * unmatched slugs cost the base itself.
     */
    private static double calculateConnectorWeight(DBMapConnectorTypeModel connectorType) {
        double connectorWeight = baseWeight;
        ConnectorTypes type = ConnectorTypes.getConnectorType(connectorType.slug);
        switch (type) {
            case GATE:
                connectorWeight = 1;        //Assuming safe weight
                break;
            case ELEVATOR:
            case ESCALATOR:
                //TODO: Get duration time and do mapping with max. duration and according to weight.
                break;
            case RAMP:
                connectorWeight = baseWeight * 1.2f;    //Assuming safe weight
                break;
            case STAIRCASE:
                connectorWeight = baseWeight * 1.5f;    //Assuming safe weight
                break;
            case EMERGENCY_STAIRCASE:
                connectorWeight = baseWeight * 3;    //Assuming safe weight
                break;

        }
        return connectorWeight;
    }

    private static void addEdge(MapGraph mapGraph, int srcPointId, int destPointId, double distance, boolean is_oneway) {
        // A one-way edge goes from src to dest only; otherwise the same weight is used in both
        // directions.
        if (is_oneway) {
            mapGraph.addEdge(srcPointId, destPointId, distance);
        } else {
            mapGraph.addEdge(srcPointId, destPointId, distance); //source -> target connection
            mapGraph.addEdge(destPointId, srcPointId, distance); //target -> source connection
        }
    }

    private static double calculateEdgeWeight(int x1, int y1, int x2, int y2, double normalizeFactor) {
        return calculateEdgeWeight(x1, y1, x2, y2) * normalizeFactor;
    }

    private static double calculateEdgeWeight(int x1, int y1, int x2, int y2) {
        // The squares and their sum are computed in int arithmetic before the square root, so very
        // large coordinate gaps overflow. (1,1) to (4,5) gives 5.
        return Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
    }
}
