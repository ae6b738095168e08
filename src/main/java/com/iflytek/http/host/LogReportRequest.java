/*
 * Volley string request that sends one DomainLogEntry. The URL and query come from the entry's
 * buildReportUrl, while remoteUrl, deviceIp and the configured caller number travel as the rurl,
 * dip and phone headers.
 */
package com.iflytek.http.host;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ui.UserInfoManager;

import java.util.HashMap;
import java.util.Map;

public final class LogReportRequest extends StringRequest
{
	private final Map<String, String> headParams;

	public LogReportRequest(DomainLogEntry logEntry, Response.Listener<String> listener, Response.ErrorListener errorListener)
	{
		super(logEntry.buildReportUrl(), listener, errorListener);
		Map<String, String> headParams = new HashMap<String, String>();
		headParams.put("rurl", logEntry.remoteUrl);
		headParams.put("dip", logEntry.deviceIp);
		String phone = "-";
		ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
		if (configInfo != null)
		{
			phone = configInfo.getCaller();
		}
		// A missing config or a null caller becomes "-", but an empty string is sent as it is.
		if (phone == null)
		{
			phone = "-";
		}
		headParams.put("phone", phone);
		this.headParams = headParams;
	}
	
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError
	{
		return headParams;
	}

	final String headersToString()
	{
		String result = "";
		Map<String, String> map = null;
		try
		{
			map = getHeaders();
			if (map.isEmpty())
			{
				result = "no header params";
			}
			else
			{
				StringBuilder sb = new StringBuilder();
				// Entries run together with no separator, for example "key:rurl value:Akey:dip
				// value:B", and they appear in HashMap iteration order.
				for (Map.Entry<String, String> entry : map.entrySet())
				{
					sb.append("key:");
					sb.append(entry.getKey());
					sb.append(" value:");
					sb.append(entry.getValue());
				}
				result = sb.toString();
			}
		}
		catch (AuthFailureError e)
		{
			e.printStackTrace();
			result = "some error occurred...";
		}
		return result;
	}
}
