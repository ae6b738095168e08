/*
 * Deferred display of one URL into a drawee view, posted by IndexedImageRunnable for the first
 * flipper slot. The size listener is built with index 0, so the size it reports is recorded for
 * slot 0.
 */
package com.iflytek.ui.ringshow;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.utility.ImageLoader;

final class DelayedImageLoadRunnable implements Runnable {
    final ImageFlipperController controller;
    final SimpleDraweeView view;
    final String url;

    DelayedImageLoadRunnable(ImageFlipperController controller,
                             SimpleDraweeView sdv, String url) {
        this.controller = controller;
        view = sdv;
        this.url = url;
    }

    @Override
    public final void run() {
        ImageLoader.displayImage(view, url, controller.new ImageSizeListener(0, view));
    }
}
