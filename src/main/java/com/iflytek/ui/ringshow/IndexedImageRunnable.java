/*
 * Runs on the UI thread after a slot's prefetch completes and decides how to show that slot's URL
 * based on its index.
 */
package com.iflytek.ui.ringshow;

import android.graphics.drawable.Drawable;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.utility.ImageLoader;

final class IndexedImageRunnable implements Runnable {
    final ImageLoadSubscriber subscriber;

    IndexedImageRunnable(ImageLoadSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public final void run() {
        SimpleDraweeView sdv = (SimpleDraweeView) subscriber.controller.flipper.getChildAt(subscriber.index);
        if (subscriber.index == 0) {
            // 第一张还没有显示则立即加载新图；已经显示则延迟10s再加载
            boolean show = true;
            GenericDraweeHierarchy hierarchy = sdv.getHierarchy();
            if (hierarchy != null) {
                Drawable drawable = hierarchy.getTopLevelDrawable();
                // A hierarchy with no top-level drawable counts as not yet shown. With no
                // hierarchy, show stays true and the load is immediate.
                show = drawable == null;
            }

            sdv.postDelayed(new DelayedImageLoadRunnable(subscriber.controller, sdv, subscriber.url),
                    show ? 0L : 10000L);
        } else if (subscriber.index == 1) {
            ImageLoader.displayImage(sdv, subscriber.url, subscriber.controller.new ImageSizeListener(subscriber.index, sdv));
            subscriber.controller.flipState |= 0x00000002;
            subscriber.controller.checkAndStartFlipping();
        } else {
            ImageLoader.displayImage(sdv, subscriber.url, subscriber.controller.new ImageSizeListener(subscriber.index, sdv));
        }

    }
}
