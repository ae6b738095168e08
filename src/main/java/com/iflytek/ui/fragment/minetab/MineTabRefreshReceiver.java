/*
 * Asks the fragment to refresh its VIP status whenever the ring-change action arrives, and ignores
 * every other action.
 */
package com.iflytek.ui.fragment.minetab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.ui.KuRingManagerService;

final class MineTabRefreshReceiver extends BroadcastReceiver {
   final MineTabFragmentV3 fragment;

   MineTabRefreshReceiver(MineTabFragmentV3 fragment) {
      super();
      this.fragment = fragment;
   }

   @Override
   public final void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      // The constant is the receiver of equals, so an intent with no action just fails the check.
      if(KuRingManagerService.RING_CHANGE_ACTION.equals(action)) {
         this.fragment.refreshVipStatus();
      }
   }
}
