package com.iflytek.http.bean;

import com.iflytek.http.protocol.BaseResult;

/**
 * 微信授权应答：结果状态与用户信息（JSON 字符串）
 */
public class WxAuthResultBean
{
	public BaseResult result;

	/**
	 * 用户信息 JSON，解析为 {@link WxUserInfoBean}
	 */
	public String wxuserinfo;
}
