package com.iflytek.control.dialog;

import android.content.DialogInterface;

/**
 * Dismiss listener that notifies the dialog when it has been dismissed.
 */
final class CheckupDismissListener implements DialogInterface.OnDismissListener {

    final RingCheckupDialog dialog;

    CheckupDismissListener(RingCheckupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dlg) {
        // Only forwards to the dialog. All dismiss handling lives in onDialogDismissed.
        RingCheckupDialog.onDialogDismissed(dialog);
    }
}
