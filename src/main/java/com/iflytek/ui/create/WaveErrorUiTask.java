/*
 * Handles a failed waveform computation by closing the wait dialog and showing a toast, then still
 * plays the PCM file at mSampleRate.
 */
package com.iflytek.ui.create;

final class WaveErrorUiTask implements Runnable {
    final WaveComputeListener outer;
    
    WaveErrorUiTask(WaveComputeListener outer) {
        this.outer = outer;
    }

    public final void run() {
        outer.fragment.dismissWaitDialog();
        outer.fragment.toast("波形没有画出来哦~");
        outer.fragment.playPCMItem(outer.fragment.getPlayer(), outer.path, outer.fragment.mSampleRate);
    }
}
