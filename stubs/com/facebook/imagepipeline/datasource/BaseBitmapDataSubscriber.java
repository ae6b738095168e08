// Stand-in for Fresco's com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber (Fresco
// cannot run on the JVM): hands the decoded bitmap of a finished request to the subclass. The
// bitmap may only be used during the call.
package com.facebook.imagepipeline.datasource;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;

public abstract class BaseBitmapDataSubscriber extends BaseDataSubscriber<CloseableReference<CloseableImage>> {

    @Override
    protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
        if (!dataSource.isFinished()) {
            return;
        }
        CloseableReference<CloseableImage> ref = dataSource.getResult();
        Bitmap bitmap = null;
        if (ref != null && ref.get() instanceof CloseableBitmap) {
            bitmap = ((CloseableBitmap) ref.get()).getUnderlyingBitmap();
        }
        try {
            onNewResultImpl(bitmap);
        } finally {
            CloseableReference.closeSafely(ref);
        }
    }

    protected abstract void onNewResultImpl(Bitmap bitmap);
}
