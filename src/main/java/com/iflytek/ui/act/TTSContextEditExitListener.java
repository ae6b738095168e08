/*
 * Answers the discard-edits dialog for TTSContextEditActivity: OK finishes the activity, and
 * cancel leaves it open with its edits intact.
 */
package com.iflytek.ui.act;

import com.iflytek.control.dialog.AskDialog;

final class TTSContextEditExitListener implements
        AskDialog.AskDialogListener {
    final TTSContextEditActivity activity;

    TTSContextEditExitListener(TTSContextEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClickOk() {
        this.activity.finish();
    }

    @Override
    public final void onClickCancel() {
    }
}
