/*
 * Runs on the UI thread after ShareLoginHelper.onFailed, which is reached only by WeChat login
 * requests.
 */
package com.iflytek.ui.sharehelper;

import android.widget.Toast;

import com.iflytek.http.protocol.login.LoginResult;

/**
 * Closes the dialog and shows the server's description from result.
 */
final class LoginFailedRunnable implements Runnable {
    final ShareLoginHelper outer;
    final LoginResult result;

    LoginFailedRunnable(ShareLoginHelper outer, LoginResult result) {
        this.outer = outer;
        this.result = result;
    }

    public final void run() {
        outer.dismissLoadingDialog();
        // The result must be non-null, because getReturnDesc is called on it unchecked.
        Toast.makeText(outer.context, result.getReturnDesc(), Toast.LENGTH_LONG).show();
    }
}
