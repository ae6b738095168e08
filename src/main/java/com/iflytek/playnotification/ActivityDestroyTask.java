/*
 * Runnable that, when run, sends the DESTROY_ACTIVITY_ACTION broadcast through the stored context;
 * the logout path in RingPlayNotificationReceiver posts it with a 500 ms delay.
 */
package com.iflytek.playnotification;

import android.content.Context;
import android.content.Intent;

final class ActivityDestroyTask implements Runnable {
	final RingPlayNotificationReceiver receiver;
	final Context context;

	ActivityDestroyTask(RingPlayNotificationReceiver receiver, Context context) {
		this.receiver = receiver;
		this.context = context;
	}

	@Override
	public final void run() {
		Intent intent = new Intent(RingPlayNotificationReceiver.DESTROY_ACTIVITY_ACTION);
		context.sendBroadcast(intent);
	}
}
