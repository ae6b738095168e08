/*
 * Bitmap subscriber for the first flipper URL. On a non-null result it converts the bitmap with
 * BitmapUtil.convert and sends it in a what=1 message to the controller's handler, where
 * FlipperHandlerCallback shows it in child 0. Failures are ignored.
 */
package com.iflytek.ui.ringshow;

import android.graphics.Bitmap;
import android.os.Message;

import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.iflytek.crop.BitmapUtil;

final class FirstImageSubscriber extends BaseBitmapDataSubscriber {
    final ImageFlipperController controller;

    FirstImageSubscriber(ImageFlipperController flipperController) {
        controller = flipperController;
    }

    @Override
    public final void onNewResultImpl(Bitmap bitmap) {
        if (bitmap != null) {
            Bitmap source = BitmapUtil.convert(bitmap);
            // Nothing is sent without a size callback, because the handler's case 1 calls
            // sizeListener without checking it.
            if (controller.sizeListener != null) {
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = source;
                controller.handler.sendMessage(msg);
            }
        }
    }

    @Override
    public final void onFailureImpl(DataSource dataSource) {
    }
}
