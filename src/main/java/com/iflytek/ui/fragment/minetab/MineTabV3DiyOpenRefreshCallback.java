package com.iflytek.ui.fragment.minetab;

import com.iflytek.ui.bussness.OpenDiyByCodeHelper;

/**
 * An already-open result counts as success. It runs refreshUserInfoAndShowDialog and then refreshes the VIP status.
 * Caller changes are ignored.
 */
final class MineTabV3DiyOpenRefreshCallback implements OpenDiyByCodeHelper.OpenDiyByCodeListener {
   final MineTabFragmentV3 fragment;

   MineTabV3DiyOpenRefreshCallback(MineTabFragmentV3 fragment) {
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
      MineTabFragmentV3.refreshUserInfoAndShowDialog(this.fragment);
      this.fragment.refreshVipStatus();
   }
}
