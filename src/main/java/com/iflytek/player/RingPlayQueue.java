/*
 * Plays a list of ring resources through the shared player service, preferring cached or
 * downloaded local files over streaming. playIndex toggles: asking again for the item that is
 * already preparing or playing stops it. playItem looks for a source in the audio cache first,
 * then the ring directory, and falls back to a network item. Before streaming on a mobile network
 * it may ask the user. It registers as the service's action listener and advances on completion
 * with a limited number of retries.
 */
package com.iflytek.player;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;

import com.iflytek.clientinfo.ApnProvider;
import com.iflytek.cache.CacheCleaner;
import com.iflytek.control.dialog.AskDialog;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.player.item.NetMusicItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.viewentity.BaseBLIViewEntity;
import com.iflytek.ui.viewentity.adapter.MyWorkAdapter;
import com.iflytek.utility.NetworkMonitor;
import com.iflytek.utility.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class RingPlayQueue implements PlayerService.ActionListener {
	
	public interface RingPlayListener {
		void onPlayerUpdateCurParam(RingResItem item, int position, PlayableItem curItem, String aacOrChr, String temFile);
		void onPlayerStop();
	}
	
	public RingPlayQueue(ArrayList<RingResItem> items, Context context, RingPlayListener listener, MyWorkAdapter adapter) {
		this.items = items;
		this.context = context;
		this.listener = listener;
		this.adapter = adapter;
	}
	
	/**
	 * After clear, playItem and playNext return early because items is null, and autoAdvance false
	 * stops onAction from advancing.
	 */
	public final void clear() {
		
		if (items != null) {
			items.clear();
			items = null;
		}
		context = null;
		autoAdvance = false;
	}
	
	/**
	 * Returns 0 when it stopped the current item, 1 when playItem reported success (which includes
	 * showing the network prompt), and -1 otherwise. Each request resets retryCount to 5.
	 */
	public final int playIndex(int index) {
		
		retryCount = 5;
		
		PlayerService service = MyApplication.getInstance().getPlayerService();
		if (service != null) {
			
			PlayState state = service.player.getState();
			// Counts as playing only if this queue's item is still the service's item, at the same
			// index, in PREPARE or PLAYING.
			boolean isplaying = ((currentItem == service.currentItem && index == currentIndex) && (state == PlayState.PREPARE || state == PlayState.PLAYING));
			
			if (isplaying) {
				
				service.stopPlayback();
				
				if (listener != null)
					listener.onPlayerStop();
				return 0;
			}
			
			boolean play = playItem(index, !MyApplication.getInstance().debugEnabled);
			if (play)
				return 1;
		}
		
		return -1;
	}
	
	public final boolean playItem(int index, boolean checkdebug) {
		
		if (items == null || items.isEmpty())
			return false;
		
		PlayerService service = MyApplication.getInstance().getPlayerService();
		if (service == null)
			return false;
		
		if (index < 0 || index >= items.size())
			return false;
		
		currentIndex = index;
		
		final RingResItem item = items.get(index);
		
		if (item == null)
			return false;
		
		service.listener = this;
		
		String audioLink = item.getAudioUrl();
		String aacLink = item.getAACUrl();
		
		String filePath = null;
		
		// With no AAC link, the audio link's cache file is used. Otherwise the AAC cache file
		// comes first, then the audio one. If neither exists, filePath falls back to the AAC path
		// so that its .tmp name is used later.
		if (StringUtils.isBlank(aacLink)) {
			StoragePaths.getInstance();
			filePath = StoragePaths.getAudioCacheFile(audioLink, "");
		} else {
			StoragePaths.getInstance();
			filePath = StoragePaths.getAudioCacheFile(aacLink, "");
			StoragePaths.getInstance();
			String aacFile = StoragePaths.getAudioCacheFile(audioLink, "");
			
			if (!new File(filePath).exists())
				if (new File(aacFile).exists())
					filePath = aacFile;
				else {
					StoragePaths.getInstance();
					filePath = StoragePaths.getAudioCacheFile(aacLink, "");
				}
		}
		
		// 如果缓存文件存在,则播放本地文件
		if (filePath != null && new File(filePath).exists()) {
			
			currentItem = new LocalMusicItem(filePath);
			CacheCleaner.deleteCache(filePath);
			service.play(currentItem);
			if (listener != null) {
				listener.onPlayerUpdateCurParam(item, currentIndex, currentItem, null, null);
			}
			return true;
		}
		
		// 网络检测
		if (checkdebug && !ApnProvider.isApnAvailable() && NetworkMonitor.isAnyNetworkConnected(context)) {
			final int clickIndex = currentIndex;
			// 弹出选择框
			AskDialog dlg = new AskDialog(context, "网络连接提醒", context.getString(R.string.play_continually_phonenetwrok_tip), "继续播放", "取消", false);
			dlg.setListener(new RingDialogClickListener(this, clickIndex));
			
			dlg.content.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			dlg.show();
			
			return true;
		}
		
		// 删除临时文件
		String tmpfile = filePath != null ? filePath + ".tmp" : null;
		if (tmpfile != null) {
			File ft = new File(tmpfile);
			if (ft.exists())
				ft.delete();
		}
		
		currentItem = null;
		if (item != null) {
			audioLink = item.getAudioUrl();
			aacLink = item.getAACUrl();
			
			// With no AAC link, a ring-directory file for the audio link plays locally. Otherwise
			// the link is passed through FreeFlowHelper and streamed. A blank audio link leaves
			// currentItem null.
			if (StringUtils.isBlank(aacLink)) {
				if (StringUtils.isBlank(audioLink) == false) {
					
					String path = getRingFilePath(item, audioLink);
					if (path != null && new File(path).exists())
						currentItem = new LocalMusicItem(path);
					else {
						audioLink = FreeFlowHelper.replaceHostWithFreeFlow(context, audioLink);
						currentItem = new NetMusicItem(audioLink);
					}
				}
			} else {
				// With an AAC link, a ring-directory file for the audio link comes first, then one
				// for the AAC link. Only after both does the AAC stream play, marked with
				// encodingType 4.
				String path = null;
				if (StringUtils.isNotBlank(audioLink)) {
					path = getRingFilePath(item, audioLink);
					if (path != null && new File(path).exists())
						currentItem = new LocalMusicItem(path);
				}
				if (currentItem == null) {
					path = getRingFilePath(item, aacLink);
					if (path != null && new File(path).exists())
						currentItem = new LocalMusicItem(path);
					else {
						aacLink = FreeFlowHelper.replaceHostWithFreeFlow(context, aacLink);
						currentItem = new NetMusicItem(aacLink);
						((NetMusicItem)currentItem).encodingType = 4;
					}
					
				}
			}
		}
		
		if (currentItem == null) {
			service.stopPlayback();
			if (listener != null)
				listener.onPlayerStop();
			return false;
		}
		
		currentItem.setSource(tmpfile);
		service.play(currentItem);
		if (listener != null) {
			listener.onPlayerUpdateCurParam(item, currentIndex, currentItem, filePath, tmpfile);
		}
		
		return true;
	}

	/**
	 * Returns the ring directory joined with the title built from the item's title, singer and
	 * link, or null when no title is built.
	 */
	private static String getRingFilePath(RingResItem item, String outerLink) {
		
		String title = BaseBLIViewEntity.getRingTitle(item.getTitle(), item.mSinger, outerLink);
		String path = null;
		if (title != null) {
			StoragePaths.getInstance();
			path = StoragePaths.getRingDir() + title;
		}

		return path;
	}
	
	/**
	 * Retries only the next index, spending one retry per failure. playItem's network prompt still
	 * applies unless debugEnabled is set.
	 */
	final void playNext() {
		
		int index = currentIndex + 1;
		
		if (items == null || index < 0 || index >= items.size())
			return;
		
		// 播放失败，尝试播放下一个
		while (retryCount > 0) {
			if (playItem(index, !MyApplication.getInstance().debugEnabled))
				break;
			--retryCount;
		}
	}
	
	@Override
	public final void onAction(String action) {
		
		PlayerService service = MyApplication.getInstance().getPlayerService();
		if (service.currentItem != currentItem)
			return;
		
		if (!autoAdvance)
			return;
		
		//面板状态为1时，不自动播放下一项
		if (adapter != null && adapter.panelState == 1) {
			return;
		}
		if ("com.iflytek.ringdiy.playbackcomplete".equals(action))
			playNext();
		else if ("com.iflytek.ringdiy.playbackerror".equals(action)) {
			// The retry is posted to the handler rather than run inline, so it runs after this
			// callback returns.
			handler.post(new RingRetryTask(this));
		} else if ("com.iflytek.ringdiy.playbackprepare".equals(action)) {
			retryCount = 5;
		}
	}
	
	private Context context;
	private RingPlayListener listener;
	public PlayableItem currentItem;
	private List<RingResItem> items = new ArrayList<RingResItem>();
	public boolean autoAdvance = true;
	private int currentIndex = -1;
	private Handler handler = new Handler();
	private MyWorkAdapter adapter;
	int retryCount = 5;
}
