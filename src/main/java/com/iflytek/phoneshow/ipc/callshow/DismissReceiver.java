package com.iflytek.phoneshow.ipc.callshow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DismissReceiver extends BroadcastReceiver {
    final CallShowService2 service;

    DismissReceiver(CallShowService2 service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the dismiss action is acted on. The dismissal is posted to the handler rather than
        // run inside onReceive.
        if ("com.iflytek.floatview.dismiss".equals(intent.getAction())) {
            service.handler.post(new DismissRunnable(this));
        }
    }
}
