/*
 * A result that carries one public string, the caller number, which is null until set.
 */
package com.iflytek.http.protocol.querymobilecaller;

import com.iflytek.http.protocol.BaseResult;

/**
 * 查询本机号码 结果
 */
public class QueryMobileCallerResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    /** 本机号码 */
    public String caller;
}
