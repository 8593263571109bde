/*
 * Stand-in for the indoor-map SDK renderer (com.norbetor.android.map), whose real engine is native.
 * The part of a line on one floor.
 */
package com.norbetor.android.map.marker;

import com.norbetor.android.map.geometry.FMMapCoord;

import java.util.ArrayList;

public class FMSegment {
    private final int groupId;
    private final ArrayList<FMMapCoord> points;

    public FMSegment(int groupId, ArrayList<FMMapCoord> points) {
        this.groupId = groupId;
        this.points = points;
    }

    public int getGroupId() {
        return groupId;
    }

    public ArrayList<FMMapCoord> getPoints() {
        return points;
    }
}
