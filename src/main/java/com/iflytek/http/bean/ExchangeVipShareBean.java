/*
 * Holds a fastjson-parsed reply whose "result" node fills mBaseResult, with shrno, shrurl and shwd
 * kept as plain strings.
 */
package com.iflytek.http.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.http.protocol.BaseResult;

/**
 * s_sh_exc_vip 应答：结果状态与分享信息
 */
public class ExchangeVipShareBean
{
	@JSONField(name = "result")
	public BaseResult mBaseResult;

	public String shrno;

	public String shrurl;

	public String shwd;
}
