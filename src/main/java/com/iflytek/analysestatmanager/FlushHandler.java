/*
 * Runs the manager's flush and retry steps as messages on the thread that built the manager.
 * MSG_FLUSH triggers one send. MSG_SAVE puts a failed batch back in front of the pending events,
 * moves them to the cache above 500 and schedules a flush a minute later.
 */
package com.iflytek.analysestatmanager;

import android.os.Handler;
import android.os.Message;

final class FlushHandler extends Handler {
	
	final AnalyseEventManager owner;
	
	FlushHandler(AnalyseEventManager manager) {
		super();
		owner = manager;
	}

	static final int MSG_FLUSH = 1;
	static final int MSG_SAVE = 2;
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_FLUSH:
			// Drops other queued flushes, so a burst of them becomes one send.
			removeMessages(FlushHandler.MSG_FLUSH);
			owner.sendPendingEvents();
			break;
			
		case MSG_SAVE:
			if (owner.inflightEvents != null && !owner.inflightEvents.isEmpty()) {
				if (owner.pendingEvents == null) {
					owner.pendingEvents = owner.inflightEvents;
				} else {
					owner.pendingEvents.addAll(0, owner.inflightEvents);
				}
				owner.inflightEvents = null;
				if (owner.pendingEvents != null && owner.pendingEvents.size() > 500) {
					owner.saveToCache();
					owner.pendingEvents = null;
				}
				sendEmptyMessageDelayed(FlushHandler.MSG_FLUSH, 60000L);
			}
			break;
		}
	}
}
