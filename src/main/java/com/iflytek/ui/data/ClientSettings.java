/*
 * Holds three switches loaded from the "client_settings" preferences, with defaults for a first
 * run, and save writes all three back together. Changing a field affects only this object until
 * save is called.
 */
package com.iflytek.ui.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 客户端设置：推送消息、启动音、设置铃声后同步到微博。保存在私有的 client_settings.xml 中。
 */
public final class ClientSettings {

	private static final String PREFS_NAME = "client_settings";
	private static final String KEY_PUSH_INFO = "push_info_status";
	private static final String KEY_PLAY_START_AUDIO = "play_start_audio";
	private static final String KEY_POST_WEIBO = "post_weibo";

	private boolean pushInfoStatus;
	private boolean playStartAudio;
	private boolean postWeiBoOpen;

	private ClientSettings() {
	}

	/**
	 * 读取保存的设置；没有保存过时推送和启动音为开，同步微博为关。
	 */
	public static ClientSettings loadSettings(Context context) {
		// MODE_PRIVATE keeps the preferences file readable only by this app.
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		ClientSettings settings = new ClientSettings();
		settings.pushInfoStatus = prefs.getBoolean(KEY_PUSH_INFO, true);
		settings.playStartAudio = prefs.getBoolean(KEY_PLAY_START_AUDIO, true);
		settings.postWeiBoOpen = prefs.getBoolean(KEY_POST_WEIBO, false);
		return settings;
	}

	public final void save(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putBoolean(KEY_PUSH_INFO, pushInfoStatus);
		editor.putBoolean(KEY_PLAY_START_AUDIO, playStartAudio);
		editor.putBoolean(KEY_POST_WEIBO, postWeiBoOpen);
		// commit writes synchronously and returns only after the preferences are stored.
		editor.commit();
	}

	public final void setPushInfoStatus(boolean open) {
		// Only push status has a setter; the other two values are saved exactly as they were
		// loaded.
		this.pushInfoStatus = open;
	}

	public final boolean isPushInfoOpen() {
		return pushInfoStatus;
	}

	public final boolean isPlayStartAudio() {
		return playStartAudio;
	}

	public final boolean isPostWeiBoOpen() {
		return postWeiBoOpen;
	}
}
