/*
 * Runs on the record fragment's handler after a failed model download, closing the wait dialog
 * before showing the audio processing error toast.
 */
package com.iflytek.ui.create;

import com.iflytek.ringdiyclient.R;

final class EncodeErrorTask implements Runnable {
    final EncodeCallback outer;
    
    EncodeErrorTask(EncodeCallback outer) {
        this.outer = outer;
    }

    public final void run() {
        outer.fragment.dismissWaitDialog();
        outer.fragment.toast(R.string.audio_process_err);
    }
}
