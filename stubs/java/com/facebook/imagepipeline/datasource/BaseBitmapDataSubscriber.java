// Stand-in for Fresco's BaseBitmapDataSubscriber (see com.facebook.drawee.backends.pipeline.Fresco):
// hands the decoded Bitmap of a finished request to onNewResultImpl, or the source to
// onFailureImpl.
package com.facebook.imagepipeline.datasource;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;

public abstract class BaseBitmapDataSubscriber
        implements DataSubscriber<CloseableReference<CloseableImage>> {

    @Override
    public void onNewResult(DataSource<CloseableReference<CloseableImage>> dataSource) {
        CloseableReference<CloseableImage> ref = dataSource.getResult();
        Bitmap bitmap = null;
        if (ref != null && ref.isValid() && ref.get() instanceof CloseableStaticBitmap) {
            bitmap = ((CloseableStaticBitmap) ref.get()).getUnderlyingBitmap();
        }
        onNewResultImpl(bitmap);
    }

    @Override
    public void onFailure(DataSource<CloseableReference<CloseableImage>> dataSource) {
        onFailureImpl(dataSource);
    }

    protected abstract void onNewResultImpl(Bitmap bitmap);

    protected abstract void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource);
}
