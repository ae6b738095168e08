/*
 * Calls cancelTimeout on its task's extractor; it is posted to the extractor's handler when the
 * one-hour TimeoutTask fires.
 */
package com.iflytek.ui.helper;

final class TimeoutRunnable implements Runnable {
    final TimeoutTask task;

    TimeoutRunnable(TimeoutTask timeoutTask) {
        this.task = timeoutTask;
    }

    @Override
    public final void run() {
        task.extractor.cancelTimeout();
    }
}
