/*
 * Resolves host names to a single IP address and remembers each result, through a lazily created
 * shared instance. Construction also loads two arrays of old and new replacement domains from the
 * app resources for callers to read.
 */
package com.iflytek.http.host;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;

public final class HostResolver
{
	public          boolean             enabled         = false;
	public          HashMap<String, String> resolvedHosts   = new HashMap<String, String>();
	public          String[]            oldReplaceDomains        = null;
	public          String[]            newReplaceDomains= null;

	private static HostResolver instance;

	public static HostResolver getInstance()
	{
		if (instance == null)
		{
			instance = new HostResolver();
		}
		return instance;
	}
	
	private HostResolver()
	{
		oldReplaceDomains = MyApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.old_file_sys_replace_domain);
		newReplaceDomains= MyApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.new_file_sys_replace_domain);
	}
	
	/**
	 * 域名解析
	 * @param host 域名
	 * @return 返回ip地址
	 */
	public final String resolveHost(String host)
	{
		String ip = null;
		try
		{
			// 获取域名对应的所有ip
			InetAddress[] addresses = InetAddress.getAllByName(host);
			if (addresses != null)
			{
				int size = addresses.length;
				if (size > 0)
				{
					// Only the first address returned is used and cached, and a later lookup of
					// the same host overwrites the map entry. An unknown host returns null and
					// leaves the map unchanged.
					ip = addresses[0].getHostAddress();
					resolvedHosts.put(host, ip);
				}
			}
		} 
		catch (UnknownHostException e)
		{
			e.printStackTrace();
		}
		return ip;
	}
}
