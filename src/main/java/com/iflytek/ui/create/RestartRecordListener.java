/*
 * Restarts recording on the record fragment when the user confirms the ask dialog; cancelling does
 * nothing.
 */
package com.iflytek.ui.create;

import com.iflytek.control.dialog.AskDialog;

final class RestartRecordListener implements AskDialog.AskDialogListener {
    final RecordRingFragment fragment;
    
    RestartRecordListener(RecordRingFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClickOk() {
        fragment.reStartRecord();
    }

    public final void onClickCancel() {
    }
}
