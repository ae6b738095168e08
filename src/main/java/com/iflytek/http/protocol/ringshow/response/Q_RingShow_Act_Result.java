/*
 * Pairs one ring-show campaign with a page of its shows; size counts the shows and gives 0 while
 * that list is still null.
 */
package com.iflytek.http.protocol.ringshow.response;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.ringshow.request.RingShowAct;
import com.iflytek.http.protocol.ringshow.request.RingShowItem;

import java.util.ArrayList;

/**
 * 铃声秀活动详情：活动与其下的秀（分页）
 */
public class Q_RingShow_Act_Result extends BasePageResult {

	private static final long serialVersionUID = 1L;

	public RingShowAct mAct;
	public ArrayList<RingShowItem> mRingShowList;

	public int size() {
		return mRingShowList == null ? 0 : mRingShowList.size();
	}
}
