package com.iflytek.control.dialog;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * Listener that notifies the dialog once the image is shown and,
 * if a report is awaited, switches to the checking state.
 */
final class CheckupImageLoadListener extends BaseControllerListener {

    final RingCheckupDialog dialog;

    CheckupImageLoadListener(RingCheckupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
        ImageInfo info = (ImageInfo) imageInfo;
        if (info != null) {
            RingCheckupDialog.onImageShown(dialog);
            // Drops any pending message 2, so the result view is not shown again after the image
            // is already shown.
            dialog.handler.removeMessages(2);
            // If a report is still awaited, the view switches to the checking state.
            if (dialog.waitingReport) {
                RingCheckupDialog.showCheckingState(dialog);
            }
        }
    }
}
