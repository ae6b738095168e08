/*
 * Turns a JSON auth reply into a QueryWxAuthResult. The outer object is bound to WxAuthResultBean,
 * and its wxuserinfo string is then bound again to WxUserInfoBean. The server's result fields are
 * copied only when that user info has a non-blank openid and nickname; otherwise a fixed failure
 * code, message and status are set.
 */
package com.iflytek.http.protocol.wxauth;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.bean.WxAuthResultBean;
import com.iflytek.http.bean.WxUserInfoBean;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.utility.StringUtils;

public final class QueryWxAuthProtocol extends JsonResultParser {
	@Override
	protected final BaseResult parseJson(String jsonString) {
		QueryWxAuthResult result = new QueryWxAuthResult();
		WxAuthResultBean authResultBean = JSONObject.parseObject(jsonString,
				WxAuthResultBean.class);
		WxUserInfoBean wxUserInfoBean = JSONObject.parseObject(
				authResultBean.wxuserinfo, WxUserInfoBean.class);
		if (wxUserInfoBean != null
				&& !StringUtils.isBlank(wxUserInfoBean.openid)
				&& !StringUtils.isBlank(wxUserInfoBean.nickname)) {
			result.returnCode = authResultBean.result.returnCode;
			result.returnDesc = authResultBean.result.returnDesc;
			result.status = authResultBean.result.status;
			result.mUserInfo = wxUserInfoBean;
		} else {
			result.returnCode = "9000";
			result.returnDesc = "授权失败，请稍后重试";
			result.status = "failure";
		}
		return result;
	}
}
