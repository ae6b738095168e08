/*
 * Runnable that ShareBitmapSubscriber posts once the thumbnail arrives; running it replays the
 * stored share through the controller's retryShare.
 */
package com.iflytek.ui.helper;

final class DispatchShareTask implements Runnable {
    final ShareBitmapSubscriber subscriber;

    DispatchShareTask(ShareBitmapSubscriber sharebitmapsubscriber) {
        super();
        subscriber = sharebitmapsubscriber;
    }

    @Override
    public final void run() {
        subscriber.shareController.retryShare();
    }
}
