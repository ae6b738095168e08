/*
 * Binder interface with a single remote availability check that may throw RemoteException.
 */
package com.iflytek.speech.aidl;

import android.os.IInterface;
import android.os.RemoteException;

public interface SpeechAidlService extends IInterface {
	public boolean isAvailable() throws RemoteException;
}
