/*
 * Handles a network error on the login screen: it resets the countdown and its text, closes the
 * wait dialog, then shows a short retry-later toast.
 */
package com.iflytek.ui;

import android.widget.Toast;

import com.iflytek.phoneshow.R;

final class NetworkErrorRunnable implements Runnable {

    final LoginResultActivity activity;

    NetworkErrorRunnable(LoginResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.resetCountdown();
        activity.resetCountdownTextView();
        activity.dismissWaitDialog();
        Toast.makeText(activity, R.string.network_exception_retry_later, Toast.LENGTH_SHORT).show();
    }

}
