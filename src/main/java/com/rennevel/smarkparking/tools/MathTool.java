/*
 * Decides whether a LatLng lies inside a polygon by ray casting, with longitude as x and latitude
 * as y. Each edge is first checked for the point lying on it, so points on the boundary count as
 * inside.
 */
package com.rennevel.smarkparking.tools;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

/**
 * 几何计算
 */
public class MathTool {

    private static final double EPS = 1e-12;

    /**
     * 点是否在多边形内（边上和顶点上的点算在内）
     *
     * @param point   点
     * @param polygon 多边形的顶点，按顺序排列
     */
    public static boolean isPointInPolygon(LatLng point, ArrayList<LatLng> polygon) {
        if (point == null || polygon == null || polygon.size() < 3) {
            return false;
        }
        double x = point.longitude;
        double y = point.latitude;
        boolean inside = false;
        int n = polygon.size();
        // j trails i by one, so the first edge runs from the last vertex to the first and the
        // polygon is closed.
        for (int i = 0, j = n - 1; i < n; j = i++) {
            double xi = polygon.get(i).longitude, yi = polygon.get(i).latitude;
            double xj = polygon.get(j).longitude, yj = polygon.get(j).latitude;
            if (isOnSegment(x, y, xi, yi, xj, yj)) {
                return true;
            }
            // The strict > means a vertex lying exactly on the point's horizontal line counts for
            // only one of its two edges. It also guarantees yi != yj, so the division below never
            // divides by zero.
            if ((yi > y) != (yj > y)) {
                double crossX = (xj - xi) * (y - yi) / (yj - yi) + xi;
                // Counts the edges crossed to the right of the point; an odd count means inside.
                // Example: for the unit square and the point (0.5, 0.5), only the right edge
                // crosses at x = 1, so the result is true.
                if (x < crossX) {
                    inside = !inside;
                }
            }
        }
        return inside;
    }

    private static boolean isOnSegment(double x, double y, double x1, double y1, double x2, double y2) {
        // A cross product near zero means the point is collinear with the edge; the bounding-box
        // test then limits it to the segment itself.
        double cross = (x - x1) * (y2 - y1) - (y - y1) * (x2 - x1);
        if (Math.abs(cross) > EPS) {
            return false;
        }
        return x >= Math.min(x1, x2) - EPS && x <= Math.max(x1, x2) + EPS
                && y >= Math.min(y1, y2) - EPS && y <= Math.max(y1, y2) + EPS;
    }
}
