// Stand-in for Fresco's DraweeController (see com.facebook.drawee.backends.pipeline.Fresco): what a
// SimpleDraweeView shows, as built by PipelineDraweeControllerBuilder.
package com.facebook.drawee.interfaces;

public interface DraweeController {
}
