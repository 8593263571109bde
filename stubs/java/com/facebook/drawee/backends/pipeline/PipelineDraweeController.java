// Stand-in for Fresco's PipelineDraweeController (see Fresco in this package): the image request a
// SimpleDraweeView loads through the image pipeline.
package com.facebook.drawee.backends.pipeline;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

public class PipelineDraweeController implements DraweeController {

    private final ImageRequest imageRequest;

    PipelineDraweeController(ImageRequest imageRequest) {
        this.imageRequest = imageRequest;
    }

    public ImageRequest getImageRequest() {
        return imageRequest;
    }
}
