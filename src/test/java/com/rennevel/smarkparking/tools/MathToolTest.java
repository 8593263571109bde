/*
 * Tests MathTool.isPointInPolygon with LatLng points, which take latitude first and longitude
 * second. A one-degree square gives inside, outside and border cases, and a right triangle checks
 * a shape that is not axis-aligned and a list too short to be a polygon.
 */
package com.rennevel.smarkparking.tools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.mapapi.model.LatLng;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class MathToolTest {

    private static ArrayList<LatLng> square() {
        return new ArrayList<LatLng>(Arrays.asList(new LatLng(28.0, 112.0), new LatLng(28.0, 113.0),
                new LatLng(29.0, 113.0), new LatLng(29.0, 112.0)));
    }

    @Test
    public void pointInsideOutsideAndOnTheBorder() {
        // The square's centre is inside.
        assertTrue(MathTool.isPointInPolygon(new LatLng(28.5, 112.5), square()));
        // Latitude 29.5 lies north of the square's top edge at 29.
        assertFalse(MathTool.isPointInPolygon(new LatLng(29.5, 112.5), square()));
        // Longitude 111.9 lies just west of the square's west edge at 112.
        assertFalse(MathTool.isPointInPolygon(new LatLng(28.5, 111.9), square()));
        // vertices and edges count as inside, so an unchanged map view is inside its own corners
        assertTrue(MathTool.isPointInPolygon(new LatLng(28.0, 112.0), square()));
        // A point halfway along the south edge counts as inside, just like a vertex.
        assertTrue(MathTool.isPointInPolygon(new LatLng(28.0, 112.5), square()));
    }

    @Test
    public void triangleAndTooFewPoints() {
        ArrayList<LatLng> triangle = new ArrayList<LatLng>(Arrays.asList(new LatLng(0, 0),
                new LatLng(0, 10), new LatLng(10, 0)));
        assertTrue(MathTool.isPointInPolygon(new LatLng(2, 2), triangle));
        // The hypotenuse runs where latitude plus longitude is 10; (2, 2) sums to 4 and is inside,
        // (6, 6) sums to 12 and is outside.
        assertFalse(MathTool.isPointInPolygon(new LatLng(6, 6), triangle));
        // Two points enclose no area, so even a point between their coordinates is not inside.
        assertFalse(MathTool.isPointInPolygon(new LatLng(2, 2),
                new ArrayList<LatLng>(Arrays.asList(new LatLng(0, 0), new LatLng(0, 10)))));
    }
}
