package com.iflytek.ui.bussness;

import com.iflytek.control.dialog.AskDialog;

final class ValidateDialogListener implements AskDialog.AskDialogListener {

    final SetColorringHelper owner;

    ValidateDialogListener(SetColorringHelper owner) {
        this.owner = owner;
    }

    /**
     * OK sends the set request with both flags false. Cancel does nothing.
     */
    @Override
    public final void onClickOk() {
        owner.requestColorringSet(false, false);
    }

    @Override
    public final void onClickCancel() {
    }

}
