/*
 * Wraps one SuitItem for the suit query reply; it stays null until a parser sets it.
 */
package com.iflytek.http.protocol.querysuit;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.queryhomeres.SuitItem;

/**
 * 查询炫铃套装的结果
 */
public class QuerySuitResult extends BaseResult
{
    private static final long serialVersionUID = 1L;

    /**
     * 炫铃套装
     */
    public SuitItem mSuitItem;
}
