/*
 * Reacts only to the COPY_RES_FINISHED action and ignores other broadcasts. It reads titleList
 * from the HomeActivity it was built with and does nothing while that is still null.
 */
package com.iflytek.phoneshow.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 资源搬移完成后，栏目已经取到就建立栏目和页面（loadTitles 在搬移完成前返回时只记下了栏目）
 */
class CopyResReceiver extends BroadcastReceiver {
    final HomeActivity activity;

    CopyResReceiver(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (HomeActivity.COPY_RES_FINISHED.equals(intent.getAction()) && activity.titleList != null) {
            activity.setTitles(activity.titleList);
        }
    }
}
