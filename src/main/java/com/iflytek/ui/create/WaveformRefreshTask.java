/*
 * Redraws the record waveform from the current mFrameGains, passing false as setFrameGains' second
 * argument.
 */
package com.iflytek.ui.create;

final class WaveformRefreshTask implements Runnable {
    final RecordRingFragment fragment;
    
    WaveformRefreshTask(RecordRingFragment fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        fragment.mWaveformView.setFrameGains(fragment.mFrameGains, false);
    }
}
