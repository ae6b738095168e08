package com.iflytek.ipc.kyremoteservice.nodisturb;

import android.os.RemoteException;

import com.iflytek.cache.CacheForEverHelper;

/**
 * @Description: load the configuration of nodisturb and notify the aidl service to update too!
 */
final class ConfigUpdateTask implements Runnable {

	final NoDisturbLocalManager manager;
	
	ConfigUpdateTask(NoDisturbLocalManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		
		manager.mPhoneNoDisturb =  CacheForEverHelper.loadPhoneWhiteList();
		
		// With nothing stored, the default is a 23:00–07:00 window that crosses midnight, with a
		// null whitelist.
		if(manager.mPhoneNoDisturb  == null) 
	    {
			 manager.mPhoneNoDisturb = new PhoneNoDisturb(null, 
                                  23,
                                  0,
                                  7,
                                  0);
		} 
		
		//notify the aidl service that the dataset is changed!
		 
		if(manager.mAidlInterface != null) 
		{
			// A push failure is only printed. The local configuration stays loaded.
			try {
				
				manager.mAidlInterface.updateNoDisturbConfig(manager.mPhoneNoDisturb);
			
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
  	}
}
