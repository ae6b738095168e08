/*
 * Combines one ask-ring post with the first page of its answers, reusing the item types nested in
 * QueryAskRingListResult. The answer list starts empty and the post starts null.
 */
package com.iflytek.http.protocol.queryseekringdetail;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 求铃详情结果：求铃内容与回答第一页
 */
public class QuerySeekRingDetailResult extends BasePageResult
{
    private static final long serialVersionUID = 1L;

    /**
     * 求铃内容
     */
    public QueryAskRingListResult.AskRingItem mAskRingItem;

    /**
     * 回答列表
     */
    public List<QueryAskRingListResult.AnswerInfo> mAnswerInfos = new ArrayList<QueryAskRingListResult.AnswerInfo>();
}
