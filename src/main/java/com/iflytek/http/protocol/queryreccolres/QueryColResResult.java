/*
 * Holds one page of a column's resources together with banner and featured-ring data, and lets a
 * later page be appended with merge. The emptiness checks and ringSize treat a null mColres as
 * empty. merge updates paging through the base class, then appends sub-columns and rings, and
 * leaves the banner and featured fields as they were.
 */
package com.iflytek.http.protocol.queryreccolres;

import com.iflytek.http.bean.Colres;
import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

import java.util.ArrayList;

/**
 * 栏目资源查询结果：子栏目（mColres.cols）与铃声（mColres.wks），分页
 */
public class QueryColResResult extends BasePageResult {

	private static final long serialVersionUID = 1L;

	/**
	 * 栏目资源
	 */
	public Colres mColres;

	/**
	 * 推荐 banner 列表
	 */
	public ArrayList<Colres> mRecBanners;

	/**
	 * banner 栏目
	 */
	public Colres mBannerRes;

	/**
	 * 精选铃声列表
	 */
	public ArrayList<RingResItem> mRecresItemList;

	/**
	 * 精选铃声栏目
	 */
	public Colres mJingXuanRingRes;

	/**
	 * 是否没有子栏目
	 */
	public boolean isEmpty() {
		return mColres == null || mColres.isEmpty();
	}

	/**
	 * 是否没有铃声
	 */
	public boolean isRingEmpty() {
		return mColres == null || mColres.isRingEmpty();
	}

	public int ringSize() {
		return isRingEmpty() ? 0 : mColres.wks.size();
	}

	/**
	 * 合并下一页：分页信息取新页，子栏目与铃声追加在后
	 */
	public void merge(QueryColResResult other) {
		if (other == null) {
			return;
		}
		super.merge(other);
		if (other.mColres == null) {
			return;
		}
		// The first non-null page is taken as is, so this result shares the other result's object
		// and lists rather than copying them.
		if (mColres == null) {
			mColres = other.mColres;
			return;
		}
		// Lists are created on demand, so a page with no sub-columns or rings can still take the
		// next page's.
		if (other.mColres.cols != null) {
			if (mColres.cols == null) {
				mColres.cols = new ArrayList<Colres>();
			}
			mColres.cols.addAll(other.mColres.cols);
		}
		if (other.mColres.wks != null) {
			if (mColres.wks == null) {
				mColres.wks = new ArrayList<RingResItem>();
			}
			mColres.wks.addAll(other.mColres.wks);
		}
	}
}
