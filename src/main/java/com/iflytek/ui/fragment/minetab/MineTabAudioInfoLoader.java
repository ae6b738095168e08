/*
 * Reads the phone, SMS and alarm ring details through an AudioInfoReader using the fragment's
 * activity, stores each one on the fragment as an AudioInfo, then signals the fragment's handler
 * with message 100001.
 */
package com.iflytek.ui.fragment.minetab;

import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.AudioInfoReader;

final class MineTabAudioInfoLoader implements Runnable {
   final MineTabFragmentV3 fragment;

   MineTabAudioInfoLoader(MineTabFragmentV3 fragment) {
      super();
      this.fragment = fragment;
   }

   @Override
   public final void run() {
      AudioInfoReader reader = new AudioInfoReader();
      this.fragment.phoneRingInfo = new AudioInfo(reader.readPhoneRingInfo(this.fragment.mActivity));
      this.fragment.smsRingInfo = new AudioInfo(reader.readSmsRingInfo(this.fragment.mActivity));
      this.fragment.alarmRingInfo = new AudioInfo(reader.readAlarmRingInfo(this.fragment.mActivity));
      // The message is sent only after all three fields are assigned, so its handler sees all
      // three infos set.
      this.fragment.mHandler.obtainMessage(100001).sendToTarget();
   }
}
