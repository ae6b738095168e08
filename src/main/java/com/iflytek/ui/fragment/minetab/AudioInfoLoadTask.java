/*
 * Reads the phone's default, SMS, alarm and notification rings off the caller's thread and stores
 * each as an AudioInfo on the fragment. When all four are set, it signals the fragment's handler
 * with message 100001.
 */
package com.iflytek.ui.fragment.minetab;

import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.AudioInfoReader;

/**
 * 后台读取AudioInfo
 * 
 */
final class AudioInfoLoadTask implements Runnable {
    
    final MineTabFragment fragment;
    
    AudioInfoLoadTask(MineTabFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void run(){
        AudioInfoReader reader = new AudioInfoReader();
        fragment.defaultRing = new AudioInfo(reader.getDefaultRing(fragment.mActivity));
        fragment.smsRing = new AudioInfo(reader.getSmsRing(fragment.mActivity));
        fragment.alarmRing = new AudioInfo(reader.getAlarmRing(fragment.mActivity));
        fragment.notifiRing = new AudioInfo(reader.getNotifiRing(fragment.mActivity));
        // The message is sent only after all four fields are assigned, so the handler never sees
        // some rings set and others not.
        fragment.mHandler.obtainMessage(100001).sendToTarget();
    }
}
