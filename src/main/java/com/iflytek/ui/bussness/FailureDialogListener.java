/*
 * Ask-dialog listener in which OK reports failure to the owner's callback without a result or
 * stats. Cancel intentionally does nothing.
 */
package com.iflytek.ui.bussness;

import com.iflytek.control.dialog.AskDialog;

final class FailureDialogListener implements AskDialog.AskDialogListener {

    final SetColorringHelper owner;

    FailureDialogListener(SetColorringHelper owner) {
        this.owner = owner;
    }

    @Override
    public final void onClickOk() {
        if (owner.callback != null) {
            owner.callback.onSetColorringFailed(null, null, owner.colorringType);
        }
    }

    @Override
    public final void onClickCancel() {
    }

}
