// Stand-in for Fresco's CloseableImage (see com.facebook.drawee.backends.pipeline.Fresco): a
// decoded image.
package com.facebook.imagepipeline.image;

import java.io.Closeable;

public abstract class CloseableImage implements Closeable {

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract boolean isClosed();

    @Override
    public abstract void close();
}
