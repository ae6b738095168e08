/*
 * Holds one page of search results: ring and suit lists, echoed search terms and counts. It has
 * helpers to compare those terms against a new query and to decide whether more results remain.
 */
package com.iflytek.http.protocol.searchringandsuit;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryhomeres.SuitItem;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchRingResult extends BasePageResult {
	private static final long serialVersionUID = -7411058955504407249L;
	public int mSuitCount;
	public String mFine;
	public int mRingCount;
	public String mKeyStr;
	public String mVslog;
	public String mVssid;
	
	/*
	 * 获取彩铃列表大小
	 */
	public int getRingListSize() {
		return mRingList.size();
	}
	
	/**
	 * 保存关键字
	 */
	public String mKeyWord;
	/**
	 * 保存歌手
	 */
	public String mSinger;
	/**
	 * 保存歌名
	 */
	public  String mSong;
	/**
	 * 保存搜索结果关键字
	 */
	public void setKeyWord(String keyWord) {
		mKeyWord = keyWord;
	}
	/**
	 * 搜索结果的关键字、歌手、歌名是否与给定的一致
	 */
	public boolean isKeyWord(String keyWord, String singer,String song) {
		// All three must match under StringUtils.isSameText. Because they are combined with &=,
		// every comparison runs even after a mismatch.
		boolean same =  StringUtils.isSameText(mKeyWord, keyWord);
		same &= StringUtils.isSameText(mSinger, singer);
		same &= StringUtils.isSameText(mSong, song);
		return same;
	}
	
	public boolean isSameKeyStr(String key){
		// A null on either side counts as different; otherwise the comparison ignores case.
		if(key == null || mKeyStr == null){
			return false;
		}
		return key.equalsIgnoreCase(mKeyStr);
	}
	

	public String mSearchSid;
	public String mSearchType;
	public String mKeyWordType;
	public String mTolerance;

	public int ringSize() {
		return mRingList == null ? 0 : mRingList.size();
	}

	public int suitSize() {
		return mSuitList == null ? 0 : mSuitList.size();
	}

	public void addRing(RingResItem item) {
		mRingList.add(item);
	}

	public void addSuit(SuitItem item) {
		mSuitList.add(item);
	}

	public void addRingList(List<RingResItem> ringList) {
		mRingList.addAll(ringList);
	}

	public void addSuitList(List<SuitItem> suitList) {
		mSuitList.addAll(suitList);
	}

	public boolean hasMore(int appCount) {
		// More remains if the base result says so or if non-suit entries exceed appCount. For
		// example, total 30, mSuitCount 5 and appCount 20 give 25 > 20, so the result is true.
		return super.hasMore() || getTotal() - mSuitCount > appCount;
	}

	public SearchRingResult() {
	}

	/**
	 * Both lists start empty, so the add methods and getRingListSize work on a fresh result.
	 */
	public List<RingResItem> mRingList = new ArrayList<RingResItem>();
	public List<SuitItem> mSuitList = new ArrayList<SuitItem>();
}
