// Stand-in for Fresco's PipelineDraweeControllerBuilder (see Fresco in this package).
package com.facebook.drawee.backends.pipeline;

import android.net.Uri;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

public class PipelineDraweeControllerBuilder {

    private ImageRequest imageRequest;

    PipelineDraweeControllerBuilder() {
    }

    /** The new controller replaces the old one on the view, so nothing is taken over from it. */
    public PipelineDraweeControllerBuilder setOldController(DraweeController oldController) {
        return this;
    }

    public PipelineDraweeControllerBuilder setImageRequest(ImageRequest imageRequest) {
        this.imageRequest = imageRequest;
        return this;
    }

    public PipelineDraweeControllerBuilder setUri(Uri uri) {
        return setImageRequest(ImageRequest.fromUri(uri));
    }

    public DraweeController build() {
        return new PipelineDraweeController(imageRequest);
    }
}
