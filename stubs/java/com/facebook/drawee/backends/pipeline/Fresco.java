// Stand-in for Fresco (com.facebook.fresco), the image library behind SimpleDraweeView. The served
// Fresco 0.9.0 has this API, but its pipeline keeps every image in native memory
// (libmemchunk, libbitmaps, libimagepipeline), built for Android's C library and libjnigraphics,
// which a JVM under Robolectric cannot load on x86 or Arm. This stand-in does the same work in
// plain Java: ImagePipeline loads uris on background threads, keeps network images in a disk cache
// under the app's cache dir and decodes them with BitmapFactory.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;

public class Fresco {

    private static volatile boolean initialized;

    private Fresco() {
    }

    public static void initialize(Context context) {
        initialize(context, ImagePipelineConfig.newBuilder(context).build());
    }

    /** Each call builds a new pipeline with this config (the disk cache is kept). */
    public static void initialize(Context context, ImagePipelineConfig config) {
        ImagePipelineFactory.initialize(config);
        initialized = true;
    }

    public static boolean hasBeenInitialized() {
        return initialized;
    }

    public static ImagePipelineFactory getImagePipelineFactory() {
        return ImagePipelineFactory.getInstance();
    }

    public static ImagePipeline getImagePipeline() {
        return getImagePipelineFactory().getImagePipeline();
    }

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        // Works even before initialize here; Fresco builds this from a supplier that only
        // initialize sets.
        return new PipelineDraweeControllerBuilder();
    }
}
