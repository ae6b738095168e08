/*
 * Posted when a background request without a callback completes with no result or a failed one. It
 * shows the task's requestTag as a short toast through the application instance; unlike
 * ToastErrorRunnable, it does not test the tag first.
 */
package com.iflytek.utility;

import android.widget.Toast;

import com.iflytek.ui.MyApplication;

final class ToastFailureRunnable implements Runnable {
    final RequestExecutor.BackgroundRequestTask owner;

    ToastFailureRunnable(RequestExecutor.BackgroundRequestTask backgroundRequestTask) {
        owner = backgroundRequestTask;
    }

    @Override
    public final void run() {
        Toast.makeText(MyApplication.getInstance(), owner.requestTag, Toast.LENGTH_SHORT).show();
    }
}
