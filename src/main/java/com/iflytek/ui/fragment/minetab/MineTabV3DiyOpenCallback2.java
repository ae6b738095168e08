/*
 * Keeps the V3 fragment it was built with and passes it to the class's static
 * refreshUserInfoAndShowDialog, so both outcomes act on that one instance.
 */
package com.iflytek.ui.fragment.minetab;

import com.iflytek.ui.bussness.OpenDiyByCodeHelper;

/**
 * An already-open result is treated as success and runs refreshUserInfoAndShowDialog. Caller-change notifications
 * are ignored.
 */
final class MineTabV3DiyOpenCallback2 implements OpenDiyByCodeHelper.OpenDiyByCodeListener {
   final MineTabFragmentV3 fragment;

   MineTabV3DiyOpenCallback2(MineTabFragmentV3 fragment) {
      super();
      this.fragment = fragment;
   }

   @Override
   public final void onOpenDiyRingByCodeChangeCaller() {
   }

   @Override
   public final void onOpenDiyRingByCodeHasOpen() {
      // Delegating here keeps the already-open path the same as the success path.
      this.onOpenDiyRingByCodeSuccess();
   }

   @Override
   public final void onOpenDiyRingByCodeSuccess() {
      MineTabFragmentV3.refreshUserInfoAndShowDialog(this.fragment);
   }
}
