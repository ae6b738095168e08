/*
 * Shows a short toast for a failed login. The message is the result's description when a result
 * exists, and falls back to the login_failed string only when the result is null.
 */
package com.iflytek.ui;

import android.widget.Toast;

import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.ringdiyclient.R;

final class LoginFailureRunnable implements Runnable {

    final LoginResultActivity activity;
    final LoginResult         result;

    LoginFailureRunnable(LoginResultActivity activity, LoginResult result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public final void run() {
        String msg = activity.getString(R.string.login_failed);
        if (result != null)
            msg = result.getReturnDesc();
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

}
