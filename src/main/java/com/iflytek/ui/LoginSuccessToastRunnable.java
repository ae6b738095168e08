/*
 * Shows a short login-success toast over the login-and-bind screen it was built with, and does
 * nothing else.
 */
package com.iflytek.ui;

import android.widget.Toast;

import com.iflytek.ringdiyclient.R;

final class LoginSuccessToastRunnable implements Runnable {

    final LoginAndBindActivity activity;

    LoginSuccessToastRunnable(LoginAndBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Toast.makeText(activity, R.string.login_success, Toast.LENGTH_SHORT).show();
    }

}
