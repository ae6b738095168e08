/*
 * Puts the no-disturb AIDL proxy into the shared manager when the remote service connects, has the
 * manager load its configuration, then registers the manager's death recipient on the binder so a
 * lost connection is noticed.
 */
package com.iflytek.ipc.kyremoteservice.nodisturb;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * @Description: connect the remote service
 */
final class AidlServiceConnection implements ServiceConnection {
	
final NoDisturbLocalManager manager;
	
    AidlServiceConnection(NoDisturbLocalManager manager) {
      this.manager = manager;
	}
	
    @Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		
		manager.mAidlInterface = INoDisturbAidlInterface.Stub.asInterface(service);   
			
		manager.loadPhoneNoDisturb();//load nodisturb configration
			
		try {
			
			// This throws RemoteException if the remote process has already died, and the
			// exception is only printed.
			service.linkToDeath(manager.mDeathRecipient, 0);
						
		} catch (RemoteException e) {
			
			e.printStackTrace();
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		
	}
}
