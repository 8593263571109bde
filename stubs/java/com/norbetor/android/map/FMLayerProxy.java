/*
 * Stand-in for the indoor-map SDK renderer (com.norbetor.android.map), whose real engine is native.
 * Creates and hands out the layers of an FMMap (FMMap.getFMLayerProxy()).
 */
package com.norbetor.android.map;

import com.norbetor.android.map.layer.FMImageLayer;
import com.norbetor.android.map.layer.FMLineLayer;
import com.norbetor.android.map.layer.FMModelLayer;

public class FMLayerProxy {
    private final FMMap map;

    FMLayerProxy(FMMap map) {
        this.map = map;
    }

    /** A new, empty image layer on the floor; add it with FMMap.addLayer. */
    public FMImageLayer createFMImageLayer(int groupId) {
        return new FMImageLayer(map, groupId);
    }

    /** The floor's model layer, one per floor of the open map. */
    public FMModelLayer getFMModelLayer(int groupId) {
        return map.getModelLayer(groupId);
    }

    /** The map's line layer. */
    public FMLineLayer getFMLineLayer() {
        return map.getLineLayer();
    }
}
