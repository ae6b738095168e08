/*
 * Resumes the options dialog after the login dialog opened by startLoginFlow. Success reruns the
 * ringtone checks, cancel does nothing, and failure posts a toast through the owner's handler.
 */
package com.iflytek.control.dialog;

import com.iflytek.http.protocol.login.LoginResult;

/**
 * @see com.iflytek.control.dialog.PhoneLoginDialog.LoginResultListener
 */
final class LoginCallback implements PhoneLoginDialog.LoginResultListener {

    final SelectOptionsDialog owner;

    LoginCallback(SelectOptionsDialog observer) {
        owner = observer;
    }

    @Override
    public final void onSuccess() {
        owner.loadContacts();
    }

    @Override
    public final void onCancel() {
        /* no-op */
    }

    @Override
    public final void onFailed(LoginResult result) {
        owner.handler.post(new LoginFailedRunnable(this, result));
    }
}
