/*
 * Stand-in for the indoor-map SDK renderer (com.norbetor.android.map), whose real engine is native.
 */
package com.norbetor.android.map;

public enum FMViewMode {
    FMVIEW_MODE_2D,
    FMVIEW_MODE_3D
}
