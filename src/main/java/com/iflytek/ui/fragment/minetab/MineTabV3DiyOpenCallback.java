package com.iflytek.ui.fragment.minetab;

import com.iflytek.ui.bussness.OpenDiyByCodeHelper;

/**
 * Used with the V3 fragment. An already-open result is handled as success, which runs refreshUserInfoAndShowDialog.
 * Caller changes do nothing.
 */
final class MineTabV3DiyOpenCallback implements OpenDiyByCodeHelper.OpenDiyByCodeListener {
   final MineTabFragmentV3 fragment;

   MineTabV3DiyOpenCallback(MineTabFragmentV3 fragment) {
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
