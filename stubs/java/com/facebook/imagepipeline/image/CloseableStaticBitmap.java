// Stand-in for Fresco's CloseableStaticBitmap (see com.facebook.drawee.backends.pipeline.Fresco): a
// decoded image held as one Bitmap.
package com.facebook.imagepipeline.image;

import android.graphics.Bitmap;

public class CloseableStaticBitmap extends CloseableImage {

    private Bitmap bitmap;

    public CloseableStaticBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public synchronized Bitmap getUnderlyingBitmap() {
        return bitmap;
    }

    @Override
    public synchronized int getWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    @Override
    public synchronized int getHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    @Override
    public synchronized boolean isClosed() {
        return bitmap == null;
    }

    /** Drops the reference only: views may still show the bitmap, so it is not recycled. */
    @Override
    public synchronized void close() {
        bitmap = null;
    }
}
