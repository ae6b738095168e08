/*
 * BaseResult carrying one extra string, the reward balance left after accepting, kept unparsed.
 */
package com.iflytek.http.protocol.accpectanswer;

import com.iflytek.http.protocol.BaseResult;

/**
 * 采纳答案 结果：采纳后剩余悬赏金币
 */
public class AccpectAnswerResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    /**
     * 剩余悬赏金币
     */
    public String mRewards;
}
