/*
 * Holds text category items and splits them into display pages. doPage measures each item with a
 * Paint and fills mPageMap, which maps page numbers as strings to sublists. The page accessors
 * read that map and track the current page in mCurExplePage, so doPage must run before pages are
 * requested.
 */
package com.iflytek.http.protocol.querytextcategorylist;

import android.graphics.Paint;

import com.iflytek.http.protocol.HasCacheResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryTextCategoryListResult extends HasCacheResult {

	public static final class TextItem {
		public String text;
	}

	public void addItem(TextItem textItem) {
		mTextCategoryList.add(textItem);
	}

	public List<TextItem> getTextList() {
		return mTextCategoryList;
	}

	private List<TextItem> mTextCategoryList = new ArrayList<TextItem>();
	public Map<String, List<TextItem>> mPageMap = new HashMap<String, List<TextItem>>();

	/**
	 * -1 means no page is chosen yet, and getNextExplePage then moves to page 0.
	 */
	public int mCurExplePage = -1;

	/**
	 * 分页
	 * 
	 * @param width
	 *            每行的宽度
	 * @param lineHeight
	 *            每页最多的条目数
	 * @param paint
	 *            测量文字宽度的画笔
	 */
	public void doPage(int width, int height, int lineHeight, Paint paint) {
		int hasTextSize = mTextCategoryList.size();
		float[] hasSize = new float[hasTextSize];
		for (int p = 0; p < hasTextSize; p++) {
			String text = mTextCategoryList.get(p).text;
			if (text == null) {
				text = "";
			}
			float[] ws = new float[text.length()];
			paint.getTextWidths(text, ws);
			float wl = sum(ws);
			hasSize[p] = wl;
		}

		mPageMap.clear();
		// If the total width fits and there are fewer items than the per-page limit, the whole
		// list itself becomes page "0".
		if (sum(hasSize) <= width && hasTextSize < lineHeight) {
			mPageMap.put("0", mTextCategoryList);
			return;
		}

		int page = 0;
		float ln = 0;
		List<TextItem> tl = new ArrayList<TextItem>();

		for (int i = 0; i < hasTextSize; i++) {
			ln = ln + hasSize[i];
			tl.add(mTextCategoryList.get(i));
			// A page closes when it reaches lineHeight items, or when adding the next item's width
			// would exceed width. For example, width 100 with widths 40, 50 and 30 gives the pages
			// [40,50] and [30].
			if (tl.size() == lineHeight) {
				mPageMap.put(String.valueOf(page), tl);
				page++;
				ln = 0;
				tl = new ArrayList<TextItem>();
			}

			if (i == hasTextSize - 1) {
				if (!tl.isEmpty()) {
					mPageMap.put(String.valueOf(page), tl);
				}
				return;
			}

			float ad = ln + hasSize[i + 1];
			if (ad > width && !tl.isEmpty()) {
				mPageMap.put(String.valueOf(page), tl);
				tl = new ArrayList<TextItem>();
				page++;
				ln = 0;
			}
		}
	}

	private float sum(float[] ws) {
		float i = 0;
		for (int j = 0; j < ws.length; j++) {
			i += ws[j];
		}
		return i;
	}

	public List<TextItem> getExplePage(int explePage) {
		mCurExplePage = explePage;
		// An index at or past the page count gives null. A negative index is stored and looked up
		// as a key, which finds nothing.
		if (mCurExplePage >= getExplePageCount()) {
			return null;
		}
		String pag = String.valueOf(explePage);
		return mPageMap.get(pag);
	}

	public boolean hasNextPageExple() {
		return mCurExplePage != (getExplePageCount() - 1) ? true : false;
	}

	public List<TextItem> getNextExplePage() {
		if (mCurExplePage == (getExplePageCount() - 1)) {
			mCurExplePage = 0;
		} else {
			mCurExplePage++;
		}
		String p = String.valueOf(mCurExplePage);
		return mPageMap.get(p);
	}

	public int getCurExplePageSize() {
		List<TextItem> fes = getExplePage(mCurExplePage);
		return fes.size();
	}

	public int getExplePageCount() {
		return mPageMap.size();
	}

	public int getCurExplePage() {
		return mCurExplePage;
	}

	public void setCurExplePage(int explePage) {
		mCurExplePage = explePage;
	}
}
