// Stand-in for Fresco's SimpleDraweeView (see com.facebook.drawee.backends.pipeline.Fresco): an
// ImageView that shows the image of a uri (http, https, file, res:///<id>, asset, content),
// loaded through the image pipeline, and keeps the uri it was given. Until the image arrives the
// view keeps what it showed; a null uri clears it. Like the real view it needs Fresco.initialize
// to have run before it is built.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.concurrent.Executor;

public class SimpleDraweeView extends ImageView {

    private static final Executor MAIN_EXECUTOR = new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    private Uri uri;
    private DraweeController controller;
    private DataSource<CloseableReference<CloseableImage>> loading;

    public SimpleDraweeView(Context context) {
        super(context);
        checkInitialized();
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        checkInitialized();
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        checkInitialized();
    }

    private static void checkInitialized() {
        if (!Fresco.hasBeenInitialized()) {
            throw new NullPointerException("SimpleDraweeView was not initialized!");
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        setController(Fresco.newDraweeControllerBuilder().setUri(uri).build());
    }

    /** The uri last set, or null. */
    public Uri getImageUri() {
        return uri;
    }

    public DraweeController getController() {
        return controller;
    }

    public void setController(DraweeController controller) {
        this.controller = controller;
        ImageRequest request = controller instanceof PipelineDraweeController
                ? ((PipelineDraweeController) controller).getImageRequest() : null;
        stopLoading();
        uri = request == null ? null : request.getSourceUri();
        if (request == null) {
            super.setImageDrawable(null);
            return;
        }
        final DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(request, this);
        loading = dataSource;
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                // Only the latest request may change the picture.
                if (loading == dataSource && bitmap != null) {
                    setImageBitmap(bitmap);
                }
            }

            @Override
            protected void onFailureImpl(
                    DataSource<CloseableReference<CloseableImage>> failed) {
            }
        }, MAIN_EXECUTOR);
    }

    /** A resource set directly replaces the uri, and an image still loading is dropped. */
    @Override
    public void setImageResource(int resId) {
        stopLoading();
        uri = null;
        controller = null;
        super.setImageResource(resId);
    }

    private void stopLoading() {
        if (loading != null) {
            loading.close();
            loading = null;
        }
    }
}
