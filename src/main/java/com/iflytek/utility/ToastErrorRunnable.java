/*
 * Posted to the RequestExecutor's handler when a background request without a callback reports an
 * error. It shows the task's requestTag as a short toast through the application instance, and
 * shows nothing when the tag is null.
 */
package com.iflytek.utility;

import android.widget.Toast;

import com.iflytek.ui.MyApplication;

final class ToastErrorRunnable implements Runnable {
    final RequestExecutor.BackgroundRequestTask owner;

    ToastErrorRunnable(RequestExecutor.BackgroundRequestTask backgroundRequestTask) {
        owner = backgroundRequestTask;
    }

    @Override
    public final void run() {
        if (owner.requestTag != null) {
            Toast.makeText(MyApplication.getInstance(), owner.requestTag, Toast.LENGTH_SHORT).show();
        }
    }
}
