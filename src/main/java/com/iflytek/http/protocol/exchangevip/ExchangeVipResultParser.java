/*
 * Turns the m_exc_vip JSON reply into an ExchangeVipResult. fastjson binds the whole reply onto
 * ExchangeVipBean, and initWithBean copies the common status part. The bean's fdays and etime
 * values then become mFreeDays and mEndDate unchanged.
 */
package com.iflytek.http.protocol.exchangevip;

import com.alibaba.fastjson.JSON;
import com.iflytek.http.bean.ExchangeVipBean;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

/**
 * 兑换VIP
 * 
 * m_exc_vip json parser file
 * 
 */
public final class ExchangeVipResultParser extends JsonResultParser {

    @Override
    protected final BaseResult parseJson(String json)
    {
        final ExchangeVipBean bean = JSON.parseObject(json, ExchangeVipBean.class);

        final ExchangeVipResult result = new ExchangeVipResult();
        result.initWithBean(bean.mBaseResult);
        result.mFreeDays = bean.fdays;
        result.mEndDate = bean.etime;

        return result;
    }
}
