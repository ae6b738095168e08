/*
 * Holds a page of related rings and the server's recommendation marker. merge takes the paging
 * info and the marker from the newer page and appends that page's rings.
 */
package com.iflytek.http.protocol.queryrecm;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

import java.util.ArrayList;

/**
 * 相关铃声查询结果（分页）
 */
public class RecmResResult extends BasePageResult {

	private static final long serialVersionUID = 1L;

	/**
	 * 铃声列表
	 */
	public ArrayList<RingResItem> pwks;

	/**
	 * 服务端给出的推荐标识，下一页请求时带回
	 */
	public String recm;

	public boolean isEmpty() {
		return pwks == null || pwks.isEmpty();
	}

	/**
	 * 合并下一页：分页信息与推荐标识取新页，铃声追加在后
	 */
	public void merge(RecmResResult other) {
		if (other == null) {
			return;
		}
		super.merge(other);
		// Overwritten even when the newer page's marker is null.
		recm = other.recm;
		if (other.pwks != null) {
			if (pwks == null) {
				pwks = new ArrayList<RingResItem>();
			}
			pwks.addAll(other.pwks);
		}
	}
}
