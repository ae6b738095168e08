/*
 * Routes http URLs through a local proxy when the device is on a WAP-type network. url must not be
 * null.
 */
package com.iflytek.player;

import android.content.Context;

import com.iflytek.http.HttpConfig;
import com.iflytek.utility.APNMgr;
import com.iflytek.utility.NetworkTypes;

public final class UrlProxyUtil {

	/**
	 * 
	* 方便其他模块调用代理 
	* @param :context
	* @param :url
	* @return :proxy url
	 */
	public static final String proxyUrl(Context context, String url) {
	    if (url.startsWith("http")) {
	        String apnType = NetworkTypes.getNetworkName(context);
	        if (apnType != null && apnType.trim().toLowerCase().contains("wap")) {
	            // The URL is rewritten only when the network name contains "wap" and APNMgr also
	            // reports WAP or 3G WAP; otherwise it is returned unchanged.
	            if (APNMgr.getInstance().getNetworkType(context) == APNMgr.NetworkType.WAP
	                    || APNMgr.getInstance().getNetworkType(context) == APNMgr.NetworkType._3GWAP) {
	                // In an http URL "//" is at index 5, so the host search starts at 7. The
	                // scheme and host go to HttpConfig.setHost, and the rest is appended to the
	                // loopback address on HttpConfig.port.
	                int substrlen = url.indexOf("//") + 2;
	                
	                int pathStart = url.indexOf("/", substrlen);
	                String prefix = pathStart < 0 ? url : url.substring(0, pathStart);
	                String surfix = url.substring(url.indexOf(prefix)
	                        + prefix.length());
	                HttpConfig.setHost(prefix);
	                
	                url = "http://127.0.0.1:" + HttpConfig.port + surfix;
	            }
	        }
	    }
	    
	    return url;
	}
}
