/*
 * Fire-and-forget reporting. Each method builds a ServiceValuePair for its URLConfig command, adds
 * the theme uuid and sends it through HttpManager.loadUrl. The callback ignores both outcomes, so
 * this code neither retries nor surfaces failures.
 */
package com.iflytek.phoneshow.http;

import com.iflytek.phoneshow.api.PhoneShowAPI;
import com.iflytek.phoneshow.config.URLConfig;
import com.iflytek.phoneshow.domain.BaseResultJson;
import com.lidroid.xutils.exception.HttpException;

/**
 * 不关心结果的统计上报
 */
public class CommonHttp {

	/**
	 * 上报用户设置了主题 uuid
	 */
	public static void getCallShowUser(String uuid) {
		// The command comes from URLConfig, and uuid is the only parameter added on top of the
		// common ones that ServiceValuePair supplies.
		ServiceValuePair pair = new ServiceValuePair(URLConfig.getCallShowUser());
		pair.put("uuid", uuid);
		HttpManager.loadUrl(PhoneShowAPI.getApplicationContext(), pair, new IgnoredResult());
	}

	/**
	 * 上报用户预览了主题 uuid
	 */
	public static void getCallShowShow(String uuid) {
		ServiceValuePair pair = new ServiceValuePair(URLConfig.getCallShowShow());
		pair.put("uuid", uuid);
		HttpManager.loadUrl(PhoneShowAPI.getApplicationContext(), pair, new IgnoredResult());
	}

	/**
	 * 两个上报都不关心结果
	 */
	static final class IgnoredResult extends
	        HttpManager.HttpRequestCallBack {
	    @Override
	    public final void onSuccess(BaseResultJson result) {

	    }

	    @Override
	    public final void onFailure(HttpException e, String error) {

	    }
	}
}
