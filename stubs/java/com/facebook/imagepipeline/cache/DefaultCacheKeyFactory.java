// Stand-in for Fresco's DefaultCacheKeyFactory (see com.facebook.drawee.backends.pipeline.Fresco):
// the disk cache key of a request is its source uri.
package com.facebook.imagepipeline.cache;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.request.ImageRequest;

public class DefaultCacheKeyFactory {

    private static final DefaultCacheKeyFactory INSTANCE = new DefaultCacheKeyFactory();

    public static DefaultCacheKeyFactory getInstance() {
        return INSTANCE;
    }

    public CacheKey getEncodedCacheKey(ImageRequest request) {
        return new SimpleCacheKey(request.getSourceUri().toString());
    }
}
