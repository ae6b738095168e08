/*
 * Posted when the file-copy task fails, whatever its id: closes the copy progress dialog and tells
 * the user audio processing failed.
 */
package com.iflytek.control.dialog;

import com.iflytek.ringdiyclient.R;

final class RunErrorRunnable implements Runnable {

    final SelectOptionsDialog owner;

    RunErrorRunnable(SelectOptionsDialog owner2) {
        owner = owner2;
    }

    @Override
    public final void run() {
        owner.dismissProgress();
        owner.showToastRes(R.string.audio_process_err);
    }
}
