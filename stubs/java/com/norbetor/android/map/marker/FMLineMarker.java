/*
 * Stand-in for the indoor-map SDK renderer (com.norbetor.android.map), whose real engine is native.
 * A line (such as a route) made of one segment per floor.
 */
package com.norbetor.android.map.marker;

import java.util.ArrayList;

public class FMLineMarker {
    public enum FMLineType {
        FMLINE_TEXTURE_DEFAULT
    }

    public enum FMLineMode {
        FMLINE_PLANE
    }

    private final ArrayList<FMSegment> segments;
    private float lineWidth = 2f;

    public FMLineMarker(ArrayList<FMSegment> segments) {
        this.segments = segments;
    }

    public ArrayList<FMSegment> getSegments() {
        return segments;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }
}
