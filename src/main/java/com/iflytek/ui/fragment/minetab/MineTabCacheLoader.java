/*
 * Loads the cached main-page result for the logged-in user into the fragment, then notifies the
 * fragment's handler with message 100002.
 */
package com.iflytek.ui.fragment.minetab;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ui.UserInfoManager;

final class MineTabCacheLoader implements Runnable {
   final MineTabFragmentV3 fragment;

   MineTabCacheLoader(MineTabFragmentV3 fragment) {
      super();
      this.fragment = fragment;
   }

   @Override
   public final void run() {
      ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
      // With no config or no login, mainPageResult keeps its old value, but the message below is
      // still sent.
      if(configInfo != null && configInfo.isLogin()) {
         this.fragment.mainPageResult = CacheForEverHelper.loadMainPage(configInfo.getUserId());
      }

      this.fragment.mHandler.obtainMessage(100002).sendToTarget();
   }
}
