/*
 * While the no-disturb setting from NoDisturbLocalManager is working and the current time lies in
 * its daily window, this receiver briefly mutes the device whenever a broadcast arrives. It saves
 * the notification and ring volumes and the ringer mode, sets both volumes to 0 and the mode to
 * silent, and has InterceptHandler restore the saved values 2000 ms later. The saved fields are
 * shared between onReceive and the handler. A broadcast that arrives while the device is already
 * muted finds the ringer silent, so it neither overwrites the saved values nor reschedules the
 * restore.
 */
package com.iflytek.utility;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

import com.iflytek.ipc.kyremoteservice.nodisturb.NoDisturbLocalManager;
import com.iflytek.ipc.kyremoteservice.nodisturb.PhoneNoDisturb;
import com.iflytek.ui.MyApplication;

import java.util.Calendar;

public class SmsInterceptReceiver extends BroadcastReceiver {

	private AudioManager audioManager;
	private int savedNotificationVolume;
	private int savedRingVolume;
	private final int restoreMessageId = 100;
	private InterceptHandler restoreHandler = new InterceptHandler();
	private int savedRingerMode = -1;

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean isNoDisturbWorking = false;
		boolean isContained = false;
		PhoneNoDisturb phoneNoDisturb = NoDisturbLocalManager.getInstance().getPhoneNoDisturb();
		// A missing setting counts as not working.
		if(phoneNoDisturb != null && phoneNoDisturb.mWorking) {
			isNoDisturbWorking = true;
		} else {
			isNoDisturbWorking = false;
		}
		
		if(!isNoDisturbWorking) {
			LogUtil.logError("yychai", "收到了短信广播，不管了");
			return;
		}
		
		// Builds today's start and end instants from the setting's hours and minutes, at second 0.
		// For 22:00 to 07:00 start is after end, so the window wraps: 23:30 matches through last
		// >= startTime and 06:00 through last <= endTime. Equal times, or an invalid setting,
		// leave isContained false.
		if (phoneNoDisturb != null && phoneNoDisturb.isValid()) {
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY, phoneNoDisturb.mStartHour);
			calendar.set(Calendar.MINUTE, phoneNoDisturb.mStartMinute);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			long startTime = calendar.getTimeInMillis();
			calendar.set(Calendar.HOUR_OF_DAY, phoneNoDisturb.mEndHour);
			calendar.set(Calendar.MINUTE, phoneNoDisturb.mEndMinute);
			long endTime = calendar.getTimeInMillis();
			long last = Long.valueOf(System.currentTimeMillis());
			if (startTime < endTime) {
				isContained = last >= startTime && (last <= endTime);
			} else if (startTime > endTime) {
				// the period runs past midnight
				isContained = last >= startTime || last <= endTime;
			}
		}
		
		if(!isContained) {
			LogUtil.logError("yychai", "收到了短信广播，不管了");
			return;
		}
		
		LogUtil.logError("yychai", "【勿扰模式】收到短息广播 ");
		if (audioManager == null) {
			audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		}
		int notificationVolume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
		int ringVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
		int ringerM = audioManager.getRingerMode();
		// Mutes only when a sound could play: the ringer is neither silent nor vibrate and at
		// least one of the two volumes is non-zero.
		if (ringerM != AudioManager.RINGER_MODE_SILENT && ringerM != AudioManager.RINGER_MODE_VIBRATE && !(notificationVolume == 0 && ringVolume == 0)) {
			savedNotificationVolume = notificationVolume;
			savedRingerMode = ringerM;
			savedRingVolume = ringVolume;

			audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
			audioManager.setStreamVolume(AudioManager.STREAM_RING, 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
			audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);

			// restore the saved sound settings shortly afterwards
			restoreHandler.removeCallbacksAndMessages(null);
			restoreHandler.sendEmptyMessageDelayed(restoreMessageId, 2000);
		}
	}

	/**
	 * Created with the receiver, so it runs on the Looper of the thread that constructed the
	 * receiver; its restore reads the fields saved by onReceive.
	 */
	@SuppressLint("HandlerLeak")
	private final class InterceptHandler extends Handler {

		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
				case restoreMessageId:
					LogUtil.logError("liangma", "回复短信音");

					if (audioManager == null) {
						audioManager = (AudioManager) MyApplication.getInstance().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
					}
					// Puts the ringer mode back before the volumes, and savedRingerMode returns to
					// its initial -1.
					audioManager.setRingerMode(savedRingerMode);
					savedRingerMode = -1;
					audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, savedNotificationVolume, AudioManager.FLAG_ALLOW_RINGER_MODES);
					audioManager.setStreamVolume(AudioManager.STREAM_RING, savedRingVolume, AudioManager.FLAG_ALLOW_RINGER_MODES);
					break;
			}
		}
	}

}
