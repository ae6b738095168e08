/*
 * Shows the local usage-reminder notification when its broadcast arrives. It checks that the
 * reminder is enabled and configured, takes the message text from the server config or a default
 * string, and posts a notification that opens NotificationStartClientActivity with the config's
 * page id. It then records a statistics event.
 */
package com.iflytek.ui.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.playnotification.NotificationStartClientActivity;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.data.NotificationBuilder;
import com.iflytek.utility.StringUtils;

final class LocalPushReceiver extends BroadcastReceiver {
	final LocalPushScheduler scheduler;
	LocalPushReceiver(LocalPushScheduler localPushScheduler) {
		scheduler = localPushScheduler;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Returns before touching the config when isLocalPushEnabled is false, so a disabled
		// reminder shows nothing.
		if (!LocalPushScheduler.isLocalPushEnabled()) {
			return;
		}
		QueryConfigsResult qcr = MyApplication.getInstance()
				.getQueryConfigs();
		if (qcr == null || qcr.mLocalPushConfig == null) {
			return;
		}
		String msgTip = qcr.mLocalPushConfig.text;
		// A blank configured text falls back to the built-in tip.
		if (StringUtils.isBlank(msgTip)) {
			msgTip = context.getString(R.string.localpush_tip);
		}
		Intent notificationIntent = new Intent(scheduler.context, NotificationStartClientActivity.class);
		notificationIntent.putExtra("from_type", "type_local_push");
		notificationIntent.putExtra("local_push_pageid", qcr.mLocalPushConfig.id);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses any existing matching PendingIntent and
		// replaces its extras with these.
		PendingIntent pi = PendingIntent.getActivity(scheduler.context, 0, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		String title = context.getString(com.iflytek.share.R.string.app_name);
		NotificationManager notificationManager =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification showPush = NotificationBuilder.buildNotification(context, msgTip, title, msgTip, pi, null);
		// Notification id 4 is cancelled and then reposted, so at most one reminder is shown at a
		// time.
		notificationManager.cancel(4);
		notificationManager.notify(4, showPush);
		StatEventManager.getInstance().logMsg("localpushmsg", "酷音使用提醒", "2", "");
	}
}
