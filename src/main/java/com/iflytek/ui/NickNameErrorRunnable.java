package com.iflytek.ui;

import android.widget.Toast;

import com.iflytek.phoneshow.R;

final class NickNameErrorRunnable implements Runnable {

    final ModifyNickNameActivity activity;

    NickNameErrorRunnable(ModifyNickNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The loading dialog closes and a toast is shown; the screen stays open for another try.
        activity.dismissLoadingDialog();
        Toast.makeText(activity, R.string.network_exception_retry_later, Toast.LENGTH_SHORT).show();
    }

}
