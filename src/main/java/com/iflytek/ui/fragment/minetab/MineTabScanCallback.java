/*
 * Does no scan work itself: each scanner outcome is wrapped in a task and posted through the
 * fragment's handler, and that task updates the download count.
 */
package com.iflytek.ui.fragment.minetab;

import com.iflytek.ui.helper.RingScanner;
import com.iflytek.utility.AudioInfo;

import java.util.ArrayList;

final class MineTabScanCallback implements RingScanner.ScanListener {
   final MineTabFragmentV3 fragment;

   MineTabScanCallback(MineTabFragmentV3 fragment) {
      super();
      this.fragment = fragment;
   }

   @Override
   public final void onScanComplete(ArrayList<AudioInfo> list) {
      this.fragment.mHandler.postEvent(new MineTabScanCompleteTask(this, list));
   }

   @Override
   public final void onScanFailed() {
      this.fragment.mHandler.postEvent(new MineTabScanFailedTask(this));
   }
}
