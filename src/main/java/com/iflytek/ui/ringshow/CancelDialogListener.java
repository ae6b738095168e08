/*
 * Ask-dialog listener for the release activity whose OK button does nothing and whose cancel
 * button finishes the activity through finishWithResult.
 */
package com.iflytek.ui.ringshow;

import com.iflytek.control.dialog.AskDialog;

final class CancelDialogListener implements AskDialog.AskDialogListener {
    final ReleaseRingShowActivity activity;

    CancelDialogListener(ReleaseRingShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClickOk() {
    }

    @Override
    public final void onClickCancel() {
        activity.finishWithResult();
    }
}
