/*
 * Ends the extractor's SMS code wait by calling cancelTimeout, run through the extractor's handler
 * after a CancelTimerTask fires.
 */
package com.iflytek.ui.helper;

/**
 * 执行任务runable
 */
final class CancelTimerRunnable implements Runnable {
    final CancelTimerTask task;

    CancelTimerRunnable(CancelTimerTask timeoutTask) {
        this.task = timeoutTask;
    }

    @Override
    public final void run() {
        task.extractor.cancelTimeout();
    }
}
