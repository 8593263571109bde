// Stand-in for Fresco's ImageRequest (see com.facebook.drawee.backends.pipeline.Fresco): which image
// to load and how.
package com.facebook.imagepipeline.request;

import android.net.Uri;

import com.facebook.imagepipeline.common.ResizeOptions;

public class ImageRequest {

    private final Uri sourceUri;
    private final ResizeOptions resizeOptions;
    private final boolean progressiveRenderingEnabled;

    ImageRequest(ImageRequestBuilder builder) {
        sourceUri = builder.getSourceUri();
        resizeOptions = builder.getResizeOptions();
        progressiveRenderingEnabled = builder.isProgressiveRenderingEnabled();
    }

    /** Returns null for a null uri. */
    public static ImageRequest fromUri(Uri uri) {
        return uri == null ? null : ImageRequestBuilder.newBuilderWithSource(uri).build();
    }

    public Uri getSourceUri() {
        return sourceUri;
    }

    public ResizeOptions getResizeOptions() {
        return resizeOptions;
    }

    public boolean getProgressiveRenderingEnabled() {
        return progressiveRenderingEnabled;
    }
}
