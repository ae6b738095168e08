/*
 * A receiver with an empty onReceive; delivering a broadcast to it is enough to start the process
 * it is declared in.
 */
package com.iflytek.ipc.daemon.thirdcompat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 守护进程二的占位广播接收者：收到广播即拉起该进程，不做其他事
 */
public class ThirdEmptyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
