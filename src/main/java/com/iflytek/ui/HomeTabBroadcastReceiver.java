/*
 * Listens on the home tab screen for broadcasts about login, logout, push messages, player
 * shutdown and updates, and sends each one to the matching refresh or reset.
 */
package com.iflytek.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.playnotification.RingPlayNotificationReceiver;
import com.iflytek.push.MyPushMessageReceiver;
import com.iflytek.ui.helper.RedPointHelper;
import com.iflytek.ui.viewentity.SettingsViewEntity;

final class HomeTabBroadcastReceiver extends BroadcastReceiver {
	final HomeTabFragmentActivity activity;
	HomeTabBroadcastReceiver(HomeTabFragmentActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Login starts account and status sync, refreshes unread messages and asks, and binds the
		// push channel for the user.
		if (SettingsViewEntity.BROADCAST_LOGIN.equals(action)) {
			KuRingManagerService.startAccountSync(activity);
			KuRingManagerService.startStatusSync(activity);
			activity.updateUnreadMsgs();
			activity.refreshMyAsk();
			HomeTabFragmentActivity.bindBaiduChannel(activity);
		} else if (SettingsViewEntity.BROADCAST_LOGOUT.equals(action)) {
			// Logout only resets the red-point type to 0 and turns off call-show; other state is
			// left as it is.
			RedPointHelper.getInstance().redPointType = 0;
			RedPointHelper.getInstance().callShowEnabled = false;
		} else if (MyPushMessageReceiver.ACTION_PUSH_MESSAGE.equals(action)) {
			activity.refreshTabBadge();
		} else if (MyPushMessageReceiver.ACTION_PUSH_NOTIFICATION.equals(action)) {
			activity.refreshTabBadge();
		} else if (RingPlayNotificationReceiver.DESTROY_ACTIVITY_ACTION.equals(action)) {
			activity.exit();
		} else if (HomeTabFragmentActivity.updateBroadcastAction.equals(action)) {
			// Any pending message 8 is removed before a new one is queued, so a burst of update
			// broadcasts leads to a single handling one second after the last broadcast.
			activity.handler.removeMessages(8);
			activity.handler.sendEmptyMessageDelayed(8, 1000L);
		}
	}
}
