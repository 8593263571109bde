/*
 * Stand-in for the indoor-map SDK renderer (com.norbetor.android.map), whose real engine is native.
 * An image drawn at a map point.
 */
package com.norbetor.android.map.marker;

import android.graphics.Bitmap;

import com.norbetor.android.map.geometry.FMMapCoord;

public class FMImageMarker {
    /** Where the image sits above the point. */
    public enum FMImageMarkerOffsetMode {
        FMNODE_EXTENT_ABOVE,
        FMNODE_MODEL_ABOVE,
        FMNODE_CUSTOM_HEIGHT
    }

    public enum FMImageMarkerRenderMode {
        BILLBOARD
    }

    public enum FMImageMarkerAnchorMode {
        BOTTTOM_CENTER
    }

    private final FMMapCoord position;
    private final Bitmap bitmap;
    private int markerWidth;
    private int markerHeight;
    private FMImageMarkerOffsetMode offsetMode = FMImageMarkerOffsetMode.FMNODE_MODEL_ABOVE;
    private float customOffsetHeight;

    public FMImageMarker(FMMapCoord position, Bitmap bitmap) {
        this.position = position;
        this.bitmap = bitmap;
        if (bitmap != null) {
            markerWidth = bitmap.getWidth();
            markerHeight = bitmap.getHeight();
        }
    }

    public FMMapCoord getPosition() {
        return position;
    }

    public void setMarkerWidth(int width) {
        this.markerWidth = width;
    }

    public void setMarkerHeight(int height) {
        this.markerHeight = height;
    }

    public void setFMImageMarkerOffsetMode(FMImageMarkerOffsetMode offsetMode) {
        this.offsetMode = offsetMode;
    }

    /** Sets the mode to FMNODE_CUSTOM_HEIGHT with the given height. */
    public void setCustomOffsetHeight(float height) {
        this.offsetMode = FMImageMarkerOffsetMode.FMNODE_CUSTOM_HEIGHT;
        this.customOffsetHeight = height;
    }
}
