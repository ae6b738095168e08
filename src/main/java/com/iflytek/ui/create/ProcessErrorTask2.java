/*
 * Undoes the wait state after a failed model download: removes pending message 100006, closes the
 * wait dialog and shows the processing error toast.
 */
package com.iflytek.ui.create;

import com.iflytek.ringdiyclient.R;

final class ProcessErrorTask2 implements Runnable {
    final ProcessCallback outer;
    
    ProcessErrorTask2(ProcessCallback outer) {
        this.outer = outer;
    }

    public final void run() {
        outer.fragment.mHandler.removeMessages(100006);
        outer.fragment.dismissWaitDialog();
        outer.fragment.toast(R.string.audio_process_err);
    }
}
