package com.iflytek.ui.fragment.minetab;

import com.iflytek.ui.bussness.OpenDiyByCodeHelper;

/**
 * An already-open result counts as success and only runs onDiyRingOpened. Caller-change notifications
 * do nothing here.
 */
final class MineTabDiyOpenCallback implements OpenDiyByCodeHelper.OpenDiyByCodeListener {
   final MineTabFragment fragment;

   MineTabDiyOpenCallback(MineTabFragment fragment) {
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
