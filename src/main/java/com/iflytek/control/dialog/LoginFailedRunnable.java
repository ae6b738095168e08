/*
 * Shows why a login failed, through the options dialog reached via the callback: the server's
 * return description when the result carries one, otherwise the generic login-failed string.
 */
package com.iflytek.control.dialog;

import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.ringdiyclient.R;

final class LoginFailedRunnable implements Runnable {
    private final LoginCallback owner;
    private final LoginResult result;

    LoginFailedRunnable(LoginCallback owner2, LoginResult result) {
        owner = owner2;
        this.result = result;
    }

    @Override
    public final void run() {
        String msg = null;
        if (result != null) {
            msg = result.getReturnDesc();
        }
        // A null result and a null description both fall back to the string resource.
        if (msg != null) {
            owner.owner.showToast(msg);
        } else {
            owner.owner.showToastRes(R.string.login_failed);
        }
    }
}
