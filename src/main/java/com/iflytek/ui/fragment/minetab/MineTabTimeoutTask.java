package com.iflytek.ui.fragment.minetab;

final class MineTabTimeoutTask implements Runnable {
   final MineTabFragment fragment;
   final int requestCode;

   MineTabTimeoutTask(MineTabFragment fragment, int requestCode) {
      super();
      this.fragment = fragment;
      this.requestCode = requestCode;
   }

   /**
    * Only request code 108 has a timeout action, which passes a null result to handleColorRingResult. Every
    * other code does nothing.
    */
   @Override
   public final void run() {
      switch(this.requestCode) {
         case 108:
            this.fragment.handleColorRingResult(null);
         default:
            return;
      }
   }
}
