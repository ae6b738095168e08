/*
 * Registers an audio file in the media store and makes it the default ringtone, notification or
 * alarm sound, and it also reads the current defaults back. Each public setter passes a
 * one-element array of media-store flag columns to setAudio, which checks the file and picks a
 * title. insertAudio builds the row, looks for an existing row for the same file, then either
 * updates that row or deletes it and inserts again, and finally hands the row's Uri to
 * onAudioInserted. The flag column also picks the RingtoneManager type and, from Android 10, the
 * folder. Subclasses can replace onAudioInserted.
 */
package com.iflytek.utility;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 读取当前的来电、短信（通知）、闹钟铃声，并实现{@link RingtoneSetter}：
 * 把音频文件登记到媒体库，再设为对应类型的系统默认铃声
 */
public class AudioInfoReader implements RingtoneSetter {

	private static final String TAG = "AudioInfoReader";

	/** 来电铃声在媒体库中的标志列 */
	public static final String[] CALL_KEYS = { MediaStore.Audio.AudioColumns.IS_RINGTONE };

	/** 短信（通知）铃声在媒体库中的标志列 */
	public static final String[] SMS_KEYS = { MediaStore.Audio.AudioColumns.IS_NOTIFICATION };

	/** 闹钟铃声在媒体库中的标志列 */
	private static final String[] ALARM_KEYS = { MediaStore.Audio.AudioColumns.IS_ALARM };

	@Override
	public boolean setRingtone(Context context, String filePath, String folderName, boolean overWrite) {
		return setAudio(context, CALL_KEYS, filePath, folderName, overWrite);
	}

	@Override
	public boolean setNotification(Context context, String filePath, String folderName, boolean overWrite) {
		return setAudio(context, SMS_KEYS, filePath, folderName, overWrite);
	}

	@Override
	public boolean setAlarm(Context context, String filePath, String folderName, boolean overWrite) {
		return setAudio(context, ALARM_KEYS, filePath, folderName, overWrite);
	}

	/**
	 * 系统铃声：同时设为来电铃声和通知铃声
	 */
	@Override
	public boolean setSystemRingtone(Context context, String filePath, String folderName, boolean overWrite) {
		// The && short-circuits, so the notification step is skipped when the ringtone step fails.
		// A ringtone already set stays set when the notification step then fails.
		return setRingtone(context, filePath, folderName, overWrite)
				&& setNotification(context, filePath, folderName, overWrite);
	}

	/**
	 * @param title 铃声名称，为空时用文件名
	 */
	private boolean setAudio(Context context, String[] keys, String filePath, String title, boolean overWrite) {
		// A null context, a null path or a missing file fails before anything touches the media
		// store.
		if (context == null || filePath == null || !new File(filePath).exists()) {
			return false;
		}
		if (StringUtils.isBlank(title)) {
			// A blank title becomes the file name, so "/sdcard/ring/a.mp3" is titled "a.mp3".
			title = new File(filePath).getName();
		}
		// Any exception is turned into false, including an IOException while copying the file
		// contents.
		try {
			return insertAudio(context, keys, filePath, title, overWrite);
		} catch (Exception e) {
			// 没有写媒体库或系统设置的权限
			LogUtil.logError(TAG, "set ring failed: " + e);
			return false;
		}
	}

	/**
	 * 把srcPath登记到媒体库，keys中的标志列置为true，成功后调用{@link #onAudioInserted}。
	 * 媒体库中已有同一文件的记录时：overWrite为true则删掉重新插入，否则更新该记录。
	 * Android 10起媒体库不许写_data：按文件名和铃声目录登记，插入后把文件内容写进媒体库
	 */
	protected boolean insertAudio(Context context, String[] keys, String srcPath, String title, boolean overWrite) throws IOException {
		ContentResolver resolver = context.getContentResolver();
		// From API 29, rows are matched by display name and relative folder in the shared audio
		// table. Earlier versions match the _data path in the table chosen for that path.
		boolean scoped = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
		Uri table = scoped ? AUDIO_URI : MediaStore.Audio.Media.getContentUriForPath(srcPath);
		ContentValues values = new ContentValues();
		String where;
		String[] args;
		if (scoped) {
			// A ringtone at "/sdcard/x/song.mp3" is looked up as display name "song.mp3" in folder
			// "Ringtones/".
			args = new String[] { new File(srcPath).getName(), dirOf(keys) };
			where = MediaStore.MediaColumns.DISPLAY_NAME + "=? AND " + MediaStore.MediaColumns.RELATIVE_PATH + "=?";
			values.put(MediaStore.MediaColumns.DISPLAY_NAME, args[0]);
			values.put(MediaStore.MediaColumns.RELATIVE_PATH, args[1]);
		} else {
			args = new String[] { srcPath };
			where = MediaStore.MediaColumns.DATA + "=?";
			values.put(MediaStore.MediaColumns.DATA, srcPath);
			// The size is set only on older versions. On newer versions the file bytes are written
			// after the insert.
			values.put(MediaStore.MediaColumns.SIZE, new File(srcPath).length());
		}
		values.put(MediaStore.MediaColumns.TITLE, title);
		// Only a .aac extension, in any letter case, gives audio/aac. Every other file is labelled
		// audio/mpeg.
		values.put(MediaStore.MediaColumns.MIME_TYPE, srcPath.toLowerCase().endsWith(".aac") ? "audio/aac" : "audio/mpeg");
		// Each key column is set true, which marks the row as a ringtone, a notification or an
		// alarm.
		for (String key : keys) {
			values.put(key, true);
		}

		long id = -1;
		Cursor cursor = resolver.query(table, new String[] { MediaStore.MediaColumns._ID }, where, args, null);
		if (cursor != null) {
			// Only the first matching row is used. id stays -1 when there is no match or the query
			// returns null.
			if (cursor.moveToFirst()) {
				id = cursor.getLong(0);
			}
			cursor.close();
		}

		Uri uri = id >= 0 ? ContentUris.withAppendedId(table, id) : null;
		// When a row already exists and overWrite is false, the row is updated in place and keeps
		// its Uri.
		if (uri != null && !overWrite) {
			resolver.update(uri, values, null, null);
		} else {
			// With overWrite true, the old row is deleted before the insert, so the file gets a
			// new id and Uri.
			if (uri != null) {
				resolver.delete(uri, null, null);
			}
			uri = resolver.insert(table, values);
			if (scoped && uri != null) {
				// The newly inserted row has no content yet, so the whole source file is read into
				// memory and written through the row's output stream.
				OutputStream out = resolver.openOutputStream(uri);
				try {
					out.write(FileUtils2.readFileBytes(srcPath));
				} finally {
					IoUtils.closeOutputStream(out);
				}
			}
		}
		// If insert returns null, the method fails here and onAudioInserted is not called.
		if (uri == null) {
			return false;
		}
		onAudioInserted(context, keys, uri);
		return true;
	}

	/**
	 * 把已登记的音频设为keys对应类型的默认铃声
	 */
	protected void onAudioInserted(Context context, String[] keys, Uri uri) {
		// By default the row becomes the system default for the type that keys names.
		RingtoneManager.setActualDefaultRingtoneUri(context, typeOf(keys), uri);
	}

	private static int typeOf(String[] keys) {
		// Only keys[0] is examined. The call flag gives TYPE_RINGTONE, the notification flag gives
		// TYPE_NOTIFICATION, and anything else gives TYPE_ALARM.
		if (CALL_KEYS[0].equals(keys[0])) {
			return RingtoneManager.TYPE_RINGTONE;
		} else if (SMS_KEYS[0].equals(keys[0])) {
			return RingtoneManager.TYPE_NOTIFICATION;
		}
		return RingtoneManager.TYPE_ALARM;
	}

	/** Android 10起登记铃声用的相对目录 */
	private static String dirOf(String[] keys) {
		int type = typeOf(keys);
		// Returns the folder with a trailing slash, e.g. "Notifications/" for the notification
		// flag.
		return (type == RingtoneManager.TYPE_RINGTONE ? Environment.DIRECTORY_RINGTONES
				: type == RingtoneManager.TYPE_NOTIFICATION ? Environment.DIRECTORY_NOTIFICATIONS : Environment.DIRECTORY_ALARMS) + "/";
	}

	/**
	 * 通知铃声与短信铃声同为RingtoneManager.TYPE_NOTIFICATION，各版本系统都可读写
	 */
	public static boolean isNotifyRingSupported() {
		return true;
	}

	public static boolean isAvailable() {
		return isNotifyRingSupported();
	}

	/** 当前来电铃声 */
	public Uri getCallRingtone(Context context) {
		return RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
	}

	/** 当前短信（通知）铃声 */
	public Uri getMessageRingtone(Context context) {
		return RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
	}

	/** 当前闹钟铃声 */
	public Uri getAlarmRingtone(Context context) {
		return RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM);
	}

	/**
	 * read, readPhoneRingInfo, getDefaultRing and readTruetoneInfo all return the current call
	 * ringtone.
	 */
	public Uri read(Context context) {
		return getCallRingtone(context);
	}

	public Uri readPhoneRingInfo(Context context) {
		return getCallRingtone(context);
	}

	public Uri getDefaultRing(Context context) {
		return getCallRingtone(context);
	}

	public Uri readTruetoneInfo(Context context) {
		return getCallRingtone(context);
	}

	/** 设置成功框类型1（短信铃声）读的铃声 */
	public Uri readLocalRingInfo(Context context) {
		return getMessageRingtone(context);
	}

	/** 设置成功框类型2（闹钟铃声）读的铃声 */
	public Uri readCutRingInfo(Context context) {
		return getAlarmRingtone(context);
	}

	/**
	 * readSmsRingInfo, getSmsRing, getNotifiRing and getDefaultNotificationUri all return the same
	 * TYPE_NOTIFICATION Uri.
	 */
	public Uri readSmsRingInfo(Context context) {
		return getMessageRingtone(context);
	}

	public Uri getSmsRing(Context context) {
		return getMessageRingtone(context);
	}

	public Uri getNotifiRing(Context context) {
		return getMessageRingtone(context);
	}

	public Uri getDefaultNotificationUri(Context context) {
		return getMessageRingtone(context);
	}

	/**
	 * Both alarm readers return the current default alarm sound.
	 */
	public Uri readAlarmRingInfo(Context context) {
		return getAlarmRingtone(context);
	}

	public Uri getAlarmRing(Context context) {
		return getAlarmRingtone(context);
	}
}
