/*
 * Runs one PlayerManager for the life of the service: onCreate builds it and installs Callback,
 * clients bind through LocalBinder and hand play or playUrl a media item, and onDestroy stops and
 * releases it. Each player event passes through Callback into notifyAction. notifyAction posts to
 * the main thread, sends a local broadcast named by one of the action constants, then calls the
 * ActionListener. The static alarm helpers reach the running service through MyApplication and
 * reuse its LocalPushScheduler.
 */
package com.iflytek.player;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.player.item.NetMusicItem;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.LocalPushScheduler;
import com.iflytek.utility.LogUtil;

import java.io.File;
import java.io.IOException;

/**
 * 播放服务。持有唯一的播放器，播放调用方交给它的媒体项，并把播放器事件以本地广播
 * （com.iflytek.ringdiy.*）和ActionListener通知出去
 */
public final class PlayerService extends Service {

	/**
	 * Five different player events (play, start, pause, resume, stop) share this one action, so a
	 * receiver learns only that the state changed and must ask the service for details.
	 */
	private static final String ACTION_PLAYSTATE_CHANGED = "com.iflytek.ringdiy.playstatechanged";
	private static final String ACTION_PLAYBACK_PREPARE = "com.iflytek.ringdiy.playbackprepare";
	private static final String ACTION_PLAYBACK_COMPLETE = "com.iflytek.ringdiy.playbackcomplete";
	private static final String ACTION_PLAYBACK_ERROR = "com.iflytek.ringdiy.playbackerror";
	private static final String ACTION_BUFFERING = "com.iflytek.ringdiy.buffering";
	private static final String ACTION_STREAMDATA_END = "com.iflytek.ringdiy.streamdata_end";
	private static final String ACTION_REQUESTURL_START = "com.iflytek.ringdiy.requesturl.start";
	private static final String ACTION_REQUESTURL_END = "com.iflytek.ringdiy.requesturl.end";

	/**
	 * 播放事件监听，收到上面的广播动作
	 */
	public interface ActionListener {
		void onAction(String action);
	}

	/**
	 * Hands back the service object itself, so a bound client in the same process calls its public
	 * methods directly.
	 */
	public final class LocalBinder extends Binder {
		public PlayerService getPlayerService() {
			return PlayerService.this;
		}
	}

	public PlayerManager player;
	/**
	 * 最近一次交给play的媒体项
	 */
	public PlayableItem currentItem;
	public ActionListener listener;

	private final IBinder binder = new LocalBinder();
	/**
	 * Tied to the main looper so broadcasts and listener calls run on the main thread, whichever
	 * thread the player reports from.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocalPushScheduler localPushScheduler;

	@Override
	public void onCreate() {
		super.onCreate();
		player = new PlayerManager();
		player.create(getApplicationContext());
		// From here on every player event is turned into an action by Callback.
		player.setListener(new Callback());
		localPushScheduler = new LocalPushScheduler(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		// Same order as release(): stop the current item first, then free the player.
		stopPlayback();
		player.release();
		super.onDestroy();
	}

	/**
	 * 播放，先停止正在播放的
	 */
	public int play(PlayableItem item) {
		// A null item returns -1 and leaves the current playback running.
		if (item == null) {
			return -1;
		}
		// Stop is skipped on the first play, when no item has been handed in yet.
		if (currentItem != null) {
			player.stop();
		}
		currentItem = item;
		// The result is whatever the player's play returns; currentItem is replaced even if that
		// call reports failure.
		return player.play(item);
	}

	/**
	 * 播放网络地址、本地文件或assets目录下的文件
	 */
	public int playUrl(String url) {
		if (url == null) {
			return -1;
		}
		// Checks run in order. An "http" prefix in any case, which also covers "https", means a
		// network item; next comes an existing file path, and only then an assets path. For
		// example, "ring/a.mp3" not found on disk is opened with getAssets().openFd.
		if (url.toLowerCase().startsWith("http")) {
			return play(new NetMusicItem(url));
		}
		if (new File(url).exists()) {
			return play(new LocalMusicItem(url));
		}
		try {
			return play(new AssetsPlayItem(getAssets().openFd(url)));
		} catch (IOException e) {
			// An asset that cannot be opened is logged and reported as -1, the same code as a null
			// url.
			LogUtil.logError("PlayerService", "无法打开：" + url);
			return -1;
		}
	}

	public void stopPlayback() {
		player.stop();
	}

	/**
	 * 停止并释放播放器，下次播放时重新创建
	 */
	public void release() {
		stopPlayback();
		player.release();
	}

	public int getPosition() {
		return player.getPosition();
	}

	public int getDuration() {
		return player.getDuration();
	}

	/**
	 * 绑定播放服务（应用未连上服务时由MyApplication绑定）
	 */
	public static void bind(Context context) {
		context.startService(new Intent(context, PlayerService.class));
		MyApplication.getInstance().getPlayerService();
	}

	/**
	 * 记下使用时间，并在配置的间隔（天）后提醒使用
	 */
	public static void startLocalPushAlarm(Context context) {
		// Does nothing when no service is running or local push is switched off.
		PlayerService service = MyApplication.getCurrentPlayerService();
		if (service == null || !LocalPushScheduler.isLocalPushEnabled()) {
			return;
		}
		LocalPushScheduler scheduler = service.localPushScheduler;
		// Any earlier alarm is cancelled and the use time saved before the new alarm is set.
		scheduler.cancelAlarm();
		scheduler.saveLastUseTime();
		// The configured interval is in days; e.g. 3 gives 3 × 86,400,000 = 259,200,000 ms from
		// now.
		long interval = MyApplication.getInstance().getQueryConfigs().mLocalPushConfig.interval * AlarmManager.INTERVAL_DAY;
		Intent intent = new Intent(LocalPushScheduler.ACTION_START_LOCAL_NOTIFICATION);
		scheduler.pendingIntent = PendingIntent.getBroadcast(service, 0, intent, 0);
		// RTC_WAKEUP uses wall-clock time and can wake the device to deliver the broadcast.
		scheduler.alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, scheduler.pendingIntent);
	}

	public static void cancelLocalPushAlarm(Context context) {
		PlayerService service = MyApplication.getCurrentPlayerService();
		if (service != null) {
			service.localPushScheduler.cancelAlarm();
		}
	}

	/**
	 * 在主线程发出广播并通知ActionListener
	 */
	final void notifyAction(final String action, final String errorDesc) {
		// errorDesc is attached as the extra "playerrordesc" only when non-null, and only onError
		// passes one. The listener field is read when the posted task runs, not when it is posted.
		handler.post(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(action);
				if (errorDesc != null) {
					intent.putExtra("playerrordesc", errorDesc);
				}
				LocalBroadcastManager.getInstance(PlayerService.this).sendBroadcast(intent);
				if (listener != null) {
					listener.onAction(action);
				}
			}
		});
	}

	private final class Callback implements PlayerCallback {

		@Override
		public void onPlay() {
			notifyAction(ACTION_PLAYSTATE_CHANGED, null);
		}

		@Override
		public void onLoading() {
			notifyAction(ACTION_REQUESTURL_START, null);
		}

		@Override
		public void onLoaded() {
			notifyAction(ACTION_REQUESTURL_END, null);
		}

		@Override
		public void onPrepared() {
			notifyAction(ACTION_PLAYBACK_PREPARE, null);
		}

		@Override
		public void onStart() {
			notifyAction(ACTION_PLAYSTATE_CHANGED, null);
		}

		@Override
		public void onPause() {
			notifyAction(ACTION_PLAYSTATE_CHANGED, null);
		}

		@Override
		public void onResume() {
			notifyAction(ACTION_PLAYSTATE_CHANGED, null);
		}

		@Override
		public void onStop() {
			notifyAction(ACTION_PLAYSTATE_CHANGED, null);
		}

		@Override
		public void onComplete() {
			notifyAction(ACTION_PLAYBACK_COMPLETE, null);
		}

		@Override
		public void onProgress(int value) {
			// The progress value is dropped; receivers get only the action and can read
			// getPosition or getDuration.
			notifyAction(ACTION_BUFFERING, null);
		}

		@Override
		public void onDataEnd() {
			notifyAction(ACTION_STREAMDATA_END, null);
		}

		@Override
		public void onError(int code, String desc) {
			// The numeric code is only logged; receivers see the description extra, which may be
			// null.
			LogUtil.logError("PlayerService", "播放出错：" + code);
			notifyAction(ACTION_PLAYBACK_ERROR, desc);
		}
	}
}
