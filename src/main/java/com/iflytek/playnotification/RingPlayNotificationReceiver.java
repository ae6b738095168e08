/*
 * Receives the notification's play and logout broadcasts. Play reloads the ring when the manager
 * is showing an error; otherwise it forwards POST_PLAY_ACTION inside the app through
 * LocalBroadcastManager. Logout stops playback and the manager service, removes notifications and
 * finishes every activity on the stack. 500 ms later it broadcasts DESTROY_ACTIVITY_ACTION.
 */
package com.iflytek.playnotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.iflytek.clientinfo.ClientInfo;
import com.iflytek.player.PlayerService;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.ActivityStack;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MyApplication;

public class RingPlayNotificationReceiver extends BroadcastReceiver {
	
	/**
	 * Each action string ends with the client's app code, which makes it specific to that code.
	 * PlayNotification builds its PendingIntents from these same constants.
	 */
	public static final String PLAY_ACTION = "RPNReceiver.play_"+ClientInfo.getInstance().appCode;
	public static final String LOGOUT_ACTION = "RPNReceiver.logoutclient_"+ClientInfo.getInstance().appCode;
	public static final String POST_PLAY_ACTION = "RPNReceiver.post_play_"+ClientInfo.getInstance().appCode;
	public static final String DESTROY_ACTIVITY_ACTION = "destroy_activity_"+ClientInfo.getInstance().appCode;
	
	@Override
	public void onReceive(Context context, Intent intent) {

		// The action may be null; calling equals on the constants lets that case fall through both
		// branches without an exception.
		String action = intent.getAction();
		if (PLAY_ACTION.equals(action)) {
			// 统计--来电播放插件单击播放或暂停
			FlowerCollector.onEvent(MyApplication.getInstance(),
					"playnotification_click_play");
			// 如果播放错误，点击播放按钮直接重新加载铃声
			if (RingPlayAtNotificationManager.getInstance().showErrors) {
				RingPlayAtNotificationManager.getInstance().prepareRing();
            }else{ 
        		Intent notifyIntent = new Intent();
    			notifyIntent.setAction(POST_PLAY_ACTION);
    			// This broadcast stays inside the app's process, unlike the system broadcasts that
    			// trigger this receiver.
    			LocalBroadcastManager.getInstance(context).sendBroadcast(notifyIntent);
            }
		} else if (LOGOUT_ACTION.equals(action)) {
			// 统计--来电播放插件单击关闭
			FlowerCollector.onEvent(MyApplication.getInstance(), "playnotification_click_close");
			
			// Playback is stopped only if a player service currently exists.
			PlayerService playerService = MyApplication.getCurrentPlayerService();
			if (playerService != null) {
				playerService.stopPlayback();
			}
			KuRingManagerService.stopManagerService(MyApplication.getInstance());
			MyApplication.getInstance().cancelNotifications();
	    	
			RingPlayAtNotificationManager.getInstance().hideNotification();
			
			//关闭程序
			ActivityStack.getInstance().finishAll();
			// 发送广播， 关闭铃音馆主程序
        	new Handler().postDelayed(new ActivityDestroyTask(this, context), 500);
		}
	}

}
