/*
 * Receives the result of a waveform computation for a recorded file and moves both outcomes onto
 * the UI thread with runOnUiThread. It carries the file path along so either UI task can start
 * playback.
 */
package com.iflytek.ui.create;

import java.util.ArrayList;

final class WaveComputeListener implements ComputeWaveHelper.OnComputeWaveListener {
    final RecordRingFragment fragment;
    final String path;
    
    WaveComputeListener(RecordRingFragment fragment, String path) {
        this.fragment = fragment;
        this.path = path;
    }

    public final void onComputeWaveSuccess(ArrayList<Integer> waveForData) {
        fragment.mActivity.runOnUiThread(new WaveSuccessUiTask(this, waveForData));
    }

    public final void onComputeWaveError() {
        fragment.mActivity.runOnUiThread(new WaveErrorUiTask(this));
    }
}
