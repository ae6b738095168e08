/*
 * Plays a ring chosen in the UI through the shared PlayerService and mirrors its state on a
 * PlayNotification. A caller sets currentInfo with play or playImmediately. prepareRing then
 * either stops the same item, or builds a local or network PlayableItem, starts it and remembers
 * it in currentItem. PlayerEventReceiver listens for the player's local broadcasts and updates the
 * notification button only while the service still holds that exact item; once the service moves
 * on, it clears currentItem. One shared instance is kept; release unregisters the receiver and
 * hides the notification.
 */
package com.iflytek.playnotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.iflytek.cache.CacheCleaner;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.http.protocol.queryhomeres.SuitItem;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.PlayerType;
import com.iflytek.player.UrlPlayableItem;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.player.item.NetMusicItem;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.viewentity.BaseBLIViewEntity;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.StringUtils;

import java.io.File;

public final class RingPlayAtNotificationManager {
	/**
	 * Ring details for the notification: the four text fields plus the full and AAC audio URLs,
	 * copied from one of three source types or from another RingInfo2 under a new key.
	 */
	public static final class RingInfo2 {
		public RingInfo2(String key, String title, String category,
				String artist, FriendsDymInfo info) {
			this.key = key;
			this.title = title;
			this.category = category;
			this.artist = artist;
			this.audioUrl = info.getAudioUrl();
			this.aacUrl = info.getAACUrl();
		}

		public RingInfo2(String key, String title, String category,
				String artist, SuitItem.SuitRing info) {
			this.key = key;
			this.title = title;
			this.category = category;
			this.artist = artist;
			this.audioUrl = info.getAudioUrl();
			this.aacUrl = info.getAACUrl();
		}

		public RingInfo2(String key, String title, String category,
				String artist, RingResItem info) {
			this.key = key;
			this.title = title;
			this.category = category;
			this.artist = artist;
			this.audioUrl = info.getAudioUrl();
			this.aacUrl = info.getAACUrl();
		}

		public RingInfo2(String key, RingInfo2 c) {
			this.key = key;
			this.title = c.title;
			this.category = c.category;
			this.artist = c.artist;
			this.audioUrl = c.audioUrl;
			this.aacUrl = c.aacUrl;
		}

		/**
		 * Compares identity only, so two separately built infos with equal fields are not the
		 * same; null gives false.
		 */
		public final boolean isSameInfo(RingInfo2 target) {
			boolean ret = false;
			if (null != target) {
				ret = (this == target) ? true : false;
			}
			return ret;
		}

		public String audioUrl;

		public String aacUrl;

		public String key;

		public String title;

		public String category;

		public String artist;
	}

	public RingInfo2 currentInfo;

	PlayNotification notification;

	private Handler handler = new NotificationHandler(this);

	PlayerService playerService;

	public RingPlayAtNotificationManager(Context ctx) {
		context = ctx;
		playerService = MyApplication.getInstance().getPlayerService();
		// Field initializers run before this body, so receiver is always null here and each new
		// manager registers its own receiver for the nine player actions.
		if (receiver == null) {
			receiver = new PlayerEventReceiver();
			IntentFilter filvol = new IntentFilter();

			filvol.addAction("com.iflytek.ringdiy.requesturl.start");
			filvol.addAction("com.iflytek.ringdiy.requesturl.end");
			filvol.addAction("com.iflytek.ringdiy.playstatechanged");
			filvol.addAction("com.iflytek.ringdiy.playbackcomplete");
			filvol.addAction("com.iflytek.ringdiy.playbackprepare");
			filvol.addAction("com.iflytek.ringdiy.playbackerror");
			filvol.addAction("com.iflytek.ringdiy.volchenged");
			filvol.addAction("com.iflytek.ringdiy.buffering");
			filvol.addAction("com.iflytek.ringdiy.streamdata_end");

			LocalBroadcastManager.getInstance(context).registerReceiver(
					receiver, filvol);
		}
	}

	public static RingPlayAtNotificationManager instance = null;

	public static RingPlayAtNotificationManager getInstance() {
		if (null == instance) {
			instance = new RingPlayAtNotificationManager(
					MyApplication.getInstance());
		}
		return instance;
	}

	/**
	 * ctx is used only when no instance exists yet; later calls return the existing manager
	 * whatever context they pass.
	 */
	public static RingPlayAtNotificationManager getInstance(Context ctx) {
		if (null == instance) {
			instance = new RingPlayAtNotificationManager(ctx);
		}
		return instance;
	}

	/**
	 * Unregisters the receiver and hides the notification before dropping the instance, so the
	 * next getInstance builds and registers a fresh one.
	 */
	public static void release() {
		if (null != instance) {
			instance.internalRealse();
			instance = null;
		}
	}

	private void internalRealse() {
		if (null != receiver) {
			LocalBroadcastManager.getInstance(context).unregisterReceiver(
					receiver);
			receiver = null;
		}
		hideNotification();
	}

	public final void play(RingInfo2 info) {
		if (info == null) {
			return;
		}

		// An info is taken only when nothing is current, the current one has no title, or the
		// titles match; a different ring is ignored until stop or hideNotification clears
		// currentInfo. The notification keeps the category and artist of the info that first
		// created it.
		if (this.currentInfo == null || this.currentInfo.title == null
				|| this.currentInfo.title.equals(info.title)) {
			if (notification == null)
				notification = new PlayNotification(context, info.category,
						info.artist, handler);
			currentInfo = info;
			showErrors = false;
		}
	}

	public final void playImmediately(RingInfo2 info) {
		if (info == null) {
			return;
		}

		if (notification == null)
			notification = new PlayNotification(context, info.category,
					info.artist, handler);
		currentInfo = info;
		showErrors = false;

		// Dropping pending messages 0 and 1 before sending 0 leaves a single message 0 queued for
		// the handler.
		handler.removeMessages(0);
		handler.removeMessages(1);
		handler.sendEmptyMessage(0);
	}

	public final boolean isCurrent(RingInfo2 info) {
		boolean ret = false;
		// Matches by title alone; false when either info or the incoming title is null.
		if (currentInfo != null && info != null && info.title != null) {
			ret = info.title.equals(currentInfo.title) ? true : false;
		}
		return ret;
	}

	public final void stop() {
		if (notification != null) {
			notification.cancelNotification();
			notification = null;
		}

		currentInfo = null;
	}

	public final void hideNotification() {
		if (notification != null) {
			notification.cancelNotification();
			notification = null;
		} else {
			// With no notification held, a throwaway one with empty text is built only to call
			// cancelNotification, so cancelling is attempted either way.
			notification = new PlayNotification(context, "", "", handler);
			notification.cancelNotification();
			notification = null;
		}

		currentInfo = null;
	}

	/**
	 * When true, a playback error broadcast for this manager's item also shows a toast; play and
	 * playImmediately reset it to false.
	 */
	public boolean showErrors = false;

	/**
	 * Sets the notification's button from the live player state: playing, preparing (streams
	 * only) or stopped, counted only while the service holds this manager's item.
	 */
	final void refreshPlayState() {
		if (notification == null || currentInfo == null || currentItem == null)
			return;
		PlayerService instance = MyApplication.getInstance().getPlayerService();
		boolean playing = false;
		boolean preparing = false;
		// Identity, not isSameItem, decides whether the service's item is ours; updatePlayState
		// takes preparing first and playing second.
		if (instance != null && instance.currentItem == currentItem) {
			PlayState playState = instance.player.getPlayState();
			playing = playState == PlayState.PLAYING;
			preparing = (playState == PlayState.PREPARE || playState == PlayState.OPENING)
					&& currentItem.getPlayerType() != PlayerType.TypeLocalMusic;
		}
		notification.updatePlayState(preparing, playing);
	}

	/**
	 * The item this manager last gave the service. The receiver compares it by identity with the
	 * service's item and clears it when the service moves to another item or reports an error.
	 */
	PlayableItem currentItem;

	private PlayerEventReceiver receiver = null;;

	/**
	 * Returns -1 when there is no info, no service or nothing playable, 0 when it stopped the same
	 * item that was preparing or playing, and 1 when it started playback.
	 */
	public final int prepareRing() {
		RingInfo2 info = this.currentInfo;
		if (info == null)
			return -1;
		PlayerService service = this.playerService;
		if (service == null)
			return -1;
		PlayState state = service.player.getPlayState();
		PlayableItem currentItem = service.currentItem;
		// Uses isSameItem here, unlike the receiver's identity checks, so a tap on the same ring
		// acts as a stop toggle.
		final boolean sameItem = currentItem != null
				&& currentItem.isSameItem(this.currentItem);
		if (sameItem && (state == PlayState.PREPARE || state == PlayState.PLAYING)) {
			service.stopPlayback();
		} else {
			StoragePaths.getInstance();
			String path = StoragePaths.getAudioCacheFile(info.aacUrl, "");
			boolean exists = false;
			// 优先使用aacUrl对应的缓存文件
			if (StringUtils.isNotBlank(info.aacUrl) && path != null) {
				exists = new File(path).exists();
			}
			// 否则使用audioUrl对应的缓存文件
			if (!exists) {
				StoragePaths.getInstance();
				path = StoragePaths.getAudioCacheFile(info.audioUrl, "");
				if (path != null) {
					exists = new File(path).exists();
				}
			}
			if (exists) {
				this.currentItem = new LocalMusicItem(path);
				CacheCleaner.deleteCache(path);
			} else {
				UrlPlayableItem pi = null;
				if (null != info) {
					String cate, artist, audiourl, aacurl;
					cate = info.category;
					artist = info.artist;
					audiourl = info.audioUrl;
					aacurl = info.aacUrl;

					// With both URLs blank no item is built, pi stays null and the method returns
					// -1.
					if (!StringUtils.isBlank(audiourl)
							|| !StringUtils.isBlank(aacurl)) {
						// Without an AAC URL, the saved ring file for audioUrl is tried first,
						// then audioUrl is streamed through the free-flow host. Example: aacUrl
						// empty, audioUrl set and no saved file gives a NetMusicItem for the
						// rewritten audioUrl, which is played, and 1 is returned.
						if (StringUtils.isBlank(aacurl)) {
							String ringPath;
							boolean ringExists = false;
							ringPath = BaseBLIViewEntity.getRingPath(cate, artist,
									audiourl);
							if (null != ringPath) {
								ringExists = new File(ringPath).exists();
							}
							if (ringExists) {
								pi = new LocalMusicItem(ringPath);
							} else {
								String audioUrl = FreeFlowHelper
										.replaceHostWithFreeFlow(context,
												audiourl);
								NetMusicItem mi = new NetMusicItem(audioUrl);
								pi = mi;
							}
						} else {
							// With an AAC URL the order is the saved ring for aacUrl, then the
							// saved ring for audioUrl, then streaming aacUrl, which is the only
							// path that sets encodingType 4.
							String ringPath;
							boolean ringExists = false;
							ringPath = BaseBLIViewEntity.getRingPath(cate, artist,
									aacurl);
							if (null != ringPath) {
								ringExists = new File(ringPath).exists();
							}
							if (ringExists) {
								pi = new LocalMusicItem(ringPath);
							} else {
								String path2;
								boolean exists2 = false;
								path2 = BaseBLIViewEntity.getRingPath(cate,
										artist, audiourl);
								if (null != path2) {
									exists2 = new File(path2).exists();
								}
								if (exists2) {
									pi = new LocalMusicItem(path2);
								} else {
									String audioUrl = FreeFlowHelper
											.replaceHostWithFreeFlow(context,
													aacurl);
									NetMusicItem mi = new NetMusicItem(audioUrl);
									pi = mi;
									mi.encodingType = 4;
								}
							}
						}
					}
				}
				this.currentItem = pi;
				if (this.currentItem == null)
					return -1;
			}
			// Both the cache path and the built-item path end here, so currentItem is set before
			// the service starts it and the receiver can match its broadcasts.
			service.play(this.currentItem);
			return 1;
		}
		return 0;
	}

	public class PlayerEventReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {
			// Broadcasts are ignored when the service captured at construction is null or the
			// intent has no action.
			String action = intent.getAction();
			PlayerService playerService2 = playerService;
			if (playerService2 == null)
				return;
			if (action == null)
				return;
			PlayState state;
			PlayableItem item2 = playerService2.currentItem;
			// Any broadcast arriving after the service switched to another item takes this branch:
			// the button is recomputed from the application's service and currentItem is cleared.
			// Later broadcasts then also land here until prepareRing sets a new item.
			if (currentItem == null || item2 == null
					|| item2 != currentItem) { // play item changed
				if (notification != null && currentInfo != null
						&& currentItem != null) {
					PlayerService service = MyApplication.getInstance()
							.getPlayerService();
					boolean playing = false;
					boolean preparing = false;
					if (service != null) {
						PlayableItem playingItem = service.currentItem;
						PlayState playState = service.player.getPlayState();
						playing = playState == PlayState.PLAYING
								&& RingPlayAtNotificationManager.this.currentItem == playingItem;
						preparing = RingPlayAtNotificationManager.this.currentItem == playingItem
								&& (playState == PlayState.PREPARE || playState == PlayState.OPENING);
						// Local files are never shown as preparing, so only PLAYING changes the
						// button for them.
						if (playingItem != null
								&& (playingItem.getPlayerType() == PlayerType.TypeLocalMusic)) {
							preparing = false;
						}
					}
					if (playing) {
						notification.updatePlayState(false, true);
					} else if (preparing) {
						notification.updatePlayState(true, false);
					} else {
						notification.updatePlayState(false, false);
					}
				}
				currentItem = null;
				return;
			}
			// Request-URL start and end need no button change and are accepted without action, as
			// is streamdata_end below.
			if ("com.iflytek.ringdiy.requesturl.start".equals(action)
					|| "com.iflytek.ringdiy.requesturl.end".equals(action)) {
			} else if ("com.iflytek.ringdiy.playstatechanged".equals(action)) {
				state = playerService2.player.getPlayState();
				// A null state cannot be switched on, so the button is recomputed the same way as
				// for a changed item and the method returns.
				if (state == null) {
					if (notification != null && currentInfo != null
							&& currentItem != null) {
						PlayerService service = MyApplication.getInstance()
								.getPlayerService();
						boolean playing = false;
						boolean preparing = false;

						if (service != null) {
							PlayableItem playingItem = service.currentItem;
							PlayState playState = service.player
									.getPlayState();
							playing = playState == PlayState.PLAYING
									&& RingPlayAtNotificationManager.this.currentItem == playingItem;
							preparing = RingPlayAtNotificationManager.this.currentItem == playingItem
									&& (playState == PlayState.PREPARE || playState == PlayState.OPENING);

							if (playingItem != null
									&& (playingItem.getPlayerType() == PlayerType.TypeLocalMusic)) {
								preparing = false;
							}
						}
						if (playing) {
							notification.updatePlayState(false, true);
						} else if (preparing) {
							notification.updatePlayState(true, false);
						} else {
							notification.updatePlayState(false, false);
						}
					}
					return;
				}
				switch (state) {
				case OPENING:
				case PREPARE: {
					if (RingPlayAtNotificationManager.this.currentItem
							.isSameItem(item2) && notification != null) {
						// Local files keep the stopped button while opening or preparing; only
						// streams show the preparing state.
						if (item2.getPlayerType() == PlayerType.TypeLocalMusic) {
							notification.updatePlayState(false, false);
						} else {
							notification.updatePlayState(true, false);
						}
					}
					break;
				}
				case PLAYING: {
					if (RingPlayAtNotificationManager.this.currentItem
							.isSameItem(item2) && notification != null) {
						notification.updatePlayState(false, true);

					}

					// The start_playring_at_notificaiton broadcast is sent on every PLAYING change
					// for this item, whether or not a notification exists.
					if (RingPlayAtNotificationManager.this.context != null) {
						Intent intent2 = new Intent(
								"start_playring_at_notificaiton");

						LocalBroadcastManager.getInstance(
								RingPlayAtNotificationManager.this.context)
								.sendBroadcast(intent2);
					}
					break;
				}
				default:
					// stopped, paused or ready: the button offers play again
					if (RingPlayAtNotificationManager.this.currentItem
							.isSameItem(item2) && notification != null) {
						notification.updatePlayState(false, false);
					}
				}

			} else if ("com.iflytek.ringdiy.playbackcomplete".equals(action)) {
				if (RingPlayAtNotificationManager.this.currentItem
						.isSameItem(item2)) {
					if (notification != null) {
						notification.updatePlayState(false, false);
					}
				}
			} else if ("com.iflytek.ringdiy.playbackprepare".equals(action)) {
				// Prepare recomputes the button from the live service state rather than from the
				// broadcast itself.
				if (RingPlayAtNotificationManager.this.currentItem
						.isSameItem(item2)) {
					if (notification != null && currentInfo != null
							&& currentItem != null) {
						PlayerService service = MyApplication.getInstance()
								.getPlayerService();
						boolean playing = false;
						boolean preparing = false;

						if (service != null) {
							PlayableItem playingItem = service.currentItem;
							PlayState playState = service.player
									.getPlayState();
							playing = playState == PlayState.PLAYING
									&& RingPlayAtNotificationManager.this.currentItem == playingItem;
							preparing = RingPlayAtNotificationManager.this.currentItem == playingItem
									&& (playState == PlayState.PREPARE || playState == PlayState.OPENING);

							if (playingItem != null
									&& (playingItem.getPlayerType() == PlayerType.TypeLocalMusic)) {
								preparing = false;
							}
						}
						if (playing) {
							notification.updatePlayState(false, true);
						} else if (preparing) {
							notification.updatePlayState(true, false);
						} else {
							notification.updatePlayState(false, false);
						}
					}
				}
			} else if ("com.iflytek.ringdiy.playbackerror".equals(action)) {
				LogUtil.logError("jsmith", "播放出错");
				if (RingPlayAtNotificationManager.this.currentItem
						.isSameItem(item2)) {
					if (notification != null) {
						notification.updatePlayState(false, false);
					}
					// Clearing currentItem after an error routes later broadcasts to the
					// changed-item branch until prepareRing is called again.
					currentItem = null;
				}
				// The toast depends on showErrors, while the button reset above happens
				// regardless.
				if (showErrors) {
					Toast.makeText(
							RingPlayAtNotificationManager.this.context, "播放出错",
							Toast.LENGTH_LONG).show();
				}
			} else if ("com.iflytek.ringdiy.streamdata_end".equals(action)) {
			}
		}
	}

	Context context;
}
