/*
 * Holds a page of friend activity items plus download and enjoy counts, and lets later pages be
 * merged into one accumulated result.
 */
package com.iflytek.http.protocol.queryuseractivity;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.utility.NumberUtils;

import java.util.ArrayList;
import java.util.List;

public class QueryUserActivityResult extends BasePageResult
{
	private static final long serialVersionUID = 1L;

	public void setDownloadCount(String downloadCount)
	{
		// Missing or non-numeric text becomes 0 through toInt's default.
		mDownloadCount = NumberUtils.toInt(downloadCount, 0);
	}
	
	public int getDownloadCount()
	{
		return mDownloadCount;
	}
	
	public void setEnjoyCount(String enjoyCount)
	{
		mEnjoyCount = NumberUtils.toInt(enjoyCount, 0);
	}
	
	public int getEnjoyCount()
	{
		return mEnjoyCount;
	}
	
	public void addItem(FriendsDymInfo item)
	{
		mDymList.add(item);
	}
	
	public int size()
	{
		return mDymList.size();
	}
	
	public boolean isEmpty()
	{
		return mDymList.isEmpty();
	}
	
	public List<FriendsDymInfo> getDymList()
	{
		return mDymList;
	}
	
	public FriendsDymInfo getItem(int index)
	{
		// Out-of-range indexes return null instead of throwing.
		if(index < 0 || index >= this.size())
			return null;
		
		return mDymList.get(index);
	}
	
	public void mergeInfo(QueryUserActivityResult result)
	{
		// A result with the same page index as this one is ignored, so a repeated reply does not
		// duplicate items. With this result on page 1, merging another page 1 does nothing, while
		// merging page 2 appends its items.
		if(result != null && result.getPageIndex() != this.getPageIndex())
		{
			super.merge(result);
			this.mDymList.addAll(result.getDymList());
		}
	}
	
	private int mDownloadCount;
	private int mEnjoyCount;
	private List<FriendsDymInfo> mDymList = new ArrayList<FriendsDymInfo>();
}
