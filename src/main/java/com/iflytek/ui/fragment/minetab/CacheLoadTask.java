/*
 * Loads the cached main-page result for the logged-in user into the fragment. It then tells the
 * fragment's handler with message 100002 that loading has finished.
 */
package com.iflytek.ui.fragment.minetab;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ui.UserInfoManager;

/**
 * 后台读取首页缓存
 *
 */
final class CacheLoadTask implements Runnable {
	
    final MineTabFragment fragment;
    
    CacheLoadTask(MineTabFragment fragment){
        this.fragment = fragment;
    }
    
    @Override
    public final void run(){
        
        ConfigInfo configInfo = UserInfoManager.getInstance()
                .getConfigInfo();
        // With no config or no login, mainPageResult keeps its previous value and no cache is
        // read.
        if (configInfo != null && configInfo.isLogin()) {
            
            fragment.mainPageResult = CacheForEverHelper
                    .loadMainPage(configInfo.getUserId());
        }
        
        // The message is sent on both paths, so the handler always gets a completion signal, even
        // when nothing was loaded.
        fragment.mHandler.obtainMessage(100002)
                .sendToTarget();
    }
}
