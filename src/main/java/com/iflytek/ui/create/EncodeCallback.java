/*
 * Waits on the voice model download for the record fragment. Failure is posted to the fragment's
 * handler as EncodeErrorTask, while success calls encodePcm with the model path directly, on the
 * thread that delivers the callback.
 */
package com.iflytek.ui.create;

import com.iflytek.ui.create.runnable.VoiceModelDownloader;

final class EncodeCallback implements VoiceModelDownloader.ModelCallback {
    final RecordRingFragment fragment;
    
    EncodeCallback(RecordRingFragment fragment) {
        this.fragment = fragment;
    }

    public final void onFailure() {
        fragment.mHandler.post(new EncodeErrorTask(this));
    }

    public final void onSuccess(String soModelPath) {
        fragment.encodePcm(soModelPath);
    }
}
