/*
 * Applies one ringtone to a list of contacts on whichever thread runs it, then reports the updated
 * list. Callers fill the public fields before run; setting cancelled stops the loop before the
 * next contact and suppresses the callback.
 */
package com.iflytek.utility;

import android.content.Context;

import java.util.List;

public final class ContactRingtoneTask implements Runnable {
	
	public Context context;
	public List<ContactInfo> contacts;
	public String ringPath;
	public String ringName;
	public RingSetCompleteListener listener;
	public Thread thread;
	
	public boolean cancelled = false;
	public boolean finished = false;
	
	@Override
	public final void run() {
		int i;
		final int len = contacts.size();
		for(i = 0; !cancelled && i < len; i++) {
			ContactInfo con = contacts.get(i);
			// Only contacts whose set call succeeds get their ring name and path updated in the
			// list.
			if(ContactRingtoneSetter.setContactRingtone(context, ringPath, ringName, con.getId(), AppUtils.isAppInstalled(context, "com.ali.money.shield"))) {
				contacts.get(i).mRingName = ringName;
				contacts.get(i).mRingPath = ringPath;
			}
		}
		if(!cancelled && listener != null) {
			listener.OnSetRingComplete(contacts);
		}
	}
	
	/**
	 * 通讯录铃声设置完成回调接口
	 */
	public interface RingSetCompleteListener {
		void OnSetRingComplete(List<ContactInfo> contacts);
	}
}
