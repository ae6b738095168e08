/*
 * BaseResult with one extra string field holding the returned address.
 */
package com.iflytek.http.protocol.c_duiba_url;

import com.iflytek.http.protocol.BaseResult;

/**
 * 兑吧免登录地址 结果
 */
public class C_duiba_gurl_Result extends BaseResult {

    private static final long serialVersionUID = 1L;

    /**
     * 兑吧免登录地址
     */
    public String mUrl;
}
