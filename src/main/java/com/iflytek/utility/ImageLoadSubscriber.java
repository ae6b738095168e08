/*
 * Fresco data subscriber that delivers a decoded bitmap, or a failure, to an
 * ImageLoader.ImageLoadListener. On a finished result it clones the bitmap reference and passes
 * the underlying Bitmap to the listener with request code 100. It then closes both references. On
 * failure it reports the url with error code -1.
 */
package com.iflytek.utility;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.image.CloseableBitmap;

final class ImageLoadSubscriber extends BaseDataSubscriber<CloseableReference<CloseableBitmap>> {
    final int requestCode;
    final ImageLoader.ImageLoadListener listener;
    final String url;

    ImageLoadSubscriber(ImageLoader.ImageLoadListener listener, String url) {
        this.listener = listener;
        requestCode = 100;
        this.url = url;
    }

    @Override
    public final void onNewResultImpl(
            DataSource<CloseableReference<CloseableBitmap>> dataSource) {
        // Results from a data source that has not finished are ignored, so the listener only ever
        // sees the finished image.
        if (!dataSource.isFinished()) {
            return;
        }
        CloseableReference<CloseableBitmap> imageReference = dataSource.getResult();
        if (imageReference != null) {
            // The clone keeps the bitmap referenced while the listener runs; the finally block
            // closes both the clone and the original even if the listener throws.
            CloseableReference<CloseableBitmap> closeableReference = imageReference.clone();
            try {
                CloseableBitmap closeableBitmap = closeableReference.get();
                Bitmap bitmap = closeableBitmap.getUnderlyingBitmap();
                // A missing or recycled bitmap, or no listener, means no callback at all on this
                // path.
                if (bitmap != null && !bitmap.isRecycled() && listener != null) {
                    listener.onLoadImageComplete(requestCode, bitmap);
                }
            } finally {
                imageReference.close();
                closeableReference.close();
            }
        }
    }

    @Override
    public final void onFailureImpl(DataSource dataSource) {
        dataSource.getFailureCause();
        if (listener != null) {
            listener.onLoadImageFailed(requestCode, url, -1);
        }
    }
}
