/*
 * Runs on the fragment's handler when RecordTimerTask reaches its limit: shows the limit toast,
 * swaps the record button to its disabled image and makes it unclickable, then stops recording.
 */
package com.iflytek.ui.create;

import com.iflytek.ringdiyclient.R;

final class TimeLimitTask implements Runnable {
    final RecordTimerTask timerTask;
    
    TimeLimitTask(RecordTimerTask timerTask) {
        this.timerTask = timerTask;
    }

    public final void run() {
        timerTask.handler.fragment.toast(R.string.record_limit_time_tip);
        timerTask.handler.fragment.mRecordBtn.setImageResource(R.drawable.create_record_src_noclick);
        timerTask.handler.fragment.mRecordBtn.setClickable(false);
        timerTask.handler.fragment.onStopRecord();
    }
}
