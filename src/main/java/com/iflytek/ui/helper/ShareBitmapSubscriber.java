/*
 * Receives the thumbnail that ShareController asked the image loader for, scales and recompresses
 * it into the controller's thumbnail, and if a share was waiting for it, closes the loading dialog
 * and reposts that share.
 */
package com.iflytek.ui.helper;

import android.graphics.Bitmap;

import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.iflytek.crop.BitmapUtil;

final class ShareBitmapSubscriber extends BaseBitmapDataSubscriber {
    final ShareController shareController;

    ShareBitmapSubscriber(ShareController sharecontroller) {
        super();
        shareController = sharecontroller;
    }
    @Override
    public final void onNewResultImpl(Bitmap bitmap){
        if (bitmap != null) {
            bitmap = BitmapUtil.scaleBitmap(bitmap);
            shareController.imageReady = true;
            // Cancels the pending 15-second timeout message, since the image arrived before it
            // fired.
            shareController.timeoutHandler.removeCallbacksAndMessages(null);
            shareController.thumbnail = ShareController.compressBitmap(bitmap);
            if (shareController.pending) {
                shareController.pending = false;
                shareController.dismissLoadingDialog();
                // The retry is posted to the handler rather than called directly, so it runs as a
                // separate message on the handler's thread.
                shareController.timeoutHandler.post(new DispatchShareTask(this));
            }
        }
    }
    @Override
    public final void onFailureImpl(DataSource dataSource){

    }
}
