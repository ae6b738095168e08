/*
 * Shows a short login-success toast, using the activity field of the LoginCallback it was built
 * with as the context.
 */
package com.iflytek.ui;

import android.widget.Toast;

import com.iflytek.ringdiyclient.R;

final class InnerLoginSuccessRunnable implements Runnable {

    final LoginResultActivity.LoginCallback owner;

    InnerLoginSuccessRunnable(LoginResultActivity.LoginCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Toast.makeText(owner.activity, R.string.login_success, Toast.LENGTH_SHORT).show();
    }

}
