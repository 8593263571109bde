// Stand-in for Fresco's BinaryResource (see com.facebook.drawee.backends.pipeline.Fresco): bytes
// held by the image disk cache.
package com.facebook.binaryresource;

import java.io.IOException;
import java.io.InputStream;

public interface BinaryResource {

    /**
     * Fresco's BinaryResource also has read(), which gives all the bytes; this stub has only
     * openStream and size.
     */
    InputStream openStream() throws IOException;

    long size();
}
