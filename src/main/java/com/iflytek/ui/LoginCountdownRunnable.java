/*
 * Advances the login countdown by one step. While the count is above zero it shows the count, such
 * as 3s, then drops it to 2. At zero it resets, and below zero it does nothing.
 */
package com.iflytek.ui;

final class LoginCountdownRunnable implements Runnable {

    final LoginResultActivity activity;

    LoginCountdownRunnable(LoginResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.countdown > 0) {
            activity.countdownTextView.setText(String.format("%ss", String.valueOf(activity.countdown)));
            activity.countdown--;
        } else if (activity.countdown == 0) {
            activity.resetCountdown();
        }
    }

}
