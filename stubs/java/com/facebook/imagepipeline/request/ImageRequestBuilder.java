// Stand-in for Fresco's ImageRequestBuilder (see com.facebook.drawee.backends.pipeline.Fresco).
package com.facebook.imagepipeline.request;

import android.net.Uri;

import com.facebook.imagepipeline.common.ResizeOptions;

public class ImageRequestBuilder {

    private Uri sourceUri;
    private ResizeOptions resizeOptions;
    private boolean progressiveRenderingEnabled;

    private ImageRequestBuilder(Uri uri) {
        sourceUri = uri;
    }

    public static ImageRequestBuilder newBuilderWithSource(Uri uri) {
        if (uri == null) {
            throw new NullPointerException("uri");
        }
        return new ImageRequestBuilder(uri);
    }

    public ImageRequestBuilder setResizeOptions(ResizeOptions resizeOptions) {
        this.resizeOptions = resizeOptions;
        return this;
    }

    /** Kept on the request; the stand-in always delivers the whole image at once. */
    public ImageRequestBuilder setProgressiveRenderingEnabled(boolean enabled) {
        progressiveRenderingEnabled = enabled;
        return this;
    }

    Uri getSourceUri() {
        return sourceUri;
    }

    ResizeOptions getResizeOptions() {
        return resizeOptions;
    }

    boolean isProgressiveRenderingEnabled() {
        return progressiveRenderingEnabled;
    }

    public ImageRequest build() {
        return new ImageRequest(this);
    }
}
