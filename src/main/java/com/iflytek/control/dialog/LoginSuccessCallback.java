/*
 * Hooked to the caller dialog by startCallerFlow. Only success acts: it reruns the options
 * dialog's checks, which now find a caller and continue setting.
 */
package com.iflytek.control.dialog;

final class LoginSuccessCallback implements PhoneLoginDialog.DialogResultListener {

    final SelectOptionsDialog owner;

    LoginSuccessCallback(SelectOptionsDialog observer) {
        owner = observer;
    }

    @Override
    public final void onCancel() {
        /* no-op */
    }

    @Override
    public final void onFailed() {
        /* no-op */

    }

    @Override
    public final void onSuccess() {
        owner.onCallerChecked();
    }
}
