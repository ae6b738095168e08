/*
 * Result of exchanging for VIP; both values are held as strings and are not parsed into numbers or
 * dates.
 */
package com.iflytek.http.protocol.exchangevip;

import com.iflytek.http.protocol.BaseResult;

/**
 * 兑换VIP 结果：赠送天数与到期时间
 */
public class ExchangeVipResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    /**
     * 赠送天数
     */
    public String mFreeDays;

    /**
     * 到期时间
     */
    public String mEndDate;
}
