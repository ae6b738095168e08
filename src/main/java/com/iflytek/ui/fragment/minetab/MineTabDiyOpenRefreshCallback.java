package com.iflytek.ui.fragment.minetab;

import com.iflytek.ui.bussness.OpenDiyByCodeHelper;

/**
 * An already-open result is handled like success. Both run onDiyRingOpened and then refresh the DIY
 * and ring status. Caller changes are ignored.
 */
final class MineTabDiyOpenRefreshCallback implements OpenDiyByCodeHelper.OpenDiyByCodeListener {
   final MineTabFragment fragment;

   MineTabDiyOpenRefreshCallback(MineTabFragment fragment) {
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
      this.fragment.updateDiyAndRingStatus();
   }
}
