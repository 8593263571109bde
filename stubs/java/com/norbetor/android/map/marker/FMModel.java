/*
 * Stand-in for the indoor-map SDK renderer (com.norbetor.android.map), whose real engine is native.
 * A model of the map (a stall has data type 200401); read from the map file, it keeps the colour
 * the app sets.
 */
package com.norbetor.android.map.marker;

import com.norbetor.android.map.geometry.FMMapCoord;

public class FMModel extends FMNode {
    private final String name;
    private final long dataType;
    private final FMMapCoord center;
    private final double width;
    private final double length;
    private int color;

    public FMModel(String name, long dataType, int groupId, FMMapCoord center, double width, double length) {
        super(groupId);
        this.name = name;
        this.dataType = dataType;
        this.center = center;
        this.width = width;
        this.length = length;
    }

    public String getName() {
        return name;
    }

    public long getDataType() {
        return dataType;
    }

    public FMMapCoord getCenterMapCoord() {
        return new FMMapCoord(center.x, center.y, center.z);
    }

    /** Whether a map point lies on the model's footprint (width along x, length along y). */
    public boolean contains(FMMapCoord coord) {
        return Math.abs(coord.x - center.x) <= width / 2 && Math.abs(coord.y - center.y) <= length / 2;
    }

    /** @param color an ARGB colour; 0 is the theme's own colour */
    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
