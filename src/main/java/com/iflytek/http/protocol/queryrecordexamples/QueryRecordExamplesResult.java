/*
 * Holds the parsed recording examples and splits them into display pages stored in mPageMap under
 * the keys "0", "1", and so on. doPage must run before the page methods, because they read
 * mPageMap and track the shown page in mCurExplePage. getNextExplePage wraps from the last page
 * back to page 0.
 */
package com.iflytek.http.protocol.queryrecordexamples;

import android.graphics.Paint;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 录音范例查询结果
 * 
 *
 */
public class QueryRecordExamplesResult extends BaseResult {
	
	private static final long serialVersionUID = 6721329691583132423L;
	
	/**
	 * 录音范例列表
	 */
	private ArrayList<Record> mRecordList = new ArrayList<Record>();
	
	
	/**
	 * 添加一条录音范例
	 * @param item
	 */
	public void addRecord(Record item) {
		if (null != item && StringUtils.isNotBlank(item.mTitle)) {
			mRecordList.add(item);
		}
	}
	
	/**
	 * 获取录音范例列表
	 * @return
	 */
	public ArrayList<Record> getList() {
		return mRecordList;
	}
	
	/**
	 * 把获得的内容按文字宽度和每页条数分页
	 */
	public Map<String, ArrayList<Record>> mPageMap = new HashMap<String, ArrayList<Record>>();
	/**
	 * Measures each title's width with paint, then fills pages in list order. A page closes when
	 * it holds pageSize items, or when adding the next title would push its summed width past
	 * expaleTextWidth.
	 */
	public void doPage(int expaleTextWidth, int textSize, int pageSize, Paint paint) {
		int size = mRecordList.size();
		float[] widthlist = new float[size];
		for (int i = 0; i < size; i++) {
			String textStr = mRecordList.get(i).mTitle;
			if (textStr == null) {
				textStr = "";
			}
			float[] widths = new float[textStr.length()];
			paint.getTextWidths(textStr, widths);
			widthlist[i] = sum(widths);
		}
		mPageMap.clear();
		float totalWidth = sum(widthlist);
		// Everything goes on a single page only when the total width fits and there are fewer than
		// pageSize items; page "0" then is mRecordList itself.
		if (totalWidth <= expaleTextWidth && size < pageSize) {
			mPageMap.put("0", mRecordList);
			return;
		}
		
		int pageIndex = 0;
		
		float dis = 0;
		
		ArrayList<Record> pageList = new ArrayList<Record>();
		for (int i = 0; i < size; i++) {
			dis += widthlist[i];
			pageList.add(mRecordList.get(i));

			if (pageList.size() == pageSize) {
				mPageMap.put(String.valueOf(pageIndex), pageList);
				pageIndex++;
				
				pageList = new ArrayList<Record>();
				dis = 0;
			}

			if (i == size - 1) {
				// Prevents storing an empty page when the last item has just filled a page to
				// pageSize.
				if (pageList.size() > 0) {
					mPageMap.put(String.valueOf(pageIndex), pageList);
				}
				break;
			}

			// Example with widths 40, 50 and 30, a limit of 100 and pageSize 5: after 40, adding
			// 50 gives 90, which fits; after that, adding 30 gives 120, which exceeds the limit,
			// so page 0 holds the first two titles and page 1 the third.
			if (pageList.size() > 0 && widthlist[i + 1] + dis > expaleTextWidth) {
				mPageMap.put(String.valueOf(pageIndex), pageList);
				pageList = new ArrayList<Record>();
				pageIndex++;
				dis = 0;
			}
		}
	}
	
	private float sum(float[] widthlist) {
		float result = 0;
		for (int i = 0; i < widthlist.length; i++) {
			result += widthlist[i];
		}
		return result;
	}
	
	public int mCurExplePage = -1;
	public List<Record> getExplePage(final int page) {
		mCurExplePage = page;
		// mCurExplePage is set even when the page is out of range; a page at or beyond the page
		// count returns null.
		if (mCurExplePage >= getExplePageCount()) {
			return null;
		}
		String tmppage = String.valueOf(page);
		return mPageMap.get(tmppage);
	}
	
	public boolean hasNextPageExple() {
		// Returns true except on the last page. The initial -1 equals the page count minus one
		// only when there are no pages.
		return mCurExplePage != getExplePageCount() - 1;
	}
	
	public List<Record> getNextExplePage() {
		// Wraps to page 0 after the last page; with 3 pages, repeated calls from the start give 0,
		// 1, 2, 0.
		if (mCurExplePage == getExplePageCount() - 1) {
			mCurExplePage = 0;
		}else {
			mCurExplePage++;
		}
		String tmppage = String.valueOf(mCurExplePage);
		return mPageMap.get(tmppage);
	}
	
	public int getCurExplePageSize() {
		// Calls getExplePage, which assigns mCurExplePage its current value again.
		return getExplePage(mCurExplePage).size();
	}
	
	public int getExplePageCount() {
		return mPageMap.size();
	}
	
	public int getCurExplePage() {
		return mCurExplePage;
	}
	
	public void setCurExplePage(int page) {
		mCurExplePage = page;
	}
	
	public int getSize() {
		return mRecordList.size();
	}
}
