package com.iflytek.ipc.kyremoteservice.nodisturb;

import android.os.IBinder;

final class AidlDeathRecipient implements IBinder.DeathRecipient{ 
	
	final NoDisturbLocalManager manager;
	
    AidlDeathRecipient(NoDisturbLocalManager manager) {
      this.manager = manager;
	}

	/**
	 * Unlinks the recipient registered on connect and drops the dead interface, then rebinds.
	 */
	@Override
	public final void binderDied() {
		 
		/*****If you have called IBinder.linkToDeath, then IBinder.unlinkToDeath must be called.*****/  
		 
		if (null != manager.mAidlInterface) {  
			
			manager.mAidlInterface.asBinder().unlinkToDeath(manager.mDeathRecipient, 0);  
			 
			manager.mAidlInterface = null;  
		}  
		   
		/***** When the connection is lost, rebind *****/  
		manager.checkAndBindService();
	}
};
