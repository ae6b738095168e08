/*
 * Serializable holder for a scanned audio list. hasData returns false for both a null list and an
 * empty list.
 */
package com.iflytek.utility;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 缓存用的本地音频扫描结果
 */
public class AudioInfoData implements Serializable {

	private static final long serialVersionUID = -5304541393839958526L;

	private ArrayList<AudioInfo> mList;

	public ArrayList<AudioInfo> getList() {
		return mList;
	}

	public void setList(ArrayList<AudioInfo> list) {
		mList = list;
	}

	public boolean hasData() {
		return mList != null && !mList.isEmpty();
	}
}
