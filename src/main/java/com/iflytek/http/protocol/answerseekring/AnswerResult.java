/*
 * BaseResult with one added field, the answer just created, typed as the ask-list's AnswerInfo.
 */
package com.iflytek.http.protocol.answerseekring;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult;

/**
 * 回答求铃声 结果：新加的回答
 */
public class AnswerResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    /**
     * 新加的回答
     */
    public QueryAskRingListResult.AnswerInfo mAnswerInfo;
}
