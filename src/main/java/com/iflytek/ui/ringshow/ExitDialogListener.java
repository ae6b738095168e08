/*
 * Ask-dialog listener whose OK button stops the release activity's own playback and then finishes
 * the activity; the cancel button does nothing.
 */
package com.iflytek.ui.ringshow;

import com.iflytek.control.dialog.AskDialog;

final class ExitDialogListener implements AskDialog.AskDialogListener {
    final ReleaseRingShowActivity activity;

    ExitDialogListener(ReleaseRingShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClickOk() {
        activity.stopOwnPlayback();
        activity.finish();
    }

    @Override
    public final void onClickCancel() {

    }
}
