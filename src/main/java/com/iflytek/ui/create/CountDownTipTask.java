/*
 * Shows the record count-down tip toast on the fragment reached through the timer task's handler;
 * RecordTimerTask posts it at most once.
 */
package com.iflytek.ui.create;

import com.iflytek.ringdiyclient.R;

final class CountDownTipTask implements Runnable {
    final RecordTimerTask timerTask;
    
    CountDownTipTask(RecordTimerTask timerTask) {
        this.timerTask = timerTask;
    }

    public final void run() {
        timerTask.handler.fragment.toast(R.string.record_count_down_tip);
    }
}
