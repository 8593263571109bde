/*
 * Stand-in for the indoor-map SDK renderer (com.norbetor.android.map), whose real engine is native.
 * Image markers on one floor.
 */
package com.norbetor.android.map.layer;

import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.marker.FMImageMarker;

import java.util.ArrayList;

public class FMImageLayer extends FMLayer {
    private final FMMap map;
    private final int groupId;
    private final ArrayList<FMImageMarker> markers = new ArrayList<FMImageMarker>();

    public FMImageLayer(FMMap map, int groupId) {
        this.map = map;
        this.groupId = groupId;
    }

    public int getGroupId() {
        return groupId;
    }

    public synchronized void addMarker(FMImageMarker marker) {
        markers.add(marker);
    }

    public synchronized void removeMarker(FMImageMarker marker) {
        markers.remove(marker);
    }

    public synchronized void removeAll() {
        markers.clear();
    }

    public synchronized boolean contains(FMImageMarker marker) {
        return markers.contains(marker);
    }

    /** A copy of the markers in the order added. */
    public synchronized ArrayList<FMImageMarker> getAll() {
        return new ArrayList<FMImageMarker>(markers);
    }
}
