/*
 * Receives a deep link, reads its action parameter, and, if that action is listed in
 * supportedActions, opens the same link again with the action name as its scheme; it finishes
 * itself on every path.
 */
package com.iflytek.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.iflytek.utility.LogUtil;
import com.iflytek.utility.StringUtils;

/**
 * 过渡用的Activity，将收到的Action转到各个页面
 */
public class StartUpClientTransitActivity extends AnimationActivity
{
	/**
	 * isSupportedAction compares against these entries ignoring case; an action not listed here
	 * makes onCreate finish without forwarding.
	 */
	public static final String[] supportedActions = new String[]
	{ 
		"KYRingDetail", // 铃声的详情
		"KYThemeDetail", //主题详情
		"KYEventDetail", // 活动详情
		"KYSearch", // 搜索
		"KYExcDetail", // 专属界面
		"KYSuitDetail", // 套装
		"KYAlbumDetail", // 专辑
		"KYActWebPage", // app内嵌网页
		"KYSplash", // 开场
		"KYRingShowDetail" // 铃声秀详情
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Uri data = getIntent().getData(); // 从Scheme当中读取所有参数

		if (data == null)
		{
			finish();
			LogUtil.logError("kydev", "没有传递URI");
			return;
		}
		String action = null;
		String originUrl = data.toString();
		if (originUrl.toLowerCase().startsWith("kyclient://action="))
		{
			// kyclient://action=xxx 没有查询串，补成 query? 的形式后再解析
			Uri newUri = Uri.parse("KYClient://query?" + originUrl.substring("kyclient://".length()));
			action = newUri.getQueryParameter("action");
		}
		else
		{
			action = data.getQueryParameter("action");
		}

		if (!isSupportedAction(action))
		{
			LogUtil.logError("kydev", "没有传递ACTION，或者ACTION不合法");
			finish();
			return;
		}
		String inActionPat = action + originUrl.substring(originUrl.indexOf(":/"));
		Intent it = new Intent();
		it.setData(Uri.parse(inActionPat)); // 都重新构造个URI出来
		startActivity(it);
		finish();
	}

	private static boolean isSupportedAction(String action)
	{
		if (StringUtils.isBlank(action))
		{
			return false;
		}
		for (String sa : supportedActions)
		{
			if (sa.equalsIgnoreCase(action))
			{
				return true;
			}
		}
		return false;
	}
}
