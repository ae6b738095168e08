/*
 * Wraps a call to the talent rank fragment's static onEnjoyUserFailed, with the text and data
 * captured at construction, so the call can run later as a Runnable.
 */
package com.iflytek.ui.ringshow.fragment;

final class RingFileSetupRunnable implements Runnable {
    private final RingShowTalentRankFragment fragment;
    private final String text;
    private final Object data;

    RingFileSetupRunnable(RingShowTalentRankFragment fragment, String text, Object data) {
        this.fragment = fragment;
        this.text = text;
        this.data = data;
    }

    @Override
    public void run() {
        RingShowTalentRankFragment.onEnjoyUserFailed(fragment, this.text, this.data);
    }
}
