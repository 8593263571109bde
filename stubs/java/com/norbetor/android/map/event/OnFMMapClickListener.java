/*
 * Stand-in for the indoor-map SDK renderer (com.norbetor.android.map), whose real engine is native.
 */
package com.norbetor.android.map.event;

public interface OnFMMapClickListener {
    /** @param x @param y the tap in view pixels */
    void onMapClick(float x, float y);
}
