/*
 * Stand-in for the indoor-map SDK renderer (com.norbetor.android.map), whose real engine is native.
 */
package com.norbetor.android.map.event;

import com.norbetor.android.map.marker.FMNode;

public interface OnFMNodeListener {
    boolean onClick(FMNode node);

    boolean onLongPress(FMNode node);
}
