package com.iflytek.ui.fragment.minetab;

import com.iflytek.ui.bussness.OpenDiyByCodeHelper;

/**
 * Same handling as the other DIY-open listeners: an already-open result is routed to success,
 * which runs onDiyRingOpened.
 */
final class MineTabDiyOpenRetryCallback implements OpenDiyByCodeHelper.OpenDiyByCodeListener {
   final MineTabFragment fragment;

   MineTabDiyOpenRetryCallback(MineTabFragment fragment) {
      super();
      this.fragment = fragment;
   }

   @Override
   public final void onOpenDiyRingByCodeChangeCaller() {
   }

   @Override
   public final void onOpenDiyRingByCodeHasOpen() {
      this.onOpenDiyRingByCodeSuccess();
   }

   @Override
   public final void onOpenDiyRingByCodeSuccess() {
      this.fragment.onDiyRingOpened();
   }
}
