/*
 * Fires on the Timer thread after the delay set in startTimeout, then hands the cancel to the
 * extractor's handler through a TimeoutRunnable.
 */
package com.iflytek.ui.helper;

import java.util.TimerTask;

final class TimeoutTask extends TimerTask {
    final SmsCodeExtractor extractor;

    TimeoutTask(SmsCodeExtractor smsCodeExtractor) {
        extractor = smsCodeExtractor;
    }

    @Override
    public void run() {
        extractor.handler.post(new TimeoutRunnable(this));
    }
}
