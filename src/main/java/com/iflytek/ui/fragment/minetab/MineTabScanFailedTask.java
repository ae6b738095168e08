/*
 * Posted after a failed scan, it resets the download count to 0 and refreshes the adapter, keeping
 * the other three counts unchanged.
 */
package com.iflytek.ui.fragment.minetab;

final class MineTabScanFailedTask implements Runnable {
   final MineTabScanCallback outer;

   MineTabScanFailedTask(MineTabScanCallback outer) {
      super();
      this.outer = outer;
   }

   @Override
   public final void run() {
      this.outer.fragment.downloadCount = 0;
      this.outer.fragment.adapter.updateBusinessCounts(this.outer.fragment.ringShowCount, this.outer.fragment.makeCount, this.outer.fragment.likeCount, this.outer.fragment.downloadCount);
   }
}
