package com.iflytek.ui.fragment.minetab;

final class MineTabV3TimeoutTask implements Runnable {
   final MineTabFragmentV3 fragment;
   final int requestCode;

   MineTabV3TimeoutTask(MineTabFragmentV3 fragment, int requestCode) {
      super();
      this.fragment = fragment;
      this.requestCode = requestCode;
   }

   @Override
   public final void run() {
      // Only code 108 acts on timeout, handing handleColorRingResult a null result. Other codes return at
      // once.
      switch(this.requestCode) {
         case 108:
            this.fragment.handleColorRingResult(null);
         default:
            return;
      }
   }
}
