/*
 * On each timer tick, posts a RefreshTimerRunnable to the owner's postHandler, moving the work off
 * the timer thread.
 */
package com.iflytek.ui;

import java.util.TimerTask;

final class RefreshTimerTask extends TimerTask {

    final BusinessStatusManager owner;

    RefreshTimerTask(BusinessStatusManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.postHandler.post(new RefreshTimerRunnable(this));
    }

}
