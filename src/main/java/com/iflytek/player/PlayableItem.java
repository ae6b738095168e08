/*
 * Base class for media items. Subclasses supply the player type, the item type and matchesItem,
 * and the other methods have defaults that can be overridden. An optional listener hears address
 * results through notifyError, and cancelRequest clears it so later notifications are dropped.
 */
package com.iflytek.player;

/**
 * 媒体文件的统一描述结构
 */
public abstract class PlayableItem {

	/**
	 * 媒体项的种类
	 */
	public enum PlayableItemType {
		Type_Local, Type_Url, Type_TTS, Type_MultiPCM, Type_Assets
	}

	/**
	 * 播放地址需要异步获取的媒体项，取到地址（type为0）或失败时通知
	 */
	public interface PlayableItemListener {
		void onError(String url, int type, String msg);
	}

	private PlayableItemListener listener;
	/**
	 * 调用方附带的数据
	 */
	public Object tag;

	public abstract PlayerType getPlayerType();

	public abstract PlayableItemType getType();

	protected abstract boolean matchesItem(PlayableItem item);

	/**
	 * 是否同一个媒体
	 */
	public final boolean isSameItem(PlayableItem item) {
		// The reference check runs first, so an item always counts as the same as itself, whatever
		// matchesItem returns.
		return item == this || matchesItem(item);
	}

	/**
	 * 是否以流的方式播放（边下边播）
	 */
	public boolean isLive() {
		// These defaults describe a local, non-seekable, non-streaming item; subclasses override
		// them as needed.
		return false;
	}

	public boolean isSeekable() {
		return false;
	}

	public boolean isNetworkBased() {
		return false;
	}

	public boolean isOnSdCard() {
		return false;
	}

	/**
	 * 编码类型，流播放器据此选择解码方式
	 */
	public int getPriority() {
		return 0;
	}

	/**
	 * 设置流播放时保存数据的临时文件，不是按地址播放的媒体项忽略
	 */
	public void setSource(String path) {
	}

	public void setListener(PlayableItemListener listener) {
		this.listener = listener;
	}

	/**
	 * 取消地址请求，之后不再通知监听
	 */
	public void cancelRequest() {
		this.listener = null;
	}

	protected final void notifyError(String url, int type, String msg) {
		// Reading the field only once means a cancelRequest between the null check and the call
		// cannot end in calling a null listener.
		PlayableItemListener l = this.listener;
		if (l != null) {
			l.onError(url, type, msg);
		}
	}
}
