/*
 * Stand-in for the indoor-map SDK renderer (com.norbetor.android.map), whose real engine is native.
 */
package com.norbetor.android.map;

import com.norbetor.android.map.geometry.FMMapCoord;

/** The map point under a screen position. */
public class FMPickMapCoordResult {
    private final int groupId;
    private final FMMapCoord mapCoord;

    public FMPickMapCoordResult(int groupId, FMMapCoord mapCoord) {
        this.groupId = groupId;
        this.mapCoord = mapCoord;
    }

    public int getGroupId() {
        return groupId;
    }

    public FMMapCoord getMapCoord() {
        return mapCoord;
    }
}
