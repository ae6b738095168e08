/*
 * Holds a frame size, a channel count, a cancel flag and a listener, and starts a WaveComputeTask
 * on a new thread for each computePcmWave call, passing itself. The fields are package-private,
 * and cancel sets the flag.
 */
package com.iflytek.ui.create;

import java.util.ArrayList;

public class ComputeWaveHelper {
    int mChannelCount;
    boolean mCancel = false;
    int mFrameBytes;
    OnComputeWaveListener mListener;

    public interface OnComputeWaveListener {
        void onComputeWaveError();

        void onComputeWaveSuccess(ArrayList<Integer> arrayList);
    }

    public ComputeWaveHelper(int frameBytes, int channelCount, OnComputeWaveListener listener) {
        this.mFrameBytes = frameBytes;
        this.mChannelCount = channelCount;
        this.mListener = listener;
    }

    public void cancel() {
        this.mCancel = true;
    }

    public void computePcmWave(String pcmPath) {
        new Thread(new WaveComputeTask(this, pcmPath)).start();
    }
}
