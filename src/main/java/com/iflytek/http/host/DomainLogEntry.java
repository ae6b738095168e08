/*
 * Carries one domain-resolution log record and turns it into the report URL that LogReportRequest
 * sends. The constructor stores the fields and snapshots the common query parameters from the
 * current config and session. buildReportUrl then appends the non-blank parameters to the address
 * taken from the string resources. remoteUrl and deviceIp are package-visible because
 * LogReportRequest sends them as headers rather than as query parameters.
 */
package com.iflytek.http.host;

import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.callshow.utils.StringUtil;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.utility.StringUtils;

import android.net.Uri;

import java.util.ArrayList;

public final class DomainLogEntry
{
	/**
	 * rurl：远程地址，填写解析前的第三方域名
	 */
	String                  remoteUrl;
	/**
	 * dip：解析到的ip地址
	 */
	String                  deviceIp;
	/**
	 * rcode：错误代码/服务器返回认证错误码/应用定义错误码
	 */
	private String          resultCode;
	/**
	 * url：本次请求第三方服务请求的完整URL地址(包含query)
	 */
	private String          url;
	/**
	 * 公参
	 */
	private ProtocolParams params;

	public DomainLogEntry(String remoteUrl, String deviceIp, String resultCode, String url) {
		this.remoteUrl = remoteUrl;
		this.deviceIp = deviceIp;
		this.resultCode = resultCode;
		this.url = url;
		// Parameters are captured here, so later config or session changes do not reach this
		// entry's URL.
		initParams();
	}
	
	public final String buildReportUrl()
	{
		UserInfoManager.getInstance().getProtocolClient();
		if (params == null)
		{
			initParams();
		}
		ProtocolParams protocolParams = params;
		String reportAddress = MyApplication.getInstance().getApplicationContext().getString(R.string.domain_log_report_address);
		StringBuilder builder = new StringBuilder(reportAddress);
		if (protocolParams != null)
		{
			ArrayList<ProtocolParams.ProtocolParam> paramList = protocolParams.getParams();
			// 只拼接非空参数，第一个参数前用"?"，其余用"&"
			boolean first = true;
			for (int i = 0; i < paramList.size(); i++)
			{
				String value = paramList.get(i).Value;
				if (StringUtils.isNotBlank(value))
				{
					if (first)
					{
						builder.append("?");
						first = false;
					}
					else
					{
						builder.append("&");
					}
					// Example: on "-", sip blank, rcode "500", url set and os "1" give
					// address?on=-&rcode=500&url=<encoded>&os=1, and Uri.encode escapes characters
					// such as & and = inside the url value.
					builder.append(paramList.get(i).Name).append("=").append(Uri.encode(value));
				}
			}
		}
		return builder.toString();
	}

	private void initParams()
	{
		String phone = "-";
		ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
		if (configInfo != null)
		{
			phone = configInfo.getOptSimpCompanyName();
		}
		// Falls back to "-" when there is no config or the configured value is empty, so the "on"
		// parameter is not left empty.
		if (StringUtil.isEmpty(phone))
		{
			phone = "-";
		}
		String sessionId = MyApplication.getInstance().sessionId;
		params = new ProtocolParams();
		params.addStringParam("on", phone);
		params.addStringParam("sip", sessionId);
		params.addStringParam("rcode", resultCode);
		params.addStringParam("url", url);
		params.addStringParam("os", "1");
	}
}
