/*
 * Static entry points for setting call, message and alarm sounds and a contact's own ringtone. The
 * synchronous setters delegate to the setter that RingtoneSetterFactory.create returns and pass
 * isAli as the overwrite flag. The listener overloads run the same call on a new thread and report
 * the action type to the listener. Contact ringtones reuse AudioInfoReader with onAudioInserted
 * replaced, so the registered Uri goes to the contact instead of becoming a system default.
 */
package com.iflytek.utility;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;

import com.iflytek.utility.settermanager.RingSetterListener;

/**
 * 设置来电、短信、闹钟铃声和联系人专属铃声。isAli为true（装有阿里钱盾）时，
 * 媒体库中同一路径的旧记录删掉重新登记
 */
public final class ContactRingtoneSetter {

	/** 回调的操作类型 */
	private static final int ACTION_PHONE = 1;
	/**
	 * These codes are handed to the listener. In SetRingTask, any code other than phone or alarm
	 * falls through to the message setter.
	 */
	private static final int ACTION_ALARM = 2;
	private static final int ACTION_SMS = 3;

	public static boolean setPhoneRing(Context context, String path, String name, boolean isAli) {
		return RingtoneSetterFactory.create().setRingtone(context, path, name, isAli);
	}

	public static boolean setSmsRing(Context context, String path, String name, boolean isAli) {
		return RingtoneSetterFactory.create().setNotification(context, path, name, isAli);
	}

	public static boolean setAlarmRing(Context context, String path, String name, boolean isAli) {
		return RingtoneSetterFactory.create().setAlarm(context, path, name, isAli);
	}

	/**
	 * 在后台线程设置，结果通过listener回调（在该线程上）
	 */
	public static void setPhoneRing(Context context, String path, String name, boolean isAli, RingSetterListener listener) {
		// Each call starts a separate thread, so two calls made close together may finish in
		// either order.
		new Thread(new SetRingTask(context, path, name, isAli, ACTION_PHONE, listener)).start();
	}

	public static void setSmsRing(Context context, String path, String name, boolean isAli, RingSetterListener listener) {
		new Thread(new SetRingTask(context, path, name, isAli, ACTION_SMS, listener)).start();
	}

	public static void setAlarmRing(Context context, String path, String name, boolean isAli, RingSetterListener listener) {
		new Thread(new SetRingTask(context, path, name, isAli, ACTION_ALARM, listener)).start();
	}

	/**
	 * setPhoneRingtone, setRingtone, setSmsRingtone, setNotification, setAlarmRingtone and
	 * setAlarm are aliases of the three synchronous setters.
	 */
	public static boolean setPhoneRingtone(Context context, String path, String name, boolean isAli) {
		return setPhoneRing(context, path, name, isAli);
	}

	public static boolean setRingtone(Context context, String path, String name, boolean isAli) {
		return setPhoneRing(context, path, name, isAli);
	}

	public static boolean setSmsRingtone(Context context, String path, String name, boolean isAli) {
		return setSmsRing(context, path, name, isAli);
	}

	public static boolean setNotification(Context context, String path, String name, boolean isAli) {
		return setSmsRing(context, path, name, isAli);
	}

	public static boolean setAlarmRingtone(Context context, String path, String name, boolean isAli) {
		return setAlarmRing(context, path, name, isAli);
	}

	public static boolean setAlarm(Context context, String path, String name, boolean isAli) {
		return setAlarmRing(context, path, name, isAli);
	}

	/**
	 * 把铃声登记到媒体库，再写入联系人contactId的专属铃声（CUSTOM_RINGTONE），系统默认铃声不变
	 */
	public static boolean setContactRingtone(Context context, String path, String name, String contactId, boolean isAli) {
		// A blank contact id fails before the file is registered.
		if (StringUtils.isBlank(contactId)) {
			return false;
		}
		// Creating a new setter per call keeps its updated flag apart from other calls.
		ContactSetter setter = new ContactSetter(contactId);
		// setRingtone registers the file with the call-ringtone flag. Success also needs updated,
		// which stays false if no contact row changed.
		return setter.setRingtone(context, path, name, isAli) && setter.updated;
	}

	private static final class ContactSetter extends AudioInfoReader {
		final String contactId;
		/**
		 * Set by onAudioInserted to whether at least one contact row was updated. It stays false
		 * when the insert failed.
		 */
		boolean updated = false;

		ContactSetter(String contactId) {
			this.contactId = contactId;
		}

		@Override
		protected void onAudioInserted(Context context, String[] keys, Uri uri) {
			ContentValues values = new ContentValues();
			values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, uri.toString());
			// Writes the media Uri string into CUSTOM_RINGTONE for the contact whose _ID equals
			// contactId. An update count above 0 counts as success.
			updated = context.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values,
					ContactsContract.Contacts._ID + "=?", new String[] { contactId }) > 0;
		}
	}

	private static final class SetRingTask implements Runnable {
		final Context context;
		final String path;
		final String name;
		final boolean isAli;
		final int actionType;
		final RingSetterListener listener;

		SetRingTask(Context context, String path, String name, boolean isAli, int actionType, RingSetterListener listener) {
			this.context = context;
			this.path = path;
			this.name = name;
			this.isAli = isAli;
			this.actionType = actionType;
			this.listener = listener;
		}

		@Override
		public void run() {
			boolean ok;
			switch (actionType) {
			case ACTION_PHONE:
				ok = setPhoneRing(context, path, name, isAli);
				break;
			case ACTION_ALARM:
				ok = setAlarmRing(context, path, name, isAli);
				break;
			default:
				ok = setSmsRing(context, path, name, isAli);
				break;
			}
			// The ringtone is still set when there is no listener, and the result is then
			// discarded.
			if (listener == null) {
				return;
			}
			if (ok) {
				listener.onSetterSuccess(actionType);
			} else {
				listener.onSetterFailed(actionType);
			}
		}
	}
}
