/*
 * Stand-in for the indoor-map SDK renderer (com.norbetor.android.map), whose real engine is native.
 * Line markers (routes) of the map.
 */
package com.norbetor.android.map.layer;

import com.norbetor.android.map.marker.FMLineMarker;

import java.util.ArrayList;

public class FMLineLayer extends FMLayer {
    private final ArrayList<FMLineMarker> markers = new ArrayList<FMLineMarker>();

    public synchronized void addMarker(FMLineMarker marker) {
        markers.add(marker);
    }

    public synchronized void removeMarker(FMLineMarker marker) {
        markers.remove(marker);
    }

    public synchronized void removeAll() {
        markers.clear();
    }

    /** A copy of the markers in the order added. */
    public synchronized ArrayList<FMLineMarker> getAll() {
        return new ArrayList<FMLineMarker>(markers);
    }
}
