/*
 * Holds the ring show square's column list. size treats a missing list as empty, addFirst puts a
 * column at the front and creates the list when needed, and merge copies another result's status
 * fields and appends its columns.
 */
package com.iflytek.http.protocol.ringshow.response;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ringshow.request.RingShowColumn;

import java.util.ArrayList;

/**
 * 铃声秀广场栏目列表
 */
public class Q_rw_ranklist_Result extends BaseResult {

	private static final long serialVersionUID = 1L;

	public ArrayList<RingShowColumn> mList;

	public int size() {
		return mList == null ? 0 : mList.size();
	}

	public RingShowColumn get(int index) {
		// Unlike size, this throws NullPointerException when no list has been set. It throws
		// IndexOutOfBoundsException for an index outside 0 to size()-1.
		return mList.get(index);
	}

	public void addFirst(RingShowColumn column) {
		if (mList == null) {
			mList = new ArrayList<RingShowColumn>();
		}
		mList.add(0, column);
	}

	/**
	 * 复制另一结果的状态和栏目
	 */
	public void merge(Q_rw_ranklist_Result other) {
		if (other == null) {
			return;
		}
		// Status, code and description are taken from the other result in every case, even when
		// its list is null.
		setStatus(other.getStatus());
		setReturnCode(other.getReturnCode());
		setReturnDesc(other.getReturnDesc());
		if (other.mList != null) {
			if (mList == null) {
				mList = new ArrayList<RingShowColumn>();
			}
			mList.addAll(other.mList);
		}
	}
}
