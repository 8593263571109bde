/*
 * Stand-in for the indoor-map SDK renderer (com.norbetor.android.map), whose real engine is native.
 * A layer that FMMap.addLayer / removeLayer take.
 */
package com.norbetor.android.map.layer;

public abstract class FMLayer {
}
