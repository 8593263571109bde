/*
 * Loads a Banner image through Fresco's image pipeline. The path becomes a URI request, and the
 * decoded bitmap arrives in a subscriber. A copy of that bitmap is then posted to the ImageView.
 * Failures and null bitmaps leave the view unchanged.
 */
package com.rennevel.smarkparking.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.youth.banner.loader.ImageLoader;

/**
 * Banner 的图片加载：通过 Fresco 的图片管线取图，放进 ImageView
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, final ImageView imageView) {
        if (path == null) {
            return;
        }
        // Any path object is used through its toString form, parsed as a URI.
        ImageRequest imageRequest = ImageRequest.fromUri(Uri.parse(path.toString()));
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(imageRequest, context);
        // CallerThreadExecutor runs the callbacks on whichever thread delivers the result, which
        // is why the view update below is posted instead of done inline.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                // the pipeline may recycle its bitmap once this call returns
                final Bitmap copy = bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
                // post hands the copy to the view's UI thread; the copy falls back to ARGB_8888
                // when the source bitmap reports no config.
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(copy);
                    }
                });
            }

            // Load failures are ignored; the ImageView keeps whatever it showed before.
            @Override
            public void onFailureImpl(DataSource dataSource) {
            }
        }, CallerThreadExecutor.getInstance());
    }
}
