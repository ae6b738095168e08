/*
 * Ends a failed audio step on the record fragment by closing the wait dialog and showing the
 * processing error toast.
 */
package com.iflytek.ui.create;

import com.iflytek.ringdiyclient.R;

final class RecordErrorTask implements Runnable {
    final RecordRingFragment fragment;
    final int what;
    
    RecordErrorTask(RecordRingFragment fragment, int what) {
        this.fragment = fragment;
        this.what = what;
    }

    public final void run() {
        fragment.dismissWaitDialog();
        fragment.toast(R.string.audio_process_err);
        // Only a what value of 3 also clears pending message 100006; other values stop after the
        // toast.
        switch (what) {
        case 3:
            fragment.mHandler.removeMessages(100006);
            break;
        }
    }
}
