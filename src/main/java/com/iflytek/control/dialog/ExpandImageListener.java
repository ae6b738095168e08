/*
 * Fresco controller listener that hides the loading bar of an ImageExpandDialog once the final
 * image is set.
 */
package com.iflytek.control.dialog;

import android.graphics.drawable.Animatable;
import android.view.View;
import android.widget.ProgressBar;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

final class ExpandImageListener extends BaseControllerListener {
    final ImageExpandDialog owner;

    ExpandImageListener(ImageExpandDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
        // Does nothing without image info or after the owner's onDismiss has cleared
        // loadingBarRef; the weak reference itself may also yield null.
        if (((ImageInfo) imageInfo == null) || (owner.loadingBarRef == null)) {
            return;
        }
        ProgressBar bar = owner.loadingBarRef.get();
        if (bar != null) {
            bar.setVisibility(View.GONE);
        }
    }
}
