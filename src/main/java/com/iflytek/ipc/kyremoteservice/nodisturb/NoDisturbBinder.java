/*
 * Serves the no-disturb AIDL interface to other processes by forwarding both calls to the owning
 * service's mDisturbHandler, and answers false or null while that handler is null.
 */
package com.iflytek.ipc.kyremoteservice.nodisturb;

import android.os.Parcel;
import android.os.RemoteException;

/**
 * 
* @Function: NoDisturbBinder
* @Description: NoDisturbBinder for other Process to Use.
*/
final class NoDisturbBinder extends INoDisturbAidlInterface.Stub {
		
	final NoDisturbService service;

	NoDisturbBinder(NoDisturbService service) {
		
		this.service = service;
	}
	
	@Override
	public final boolean updateNoDisturbConfig(PhoneNoDisturb t) throws RemoteException {
		
		 return service.mDisturbHandler==null?
				    false:
				    service.mDisturbHandler.updateNoDisturbConfig(t);
	}

	@Override
	public final PhoneNoDisturb getNoDisturbConfig() throws RemoteException {
		
		 return service.mDisturbHandler==null?
		    null:
		    service.mDisturbHandler.getNoDisturbConfig();
	}
	
	/**
	 * Delegates to the AIDL stub, which unmarshals each incoming call and dispatches it to the two
	 * methods above.
	 */
	@Override
	public final boolean onTransact(int code, Parcel data, Parcel reply,
			int flags) throws RemoteException {
		
		return super.onTransact(code, data, reply, flags);
	}
};
