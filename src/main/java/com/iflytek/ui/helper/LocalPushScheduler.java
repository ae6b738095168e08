/*
 * Owns the local-reminder broadcast. The constructor registers a LocalPushReceiver for an action
 * name built from the app code, and cancelAlarm removes any alarm that fires that action.
 * isLocalPushEnabled reads the server switch, and saveLastUseTime records when the client was last
 * used. The receiver reads context from this object, so the two share its fields.
 */
package com.iflytek.ui.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.iflytek.clientinfo.ClientInfo;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.ui.MyApplication;

public final class LocalPushScheduler {

	/**
	 * The app code is appended, so the action string differs for each app code.
	 */
	public final static String ACTION_START_LOCAL_NOTIFICATION = new StringBuilder(
			"start_local_notification_").append(ClientInfo.getInstance().appCode)
			.toString();
	public Context context;
	public PendingIntent pendingIntent;
	public AlarmManager alarmManager;
	private BroadcastReceiver receiver;

	public LocalPushScheduler(Context context) {
		// The receiver only stores this reference here; it reads context when a broadcast arrives,
		// after the constructor has set it.
		receiver = new LocalPushReceiver(this);
		this.context = context;
		alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		context.registerReceiver(receiver, new IntentFilter(
				ACTION_START_LOCAL_NOTIFICATION));
	}

	public final void cancelAlarm() {
		if (alarmManager == null) {
			alarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
		}
		// Without a stored PendingIntent, an equivalent one is rebuilt with the same action and
		// request code 0, which AlarmManager.cancel matches against a pending alarm.
		if (pendingIntent == null) {
			Intent intent = new Intent();
			intent.setAction(ACTION_START_LOCAL_NOTIFICATION);
			pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		}
		alarmManager.cancel(pendingIntent);
		pendingIntent = null;
	}

	public static boolean isLocalPushEnabled() {
		QueryConfigsResult qcr = MyApplication.getInstance()
				.getQueryConfigs();
		// A config, a reminder config, the isalarm flag and a positive interval are all required;
		// e.g. interval 0 disables the reminder.
		if (qcr != null && qcr.mLocalPushConfig != null
				&& qcr.mLocalPushConfig.isalarm
				&& qcr.mLocalPushConfig.interval > 0)
			return true;
		return false;
	}

	public final void saveLastUseTime() {
		SharedPreferences settings = context.getSharedPreferences(
				"use_client_param.file", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = settings.edit();
		prefsEditor.putLong("use_client_latest_time",
				System.currentTimeMillis());
		// commit writes synchronously on the calling thread.
		prefsEditor.commit();
	}
}
