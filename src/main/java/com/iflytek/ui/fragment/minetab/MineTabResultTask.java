/*
 * Runs when a request result is delivered: it clears the wait dialog and that request's timer,
 * then routes the result by request code, 108 to handleColorRingResult and 128 to the fragment's
 * static main-page handler.
 */
package com.iflytek.ui.fragment.minetab;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.querymainpage.QueryMainPageResult;

final class MineTabResultTask implements Runnable {
   final MineTabFragmentV3 fragment;
   final int requestCode;
   final BaseResult result;

   MineTabResultTask(MineTabFragmentV3 fragment, int requestCode, BaseResult result) {
      super();
      this.fragment = fragment;
      this.requestCode = requestCode;
      this.result = result;
   }

   @Override
   public final void run() {
      // Dialog and timer are cleared for every code, including codes that have no handler below.
      this.fragment.dismissWaitDialog();
      this.fragment.stopTimer(this.requestCode);
      switch(this.requestCode) {
         case 108:
            this.fragment.handleColorRingResult(this.result);
            return;
         case 128:
            // Code 128 must carry a QueryMainPageResult; any other result type fails this cast.
            MineTabFragmentV3.onMainPageResult(this.fragment, ((QueryMainPageResult)this.result));
            return;
         default:
            return;
      }
   }
}
