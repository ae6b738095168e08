/*
 * Plays a list of local audio files through the shared player service and moves to the following
 * entry when one finishes. playIndex registers the queue as the service's action listener, so
 * onAction receives completion, error and prepare events. Events are ignored unless the service's
 * current item is this queue's currentItem, so a queue that was replaced on the service stops
 * advancing. retryCount limits how many failed starts playNext makes.
 */
package com.iflytek.player;

import android.os.Handler;

import com.iflytek.cache.CacheCleaner;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.AudioInfo;

import java.util.ArrayList;
import java.util.List;

public final class LocalPlayQueue implements PlayerService.ActionListener {
	
	public interface LocalPlayListener {
		void onPlayerLocalUpdateCurParam(AudioInfo item, int position, PlayableItem curItem);
		void onPlayerStop();
	}
	
	public LocalPlayQueue(List<AudioInfo> items, LocalPlayListener listener) {
		audioInfos = items;
		this.listener = listener;
	}
	
	/**
	 * Returns false for an empty list, a missing service or an out-of-range index. A null entry
	 * updates currentIndex and then returns false.
	 */
	public final boolean playIndex(int index) {
		
		if (audioInfos == null || audioInfos.isEmpty())
 			return false;
		
		PlayerService service = MyApplication.getInstance().getPlayerService();
		if (service == null)
			return false;
		
		if (index < 0 || index >= audioInfos.size())
			return false;
		
		currentIndex = index;
		
		final AudioInfo item = audioInfos.get(index);
		
		if (item == null)
			return false;
		
		service.listener = this;
		
		currentItem = new LocalMusicItem(item.mPath);
		CacheCleaner.deleteCache(item.mPath);
		service.play(currentItem);
		if (listener != null) {
			listener.onPlayerLocalUpdateCurParam(item, currentIndex, currentItem);
		}
		return true;
	}
	
	/**
	 * Only currentIndex + 1 is tried, and nothing plays past the end. Each failed playIndex call
	 * on that same index spends one retry, so with retryCount 5 it is attempted at most five
	 * times.
	 */
	final void playNext() {
		int index = currentIndex + 1;
		
		if (index < 0 || index >= audioInfos.size())
			return;
		
		// 播放失败，尝试播放下一个
		while (retryCount > 0) {
			if (playIndex(index))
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
		
		if ("com.iflytek.ringdiy.playbackcomplete".equals(action))
			playNext();
		else if ("com.iflytek.ringdiy.playbackerror".equals(action)) {
			handler.post(new LocalRetryTask(this));
		} else if ("com.iflytek.ringdiy.playbackprepare".equals(action)) {
			// A successful prepare restores the full retry budget for the next failure.
			retryCount = 5;
		}
	}
	/**
	* 本地歌曲list 
	*/
	public List<AudioInfo> audioInfos = new ArrayList<AudioInfo>();
	public PlayableItem currentItem;
	public boolean autoAdvance = true;
	public int currentIndex = -1;
	public LocalPlayListener listener;
	private Handler handler = new Handler();
	public int retryCount = 5;
}
