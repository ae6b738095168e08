/*
 * Holds the remaining coin balance as a raw string and the newly posted item, both null until the
 * parser sets them.
 */
package com.iflytek.http.protocol.addoneask;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult;

/**
 * 发布求铃声 结果：剩余金币与新发布的求铃声
 */
public class AddOneAskResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    /**
     * 发布后剩余的金币
     */
    public String mRemainRewards;

    /**
     * 新发布的求铃声
     */
    public QueryAskRingListResult.AskRingItem mAskRingItem;
}
