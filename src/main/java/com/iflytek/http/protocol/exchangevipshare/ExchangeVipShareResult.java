/*
 * Result of a share-to-exchange-VIP request: the share number, the link to share and its text,
 * each kept as a plain string.
 */
package com.iflytek.http.protocol.exchangevipshare;

import com.iflytek.http.protocol.BaseResult;

/**
 * 分享兑换VIP 结果：分享编号、链接与文案
 */
public class ExchangeVipShareResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    /**
     * 分享编号
     */
    public String shrno;

    /**
     * 分享链接
     */
    public String shrurl;

    /**
     * 分享文案
     */
    public String shwd;
}
