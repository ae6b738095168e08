/*
 * Runs on the owner's post handler when the refresh timer fires. It requests binding, then cancels
 * and clears any retry timer.
 */
package com.iflytek.ui;

final class RefreshTimerRunnable implements Runnable {

    final RefreshTimerTask task;

    RefreshTimerRunnable(RefreshTimerTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.owner.requestBinding();
        if (task.owner.retryTimer != null) {
            task.owner.retryTimer.cancel();
            BusinessStatusManager.clearRetryTimer(task.owner);
        }
    }

}
