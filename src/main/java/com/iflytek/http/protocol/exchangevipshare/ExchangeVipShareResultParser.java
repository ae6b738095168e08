/*
 * Converts the s_sh_exc_vip JSON reply into an ExchangeVipShareResult. fastjson binds the reply to
 * ExchangeVipShareBean, initWithBean copies the common status block, and the shrno, shrurl and
 * shwd values are copied across one to one without change.
 */
package com.iflytek.http.protocol.exchangevipshare;

import com.alibaba.fastjson.JSON;
import com.iflytek.http.bean.ExchangeVipShareBean;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

/**
 * 分享兑换VIP
 * 
 * s_sh_exc_vip json parser file
 * 
 */
public final class ExchangeVipShareResultParser extends JsonResultParser {

    @Override
    protected final BaseResult parseJson(String json)
    {
        final ExchangeVipShareBean bean = JSON.parseObject(json, ExchangeVipShareBean.class);

        final ExchangeVipShareResult result = new ExchangeVipShareResult();
        result.initWithBean(bean.mBaseResult);
        result.shrno = bean.shrno;
        result.shrurl = bean.shrurl;
        result.shwd = bean.shwd;

        return result;
    }
}
