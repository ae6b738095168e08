/*
 * Result listener for the local-ring dialog opened by SetRingRunnable. Only a failed set is acted
 * on, forwarding the ring type to onSetLocalRingFailed; success and cancel are ignored.
 */
package com.iflytek.ui.seekring;

import com.iflytek.control.dialog.LocalRingDialog;

final class SetRingCallback implements LocalRingDialog.SetResultListener {
    final SetRingRunnable setRingTask;

    SetRingCallback(SetRingRunnable setRingRunnable) {
        this.setRingTask = setRingRunnable;
    }

    public final void onSetSuccess(int ringtype) {
    }

    public final void onCancelSet() {
    }

    public final void onSetFailed(int ringtype) {
        SeekringAboutmeFragment.onSetLocalRingFailed(this.setRingTask.fragment, ringtype);
    }
}
