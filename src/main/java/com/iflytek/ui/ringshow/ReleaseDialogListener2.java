/*
 * Ask-dialog listener tied to the release manager's task. OK cancels that task and submits a
 * release from the activity, while cancel starts the manager's task.
 */
package com.iflytek.ui.ringshow;

import com.iflytek.control.dialog.AskDialog;
import com.iflytek.http.releaseringshow.RingShowReleaseManager;

final class ReleaseDialogListener2 implements AskDialog.AskDialogListener {
    final ReleaseRingShowActivity activity;

    ReleaseDialogListener2(ReleaseRingShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClickOk() {
        RingShowReleaseManager.getInstance().cancelTask();
        activity.submitRelease();
    }

    @Override
    public final void onClickCancel() {
        RingShowReleaseManager.getInstance().startTask();
    }
}
