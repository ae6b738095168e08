/*
 * Waits on the voice model download before playing a recorded file in mode 2.
 */
package com.iflytek.ui.create;

import com.iflytek.ui.create.runnable.VoiceModelDownloader;

final class ProcessCallback implements VoiceModelDownloader.ModelCallback {
    final RecordRingFragment fragment;
    final String path;
    
    ProcessCallback(RecordRingFragment fragment, String path) {
        this.fragment = fragment;
        this.path = path;
    }

    public final void onFailure() {
        // Failure goes through the fragment's handler to ProcessErrorTask2.
        fragment.mHandler.post(new ProcessErrorTask2(this));
    }

    public final void onSuccess(String soModelPath) {
        // Clears pending message 100006 before playback; the downloaded model path is not used,
        // because playback takes the path captured at construction.
        fragment.mHandler.removeMessages(100006);
        fragment.play(2, path, false);
    }
}
