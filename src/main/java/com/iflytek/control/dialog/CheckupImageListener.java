/*
 * Notifies the checkup dialog when an image finishes loading into a drawee; calls with null image
 * info are ignored, so the dialog only hears of images that were actually set.
 */
package com.iflytek.control.dialog;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * Listener that notifies the dialog once an image has been loaded.
 */
final class CheckupImageListener extends BaseControllerListener {

    final RingCheckupDialog dialog;

    CheckupImageListener(RingCheckupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
        ImageInfo info = (ImageInfo) imageInfo;
        if (info != null) {
            RingCheckupDialog.onImageReady(dialog);
        }
    }
}
