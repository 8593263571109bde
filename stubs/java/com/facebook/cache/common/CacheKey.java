// Stand-in for Fresco's CacheKey (see com.facebook.drawee.backends.pipeline.Fresco): names one
// entry of the image disk cache.
package com.facebook.cache.common;

public interface CacheKey {

    String getUriString();
}
