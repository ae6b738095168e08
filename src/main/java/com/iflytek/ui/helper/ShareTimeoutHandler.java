/*
 * Handler built by ShareController for its thumbnail wait. Message 10, sent 15 seconds after
 * construction when a thumbnail URL was given, marks the image ready so later shares send without
 * it; other messages are ignored.
 */
package com.iflytek.ui.helper;

import android.os.Handler;
import android.os.Message;

final class ShareTimeoutHandler extends Handler {
    final ShareController shareController;

    ShareTimeoutHandler(ShareController sharecontroller) {
        super();
        shareController = sharecontroller;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 10:
                shareController.imageReady = true;
                break;
            default:
                break;
        }
    }
}
