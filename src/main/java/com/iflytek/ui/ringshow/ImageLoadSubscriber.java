/*
 * Bitmap subscriber for one flipper slot's prefetch. It logs how long after the controller's last
 * updateUrls the result arrived. When needsRefresh is set and the bitmap is usable, it posts an
 * IndexedImageRunnable to the flipper so the display happens on the UI thread. Failures are only
 * logged.
 */
package com.iflytek.ui.ringshow;

import android.graphics.Bitmap;

import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.iflytek.utility.LogUtil;

final class ImageLoadSubscriber extends BaseBitmapDataSubscriber {
    final ImageFlipperController controller;
    final int index;
    final boolean needsRefresh;
    final String url;

    ImageLoadSubscriber(ImageFlipperController controller, int index,
                        boolean needsRefresh, String url) {
        super();
        this.controller = controller;
        this.index = index;
        this.needsRefresh = needsRefresh;
        this.url = url;
    }

    @Override
    public final void onNewResultImpl(Bitmap bitmap) {
        // updateTime stays 0 if updateUrls never ran, and then the logged value is milliseconds
        // since the epoch.
        long el = System.currentTimeMillis() - controller.updateTime;
        LogUtil.logError("ViewFlipperController", "image index" + index
                + " load times:" + el);
        if (needsRefresh && bitmap != null && !bitmap.isRecycled()) {
            controller.flipper.post(new IndexedImageRunnable(this));
        }
    }

    @Override
    public final void onFailureImpl(DataSource dataSource) {
        LogUtil.logError("ViewFlipperController", "image index" + index
                + " load failed:" + dataSource.getFailureCause());
    }
}
