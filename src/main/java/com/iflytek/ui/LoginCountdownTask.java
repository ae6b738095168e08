package com.iflytek.ui;

import java.util.TimerTask;

final class LoginCountdownTask extends TimerTask {

    final LoginResultActivity activity;

    LoginCountdownTask(LoginResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Each timer tick is posted to the activity's handler.
        LoginResultActivity.postCountdownUpdate(activity);
    }

}
