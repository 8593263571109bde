// Stand-in for Fresco's ImagePipelineFactory (see com.facebook.drawee.backends.pipeline.Fresco):
// holds the pipeline and its disk cache, built by Fresco.initialize.
package com.facebook.imagepipeline.core;

import com.facebook.cache.disk.DiskStorageCache;

import java.io.File;

public class ImagePipelineFactory {

    private static ImagePipelineFactory instance;

    private final ImagePipelineConfig config;
    private final DiskStorageCache mainDiskStorageCache;
    private final ImagePipeline imagePipeline;

    private ImagePipelineFactory(ImagePipelineConfig config) {
        this.config = config;
        mainDiskStorageCache = new DiskStorageCache(
                new File(config.getContext().getCacheDir(), "image_cache"));
        imagePipeline = new ImagePipeline(config, mainDiskStorageCache);
    }

    /** Each call replaces the factory; the disk cache folder stays the same. */
    public static synchronized void initialize(ImagePipelineConfig config) {
        instance = new ImagePipelineFactory(config);
    }

    public static synchronized ImagePipelineFactory getInstance() {
        if (instance == null) {
            throw new NullPointerException("ImagePipelineFactory was not initialized!");
        }
        return instance;
    }

    public ImagePipelineConfig getConfig() {
        return config;
    }

    public ImagePipeline getImagePipeline() {
        return imagePipeline;
    }

    public DiskStorageCache getMainDiskStorageCache() {
        return mainDiskStorageCache;
    }
}
