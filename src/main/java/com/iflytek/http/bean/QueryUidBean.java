/*
 * Fastjson maps the reply's "result" node onto mBaseResult and its uid onto uid.
 */
package com.iflytek.http.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.http.protocol.BaseResult;

/**
 * 查询 uid 应答
 */
public class QueryUidBean
{
	@JSONField(name = "result")
	public BaseResult mBaseResult;

	public String uid;
}
