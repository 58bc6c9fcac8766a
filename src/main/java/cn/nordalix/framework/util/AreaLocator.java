/*
 * Hit-tests a point against area outlines keyed by area id and returns the first match in the
 * map's iteration order, so overlapping areas resolve to whichever comes first.
 */
package cn.nordalix.framework.util;

import android.graphics.PointF;

import java.util.List;
import java.util.Map;

public class AreaLocator {

    /**
     * Returns the id of the first area whose outline contains point, or -1 when none does. An
     * outline is a polygon of its points in order, closed back to the first; fewer than three
     * points contain nothing.
     */
    public static long findAreaId(PointF point, Map<Long, List<PointF>> pointsByAreaId) {
        // The order depends on the map passed in; a HashMap gives no fixed order.
        for (Map.Entry<Long, List<PointF>> entry : pointsByAreaId.entrySet()) {
            if (contains(entry.getValue(), point)) {
                return entry.getKey();
            }
        }
        // An area stored under id -1 cannot be told apart from no match.
        return -1;
    }

    /**
     * Even-odd rule: a ray from the point crosses the outline an odd number of times when the point
     * lies inside.
     */
    private static boolean contains(List<PointF> polygon, PointF point) {
        if (polygon == null || polygon.size() < 3) {
            return false;
        }
        boolean inside = false;
        // j trails i, so each pass takes the edge from polygon[j] to polygon[i], starting with the
        // closing edge from the last point to the first.
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            PointF a = polygon.get(i);
            PointF b = polygon.get(j);
            // The first test keeps only edges that straddle the point's y, which also ensures b.y
            // != a.y before dividing. The second asks whether the crossing lies right of the
            // point. For the square (0,0),(10,0),(10,10),(0,10) and the point (5,5), only the
            // edges at x=10 and x=0 straddle; 5 < 10 flips and 5 < 0 does not, so the point is
            // inside.
            if ((a.y > point.y) != (b.y > point.y)
                    && point.x < (b.x - a.x) * (point.y - a.y) / (b.y - a.y) + a.x) {
                inside = !inside;
            }
        }
        return inside;
    }
}
