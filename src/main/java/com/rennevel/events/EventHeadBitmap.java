/*
 * Mutable holder for one Bitmap, set at construction and replaceable later; the getter returns
 * that same reference.
 */
package com.rennevel.events;

import android.graphics.Bitmap;

public class EventHeadBitmap {
    Bitmap headBitmap;

    public Bitmap getHeadBitmap() {
        return headBitmap;
    }

    public void setHeadBitmap(Bitmap headBitmap) {
        this.headBitmap = headBitmap;
    }

    public EventHeadBitmap(Bitmap headBitmap) {
        this.headBitmap = headBitmap;
    }
}
