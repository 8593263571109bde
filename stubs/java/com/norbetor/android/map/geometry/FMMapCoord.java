/*
 * Stand-in for the indoor-map SDK renderer (com.norbetor.android.map), whose real engine is native.
 * A map coordinate in metres on one floor.
 */
package com.norbetor.android.map.geometry;

public class FMMapCoord {
    public double x;
    public double y;
    public double z;

    public FMMapCoord(double x, double y) {
        this(x, y, 0);
    }

    public FMMapCoord(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** "x,y,z", e.g. "14.0,4.5,0.0" */
    @Override
    public String toString() {
        return x + "," + y + "," + z;
    }
}
