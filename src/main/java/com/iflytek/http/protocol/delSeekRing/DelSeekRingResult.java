/*
 * BaseResult adding the coin balance after deletion, kept as an unparsed string.
 */
package com.iflytek.http.protocol.delSeekRing;

import com.iflytek.http.protocol.BaseResult;

/**
 * 删除求铃声 结果：退回后的金币
 */
public class DelSeekRingResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    /**
     * 退回后的金币数
     */
    public String mRewards;
}
