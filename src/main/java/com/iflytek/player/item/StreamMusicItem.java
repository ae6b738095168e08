/*
 * Network item for streamed audio whose address is fixed at construction; it reports itself as
 * live, network-based, URL-typed and meant for TypeNetMusic players.
 */
package com.iflytek.player.item;

import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerType;
import com.iflytek.player.UrlPlayableItem;

/**
 * 边下边播的网络音频
 */
public final class StreamMusicItem extends UrlPlayableItem {

	/**
	 * Separate from the inherited url field; getUrl and matchesItem use only this one, so
	 * setSource does not change them.
	 */
	private final String playUrl;
	/**
	 * 编码类型，aac为4
	 */
	public int audioFormat = 0;

	public StreamMusicItem(String playUrl) {
		this.playUrl = playUrl;
	}

	@Override
	public String getUrl() {
		return playUrl;
	}

	@Override
	public int getPriority() {
		// Priority is simply the encoding code, 0 unless set.
		return audioFormat;
	}

	@Override
	public PlayerType getPlayerType() {
		return PlayerType.TypeNetMusic;
	}

	@Override
	public PlayableItemType getType() {
		return PlayableItemType.Type_Url;
	}

	@Override
	public boolean isLive() {
		return true;
	}

	@Override
	public boolean isNetworkBased() {
		return true;
	}

	@Override
	protected boolean matchesItem(PlayableItem item) {
		// Two items match when both are StreamMusicItem with addresses equal ignoring case; a null
		// address never matches.
		return item instanceof StreamMusicItem && playUrl != null
				&& playUrl.equalsIgnoreCase(((StreamMusicItem) item).playUrl);
	}
}
