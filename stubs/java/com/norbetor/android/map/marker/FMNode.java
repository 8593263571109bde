/*
 * Stand-in for the indoor-map SDK renderer (com.norbetor.android.map), whose real engine is native.
 * An element of the map that can be tapped.
 */
package com.norbetor.android.map.marker;

public abstract class FMNode {
    private final int groupId;

    protected FMNode(int groupId) {
        this.groupId = groupId;
    }

    /** The floor the node is on. */
    public int getGroupId() {
        return groupId;
    }
}
