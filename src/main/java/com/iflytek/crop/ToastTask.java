/*
 * Runnable that shows a short toast with a fixed context and message; ToastUtil uses it to move a
 * toast onto the main thread.
 */
package com.iflytek.crop;

import android.content.Context;
import android.widget.Toast;

final class ToastTask implements Runnable {
    final String message;
    final Context context;
    final int duration;

    ToastTask(Context context, String message) {
        duration = Toast.LENGTH_SHORT;
        this.context = context;
        this.message = message;
    }

    @Override
    public final void run() {
        ToastUtil.showToastNow(context, message, duration);
    }
}
