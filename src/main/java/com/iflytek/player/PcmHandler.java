/*
 * Runs PcmPlayer's completion on this handler's thread: message code 0 calls notifyComplete, and
 * any other code is ignored.
 */
package com.iflytek.player;

import android.os.Handler;
import android.os.Message;

final class PcmHandler extends Handler {
	
	PcmHandler(PcmPlayer sender) {
		owner = sender;
	}
	
	final PcmPlayer owner;

	@Override
	public final void handleMessage(Message msg) {
		
		switch (msg.what) {
		case 0:
			// notify complete
			owner.notifyComplete();
			break;
		}
	}
}
