/*
 * Posted after a successful scan, it sets the fragment's download count to the number of files
 * found and pushes all four counts to the adapter.
 */
package com.iflytek.ui.fragment.minetab;

import java.util.ArrayList;

final class MineTabScanCompleteTask implements Runnable {
   final MineTabScanCallback outer;
   final ArrayList list;

   MineTabScanCompleteTask(MineTabScanCallback outer, ArrayList list) {
      super();
      this.outer = outer;
      this.list = list;
   }

   @Override
   public final void run() {
      int count;
      // A null list and an empty list both give 0, and a list of 7 gives 7; the other three counts
      // are passed on unchanged.
      if(this.list == null || this.list.isEmpty()) {
         count = 0;
      }
      else {
         count = this.list.size();
      }

      this.outer.fragment.downloadCount = count;
      this.outer.fragment.adapter.updateBusinessCounts(this.outer.fragment.ringShowCount, this.outer.fragment.makeCount, this.outer.fragment.likeCount, this.outer.fragment.downloadCount);
   }
}
