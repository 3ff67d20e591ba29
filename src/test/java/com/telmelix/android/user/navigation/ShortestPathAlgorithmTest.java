package com.telmelix.android.user.navigation;

import com.telmelix.android.user.AppRunner;
import com.telmelix.android.user.Journeys;
import com.telmelix.android.user.model.ui.UIFloorDirection;
import com.telmelix.android.user.ui.theme.theme1.activity.NavigationPathShowActivity.MapInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Catalog 1's two floors (see stubs/server/data/catalogs/README.md): from the entrance (111) to the
 * showroom (123) the lift route costs 280 and the stairs 310; the stairs weigh 150, the lift 100.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortestPathAlgorithmTest {

    private static final List<Integer> LIFT = Arrays.asList(111, 112, 114, 122, 123);
    private static final List<Integer> STAIRS = Arrays.asList(111, 112, 113, 121, 123);

    @Before
    public void syncCatalogOne() {
        Journeys.server();
        AppRunner app = Journeys.start();
        Journeys.signedInHome(app);
        Journeys.openCatalog(app, 1);
    }

    @Test
    public void theShortestRouteCrossesFloorsByTheLiftAndIsGroupedPerFloorInOrder() {
        LinkedHashMap<Integer, UIFloorDirection> floors = ShortestPathAlgorithm.findShortestPath(mapInfo(), 111, new int[]{123});
        assertEquals(Arrays.asList(101, 102), Arrays.asList(floors.keySet().toArray()));
        assertEquals(Arrays.asList(111, 112, 114), floors.get(101).points);
        assertEquals(Arrays.asList(122, 123), floors.get(102).points);

        // With several ends, the nearest wins: the hall (112) before the showroom.
        assertEquals(Arrays.asList(111, 112), route(mapInfo(), 111, 123, 112));
        // The same point, or a start that is no point, gives no route.
        assertTrue(ShortestPathAlgorithm.findShortestPath(mapInfo(), 111, new int[]{111}).isEmpty());
        assertTrue(ShortestPathAlgorithm.findShortestPath(mapInfo(), 999, new int[]{123}).isEmpty());
    }

    @Test
    public void connectorWeightsDecideBetweenStairsAndLift() {
        assertEquals(LIFT, route(mapInfo(), 111, 123));

        // Equal weights (stairs as heavy as the lift): the shorter walk by the stairs wins (260 < 280).
        assertEquals(STAIRS, route(withSlug("staircase", "elevator"), 111, 123));
        // An emergency staircase weighs three times the base: the stairs' 310 beats the lift's 480.
        assertEquals(STAIRS, route(withSlug("elevator", "emergency.staircase"), 111, 123));
        // A pillar joins no floors: with the lift a pillar, only the stairs remain.
        assertEquals(STAIRS, route(withSlug("elevator", "pillar"), 111, 123));
        // A ramp (120) still beats the stairs: 300 < 310.
        assertEquals(LIFT, route(withSlug("elevator", "ramp"), 111, 123));
    }

    private static MapInfo mapInfo() {
        return new MapInfo(RuntimeEnvironment.getApplication(), 1);
    }

    private static MapInfo withSlug(String slug, String newSlug) {
        MapInfo info = mapInfo();
        info.mapConnectorTypes.values().stream().filter(t -> t.slug.equals(slug)).forEach(t -> t.slug = newSlug);
        return info;
    }

    private static List<Integer> route(MapInfo info, int start, int... ends) {
        List<Integer> points = new java.util.ArrayList<>();
        for (UIFloorDirection floor : ShortestPathAlgorithm.findShortestPath(info, start, ends).values()) {
            points.addAll(floor.points);
        }
        return points;
    }
}
