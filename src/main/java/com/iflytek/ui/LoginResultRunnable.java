/*
 * Applies the outcome of a login request on the login screen after closing its wait dialog. A
 * failed or missing result resets the countdown and its text, then toasts either the server
 * description or a network-retry message. A success stores the screen's caller in
 * CallerInputDialog.savedCaller.
 */
package com.iflytek.ui;

import android.widget.Toast;

import com.iflytek.control.dialog.CallerInputDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.phoneshow.R;

final class LoginResultRunnable implements Runnable {

    final LoginResultActivity activity;
    final BaseResult         result;

    LoginResultRunnable(LoginResultActivity activity, BaseResult result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public final void run() {
        activity.dismissWaitDialog();
        if (result != null) {
            if (!result.requestSuccess()) {
                activity.resetCountdown();
                activity.resetCountdownTextView();
                Toast.makeText(activity, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
            } else {
                CallerInputDialog.savedCaller = activity.caller;
            }
        } else {
            activity.resetCountdown();
            activity.resetCountdownTextView();
            Toast.makeText(activity, R.string.network_exception_retry_later, Toast.LENGTH_SHORT).show();
        }
    }

}
