package com.iflytek.phoneshow.ipc.callshow;

import com.iflytek.phoneshow.ipc.floatview.FloatViewLocalManager;

/**
 * Dismisses the float view. It is posted by DismissReceiver so that it runs on the service's
 * handler thread.
 */
class DismissRunnable implements Runnable {
    final DismissReceiver receiver;

    DismissRunnable(DismissReceiver dismissReceiver) {
        this.receiver = dismissReceiver;
    }

    @Override
    public void run() {
        FloatViewLocalManager.getInstance().dismissFloatView("");
    }
}
