/*
 * Serializable holder for a cached ring-check result: the constructor sets the four result fields,
 * and mHasSetPhone starts false until it is set directly.
 */
package com.iflytek.ui.helper;

import java.io.Serializable;

/**
 * 铃声体检结果的缓存：分数、提示、图片和体检标识。mHasSetPhone 表示此后又换过来电铃声，
 * 下次体检须重新联网。
 */
public class RingCheckCacheData implements Serializable {

	private static final long serialVersionUID = 1L;

	public String score;
	public String tip;
	public String img;
	public String thmId;
	public boolean mHasSetPhone;

	public RingCheckCacheData(String score, String tip, String img, String thmId) {
		this.score = score;
		this.tip = tip;
		this.img = img;
		this.thmId = thmId;
	}
}
