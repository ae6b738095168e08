/*
 * Persists the manager's current PhoneNoDisturb under key_phone_white_list, deleting the old entry
 * first, and logs how many milliseconds the save took.
 */
package com.iflytek.ipc.kyremoteservice.nodisturb;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.utility.LogUtil;

final class WhiteListSaveTask implements Runnable {
	
	final NoDisturbLocalManager manager;
	
	WhiteListSaveTask(NoDisturbLocalManager manager) {
      this.manager = manager;	
	}

	@Override
	public final void run() {
		
		PhoneNoDisturb t = manager.mPhoneNoDisturb;
		
		long ts = System.currentTimeMillis();
		
		CacheForEverHelper.remove("key_phone_white_list");
		
		CacheForEverHelper.save("key_phone_white_list", t, -1);
		
		LogUtil.logError("devuser", "保存勿扰模式数据时间" + (System.currentTimeMillis() - ts));
	}	
}
