/*
 * Timer task that fires on the Timer thread and posts a CancelTimerRunnable to the extractor's
 * handler, so cancelTimeout runs on the handler's thread.
 */
package com.iflytek.ui.helper;

import java.util.TimerTask;

/**
 * 取消超时任务
 */
public final class CancelTimerTask extends TimerTask {
    final SmsCodeExtractor extractor;

    public CancelTimerTask(SmsCodeExtractor smsCodeExtractor) {
        extractor = smsCodeExtractor;
    }

    @Override
    public void run() {
        extractor.handler.post(new CancelTimerRunnable(this));
    }
}
