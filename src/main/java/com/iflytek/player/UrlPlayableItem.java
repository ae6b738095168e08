/*
 * Abstract item played from an address: url holds the string given to the constructor or
 * setSource, seekPosition an offset, and subclasses decide what getUrl returns.
 */
package com.iflytek.player;

/**
 * 通过地址播放的媒体项
 */
public abstract class UrlPlayableItem extends PlayableItem {

	/**
	 * 流播放时保存收到数据的临时文件，null时不保存
	 */
	public String url;
	/**
	 * 打开后跳到的位置（毫秒）
	 */
	public int seekPosition = 0;

	public UrlPlayableItem() {
	}

	public UrlPlayableItem(String url) {
		this.url = url;
	}

	@Override
	public void setSource(String path) {
		this.url = path;
	}

	/**
	 * 播放地址，尚未取到时为null
	 */
	public abstract String getUrl();
}
