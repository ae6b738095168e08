/*
 * Holds one page of answers to a ring request and reuses the answer type of the ask-ring list
 * result. The list starts empty rather than null, so readers can iterate it without a null check.
 */
package com.iflytek.http.protocol.seekringdetail;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 求铃回答列表结果（分页）
 */
public class QueryAnswersResult extends BasePageResult {

	private static final long serialVersionUID = 1L;

	/**
	 * 回答列表
	 */
	public List<QueryAskRingListResult.AnswerInfo> mAnswerInfos = new ArrayList<QueryAskRingListResult.AnswerInfo>();
}
