/*
 * Holds one page of flower-giving records for a ring show, with the total kept as a string. A
 * caller folds each newly fetched page into this one by calling merge, so the object grows as
 * pages arrive.
 */
package com.iflytek.http.protocol.ringshow.response;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.ringshow.request.RingShowPresentHistory;

import java.util.ArrayList;

/**
 * 铃声秀送花记录（分页）
 */
public class Q_Ringshow_Present_Record_Result extends BasePageResult {

	private static final long serialVersionUID = 1L;

	/**
	 * 送花总数，服务端原样字符串
	 */
	public String mTotal;
	public ArrayList<RingShowPresentHistory> mRecords;

	/**
	 * 合并下一页：分页信息取新页，记录追加在后
	 */
	public void merge(Q_Ringshow_Present_Record_Result other) {
		// A null page leaves this result unchanged.
		if (other == null) {
			return;
		}
		super.merge(other);
		// A page without a total keeps the earlier total. A page without records leaves the list
		// as it is, so merging records {A,B} with {C} gives {A,B,C}.
		if (other.mTotal != null) {
			mTotal = other.mTotal;
		}
		if (other.mRecords != null) {
			if (mRecords == null) {
				mRecords = new ArrayList<RingShowPresentHistory>();
			}
			mRecords.addAll(other.mRecords);
		}
	}
}
