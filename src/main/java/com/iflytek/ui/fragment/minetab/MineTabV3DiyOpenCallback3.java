package com.iflytek.ui.fragment.minetab;

import com.iflytek.ui.bussness.OpenDiyByCodeHelper;

/**
 * Same as the other V3 DIY-open listeners: an already-open result leads to success, which only
 * runs refreshUserInfoAndShowDialog.
 */
final class MineTabV3DiyOpenCallback3 implements OpenDiyByCodeHelper.OpenDiyByCodeListener {
   final MineTabFragmentV3 fragment;

   MineTabV3DiyOpenCallback3(MineTabFragmentV3 fragment) {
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
   }
}
