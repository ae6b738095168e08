/*
 * Receives a LocalRingDialog's set result for a completed download and acts only on failure.
 */
package com.iflytek.ui.category.fragment;

import com.iflytek.control.dialog.LocalRingDialog;

final class RingSetCallback implements LocalRingDialog.SetResultListener {
    RingSetCallback(final DownloadCompleteRunnable task) {
        this.task = task;
    }

    @Override
    public final void onSetFailed(final int codeReason) {
        // The reason code reaches the fragment through the DownloadCompleteRunnable that created
        // this callback; success and cancel do nothing.
        task.fragment.onSetLocalRingFailed(codeReason);
    }

    @Override
    public final void onSetSuccess(final int setType) {
    }

    @Override
    public final void onCancelSet() {
    }

    final DownloadCompleteRunnable task;
}
