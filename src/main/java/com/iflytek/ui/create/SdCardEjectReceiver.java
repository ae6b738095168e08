/*
 * Stops an active recording when external storage is ejected, and logs every broadcast it
 * receives.
 */
package com.iflytek.ui.create;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.utility.LogUtil;

final class SdCardEjectReceiver extends BroadcastReceiver {
    final RecordRingFragment fragment;
    
    SdCardEjectReceiver(RecordRingFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public final void onReceive(Context context, Intent intent) {
        LogUtil.logError("devtag", "SD卡被拔出" + intent.getAction());
        // Only MEDIA_EJECT has an effect, and only while mCurRecordStatus is RECORDING; other
        // actions or states are logged and otherwise ignored.
        if (intent.getAction().equals("android.intent.action.MEDIA_EJECT")) {
            if (fragment.mCurRecordStatus == RecordRingFragment.RecordStatus.RECORDING) {
                fragment.onStopRecord();
            }
        }
    }
}
