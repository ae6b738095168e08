/*
 * Holds a fastjson-parsed reply whose "result" node fills mBaseResult, alongside raw fdays and
 * etime strings.
 */
package com.iflytek.http.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.http.protocol.BaseResult;

/**
 * m_exc_vip 应答：结果状态、赠送天数、到期时间
 */
public class ExchangeVipBean
{
	@JSONField(name = "result")
	public BaseResult mBaseResult;

	public String fdays;

	public String etime;
}
