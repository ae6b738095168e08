/*
 * Timer tick for recording that derives the elapsed time from the number of collected frame gains
 * and reports it. It caps the rounded value at 300 with a tip at 270, posting UI work to the
 * fragment's handler because a TimerTask runs on the Timer's thread.
 */
package com.iflytek.ui.create;

import java.util.TimerTask;

final class RecordTimerTask extends TimerTask {
    final RecordRingFragment.TimerHandler handler;
    
    RecordTimerTask(RecordRingFragment.TimerHandler handler) {
        super();
        this.handler = handler;
    }

    public final void run() {
        handler.mTime = handler.fragment.mWaveformView.pixelToTimeUnscaled(handler.fragment.mFrameGains.size());
        handler.fragment.onTimer(handler.mTime);
        // Round the elapsed time to whole seconds
        int seconds = (int) handler.mTime;
        // The fraction is scaled to hundredths and rounded: 12.497 gives 50 and rounds up to 13,
        // while 12.49 gives 49 and stays at 12.
        if ((int) ((100.0d * (handler.mTime - ((double) ((int) handler.mTime)))) + 0.5d) >= 50) {
            seconds++;
        }
        handler.fragment.mDuration = seconds;
        if (seconds >= 300) {
            // Cancels both this task and the whole Timer before posting TimeLimitTask, so no more
            // ticks follow.
            cancel();
            handler.mMyTimer.cancel();
            handler.fragment.mHandler.post(new TimeLimitTask(this));
        } else if (seconds >= 270 && !handler.mHasCutDownTip) {
            // mHasCutDownTip limits the tip to a single post.
            handler.mHasCutDownTip = true;
            handler.fragment.mHandler.post(new CountDownTipTask(this));
        }
    }
}
