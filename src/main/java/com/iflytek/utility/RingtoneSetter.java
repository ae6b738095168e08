/*
 * Contract for putting an audio file into use as a ring, notification, alarm or system tone; all
 * four operations take the same arguments and return a boolean result, and implementations share
 * the external audio content URI.
 */
package com.iflytek.utility;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * <p>
 * Title: RingtoneSetter.java
 * </p>
 * <p>
 * Description: 将免费铃声设为系统铃声, 提供设置通知铃声、来电铃声、闹钟铃声的接口的接口
 * </p>
 */
public interface RingtoneSetter {
	
	/**
	 * 音频文件的URI
	 */
	public static final Uri AUDIO_URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
	
	abstract boolean setRingtone(Context context, String filePath, String folderName, boolean overWrite);
	
	abstract boolean setNotification(Context context, String filePath, String folderName, boolean overWrite);
	
	abstract boolean setAlarm(Context context, String filePath, String folderName, boolean overWrite);
	
	abstract boolean setSystemRingtone(Context context, String filePath, String folderName, boolean overWrite);
}
