// Stand-in for Fresco's ImagePipelineConfig (see com.facebook.drawee.backends.pipeline.Fresco): the
// settings the app gives the image pipeline.
package com.facebook.imagepipeline.core;

import android.content.Context;
import android.graphics.Bitmap;

public class ImagePipelineConfig {

    private final Context context;
    private final boolean downsampleEnabled;
    private final boolean resizeAndRotateEnabledForNetwork;
    private final Bitmap.Config bitmapsConfig;

    private ImagePipelineConfig(Builder builder) {
        context = builder.context;
        downsampleEnabled = builder.downsampleEnabled;
        resizeAndRotateEnabledForNetwork = builder.resizeAndRotateEnabledForNetwork;
        bitmapsConfig = builder.bitmapsConfig;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public Context getContext() {
        return context;
    }

    public boolean isDownsampleEnabled() {
        return downsampleEnabled;
    }

    public boolean isResizeAndRotateEnabledForNetwork() {
        return resizeAndRotateEnabledForNetwork;
    }

    public Bitmap.Config getBitmapConfig() {
        return bitmapsConfig;
    }

    public static class Builder {
        private final Context context;
        private boolean downsampleEnabled;
        private boolean resizeAndRotateEnabledForNetwork;
        private Bitmap.Config bitmapsConfig = Bitmap.Config.ARGB_8888;

        private Builder(Context context) {
            this.context = context.getApplicationContext() != null
                    ? context.getApplicationContext() : context;
        }

        public Builder setDownsampleEnabled(boolean enabled) {
            downsampleEnabled = enabled;
            return this;
        }

        public Builder setResizeAndRotateEnabledForNetwork(boolean enabled) {
            resizeAndRotateEnabledForNetwork = enabled;
            return this;
        }

        public Builder setBitmapsConfig(Bitmap.Config config) {
            bitmapsConfig = config;
            return this;
        }

        public ImagePipelineConfig build() {
            return new ImagePipelineConfig(this);
        }
    }
}
